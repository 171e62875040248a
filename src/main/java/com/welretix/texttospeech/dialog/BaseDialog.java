/*
 * Wraps an AlertDialog that shows the shared tips layout: an optional title, a content message,
 * one or two buttons, and optional line and round progress indicators. Construction shows the
 * dialog at once and then binds the views, and most setters return early when the owning activity
 * is finishing. Button taps and the back key are routed to an IDialogListener as confirm or
 * cancel, then the dialog is dismissed; a null listener is replaced by a no-op one so these calls
 * need no null check.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welretix.texttospeech.ActivityHolder;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DeviceInformation;

public class BaseDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

  protected AlertDialog mDialog;
  protected IDialogListener mListener;
  protected TextView mTitle;
  protected View mTitleSpace;
  protected TextView mContent;
  protected TextView mBtnLeft;
  protected TextView mBtnRight;
  protected ImageView mLeftLine, mLeftLineClick;
  protected ProgressBar mLineProgress;
  protected TextView mTxtProgress;
  protected ProgressBar mRoundProgress;
  /**
   * Activity the dialog belongs to; whether it is finishing or destroyed decides whether most
   * methods act.
   */
  private Activity home;
  /**
   * Read by onKey to decide whether back cancels; false until setCancelable changes it.
   */
  protected boolean isCancelable = false;

  /**
   * Field initializers run before the constructor body, so this no-op is ready when a constructor
   * puts it in place of a null listener.
   */
  private IDialogListener mEmptyListener =
      new IDialogListener() {
        @Override
        public void onDialogConfirm() {
        }

        @Override
        public void onDialogCancel() {
        }
      };

  public BaseDialog(Context context, IDialogListener listener) {
    mListener = listener;
    if (listener == null) {
      mListener = mEmptyListener;
    }
    home = (Activity) context;
    mDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
    if (context != null) {
        // show() runs the AlertDialog's own setup first, so the layout that initLayout sets
        // afterwards is not replaced by it.
        mDialog.show();
        initLayout(context);
    }
  }

  public BaseDialog(IDialogListener listener) {
    mListener = listener;
    // Uses the activity that ActivityHolder returns; if it is finishing, nothing is shown and the
    // views stay unbound.
    home = ActivityHolder.getInstance().getActivity();
    if (mListener == null) {
      mListener = mEmptyListener;
    }
    mDialog = new AlertDialog.Builder(home, R.style.DialogStyle).create();
    if (!home.isFinishing()) {
      mDialog.show();
      initLayout(home);
    }
  }

  private void initLayout(Context context) {
    if (context != null) {
      // Views are only bound for a live activity, and the window is sized to the full device width
      // and full height.
      if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
        Window window = mDialog.getWindow();
        mDialog.getWindow()
                .setLayout(
                        (int) (DeviceInformation.getDeviceWidth(home) * 1.0), ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_common_tips);
        mTitle = (TextView) window.findViewById(R.id.dialog_common_tv_title);
        mTitleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        mContent = (TextView) window.findViewById(R.id.dialog_common_content);
        mBtnLeft = (TextView) window.findViewById(R.id.dialog_common_tv_left);
        mBtnRight = (TextView) window.findViewById(R.id.dialog_common_tv_rigth);
        mLeftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
        mLeftLineClick = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);
        mLineProgress = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
        mTxtProgress = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
        mRoundProgress = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mDialog.setCancelable(isCancelable);
        mDialog.setOnKeyListener(this);
        mBtnLeft.setOnTouchListener(mBtnTouchListener);
        mBtnRight.setOnTouchListener(mBtnTouchListener);
      }
    }
  }

  public BaseDialog(IDialogListener listener, int style) {
    this(listener);
    // Set after the delegated constructor has already shown the dialog.
    mDialog.getWindow().setWindowAnimations(style);
  }

  public void setCancelable(boolean isCancelable) {
    if (mDialog == null || home.isFinishing()) {
      return;
    }
    this.isCancelable = isCancelable;
    mDialog.setCancelable(isCancelable);
  }

  /**
   * The argument is the maximum; the bar restarts at 0 and the label reads 0%.
   */
  public void showLineProgress(int title) {
    if (mDialog == null || home.isFinishing()) {
      return;
    }
    mLineProgress.setProgress(0);
    mLineProgress.setMax(title);
    mLineProgress.setVisibility(View.VISIBLE);
    mTxtProgress.setVisibility(View.VISIBLE);
    mTxtProgress.setText("0%");
  }

  public void updateLineProgress(int max, int title) {
    if (mDialog == null || home.isFinishing()||mLineProgress==null) {
      return;
    }
    mLineProgress.setMax(max);
    // Redraws only on completion or when progress has moved more than one percent of max since the
    // last redraw: with max 1000 and 200 shown, 205 is skipped and 211 shows 21%. For max below
    // 100, max/100 is 0, so every increase redraws.
    if (title >= max || title - mLineProgress.getProgress() > max / 100) {
      int percent = title * 100 / max;
      mLineProgress.setProgress(title);
      mTxtProgress.setText(percent + "%");
    }
  }

  public int getLineProgress() {
    if (mDialog == null) {
      return 0;
    }
    return mLineProgress.getProgress();
  }

  public void hideLineProgress() {
    if (mDialog == null) {
      return;
    }
    mLineProgress.setVisibility(View.GONE);
    mTxtProgress.setVisibility(View.GONE);
  }

  public void showRoundProgress() {
    if (mDialog == null) {
      return;
    }
    mRoundProgress.setVisibility(View.VISIBLE);
  }

  public void setTitle(String title) {
    if (mDialog == null || home.isFinishing()) {
      return;
    }

    // A null title hides the title view and shows a spacer in its place.
    if (title == null) {
      mTitle.setVisibility(View.GONE);
      mTitleSpace.setVisibility(View.VISIBLE);
    } else {
      if (mTitle != null) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mTitleSpace.setVisibility(View.GONE);
      }
    }
  }

  public void show(String content, String btnRightTxt) {
    show(content, null, btnRightTxt);
  }

  public void show(String content) {
    show(content, null, null);
  }

  /**
   * The right button is always shown; a null left text hides the left button and its divider and
   * gives the right button the centered background.
   */
  public void show(String content, String btnLeftTxt, String btnRightTxt) {
    if (mDialog == null || home.isFinishing()) {
      return;
    }

    mBtnRight.setVisibility(View.VISIBLE);

    mBtnRight.setText(btnRightTxt);
    if (btnLeftTxt != null) {
      mBtnLeft.setVisibility(View.VISIBLE);
      mBtnLeft.setText(btnLeftTxt);
      mLeftLine.setVisibility(View.VISIBLE);
    } else {
      mBtnLeft.setVisibility(View.GONE);
      mLeftLine.setVisibility(View.GONE);
      mBtnRight.setBackgroundResource(R.drawable.dialog_btn_center_change);
    }
    mContent.setText(content);
    // Shows the dialog again if it was dismissed; errors from showing are ignored.
    try {
      if (!home.isFinishing() && !mDialog.isShowing()) {
        mDialog.show();
      }
    } catch (Exception e) {
    }
  }

  public void dismiss() {
    if (mDialog == null) {
      return;
    }
    try {
      // Does nothing when the owning activity is missing or destroyed, and errors from dismissing
      // are only printed.
      if (home == null || home.isDestroyed()) {
        return;
      }
      if (mDialog.isShowing()) {
        mDialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * While the left button is visible, swaps its divider for the pressed variant on touch down and
   * back on touch up; returning false lets the click still be delivered.
   */
  private View.OnTouchListener mBtnTouchListener =
      new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (mBtnLeft.getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              mLeftLine.setVisibility(View.GONE);
              mLeftLineClick.setVisibility(View.VISIBLE);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
              mLeftLine.setVisibility(View.VISIBLE);
              mLeftLineClick.setVisibility(View.GONE);
            }
          }
          return false;
        }
      };

  public boolean isShowing() {
    if (mDialog == null || home.isFinishing()) {
      return false;
    }
    return mDialog.isShowing();
  }

  @Override
  public void onClick(View v) {
    // Right maps to confirm and left to cancel; both close the dialog after the listener runs.
    if (v == mBtnRight) {
      mListener.onDialogConfirm();
      dismiss();
    }
    if (v == mBtnLeft) {
      mListener.onDialogCancel();
      dismiss();
    }
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Handles only the first back-key event and ignores auto-repeats. When cancelable it reports
    // cancel, dismisses and consumes the key; otherwise returning false leaves the key to the
    // dialog, which setCancelable(false) has set to ignore back.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (isCancelable) {
        mListener.onDialogCancel();
        dismiss();
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  public interface IDialogListener {
    void onDialogConfirm();

    void onDialogCancel();
  }
}
