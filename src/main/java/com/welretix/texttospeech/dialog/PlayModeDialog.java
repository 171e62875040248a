/*
 * Pops up a three-row chooser whose single, sequ and loop rows stand for indices 0, 1 and 2. The
 * constructor inflates the layout, wires the three rows and sizes the window to its content with
 * focus. setIndex repaints the rows so the chosen index is highlighted. A tap reports the row's
 * index through the OnItemsClickListener and dismisses the popup. The popup does not repaint
 * itself on a tap; the caller has to call setIndex again to show a new mode.
 */
package com.welretix.texttospeech.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;

public class PlayModeDialog extends PopupWindow implements View.OnClickListener {
  private Context context;
  LinearLayout mSingleLl, mSequLl, mLoopLl;
  TextView mSingleTv, mSequTv, mLoopTv;
  ImageView mSingleIv, mSequIv, mLoopIv;
  OnItemsClickListener onItemsClickListener;
  /**
   * Starts at 0, but nothing is repainted until setIndex runs, so the layout's own look shows
   * until then.
   */
  int index = 0;

  public PlayModeDialog(Context context) {
    super(context);
    this.context = context;
    View rootView = View.inflate(context, R.layout.dialog_play_mode, null);
    this.mSingleLl = (LinearLayout) rootView.findViewById(R.id.m_single_ll);
    this.mSequLl = (LinearLayout) rootView.findViewById(R.id.m_sequ_ll);
    this.mLoopLl = (LinearLayout) rootView.findViewById(R.id.m_loop_ll);
    this.mSingleTv = (TextView) rootView.findViewById(R.id.m_single_tv);
    this.mSequTv = (TextView) rootView.findViewById(R.id.m_sequ_tv);
    this.mLoopTv = (TextView) rootView.findViewById(R.id.m_loop_tv);
    this.mSingleIv = (ImageView) rootView.findViewById(R.id.m_single_iv);
    this.mSequIv = (ImageView) rootView.findViewById(R.id.m_sequ_iv);
    this.mLoopIv = (ImageView) rootView.findViewById(R.id.m_loop_iv);
    mSingleLl.setOnClickListener(this);
    mSequLl.setOnClickListener(this);
    mLoopLl.setOnClickListener(this);
    this.setContentView(rootView);
    this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    // Focusable lets the popup take key events, so back can close it.
    this.setFocusable(true);
    // A background is set, even a transparent one, because PopupWindow relies on it to handle
    // outside touches and the back key on older platform versions.
    this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
  }

  public void setIndex(int index) {
    this.index = index;
    showView(this.index);
  }

  public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener) {
    this.onItemsClickListener = onItemsClickListener;
  }

  /**
   * Each row takes its highlighted look only when index equals its position; e.g. index 1 gives
   * the sequ row a light background, theme-colored text and its red icon, while the other two rows
   * get their white-text variants. An index outside 0 to 2 leaves all three rows unhighlighted.
   */
  private void showView(int index) {
    // The end rows switch drawable backgrounds while the middle row switches plain colors.
    mSingleLl.setBackgroundResource(index == 0 ? R.drawable.bg_mode_top2 : R.drawable.bg_mode_top1);
    mSequLl.setBackgroundColor(index == 1 ? Color.parseColor("#F6F6F6") : Color.parseColor("#e6606060"));
    mLoopLl.setBackgroundResource(index == 2 ? R.drawable.bg_mode_bottom2 : R.drawable.bg_mode_bottom1);

    mSingleTv.setTextColor(index == 0 ? ContextCompat.getColor(context, R.color.theme_color) : ContextCompat.getColor(context, R.color.white));
    mSequTv.setTextColor(index == 1 ? ContextCompat.getColor(context, R.color.theme_color) : ContextCompat.getColor(context, R.color.white));
    mLoopTv.setTextColor(index == 2 ? ContextCompat.getColor(context, R.color.theme_color) : ContextCompat.getColor(context, R.color.white));

    mSingleIv.setImageResource(index == 0 ? R.mipmap.icon_red_single : R.mipmap.icon_single_white);
    mSequIv.setImageResource(index == 1 ? R.mipmap.icon_red_sequ : R.mipmap.icon_sequ_white);
    mLoopIv.setImageResource(index == 2 ? R.mipmap.icon_red_loop : R.mipmap.icon_loop_white);
  }

  @Override
  public void onClick(View v) {
    // The reported numbers follow the showView positions, not the case order: loop reports 2 and
    // sequ reports 1. The listener must be set before any tap, because it is called without a null
    // check.
    switch (v.getId()) {
      case R.id.m_single_ll:
        onItemsClickListener.onItemsClick(0);
        dismiss();
        break;
      case R.id.m_loop_ll:
        onItemsClickListener.onItemsClick(2);
        dismiss();
        break;
      case R.id.m_sequ_ll:
        onItemsClickListener.onItemsClick(1);
        dismiss();
        break;
    }
  }
}
