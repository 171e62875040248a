/*
 * Connects ChargeFragment's annotated view fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in the source view and assigns it to the target's field.
 * unbind nulls every field and drops the target reference.
 */
package com.welretix.texttospeech.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;
import com.my.widget.CircleImageView;
import com.my.widget.NavigationTabStrip;

public class ChargeFragment_ViewBinding implements Unbinder {
  private ChargeFragment target;

  public ChargeFragment_ViewBinding(ChargeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when an id is missing or has
    // another type, so the layout must contain all of these views.
    target.mUserinfoRl = Utils.findRequiredViewAsType(source, R.id.m_userinfo_rl, "field 'mUserinfoRl'", RelativeLayout.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mBgIv = Utils.findRequiredViewAsType(source, R.id.m_backgroud_iv, "field 'mBgIv'", ImageView.class);
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ChargeFragment target = this.target;
    // A second call throws here, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserinfoRl = null;
    target.mHeadIv = null;
    target.mNameTv = null;
    target.line = null;
    target.mBgIv = null;
    target.mVipTimeTv = null;
    target.mTipTv = null;
    target.tab = null;
    target.mViewPager = null;
  }
}
