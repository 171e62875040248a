/*
 * Connects AudioFormatActivity's layout to its fields and handlers. The constructor looks up each
 * view by id, assigns it to the activity and wires the listeners. Item taps in the format grid go
 * to target.OnItemsClick with only the position, and clicks on the add area, export, back and
 * change go to target.onClick. The views with listeners are kept so that unbind can detach them.
 * unbind may run only once.
 */
package com.welretix.texttospeech.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.my.widget.CircleImageView;
import com.my.widget.GridViewForScrollView;
import com.welretix.texttospeech.R;

public class AudioFormatActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first in unbind, which uses null to detect a second call.
   */
  private AudioFormatActivity target;

  /**
   * Views kept only for unbind; export, back and change have no activity field.
   */
  private View viewMFormatGv;

  private View viewMAddRl;

  private View viewMExportTv;

  private View viewMBackIv;

  private View viewMChangeTv;

  @UiThread
  public AudioFormatActivity_ViewBinding(AudioFormatActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFormatActivity_ViewBinding(final AudioFormatActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, using the quoted text in its message, if
    // the id is missing or the type is wrong.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    // The grid is both a field and an item-click source; it is cast to AdapterView because item
    // clicks need setOnItemClickListener.
    view = Utils.findRequiredView(source, R.id.m_format_gv, "field 'mFormatGv' and method 'OnItemsClick'");
    target.mFormatGv = Utils.castView(view, R.id.m_format_gv, "field 'mFormatGv'", GridViewForScrollView.class);
    viewMFormatGv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only the position is forwarded, and item taps are not debounced, unlike the view clicks
        // below.
        target.OnItemsClick(position);
      }
    });
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    viewMAddRl = view;
    // Repeated taps are dropped until the main thread re-enables the shared debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Export, back and change only forward clicks to the same onClick.
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewMExportTv = view;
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
    AudioFormatActivity target = this.target;
    // Throws on a second call because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all nine bound fields.
    target.mRootLl = null;
    target.mContentTv = null;
    target.mFormatGv = null;
    target.mMediaRl = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mTitleTv = null;

    ((AdapterView<?>) viewMFormatGv).setOnItemClickListener(null);
    viewMFormatGv = null;
    viewMAddRl.setOnClickListener(null);
    viewMAddRl = null;
    viewMExportTv.setOnClickListener(null);
    viewMExportTv = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMChangeTv.setOnClickListener(null);
    viewMChangeTv = null;
  }
}
