/*
 * Hosts three fixed child pages in a ViewPager and keeps the two text tabs coloured to match the
 * page on screen. onCreateView sets the adapter and the page listener, then calls showTab(0) so
 * the colours are right before any swipe. Pages change either by swiping or through onViewClicked,
 * which moves the pager and, for the orders page, also posts a "refresh" event on RxBus. The
 * Unbinder obtained in onCreateView is released in onDestroyView.
 */
package com.welretix.texttospeech.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The real-person page of HomeActivity: the anchors, the samples and the user's orders, one pager
 * page each.
 */
public class RealFragment extends Fragment {
    LinearLayout mRootLl;
    TextView mAnchorTv;
    TextView mExampleTv;
    ViewPager mViewPager;

    private Unbinder unbinder;
    /**
     * The three instances are created once with this fragment and getItem returns the same objects
     * on every call, so positions 0, 1 and 2 always mean anchors, samples and orders.
     */
    private final Fragment[] pages = {new RealAnchorFragment(), new RealExampleFragment(), new RealRecordFragment()};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real, container, false);
        unbinder = ButterKnife.bind(this, view);
        // With this behaviour only the visible page reaches the resumed state; the neighbours the
        // pager keeps alive stop at started.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        showTab(0);
        return view;
    }

    private void showTab(int position) {
        // The orders page, position 2, has no text tab, so while it is shown both text tabs take
        // the title colour.
        mAnchorTv.setTextColor(ContextCompat.getColor(getContext(), position == 0 ? R.color.theme_color : R.color.title_txt));
        mExampleTv.setTextColor(ContextCompat.getColor(getContext(), position == 1 ? R.color.theme_color : R.color.title_txt));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_anchor_tv:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.m_example_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.m_order_iv:
                mViewPager.setCurrentItem(2);
                // The orders page asks a signed-out user to log in.
                RxBus.get().post("refresh", new MusicWorkEvent("is_real_login"));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
