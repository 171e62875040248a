/*
 * Shows a month-count picker for a purchase: a wheel lists "1个月" up to the configured maximum
 * month count, and each row also shows a price equal to the promotion price times the number of
 * months. setChargeInfo must be called before the dialog is shown, because onCreate parses
 * chargeInfo.promotionPrice. setOnItemsClickListener must be called before confirm is tapped,
 * because the confirm button calls the listener without a null check. The scroll-finished listener
 * records the zero-based index of the chosen row, and both wheel listeners enlarge the current
 * row's text and shrink the others.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.my.widget.wheelview.OnWheelChangedListener;
import com.my.widget.wheelview.OnWheelScrollListener;
import com.my.widget.wheelview.WheelView;
import com.my.widget.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMonthDialog extends Dialog implements View.OnClickListener{
    Context context;
    TextView mCancleTv;
    TextView mSureTv;
    WheelView wheelView;
    CalendarAdapter monthAdapter;
    List<String> list = new ArrayList<>();
    /**
     * Text sizes for the row under the wheel's selection and for every other row; they are passed
     * to the adapter and reused by setTextviewSize.
     */
    private int maxTextSize = 20 ;
    private int minTextSize = 14 ;
    OnItemsClickListener onItemsClickListener;
    ChargeInfo chargeInfo;
    /**
     * Whole-unit price per month used to build each row label.
     */
    int price;

    public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener) {
        this.onItemsClickListener = onItemsClickListener;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public ChoiceMonthDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice_month);

        Window window = this.getWindow();
        int width = DeviceInformation.getDeviceWidth(context);
        window.setLayout(width,  ViewGroup.LayoutParams.WRAP_CONTENT);

        mCancleTv = findViewById(R.id.m_cancle_tv);
        mSureTv = findViewById(R.id.m_sure_tv);
        wheelView = findViewById(R.id.wheelview);

        String maxMonth = VoiceConfig.getInstance(context).getUpSVipMonth();
        // The cast truncates the parsed float, so a promotion price of "9.9" becomes 9.
        price = (int) Float.parseFloat(chargeInfo.promotionPrice);

        // A maximum of "3" fills the list with "1个月", "2个月" and "3个月", so row i stands for i + 1
        // months.
        for (int i = 0; i < Integer.parseInt(maxMonth); i++) {
            list.add(i + 1 + "个月");
        }

        monthAdapter = new CalendarAdapter(context, list, 0, maxTextSize, minTextSize);
        wheelView.setVisibleItems(5);
        wheelView.setViewAdapter(monthAdapter);

        int maxMon = Integer.parseInt(maxMonth);
        // With more than 12 months available, the wheel starts on the 12-month row (index 11).
        // Otherwise it starts on the first row.
        if(maxMon > 12) {
            wheelView.setCurrentItem(11);
            index = 11;
        } else {
            wheelView.setCurrentItem(0);
            index = 0;
        }

        // The wheel's changes during a scroll only restyle text; index is updated only when
        // scrolling finishes.
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, monthAdapter);
            }
        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                index = wheel.getCurrentItem();
                setTextviewSize(currentText, monthAdapter);
            }
        });

        mCancleTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
    }

    /**
     * Zero-based wheel position handed to the listener on confirm, so 0 means one month and 11
     * means twelve.
     */
    int index = 0;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_cancle_tv) {
            dismiss();
        } else if (id == R.id.m_sure_tv) {
            onItemsClickListener.onItemsClick(index);
            dismiss();
        }
    }

    private class CalendarAdapter extends AbstractWheelTextAdapter1 {

        List<String> list;
        /**
         * The base adapter receives the row layout, start item and the two text sizes;
         * setItemTextResource points it at the tempValue text view inside each row.
         */
        protected CalendarAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            View view = super.getItem(index, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.tempValue);
            // With price 9 and index 2 the row reads "3个月  ¥27", with the amount rendered red
            // through an HTML font tag.
            tv.setText(Html.fromHtml(list.get(index) + "  <font color='#F5455F'>¥" + price * (index + 1) +"</font>"));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // With an empty list this returns an empty string rather than indexing into the list.
            if(list.size() > 0){
                return "" + list.get(index);
            }
            return "";
        }
    }

    /**
     * Shown rows carry the price after the month text, so a prefix match is used. "3个月" matches
     * "3个月  ¥27", and "1个月" does not match "10个月  ¥90" because the second characters differ.
     */
    public void setTextviewSize(String curriteItemText, CalendarAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText = curriteItemText;
        TextView textvew = null;
        for (int i = 0; i < size; i++) {
            textvew = (TextView) arrayList.get(i);
            if (textvew.getText().toString().startsWith(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }
}
