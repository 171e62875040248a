/*
 * Binds the views and click handlers of an AudioCutActivity with ButterKnife utilities. The
 * constructor looks up each required view in the source tree and assigns it to the activity's
 * fields. It also routes clicks on five views to the activity's single onClick(View). References
 * to those five clickable views are kept so that unbind() can later detach their listeners.
 * unbind() must follow construction and may run only once: it clears the activity's view fields,
 * drops the target and throws on a second call.
 */
package com.welretix.texttospeech.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.welretix.texttospeech.R;
import com.my.widget.CircleImageView;
import com.my.widget.WaveCutView;

public class AudioCutActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value is what marks the bindings as
   * already cleared.
   */
  private AudioCutActivity target;

  /**
   * Held only so unbind() can remove the click listener installed on this view.
   */
  private View viewExport;

  private View viewBack;

  private View viewAdd;

  private View viewChange;

  private View viewPlay;

  @UiThread
  public AudioCutActivity_ViewBinding(AudioCutActivity target) {
    // Uses the window's decor view as the search root, so every id looked up below must be
    // somewhere in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioCutActivity_ViewBinding(final AudioCutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is absent or the
    // view has another type, so layout and field types must stay in step.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The add view is both a bound field and a click source, so it is found once, then cast, and
    // the same view is reused for the listener.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    viewAdd = view;
    // Debounced listeners drop quick repeat taps; all five clickable views forward to the same
    // onClick, which has to branch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    target.cutView = Utils.findRequiredViewAsType(source, R.id.m_cut_view, "field 'cutView'", WaveCutView.class);
    target.mCutTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mCutTimeTv'", TextView.class);
    // Back, change, play and export have no field on the activity; they are bound for clicks only.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewExport = view;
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
    AudioCutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind() call fail at the check above,
    // even if a following step throws.
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.cutView = null;
    target.mCutTimeTv = null;

    // Detaching listeners removes the anonymous classes' reference to the activity, so these views
    // no longer hold it after unbinding.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChange.setOnClickListener(null);
    viewChange = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
  }
}
