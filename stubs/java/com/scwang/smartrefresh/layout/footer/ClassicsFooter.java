/*
 * A footer holding one centred text line whose wording switches at full pull; unlike the library's
 * ClassicsFooter, it shows no arrow or progress icon.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout's ClassicsFooter (not served): a line of text under the content
 * that says whether letting go loads more.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final TextView text;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        text = new TextView(context);
        text.setText("上拉加载更多");
        addView(text);
    }

    /** How the footer moves; Translate: along with the content. */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            text.setTextColor(colors[1]);
        }
    }

    @Override
    public void onMoving(float percent) {
        text.setText(percent >= 1 ? "释放立即加载" : "上拉加载更多");
    }
}
