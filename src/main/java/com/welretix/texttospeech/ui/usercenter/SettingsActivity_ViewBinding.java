/*
 * Connects SettingsActivity to its layout. The two-argument constructor finds each required view
 * under the source root, fills the activity's view fields, and gives five views debouncing click
 * listeners that all call onViewClicked, which must tell them apart by view id. The one-argument
 * constructor uses the window's decor view as that root. unbind clears the activity's fields and
 * removes every listener, and it may run only once.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.widget.GradientView;
import com.suke.widget.SwitchButton;
import com.welretix.texttospeech.R;

/**
 * Binds the settings screen's views and routes the back, clear-cache, logout, reset and
 * unregister clicks to onViewClicked; unbind releases them.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private SettingsActivity target;

  /**
   * Each clickable view is held here only so unbind can remove its listener later.
   */
  private View mOutLoginTvView;

  private View mUnregisterLlView;

  private View backView;

  private View clearView;

  private View resetView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Binding against the decor view needs the activity's layout to be set already, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.clipboardBtn = Utils.findRequiredViewAsType(source, R.id.clipboard_btn, "field 'clipboardBtn'", SwitchButton.class);
    target.mClipTipTv = Utils.findRequiredViewAsType(source, R.id.clipboard_sw_title, "field 'mClipTipTv'", TextView.class);
    // The unregister row is both a field and a click target, so it is looked up once as a plain
    // View, then cast for the field, and the uncast view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.m_unregister_ll, "field 'mUnregisterLl' and method 'onViewClicked'");
    target.mUnregisterLl = Utils.castView(view, R.id.m_unregister_ll, "field 'mUnregisterLl'", RelativeLayout.class);
    mUnregisterLlView = view;
    // Debouncing drops a second click that arrives before the first has been handled on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.m_reset_tv, "field 'mResetTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_out_login_tv, "field 'mOutLoginTv' and method 'onViewClicked'");
    target.mOutLoginTv = Utils.castView(view, R.id.m_out_login_tv, "field 'mOutLoginTv'", GradientView.class);
    mOutLoginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back, clear-cache and reset are click targets only, so the activity gets no field for them;
    // only this binding keeps their views.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_rl, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_reset_ll, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops it from holding views that are being torn down.
    target.mTitleTv = null;
    target.tip = null;
    target.mRootLl = null;
    target.clipboardBtn = null;
    target.mClipTipTv = null;
    target.mUnregisterLl = null;
    target.mResetTv = null;
    target.mOutLoginTv = null;

    // Removing each listener drops the path from the view back to the activity through the
    // anonymous listener.
    mUnregisterLlView.setOnClickListener(null);
    mUnregisterLlView = null;
    mOutLoginTvView.setOnClickListener(null);
    mOutLoginTvView = null;
    backView.setOnClickListener(null);
    backView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
