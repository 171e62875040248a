/*
 * Looks up the pay centre's views in source and stores them in PayCenterActivity2's fields. It
 * then attaches a debouncing click listener to seven views, all of which call the same
 * target.onClick. The click views are kept in this object's own fields so that unbind can detach
 * their listeners. unbind nulls every target field, and target itself is cleared first, which is
 * how a second call is detected. The constructor throws if a required view is missing or has the
 * wrong type.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

/**
 * Binds the pay centre's views and routes its seven click targets to onClick. unbind() may run
 * only once.
 */
public class PayCenterActivity2_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks the bindings as cleared.
   */
  private PayCenterActivity2 target;

  /**
   * Each click view is held here only so unbind can remove its listener.
   */
  private View buyVipView;

  private View rightView;

  private View buyCoinView;

  private View wechatView;

  private View alipayView;

  private View backView;

  private View payView;

  @UiThread
  public PayCenterActivity2_ViewBinding(PayCenterActivity2 target) {
    // Uses the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayCenterActivity2_ViewBinding(final PayCenterActivity2 target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is absent or the view's type
    // does not match. The description text appears only in that message.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // m_right_tv is both a field and a click target, so it is found untyped, cast for the field,
    // and its view kept for unbind.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // DebouncingOnClickListener ignores a click that comes in before the previous one has been
    // posted through, so quick repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // One handler serves all seven views; onClick has to tell them apart by view id.
        target.onClick(v);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(source, R.id.m_account_tv, "field 'mAccountTv'", TextView.class);
    target.mChoiceVipIv = Utils.findRequiredViewAsType(source, R.id.m_choice_vip_iv, "field 'mChoiceVipIv'", ImageView.class);
    target.mChoiceCoinIv = Utils.findRequiredViewAsType(source, R.id.m_choice_coin_iv, "field 'mChoiceCoinIv'", ImageView.class);
    target.mChoiceWxIv = Utils.findRequiredViewAsType(source, R.id.m_choice_wx_iv, "field 'mChoiceWxIv'", ImageView.class);
    target.mChoiceAliIv = Utils.findRequiredViewAsType(source, R.id.m_choice_ali_iv, "field 'mChoiceAliIv'", ImageView.class);
    // This click target and the following ones have no field in the activity; only their click is
    // bound.
    view = Utils.findRequiredView(source, R.id.m_buy_vip_ll, "method 'onClick'");
    buyVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_buy_coin_ll, "method 'onClick'");
    buyCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onClick'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "method 'onClick'");
    payView = view;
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
    PayCenterActivity2 target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even a failure further down leaves the binding
    // counted as cleared.
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mTipTv = null;
    target.mAccountTv = null;
    target.mChoiceVipIv = null;
    target.mChoiceCoinIv = null;
    target.mChoiceWxIv = null;
    target.mChoiceAliIv = null;

    // Removing each listener drops the anonymous listener's reference to the activity, which it
    // holds through target.
    buyVipView.setOnClickListener(null);
    buyVipView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    buyCoinView.setOnClickListener(null);
    buyCoinView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
    backView.setOnClickListener(null);
    backView = null;
    payView.setOnClickListener(null);
    payView = null;
  }
}
