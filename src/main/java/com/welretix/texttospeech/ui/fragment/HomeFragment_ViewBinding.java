/*
 * Binds HomeFragment's view fields and click handling to an inflated view tree, and later releases
 * them. The constructor must run first, with the fragment and the root view. It looks up each id
 * under that root, checks its type, and writes it into the fragment's fields. It also gives
 * thirteen views a debouncing click listener that sends every click to the one method
 * target.onViewClicked(v), so that method has to branch on v's id. unbind removes those listeners,
 * clears the fragment's twenty view fields, and may be called only once per binding.
 */
package com.welretix.texttospeech.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;
import com.my.widget.CircleImageView;
import com.my.widget.DelayTimeView;
import com.my.widget.GradientView;

/**
 * Implements Butterknife's Unbinder, so whoever holds the returned instance decides when the view
 * references are dropped.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private HomeFragment target;

  /**
   * The views that get listeners are kept here, and not only in the fragment, because unbind must
   * detach listeners even from views the fragment has no field for.
   */
  private View helpTvView;

  private View musicLlView;

  private View speedLlView;

  private View playTvView;

  private View computerTvView;

  private View deleteTvView;

  private View singleTvView;

  private View polyphonicTvView;

  private View tryTvView;

  private View insertTvView;

  private View anchorLlView;

  private View txtLlView;

  private View composeTvView;

  /**
   * Runs on the UI thread. Any missing id or wrong view type throws during this call, so the
   * layout behind source must contain every id listed below.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is found, optionally cast, saved, then
    // wired in that order.
    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // The description names both the field and the method; Butterknife puts it in the exception
    // message if the id is absent from source.
    view = Utils.findRequiredView(source, R.id.m_help_tv, "field 'mHelpTv' and method 'onViewClicked'");
    // castView checks the already-found view against TextView instead of searching the tree a
    // second time.
    target.mHelpTv = Utils.castView(view, R.id.m_help_tv, "field 'mHelpTv'", TextView.class);
    helpTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so one tap triggers
    // the action only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to this same handler, so adding a clickable
        // view means adding a case there as well.
        target.onViewClicked(v);
      }
    });
    // Plain field bindings like this one get no listener and have no matching field in this class;
    // unbind only nulls them on the fragment.
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mTopLl = Utils.findRequiredViewAsType(source, R.id.m_top_ll, "field 'mTopLl'", LinearLayout.class);
    // The resource id pause is bound to the fragment field delayView and must resolve to a
    // DelayTimeView, or the cast fails here.
    target.delayView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'delayView'", DelayTimeView.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delayLayout'", RelativeLayout.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mTagTv = Utils.findRequiredViewAsType(source, R.id.m_tag_tv, "field 'mTagTv'", GradientView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    musicLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "field 'mSpeedLl' and method 'onViewClicked'");
    target.mSpeedLl = Utils.castView(view, R.id.m_speed_ll, "field 'mSpeedLl'", LinearLayout.class);
    speedLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTxtTv = Utils.findRequiredViewAsType(source, R.id.m_txt_tv, "field 'mTxtTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onViewClicked'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    playTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    // From here on, the views are bound only for clicks: the fragment gets no reference to them,
    // and the only handle to them is the field in this class.
    view = Utils.findRequiredView(source, R.id.m_computer_tv, "method 'onViewClicked'");
    computerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_tv, "method 'onViewClicked'");
    deleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_single_tv, "method 'onViewClicked'");
    singleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_polyphonic_tv, "method 'onViewClicked'");
    polyphonicTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_try_tv, "method 'onViewClicked'");
    tryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    insertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_anchor_ll, "method 'onViewClicked'");
    anchorLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_txt_ll, "method 'onViewClicked'");
    txtLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
    composeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind fails loudly rather than hitting null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so the binding stops referencing the fragment even
    // if a later step throws.
    this.target = null;

    // Nulling these fields lets the fragment outlive its view hierarchy without keeping the views
    // alive; after this, fragment code must not touch them until a new binding is made.
    target.mRootLl = null;
    target.mHelpTv = null;
    target.mInputEt = null;
    target.mSizeTv = null;
    target.mProgressTv = null;
    target.mTopLl = null;
    target.delayView = null;
    target.delayLayout = null;
    target.mDelayPanel = null;
    target.mAnchorIv = null;
    target.mTagTv = null;
    target.mAnchorNameTv = null;
    target.mMusicLl = null;
    target.mMusicNameTv = null;
    target.mSpeedTv = null;
    target.mSpeedLl = null;
    target.mTxtTv = null;
    target.mPlayTv = null;
    target.mTTSPanel = null;
    target.mRoot = null;

    // Each anonymous listener captures target, so removing it stops the views from referencing the
    // fragment and from calling onViewClicked after teardown.
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    musicLlView.setOnClickListener(null);
    musicLlView = null;
    speedLlView.setOnClickListener(null);
    speedLlView = null;
    playTvView.setOnClickListener(null);
    playTvView = null;
    computerTvView.setOnClickListener(null);
    computerTvView = null;
    deleteTvView.setOnClickListener(null);
    deleteTvView = null;
    singleTvView.setOnClickListener(null);
    singleTvView = null;
    polyphonicTvView.setOnClickListener(null);
    polyphonicTvView = null;
    tryTvView.setOnClickListener(null);
    tryTvView = null;
    insertTvView.setOnClickListener(null);
    insertTvView = null;
    anchorLlView.setOnClickListener(null);
    anchorLlView = null;
    txtLlView.setOnClickListener(null);
    txtLlView = null;
    composeTvView.setOnClickListener(null);
    composeTvView = null;
  }
}
