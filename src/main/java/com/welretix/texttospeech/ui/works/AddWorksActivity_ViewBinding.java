/*
 * Binds an AddWorksActivity's layout views to its fields and sends clicks on five views to the
 * activity's onClick method. The constructor looks up each view by id under a root view and stores
 * the typed views on the target. For each clickable view it keeps a private reference and installs
 * a listener that forwards to onClick. unbind reverses this once: it nulls the target's view
 * fields, detaches every listener and drops the references, and any later call throws.
 */
package com.welretix.texttospeech.ui.works;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.welretix.texttospeech.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class AddWorksActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings have already
   * been released.
   */
  private AddWorksActivity target;

  /**
   * Held only so unbind can detach this click listener.
   */
  private View viewPicIv;

  private View viewAddTv;

  /**
   * The back, category and change views have no field on the target, so these private references
   * are the only way unbind can reach them.
   */
  private View viewBackIv;

  private View viewCateLl;

  private View viewChangeTv;

  @UiThread
  public AddWorksActivity_ViewBinding(AddWorksActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddWorksActivity_ViewBinding(final AddWorksActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted description is used in that error message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.m_name_et, "field 'mNameEt'", EditText.class);
    target.mIntroEt = Utils.findRequiredViewAsType(source, R.id.m_intro_et, "field 'mIntroEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", TextView.class);
    // Looked up first as a plain View so the same instance is both cast into the typed field and
    // given the click listener.
    view = Utils.findRequiredView(source, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
    target.mPicIv = Utils.castView(view, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    viewPicIv = view;
    // The debouncing listener ignores further clicks that arrive right after one it has accepted,
    // so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_tv, "field 'mAddTv' and method 'onClick'");
    target.mAddTv = Utils.castView(view, R.id.m_add_tv, "field 'mAddTv'", GradientView.class);
    viewAddTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // Only the click handler is bound here; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cate_ll, "method 'onClick'");
    viewCateLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewChangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddWorksActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the already nulled view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mNameEt = null;
    target.mIntroEt = null;
    target.mSizeTv = null;
    target.mCateTv = null;
    target.mPicIv = null;
    target.mAddTv = null;
    target.mTipTv = null;

    // Detaching the listener stops the view from holding an anonymous listener that still refers
    // to the target.
    viewPicIv.setOnClickListener(null);
    viewPicIv = null;
    viewAddTv.setOnClickListener(null);
    viewAddTv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewCateLl.setOnClickListener(null);
    viewCateLl = null;
    viewChangeTv.setOnClickListener(null);
    viewChangeTv = null;
  }
}
