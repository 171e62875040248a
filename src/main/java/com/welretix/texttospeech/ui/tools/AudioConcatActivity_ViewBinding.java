/*
 * Wires an AudioConcatActivity to its layout. The constructor looks up four views into the
 * activity's fields, then attaches click listeners to five more views and keeps those five in its
 * own fields. All five listeners forward to the activity's single onClick. unbind reverses this
 * and can succeed only once, because target is cleared on the first call.
 */
package com.welretix.texttospeech.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.welretix.texttospeech.R;

public class AudioConcatActivity_ViewBinding implements Unbinder {
  private AudioConcatActivity target;

  private View backView;
  private View addAudioView;
  private View addDelayView;
  private View playView;
  private View exportView;

  @UiThread
  public AudioConcatActivity_ViewBinding(AudioConcatActivity target) {
    // Searches the whole window through its decor view, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioConcatActivity_ViewBinding(final AudioConcatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mMergeLv = Utils.findRequiredViewAsType(source, R.id.m_merge_lv, "field 'mMergeLv'", ListView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.m_empty_tv, "field 'mEmptyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // Butter Knife's debouncing listener ignores repeated clicks in quick succession. Every
    // handler calls the same onClick, which has to tell the views apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_audio_ll, "method 'onClick'");
    addAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_delay_ll, "method 'onClick'");
    addDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioConcatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the cleanup makes a second unbind call hit the check above instead of
    // repeating the work.
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mMergeLv = null;
    target.mEmptyTv = null;

    // Each anonymous listener holds the activity, so detaching them stops the views from keeping
    // it reachable.
    backView.setOnClickListener(null);
    backView = null;
    addAudioView.setOnClickListener(null);
    addAudioView = null;
    addDelayView.setOnClickListener(null);
    addDelayView = null;
    playView.setOnClickListener(null);
    playView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
