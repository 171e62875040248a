/*
 * Shows the membership purchase screen: a header with avatar, name, expiry and tip above a tab
 * strip and a ViewPager holding the SVIP plan page. newInstance packs the plan lists, an upgrade
 * plan and a start index into the arguments. onCreateView registers with RxBus, binds the views
 * and runs initView, which reads the arguments and stored status and builds the header and pager.
 * Later "refresh" events of type "vip" or "userinfo" rebuild the header texts, and onDestroy
 * unregisters.
 */
package com.welretix.texttospeech.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.ui.adapter.PagerAdapter;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.NavigationTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值
 */
public class ChargeFragment extends Fragment {

    @BindView(R.id.m_userinfo_rl)
    RelativeLayout mUserinfoRl;
    @BindView(R.id.m_head_iv)
    CircleImageView mHeadIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.m_backgroud_iv)
    ImageView mBgIv;
    @BindView(R.id.m_viptime_tv)
    TextView mVipTimeTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.nts_top)
    NavigationTabStrip tab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    // VipFragment stays out of the build (its hidden names), so the SVIP page is the only page.
    private String[] mTitles = {"超级会员"};

    /**
     * Replaced by the lists from the arguments when initView runs.
     */
    private List<ChargeInfo> vips = new ArrayList<>();
    private List<ChargeInfo> svips = new ArrayList<>();

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    String[] infos = new String[2];

    /**
     * Upgrade plan handed to the SVIP page together with svips.
     */
    ChargeInfo upsvip;

    /**
     * Header text pairs: updataVip computes them and showView writes the pair for the current
     * index. They stay null until a "vip" refresh event arrives, so until then the header gets
     * null text.
     */
    String vipTime;
    String vipTip;
    String svipTime;
    String svipTip;
    /**
     * Status strings read from VoiceConfig; updataVip treats "1" as the active state.
     */
    String vipStatus;
    String svipStatus;

    /**
     * Header page: 0 selects the VIP texts and images, and any other value selects SVIP.
     */
    int index = 0;

    /**
     * The lists travel in the arguments Bundle as Serializable. The passed lists must be
     * Serializable implementations such as ArrayList, or the cast throws. Index 0 is the VIP page
     * and 1 is the SVIP page; with the VIP page out of the build, every index opens the SVIP page.
     */
    public static ChargeFragment newInstance(List<ChargeInfo> vips, List<ChargeInfo> svips,ChargeInfo upsvip,int index){
        ChargeFragment fragment = new ChargeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vips",(Serializable)vips);
        bundle.putSerializable("svips",(Serializable) svips);
        // upsvip is stored without a cast, so this line compiles only because ChargeInfo itself is
        // Serializable.
        bundle.putSerializable("upsvip",upsvip);
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge,null);
        // Paired with the unregister in onDestroy, so onRefresh keeps receiving events until the
        // fragment itself is destroyed.
        RxBus.get().register(this);
        // ButterKnife fills the @BindView fields here; initView must run after this, or every view
        // field is still null.
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView(){

        // Without arguments, the lists keep their empty defaults and upsvip stays null.
        if(getArguments()!=null){
            vips = (List<ChargeInfo>)getArguments().getSerializable("vips");
            svips = (List<ChargeInfo>)getArguments().getSerializable("svips");
            upsvip = (ChargeInfo)getArguments().getSerializable("upsvip");
            index = getArguments().getInt("index");
        }
        // Every index opens the SVIP page, and the header shows SVIP (index 1).
        index = 1;
        // Status is read once here and read again by updataVip on each "vip" event.
        vipStatus = VoiceConfig.getInstance(getActivity()).getVipStatus();
        svipStatus = VoiceConfig.getInstance(getActivity()).getSVipStatus();
        // refreshUserInfo ends in showView, so the header is drawn before the pager is built.
        refreshUserInfo();
        initViewPager();
    }

    private void initViewPager(){
        // Cleared first so that calling this again does not stack duplicate pages.
        fragments.clear();
        fragments.add(SVip2Fragment.newInstance(svips,upsvip));

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(index);
        // Keeps up to two pages on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page becomes the header index; the tab colours, the coupon_index
                // event and the header texts then all follow it.
                index = position;
                if(position==0){
                    tab.setActiveColor(Color.parseColor("#E3AC2D"));
                    tab.setStripColor(Color.parseColor("#E3AC2D"));
                }else{
                    tab.setActiveColor(Color.parseColor("#4F3F6E"));
                    tab.setStripColor(Color.parseColor("#4F3F6E"));
                }
                // Other subscribers on the "refresh" tag learn the new page through event.index.
                RefreshEvent event = new RefreshEvent("coupon_index");
                event.index = position;
                RxBus.get().post("refresh",event);
                showView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tab.setTitles(mTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        // The starting colours match the page-0 branch of onPageSelected.
        tab.setActiveColor(Color.parseColor("#E3AC2D"));
        tab.setInactiveColor(Color.parseColor("#333333"));
        tab.setStripColor(Color.parseColor("#E3AC2D"));
        // Links the strip to the pager so tab taps and swipes stay in step, starting at index.
        tab.setViewPager(mViewPager,index);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh"),
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        // Events of any other type are ignored; event.type must be non-null for these equals
        // calls.
        String type = event.type;
        if(type.equals("vip")){
            updataVip();
        }else if(type.equals("userinfo")){
            refreshUserInfo();
        }
    }

    private void refreshUserInfo(){
        String url = UserBizInfo.instance(getActivity()).photo;
        // Glide loads the stored photo URL into the avatar and shows the default head icon while
        // loading and on error.
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_default_head)
                .error(R.mipmap.icon_default_head)
                .into(mHeadIv);
        // The name falls back from the stored name, skipping the literal string "null", to
        // authName, and then to a member label chosen by index.
        if(StringUtil.isNotEmpty(UserBizInfo.instance(getActivity()).name)&&!UserBizInfo.instance(getActivity()).name.equals("null")){
            mNameTv.setText(UserBizInfo.instance(getActivity()).name);
        }else if(StringUtil.isNotEmpty(UserBizInfo.instance(getActivity()).authName)){
            mNameTv.setText(UserBizInfo.instance(getActivity()).authName);
        }else {
            if(index==0){
                mNameTv.setText("普通会员");
            }else{
                mNameTv.setText("超级会员");
            }
        }
        // Must come after the name is set, because showView replaces the name label again when
        // UserBizInfo.isValid is false.
        showView(index);
    }

    private void updataVip(){
        String VipEndtime = VoiceConfig.getInstance(getActivity()).getVipEndTime();
        String SVipEndtime = VoiceConfig.getInstance(getActivity()).getSVipEndTime();
        vipStatus = VoiceConfig.getInstance(getActivity()).getVipStatus();
        svipStatus = VoiceConfig.getInstance(getActivity()).getSVipStatus();
        // The tip setting is split on '|': part 0 is the VIP tip and part 1 the SVIP tip for a
        // membership not yet opened. Fewer than two parts throws ArrayIndexOutOfBoundsException
        // below.
        String[] texts = GrayControlManage.instance(getActivity()).getVipTextTip().split("\\|");
        // Both statuses empty means neither membership, so both pairs get the not-opened text and
        // the tips from the setting.
        if(StringUtil.isEmpty(vipStatus)&&StringUtil.isEmpty(svipStatus)){
            vipTime = "您还没有开通";
            vipTip = texts[0];
            svipTime = "您还没有开通";
            svipTip = texts[1];
        }else{
            if(vipStatus.equals("1")){
                if(StringUtil.isEmpty(VipEndtime)){
                    vipTime = "-";
                }else if((Integer.parseInt(VipEndtime.substring(0,4))-Integer.parseInt(CommonUtils.convertDate(""+(System.currentTimeMillis()/1000),"yyyy")))>30){
                    vipTime = "终身会员";
                }else {
                    // The first ten characters are shown as the end date, so a non-empty end time
                    // shorter than ten characters throws StringIndexOutOfBoundsException.
                    vipTime = VipEndtime.substring(0, 10) + "到期";
                }
                vipTip = "开通VIP普通主播无限使用";
            }else{
                vipTime = "您还没有开通";
                vipTip = texts[0];
            }
            if(svipStatus.equals("1")){
                if(StringUtil.isEmpty(SVipEndtime)){
                    svipTime = "-";
                }else {
                    // SVIP has no lifetime check: any non-empty end time shows its first ten
                    // characters.
                    svipTime = SVipEndtime.substring(0, 10) + "到期";
                }
                svipTip = "升级SVIP尊享无限免费试听导出";
            }else{
                svipTime = "您还没有开通";
                svipTip = texts[1];
            }
        }
        // Only the pair for the current index is written to the header; the other pair waits for
        // showView.
        if(index==0){
            mVipTimeTv.setText(vipTime);
            mTipTv.setText(vipTip);
        }else{
            mVipTimeTv.setText(svipTime);
            mTipTv.setText(svipTip);
        }
    }
    /**
     * Page 0 and all other pages differ in background image, divider drawable and text pair. When
     * isValid is false, the name label becomes that page's member label.
     */
    private void showView(int position){
        if(position==0){
            mBgIv.setImageResource(R.mipmap.bg_vip);
            line.setBackgroundResource(R.drawable.line_brown);
            if(!UserBizInfo.instance(getActivity()).isValid()){
                mNameTv.setText("普通会员");
            }
            mVipTimeTv.setText(vipTime);
            mTipTv.setText(vipTip);
        }else{
            mBgIv.setImageResource(R.mipmap.bg_svip);
            line.setBackgroundResource(R.drawable.line_purse);
            mVipTimeTv.setText(svipTime);
            mTipTv.setText(svipTip);
            if(!UserBizInfo.instance(getActivity()).isValid()){
                mNameTv.setText("超级会员");
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling onRefresh once the fragment is gone.
        RxBus.get().unregister(this);
    }
}
