/*
 * Connects UserInoComppleteActivity's annotated fields and click methods to the views of its
 * window. The two-argument constructor looks up each required view by id, casts it into the
 * target's field, and attaches DebouncingOnClickListeners to the right text and the confirm view;
 * both listeners forward to onViewClicked. unbind clears every target field and removes both
 * listeners. It must be called at most once, because a second call throws IllegalStateException.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

public class UserInoComppleteActivity_ViewBinding implements Unbinder {
  private UserInoComppleteActivity target;

  /**
   * Kept only so unbind can detach this view's listener.
   */
  private View mRightTvView;

  /**
   * The confirm view has no field on the target and is stored only here.
   */
  private View mConfirmView;

  @UiThread
  public UserInoComppleteActivity_ViewBinding(UserInoComppleteActivity target) {
    // Uses the window's decor view as the root, so every id below is searched in the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInoComppleteActivity target = this.target;
    // Clearing target before the other fields makes a second unbind fail at once instead of
    // touching views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mBackIv = null;
    target.mRightTv = null;
    target.mUserNameEt = null;
    target.mPhoneEt = null;
    target.mWeixinEt = null;

    mRightTvView.setOnClickListener(null);
    mRightTvView = null;
    mConfirmView.setOnClickListener(null);
    mConfirmView = null;
  }

  @UiThread
  public UserInoComppleteActivity_ViewBinding(final UserInoComppleteActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    // This view is both a field and a click source, so it is looked up once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    mRightTvView = view;
    // A debouncing listener drops extra clicks that arrive in quick succession, which keeps rapid
    // taps from starting several requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mUserNameEt = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'mUserNameEt'", EditText.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.input_phonenm, "field 'mPhoneEt'", EditText.class);
    target.mWeixinEt = Utils.findRequiredViewAsType(source, R.id.input_wx, "field 'mWeixinEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    mConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
