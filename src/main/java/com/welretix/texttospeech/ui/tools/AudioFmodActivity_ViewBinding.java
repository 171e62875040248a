/*
 * Connects AudioFmodActivity's layout to its fields and handlers. The constructor looks up each
 * view by id and assigns it to the activity. Clicks on play, export, the add area, back and change
 * go to target.onClick, and item taps in the grid go to target.OnItemClick with only the position.
 * Each view that gets a listener is kept so that unbind can detach it. unbind may run only once
 * and leaves the bound fields null.
 */
package com.welretix.texttospeech.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.widget.CircleImageView;
import com.welretix.texttospeech.R;

public class AudioFmodActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor; unbind nulls it first and throws if it finds it already null.
   */
  private AudioFmodActivity target;

  /**
   * The six views with listeners, kept for unbind; back and change have no activity field.
   */
  private View viewMPlayTv;

  private View viewMExportTv;

  private View viewMFmodGv;

  private View viewMAddRl;

  private View viewMBackIv;

  private View viewMChangeTv;

  @UiThread
  public AudioFmodActivity_ViewBinding(AudioFmodActivity target) {
    // Searches the whole window, so the content view must already be set for the required lookups
    // to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFmodActivity_ViewBinding(final AudioFmodActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the field from the quoted text, if the id
    // is absent or the view has another type.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    // Play and export are stored in fields and also wired to onClick from the same lookup.
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onClick'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    viewMPlayTv = view;
    // Repeated taps are dropped until the main thread re-enables the shared debounce, so onClick
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "field 'mExportTv' and method 'onClick'");
    target.mExportTv = Utils.castView(view, R.id.m_export_tv, "field 'mExportTv'", TextView.class);
    viewMExportTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    // The grid is cast to AdapterView because item clicks use setOnItemClickListener rather than a
    // view click listener.
    view = Utils.findRequiredView(source, R.id.m_fmod_gv, "field 'mFmodGv' and method 'OnItemClick'");
    target.mFmodGv = Utils.castView(view, R.id.m_fmod_gv, "field 'mFmodGv'", GridView.class);
    viewMFmodGv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only the position is passed on; the parent, row view and id are dropped, and this
        // listener is not debounced.
        target.OnItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    viewMAddRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Back and change only forward clicks to the same onClick.
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewMChangeTv = view;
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
    AudioFmodActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all eleven bound fields so the activity holds no views.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mAnchorIv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mPlayTv = null;
    target.mExportTv = null;
    target.mMediaRl = null;
    target.mFmodGv = null;
    target.mAddRl = null;

    viewMPlayTv.setOnClickListener(null);
    viewMPlayTv = null;
    viewMExportTv.setOnClickListener(null);
    viewMExportTv = null;
    ((AdapterView<?>) viewMFmodGv).setOnItemClickListener(null);
    viewMFmodGv = null;
    viewMAddRl.setOnClickListener(null);
    viewMAddRl = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMChangeTv.setOnClickListener(null);
    viewMChangeTv = null;
  }
}
