/*
 * Connects an OnlineFragment to its inflated layout. The constructor finds a RecyclerView, a
 * ListView and a TextView by id, stores them in the fragment's fields and sends taps on the
 * TextView to the fragment's onClick. unbind undoes all of this and may run only once.
 */
package com.welretix.texttospeech.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

public class OnlineFragment_ViewBinding implements Unbinder {
  private OnlineFragment target;

  /**
   * Kept apart from the fragment field so unbind can still remove the click listener after the
   * fragment reference is cleared.
   */
  private View noMusicTvView;

  @UiThread
  public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
    this.target = target;

    View view;
    target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_rv, "field 'mLabelRv'", RecyclerView.class);
    target.mMusicLv = Utils.findRequiredViewAsType(source, R.id.m_music_lv, "field 'mMusicLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_no_music_tv, "field 'mNoMusicTv' and method 'onClick'");
    target.mNoMusicTv = Utils.castView(view, R.id.m_no_music_tv, "field 'mNoMusicTv'", TextView.class);
    noMusicTvView = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still pending, so a
    // quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind fails the check above and throws instead of
    // running again.
    this.target = null;

    target.mLabelRv = null;
    target.mMusicLv = null;
    target.mNoMusicTv = null;

    noMusicTvView.setOnClickListener(null);
    noMusicTvView = null;
  }
}
