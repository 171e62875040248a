/*
 * Connects AudioExtractActivity's layout to its fields and click handler. The constructor looks up
 * each view by id and assigns it to the activity. Clicks on the play button, the add-media area,
 * export and back go to target.onClick, and those four views are kept so that unbind can detach
 * them. unbind may run only once, and after it the activity's bound fields are null.
 */
package com.welretix.texttospeech.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.widget.WaveCutView;
import com.welretix.texttospeech.R;

public class AudioExtractActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, which treats null as a sign of a second
   * call.
   */
  private AudioExtractActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners; export and back
   * have no field in the activity.
   */
  private View viewPlayImg;

  private View viewAddMedia;

  private View viewExport;

  private View viewMBackIv;

  @UiThread
  public AudioExtractActivity_ViewBinding(AudioExtractActivity target) {
    // Searches the whole window, so the content view must already be set or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioExtractActivity_ViewBinding(final AudioExtractActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another type, and the quoted text names the field in that error.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mCurrentTimeTv'", TextView.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mEndTimeTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mCutView = Utils.findRequiredViewAsType(source, R.id.m_cut_view, "field 'mCutView'", WaveCutView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    // The play button is both stored in mPlayImg and wired to onClick, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.play_img, "field 'mPlayImg' and method 'onClick'");
    target.mPlayImg = Utils.castView(view, R.id.play_img, "field 'mPlayImg'", ImageView.class);
    viewPlayImg = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'mResultTv'", TextView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_media, "field 'mAddMediaRl' and method 'onClick'");
    target.mAddMediaRl = Utils.castView(view, R.id.add_media, "field 'mAddMediaRl'", RelativeLayout.class);
    viewAddMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Export and back only forward clicks; all four listeners call the same onClick with the
    // clicked view.
    view = Utils.findRequiredView(source, R.id.export, "method 'onClick'");
    viewExport = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioExtractActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so that the activity holds no view after unbinding.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mCurrentTimeTv = null;
    target.mEndTimeTv = null;
    target.mSeekBar = null;
    target.mCutView = null;
    target.videoView = null;
    target.mPlayImg = null;
    target.mResultTv = null;
    target.mPlayLl = null;
    target.mAddMediaRl = null;

    // Listeners are removed too, since each one holds the activity.
    viewPlayImg.setOnClickListener(null);
    viewPlayImg = null;
    viewAddMedia.setOnClickListener(null);
    viewAddMedia = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
  }
}
