/*
 * Wires WorksDetailActivity's layout into its fields. The constructor finds each required view
 * under the source root and assigns fourteen view fields. The menu, share, status and back views
 * get debouncing listeners that call the activity's onClick. The work list gets an item listener
 * that passes only the tapped position to OnItemClick. Each view with a listener is also kept
 * here, so unbind can clear the activity's fields and then detach every listener, once only.
 */
package com.welretix.texttospeech.ui.works;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;
import com.welretix.texttospeech.R;

/**
 * Binds the collection's views, routes back, menu, share and status to onClick and a tap on a
 * work to OnItemClick. unbind() may run only once.
 */
public class WorksDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null only after unbind, which checks it to refuse a second call.
   */
  private WorksDetailActivity target;

  /**
   * These five views are held only so unbind can remove their listeners.
   */
  private View rightView;

  private View shareView;

  private View statusView;

  private View backView;

  private View workListView;

  @UiThread
  public WorksDetailActivity_ViewBinding(WorksDetailActivity target) {
    // The decor view is the lookup root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksDetailActivity_ViewBinding(final WorksDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // each class here must match the layout.
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootRl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    target.mDesc2Tv = Utils.findRequiredViewAsType(source, R.id.m_desc2_tv, "field 'mDesc2Tv'", TextView.class);
    // The category view is bound as a GradientView; a different type in the layout would make this
    // lookup throw.
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", GradientView.class);
    target.mWorkNumTv = Utils.findRequiredViewAsType(source, R.id.m_work_num_tv, "field 'mWorkNumTv'", TextView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    // Views that are both fields and click targets are found once as a View and then cast, so the
    // field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.m_right_iv, "field 'mRightIv' and method 'onClick'");
    target.mRightIv = Utils.castView(view, R.id.m_right_iv, "field 'mRightIv'", ImageView.class);
    rightView = view;
    // Debounced, so a quick double tap on the menu, share, status or back view reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_iv, "field 'mShareIv' and method 'onClick'");
    target.mShareIv = Utils.castView(view, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_status_tv, "field 'mStatusTv' and method 'onClick'");
    target.mStatusTv = Utils.castView(view, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    statusView = view;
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
    // The work list must be an AdapterView, because the raw view is cast to one just below to take
    // the item listener.
    view = Utils.findRequiredView(source, R.id.m_work_lv, "field 'mWorkLv' and method 'OnItemClick'");
    target.mWorkLv = Utils.castView(view, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
    workListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Only the position is forwarded, so OnItemClick has to find the tapped work in its own
        // data by index, with 0 being the first row.
        target.OnItemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksDetailActivity target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views that are being torn down.
    target.mRootRl = null;
    target.mTitleTv = null;
    target.mPicIv = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.mDescTv = null;
    target.mDesc2Tv = null;
    target.mCateTv = null;
    target.mWorkNumTv = null;
    target.mEmptyLl = null;
    target.mRightIv = null;
    target.mShareIv = null;
    target.mStatusTv = null;
    target.mWorkLv = null;

    rightView.setOnClickListener(null);
    rightView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    statusView.setOnClickListener(null);
    statusView = null;
    backView.setOnClickListener(null);
    backView = null;
    ((AdapterView<?>) workListView).setOnItemClickListener(null);
    workListView = null;
  }
}
