/*
 * Wires a RealAnchorFragment to its layout. The constructor finds the label RecyclerView and the
 * anchor ListView by id, stores them in the fragment and forwards item clicks on the list to
 * onAnchorItemsClick with the tapped position. unbind detaches the listener and nulls the fields,
 * and a second call throws.
 */
package com.welretix.texttospeech.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretix.texttospeech.R;

public class RealAnchorFragment_ViewBinding implements Unbinder {
  private RealAnchorFragment target;

  /**
   * Held so unbind can remove the item-click listener from the list view after the fragment
   * reference is gone.
   */
  private View anchorLvView;

  @UiThread
  public RealAnchorFragment_ViewBinding(final RealAnchorFragment target, View source) {
    this.target = target;

    View view;
    target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_rv, "field 'mLabelRv'", RecyclerView.class);
    // A required lookup throws, naming the field and method, if the layout has no view with this
    // id.
    view = Utils.findRequiredView(source, R.id.m_anchor_lv, "field 'mAnchorLv' and method 'onAnchorItemsClick'");
    target.mAnchorLv = Utils.castView(view, R.id.m_anchor_lv, "field 'mAnchorLv'", ListView.class);
    anchorLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the adapter position is passed on; the clicked view and row id are ignored.
        target.onAnchorItemsClick(p2);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealAnchorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeat call fail the check above.
    this.target = null;

    target.mLabelRv = null;
    target.mAnchorLv = null;

    ((AdapterView<?>) anchorLvView).setOnItemClickListener(null);
    anchorLvView = null;
  }
}
