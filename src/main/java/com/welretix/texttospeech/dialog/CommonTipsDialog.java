/*
 * Wraps an AlertDialog that is shown as soon as it is built and then filled from the
 * dialog_common_tips layout, so callers choose which parts appear (title, message, one or two
 * buttons, line or round progress) through the show and set methods. Button clicks, the back key
 * and system cancels all end in the Listener's onConfirm or onCancel, with a no-op listener used
 * when null is passed. The context must be an Activity, since it is cast to one. View fields are
 * only assigned by initViews, which the constructor runs only when the activity is still alive,
 * and most public methods return early once the activity is finishing.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DisplayUtil;

public class CommonTipsDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    protected Listener listener;
    protected TextView titleView;
    protected View titleSpace;
    protected TextView contentView;
    protected TextView leftButton;
    protected TextView rightButton;
    protected ImageView leftLine;
    protected ImageView leftLineClick;
    protected ProgressBar lineProgress;
    protected TextView progressText;
    protected ProgressBar roundProgress;
    protected AlertDialog dialog;
    protected boolean cancelable = false;
    private Activity activity;
    /**
     * No-op fallback so the click, key and cancel paths can call listener without checking for
     * null.
     */
    private Listener defaultListener = new Listener() {
        @Override
        public void onConfirm(){};
        @Override
        public void onCancel(){};
    };

    /**
     * The dialog is shown before initViews so the custom layout put on its window replaces the
     * content AlertDialog installs when it is first shown.
     */
    public CommonTipsDialog(Context context, Listener listener) {
        this.listener = listener;
        if(this.listener == null) {
            this.listener = defaultListener;
        }
        activity = (Activity) context;
        dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        // Covers cancels the dialog handles itself; when cancelable, onKey consumes the back key
        // and dismisses, and dismissal does not fire this listener, so onCancel is not reported
        // twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                CommonTipsDialog.this.listener.onCancel();
            }
        });

        if(context != null) {
            dialog.show();
            initViews(context);
        }

    }

    private void initViews(Context context) {
        if(context == null) {
            return;
        }
        // Returning here leaves every view field null.
        if(((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            return;
        }

        Window window = dialog.getWindow();
        // Width is the full screen width (factor 1.0) and height fills the parent.
        dialog.getWindow().setLayout((int) (DisplayUtil.getScreenWidth(activity) * 1.0), LinearLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_common_tips);
        titleView = (TextView) window.findViewById(R.id.dialog_common_tv_title);
        titleSpace = window.findViewById(R.id.dialog_common_view_title_space);
        contentView = (TextView) window.findViewById(R.id.dialog_common_content);
        leftButton = (TextView) window.findViewById(R.id.dialog_common_tv_left);
        rightButton = (TextView) window.findViewById(R.id.dialog_common_tv_rigth);

        leftLine = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line);
        leftLineClick = (ImageView) window.findViewById(R.id.dialog_common_iv_left_line_click);

        lineProgress = (ProgressBar) window.findViewById(R.id.dialog_common_progress_line);
        progressText = (TextView) window.findViewById(R.id.dialog_common_progress_txt);
        roundProgress = (ProgressBar) window.findViewById(R.id.dialog_common_progress_round);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Applies the flag, false by default, so back presses and outside touches do not close the
        // dialog until setCancelableFlag(true).
        dialog.setCancelable(cancelable);


        dialog.setOnKeyListener(this);
        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);

    }



    /**
     * Swaps the left divider for its pressed image while a button is held, only when the left
     * button is visible, because with a single button showDialog hides that line.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (leftButton.getVisibility() == View.VISIBLE) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    leftLine.setVisibility(View.GONE);
                    leftLineClick.setVisibility(View.VISIBLE);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    leftLine.setVisibility(View.VISIBLE);
                    leftLineClick.setVisibility(View.GONE);
                }

            }

            // Returning false lets the touch continue, so onClick still fires.
            return false;
        }
    };

    /**
     * The listener is called before dismissal, so it runs while the dialog is still showing.
     */
    @Override
    public void onClick(View view) {

        if (view == rightButton) {
            listener.onConfirm();
            dismissDialog();
        }

        if (view == leftButton) {
            listener.onCancel();
            dismissDialog();
        }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first back event counts; a held key's repeats fall through and return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!cancelable) {
                // Not consumed, so the dialog's own handling runs, which ignores back while
                // setCancelable(false) is in effect.
                return false;
            } else {
                listener.onCancel();
                dismissDialog();
                return true;
            }
        }
        return false;
    }

    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    public void updateProgress(int max, int progress) {
        if (dialog == null || activity.isFinishing()) return;
        if(lineProgress != null) {
            lineProgress.setMax(max);
            // Updates are throttled to steps larger than max/100, roughly one percent. With max
            // 5000, progress must grow by more than 50, so 51 shows 1%. With max below 100 the
            // threshold is 0, and any increase updates. Reaching max always updates.
            if (progress >= max || progress - lineProgress.getProgress() > (max / 100)) {
                // Integer math truncates: progress 2599 of max 5000 gives 259900 / 5000 = 51,
                // shown as 51%.
                int percentage = progress * 100 / max;
                lineProgress.setProgress(progress);
                progressText.setText(percentage + "%");
            }
        }
    }

    /**
     * @see <a> 判断dialog是否处于显示状态 </a>
     */
    public boolean isDialogShowing() {
        // Reports false while the activity is finishing even if the window is still visible.
        if (dialog == null || activity.isFinishing()) return false;
        return dialog.isShowing();
    }


    /**
     * @see <a> 显示 按钮 </a>
     */
    public void showWithButton(String content, String right) {
        // Null left text means only the right button is shown.
        showDialog(content, null, right);
    }


    /**
     * @see <a> 获取当前进度 </a>
     */
    public int getProgress() {
        if (dialog == null) return 0;
        return lineProgress.getProgress();
    }

    /**
     * @param title :null 隐藏标题
     * @see <a> 设置dialog的title </a>
     */
    public void setTitle(String title) {
        if (dialog == null || activity.isFinishing()) return;
        // A null title hides the title text and shows the spacer view in its place.
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleSpace.setVisibility(View.VISIBLE);
        } else {
            if(titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                titleSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @see <a> cancelable </a>
     */
    public void setCancelableFlag(boolean flag) {
        if (dialog == null || activity.isFinishing()) return;
        // Stored as well as applied because onKey reads this field to decide whether back cancels.
        cancelable = flag;
        dialog.setCancelable(cancelable);
    }

    /**
     * @see <a> 隐藏进度条 </a>
     */
    public void hideProgress() {
        if (dialog == null) return;
        lineProgress.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    /**
     * @param leftText:如果为null就只显示右侧按钮
     * @see <a> 显示dialog </a>
     */
    public void showDialog(String content, String leftText, String rightText) {
        if (dialog == null || activity.isFinishing()) return;
        // Null right text hides the right button; with null left text too, as in
        // showSimpleMessage, no buttons remain.
        rightButton.setVisibility(rightText != null ? View.VISIBLE : View.GONE);
        rightButton.setText(rightText);
        if (leftText != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftLine.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            // A lone right button gets the centred background drawable.
            rightButton.setBackgroundResource(R.drawable.dialog_btn_center_change);
        }
        contentView.setText(content);
        try {
            // The constructor has already shown the dialog, so this shows it again only after a
            // dismissal; any exception from show is swallowed.
            if (!activity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception exception) {

        }
    }

    public void showSimpleMessage(String content) {
        showDialog(content, null, null);
    }

    /**
     * @see <a> 显示进度条 </a>
     */
    public void showProgress(int max) {
        if (dialog == null || activity.isFinishing()) return;
        // Resetting to 0 matters because updateProgress measures each step from the bar's current
        // progress.
        lineProgress.setProgress(0);
        lineProgress.setMax(max);
        lineProgress.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(0 + "%");
    }

    /**
     * @see <a> 显示圆形加载框 </a>
     */
    public void showRoundProgress() {
        if (dialog == null) return;
        roundProgress.setVisibility(View.VISIBLE);
    }


    /**
     * @see <a> 关闭dialog </a>
     */
    public void dismissDialog() {
        if (dialog == null) return;
        try {
            // Dismissal is skipped once the activity is destroyed.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Dismissing only a showing dialog keeps repeated calls harmless.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
