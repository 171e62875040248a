/*
 * Wires a ShareDialog to its layout. The constructor looks up eight clickable views and two plain
 * views. It stores four of the clickable views and both plain views into the dialog's fields, and
 * sends every click to the dialog's single onViewClicked method, which must tell the views apart
 * by id. The clickable views are also kept here so that unbind can detach each listener and clear
 * the dialog's fields. unbind may run only once per binding.
 */
package com.welretix.texttospeech.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

public class ShareDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private ShareDialog target;

  /**
   * The clickable views are kept here because four of them, bound for their click method only,
   * have no field on the dialog, and unbind still needs every one of them to remove its listener.
   */
  private View smallView;

  private View circleView;

  private View otherView;

  private View circle1View;

  private View cancelView;

  private View wechatView;

  private View qqView;

  private View other1View;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Uses the window's decor view as the search root, so the dialog's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and castView throws if the view is
    // not a LinearLayout, so a layout change fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.m_small_ll, "field 'mSmallLl' and method 'onViewClicked'");
    target.mSmallLl = Utils.castView(view, R.id.m_small_ll, "field 'mSmallLl'", LinearLayout.class);
    smallView = view;
    // Each listener is a debouncing one, so a rapid repeated click on any bound view is ignored
    // until the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_circle_ll, "field 'mCircleLl' and method 'onViewClicked'");
    target.mCircleLl = Utils.castView(view, R.id.m_circle_ll, "field 'mCircleLl'", LinearLayout.class);
    circleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_other_ll, "field 'mOtherLl' and method 'onViewClicked'");
    target.mOtherLl = Utils.castView(view, R.id.m_other_ll, "field 'mOtherLl'", LinearLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_circle1_ll, "field 'mCircle1Ll' and method 'onViewClicked'");
    target.mCircle1Ll = Utils.castView(view, R.id.m_circle1_ll, "field 'mCircle1Ll'", LinearLayout.class);
    circle1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These two are fields only and get no listener, so unbind just clears them.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // From here on, views are bound for clicks only: they are not written to the dialog and are
    // held only in this binding's fields.
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onViewClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_qq_ll, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_other1_ll, "method 'onViewClicked'");
    other1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmallLl = null;
    target.mCircleLl = null;
    target.mOtherLl = null;
    target.mCircle1Ll = null;
    target.layout = null;
    target.view = null;

    // Removing each listener drops the anonymous listener's reference to the dialog, so the views
    // no longer keep it reachable.
    smallView.setOnClickListener(null);
    smallView = null;
    circleView.setOnClickListener(null);
    circleView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    circle1View.setOnClickListener(null);
    circle1View = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    other1View.setOnClickListener(null);
    other1View = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
