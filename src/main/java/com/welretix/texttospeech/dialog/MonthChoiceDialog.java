/*
 * Lets the user pick a number of months from a wheel and reports the chosen zero-based index to a
 * DialogCallback when confirmed. The caller must call setChargeInfo before the dialog is shown,
 * because onCreate reads its promotion price, and setListener before confirm is tapped. The row
 * count comes from VoiceConfig. Each row shows the month label and a total price of unitPrice
 * times the month count. Scroll listeners keep selectedIndex and the enlarged row text in step
 * with the wheel.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.my.widget.wheelview.OnWheelChangedListener;
import com.my.widget.wheelview.OnWheelScrollListener;
import com.my.widget.wheelview.WheelView;
import com.my.widget.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class MonthChoiceDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView cancelTv,sureTv;
    WheelView monthWheel;
    List<String> months = new ArrayList<>();
    MonthWheelAdapter adapter;
    /**
     * Text sizes for the centred row and the other rows, used both by the adapter and by
     * updateTextSizes.
     */
    private int selectedTextSize = 20;
    private int normalTextSize = 14;
    /**
     * Zero-based wheel position that is reported on confirm; index 0 means one month.
     */
    int selectedIndex = 0;
    /**
     * Whole-number price per month, truncated from the promotion price string, so "19.9" becomes
     * 19.
     */
    int unitPrice;
    ChargeInfo chargeInfo;
    DialogCallback listener;

    public MonthChoiceDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_cancle_tv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                // Passes the index recorded when scrolling last finished, not a value read from
                // the wheel at this moment.
                listener.onSelected(selectedIndex);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_month);
        // Full screen width, with the height wrapping the content.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context),WindowManager.LayoutParams.WRAP_CONTENT);
        cancelTv = findViewById(R.id.m_cancle_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        monthWheel = findViewById(R.id.wheelview);
        String month = VoiceConfig.getInstance(context).getUpSVipMonth();
        // Throws if chargeInfo was not set or its promotionPrice is not a number.
        unitPrice = (int) Float.parseFloat(chargeInfo.promotionPrice);
        // Builds one label per month, from 1 up to the configured count; a count of 0 leaves the
        // wheel empty.
        for (int i = 0; i < Integer.parseInt(month); i++) {
            months.add((i+1)+"个月");
        }
        adapter = new MonthWheelAdapter(context,months,0,selectedTextSize,normalTextSize);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(adapter);
        // When more than 12 months are offered, starts at index 11, which is 12 months; otherwise,
        // including exactly 12, starts at 1 month.
        if (Integer.parseInt(month) > 12){
            monthWheel.setCurrentItem(11);
            selectedIndex=11;
        }else {
            monthWheel.setCurrentItem(0);
            selectedIndex=0;
        }
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only resizes the text while the wheel moves; selectedIndex is left unchanged
                // until scrolling finishes.
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText,adapter);
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
                // Records the settled position, which the confirm button later reports.
                selectedIndex = wheel.getCurrentItem();
                updateTextSizes(currentText,adapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Each row shows the price after the month label, so rows are matched by prefix, not
     * equality.
     */
    public void updateTextSizes(String currentText, MonthWheelAdapter adapter) {
        ArrayList<View> items = adapter.getItemViews();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            TextView textvew = (TextView) items.get(i);
            if (textvew.getText().toString().startsWith(currentText)) {
                textvew.setTextSize(selectedTextSize);
            } else {
                textvew.setTextSize(normalTextSize);
            }
        }
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * Wheel adapter that reuses the item_birth_year row layout and writes into its tempValue text
     * view.
     */
    private class MonthWheelAdapter extends AbstractWheelTextAdapter {
        List<String> items;

        protected MonthWheelAdapter(Context context, List<String> items, int currentItem, int maxTextSize, int minTextSize) {
            super(context, R.layout.item_birth_year, 0,currentItem,maxTextSize,minTextSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textView = view.findViewById(R.id.tempValue);
            // Appends the total price for index+1 months after two spaces. For example, with
            // unitPrice 19 and index 2, the row shows the three-month label followed by ¥57 in the
            // highlight colour.
            textView.setText(Html.fromHtml(items.get(index)+"  <font color='#F5455F'>¥"+unitPrice * (index+1)+"</font>"));
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns only the month label, without the price, which updateTextSizes then matches
            // as a prefix of the full row text; an empty list yields an empty string.
            if (items.size() > 0) {
                return items.get(index)+"";
            }
            return "";
        }
        @Override
        public int getItemsCount() {
            return items.size();
        }
    }
}
