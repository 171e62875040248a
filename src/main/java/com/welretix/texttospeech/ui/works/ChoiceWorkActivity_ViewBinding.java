/*
 * Connects ChoiceWorkActivity's layout to its fields and click handler. The constructor finds the
 * root layout, title and work list under the source view and assigns them, then makes the back and
 * sure views forward their clicks to the activity's onClick, which must tell them apart by id.
 * unbind undoes both steps.
 */
package com.welretix.texttospeech.ui.works;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.welretix.texttospeech.R;

/**
 * Binds three fields and routes back and sure to onClick. unbind() may run only once.
 */
public class ChoiceWorkActivity_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, so it serves as the flag that stops a second unbind.
   */
  private ChoiceWorkActivity target;

  private View backView;

  private View sureView;

  @UiThread
  public ChoiceWorkActivity_ViewBinding(ChoiceWorkActivity target) {
    // The decor view is the lookup root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceWorkActivity_ViewBinding(final ChoiceWorkActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // Debounced, so a quick double tap on back or sure reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    sureView = view;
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
    ChoiceWorkActivity target = this.target;
    // After this check the binding is marked cleared before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mWorkLv = null;

    // Removing the listeners breaks the path from each view back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
