/*
 * Connects RealFragment to its layout. The constructor finds the root layout, both text views, the
 * view pager and the order icon by id, stores all but the icon in fields of the fragment, and
 * routes clicks on both text views and on the icon to the fragment's onViewClicked. The clicked
 * views are kept here so that unbind can remove their listeners. Unbind then nulls both the
 * fragment fields and these references, and may run only once.
 */
package com.welretix.texttospeech.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

public class RealFragment_ViewBinding implements Unbinder {
    private RealFragment target;

    /**
     * Held only so that unbind can detach the click listener.
     */
    private View anchorTvView;

    private View exampleTvView;

    private View orderIvView;

    @UiThread
    public RealFragment_ViewBinding(final RealFragment target, View source) {
        this.target = target;

        View view;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        // A required lookup; the description text names the field and method in the error raised
        // when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.m_anchor_tv, "field 'mAnchorTv' and method 'onViewClicked'");
        target.mAnchorTv = Utils.castView(view, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
        anchorTvView = view;
        // The debouncing listener ignores a click that arrives right after another, so a quick
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_example_tv, "field 'mExampleTv' and method 'onViewClicked'");
        target.mExampleTv = Utils.castView(view, R.id.m_example_tv, "field 'mExampleTv'", TextView.class);
        exampleTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        // The order icon gets a click handler but no fragment field, so the only reference to it
        // is orderIvView.
        view = Utils.findRequiredView(source, R.id.m_order_iv, "method 'onViewClicked'");
        orderIvView = view;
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
        RealFragment target = this.target;
        // Throws on a second call, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootLl = null;
        target.mAnchorTv = null;
        target.mExampleTv = null;
        target.mViewPager = null;

        // Removing the listeners stops them, since each holds the fragment, from keeping it
        // reachable through these views.
        anchorTvView.setOnClickListener(null);
        anchorTvView = null;
        exampleTvView.setOnClickListener(null);
        exampleTvView = null;
        orderIvView.setOnClickListener(null);
        orderIvView = null;
    }
}
