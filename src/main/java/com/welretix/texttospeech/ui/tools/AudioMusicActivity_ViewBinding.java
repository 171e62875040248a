/*
 * Connects AudioMusicActivity's layout, which has a pair of bg and ft controls, to its fields and
 * click handler. The constructor looks up each view by id and assigns it to the activity. Every
 * click goes to target.onClick: the add-music and add_ft_audio areas, back, export,
 * ft_change_audio, m_change_music_tv and m_play_tv. Those seven views are kept so that unbind can
 * detach them. The seek bars and text views are only assigned, with no listener from this class,
 * and unbind may run only once.
 */
package com.welretix.texttospeech.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.widget.CircleImageView;
import com.welretix.texttospeech.R;

public class AudioMusicActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind, which throws if it is already null.
   */
  private AudioMusicActivity target;

  /**
   * The seven clickable views, kept only for unbind; back, export, ft_change_audio,
   * m_change_music_tv and m_play_tv have no activity field.
   */
  private View viewMAddMusicRl;

  private View viewAddFtAudio;

  private View viewMBackIv;

  private View viewMExportTv;

  private View viewFtChangeAudio;

  private View viewMChangeMusicTv;

  private View viewMPlayTv;

  @UiThread
  public AudioMusicActivity_ViewBinding(AudioMusicActivity target) {
    // Searches the whole window, so the content view must already be set or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioMusicActivity_ViewBinding(final AudioMusicActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field from the quoted text, if
    // the id is missing or the view has another type.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The add-music area is both a field and a click source, from a single lookup.
    view = Utils.findRequiredView(source, R.id.m_add_music_rl, "field 'mAddMusicRl' and method 'onClick'");
    target.mAddMusicRl = Utils.castView(view, R.id.m_add_music_rl, "field 'mAddMusicRl'", RelativeLayout.class);
    viewMAddMusicRl = view;
    // Repeated taps are dropped until the main thread re-enables the shared debounce, so onClick
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMusicRl = Utils.findRequiredViewAsType(source, R.id.m_music_rl, "field 'mMusicRl'", RelativeLayout.class);
    // Lookup goes by id only: add_ft_audio fills mAddFtAudioRl, so renaming either side needs only
    // this line and its message text changed.
    view = Utils.findRequiredView(source, R.id.add_ft_audio, "field 'mAddFtAudioRl' and method 'onClick'");
    target.mAddFtAudioRl = Utils.castView(view, R.id.add_ft_audio, "field 'mAddFtAudioRl'", RelativeLayout.class);
    viewAddFtAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFtInfosRl = Utils.findRequiredViewAsType(source, R.id.ft_info, "field 'mFtInfosRl'", RelativeLayout.class);
    // The four seek bars are only looked up here; this class sets no change listener on them.
    target.mBgDelaySeekbar = Utils.findRequiredViewAsType(source, R.id.bg_delay_seekbar, "field 'mBgDelaySeekbar'", SeekBar.class);
    target.mBgSeekbar = Utils.findRequiredViewAsType(source, R.id.bg_seekbar, "field 'mBgSeekbar'", SeekBar.class);
    target.mFtSeekbar = Utils.findRequiredViewAsType(source, R.id.ft_seekbar, "field 'mFtSeekbar'", SeekBar.class);
    target.mFtDelaySeekbar = Utils.findRequiredViewAsType(source, R.id.ft_delay_seekbar, "field 'mFtDelaySeekbar'", SeekBar.class);
    target.mFtDelayTv = Utils.findRequiredViewAsType(source, R.id.ft_delay_tv, "field 'mFtDelayTv'", TextView.class);
    target.mBgDelayTv = Utils.findRequiredViewAsType(source, R.id.bg_delay_tv, "field 'mBgDelayTv'", TextView.class);
    target.mBgVolumeTv = Utils.findRequiredViewAsType(source, R.id.bg_volume_tv, "field 'mBgVolumeTv'", TextView.class);
    target.mFtVolumeTv = Utils.findRequiredViewAsType(source, R.id.ft_volume_tv, "field 'mFtVolumeTv'", TextView.class);
    // Ids and fields need not share names: m_music_anchor_iv fills mBgMusicIv and ft_anchor_img
    // fills mAnchorIv.
    target.mBgMusicIv = Utils.findRequiredViewAsType(source, R.id.m_music_anchor_iv, "field 'mBgMusicIv'", CircleImageView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.ft_anchor_img, "field 'mAnchorIv'", CircleImageView.class);
    target.mFtTitleTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_title, "field 'mFtTitleTv'", TextView.class);
    target.mFtArtistTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_artist, "field 'mFtArtistTv'", TextView.class);
    target.mFtDurationTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_duration, "field 'mFtDurationTv'", TextView.class);
    target.mBgArtistTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_artist, "field 'mBgArtistTv'", TextView.class);
    target.mBgDurationTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_duration, "field 'mBgDurationTv'", TextView.class);
    target.mBgTitleTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_title, "field 'mBgTitleTv'", TextView.class);
    // Back, export, ft_change_audio, m_change_music_tv and m_play_tv only forward clicks, all to
    // the same onClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewMExportTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ft_change_audio, "method 'onClick'");
    viewFtChangeAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_music_tv, "method 'onClick'");
    viewMChangeMusicTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    viewMPlayTv = view;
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
    AudioMusicActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all twenty-two bound fields so the activity keeps no views.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mAddMusicRl = null;
    target.mMusicRl = null;
    target.mAddFtAudioRl = null;
    target.mFtInfosRl = null;
    target.mBgDelaySeekbar = null;
    target.mBgSeekbar = null;
    target.mFtSeekbar = null;
    target.mFtDelaySeekbar = null;
    target.mFtDelayTv = null;
    target.mBgDelayTv = null;
    target.mBgVolumeTv = null;
    target.mFtVolumeTv = null;
    target.mBgMusicIv = null;
    target.mAnchorIv = null;
    target.mFtTitleTv = null;
    target.mFtArtistTv = null;
    target.mFtDurationTv = null;
    target.mBgArtistTv = null;
    target.mBgDurationTv = null;
    target.mBgTitleTv = null;

    // Removes each of the seven click listeners, since each one holds the activity.
    viewMAddMusicRl.setOnClickListener(null);
    viewMAddMusicRl = null;
    viewAddFtAudio.setOnClickListener(null);
    viewAddFtAudio = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMExportTv.setOnClickListener(null);
    viewMExportTv = null;
    viewFtChangeAudio.setOnClickListener(null);
    viewFtChangeAudio = null;
    viewMChangeMusicTv.setOnClickListener(null);
    viewMChangeMusicTv = null;
    viewMPlayTv.setOnClickListener(null);
    viewMPlayTv = null;
  }
}
