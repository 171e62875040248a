/*
 * Pop-up dialog that shows one coupon and lets the user claim it. The coupon must be given through
 * setCoupon before the first show, because onCreate, which runs then, fills the description and
 * price from it. Tapping the coupon area sets its start time to the current time in seconds and
 * its end to three days later, capped at the coupon's own deadline. It then writes the coupon as
 * JSON through FileUtils.copyFile, and one second later a handler message posts a "refresh" RxBus
 * event and dismisses the dialog.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.common.api.CouponApi;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.utils.FileNameUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.common.dialogs.StoragePaths;

import java.util.List;

public class CouponDialog extends Dialog implements View.OnClickListener {
    Context context;
    FrameLayout couponLayout;
    ImageView closeView;
    TextView tipView;
    TextView discountView;
    /**
     * Set through setCoupon; claiming changes its start_time and end_time in place, so the posted
     * event carries the claimed times.
     */
    CouponInfos coupon;

    /**
     * 通知刷新并关闭弹窗
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Message 2000, sent after a claim, is the only case handled; returning false marks it
            // unhandled.
            switch (msg.what) {
                case 2000:
                    RefreshEvent event = new RefreshEvent("coupon_get");
                    event.setCoupon(coupon);
                    RxBus.get().post("refresh", event);
                    CouponDialog.this.dismiss();
                    break;
            }
            return false;
        }
    });

    public CouponDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * 获取卡券
     */
    private void loadCoupons() {
        // Parses the response into CouponInfos and reads its coupo list; a null or empty list
        // closes the dialog, and a non-empty one is not otherwise used here.
        new CouponApi(context).getCoupons(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CouponInfos couponInfos = new Gson().fromJson(response, CouponInfos.class);
                List<CouponInfos> coupons = couponInfos.coupo;

                if (coupons == null || coupons.size() <= 0) {
                    CouponDialog.this.dismiss();
                }
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onFailed(String code, String message) {
                ErrorDispatcher.dispatchError(this, code, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            CouponDialog.this.dismiss();
        } else if (id == R.id.m_coupon_fl) {
            // 领取卡券
            if (coupon != null) {
                String selectedFile = StoragePaths.getDefaultDir();
                // 修改领取时间
                coupon.start_time = System.currentTimeMillis() / 1000 + "";
                // 领取后三天有效，不超过卡券截止时间
                long start = Long.parseLong(coupon.start_time) + 60 * 60 * 24 * 3;
                coupon.end_time = start + "";
                String endtime = CommonUtils.dateToTimestamp(coupon.endtime, "yyyy-MM-dd HH:mm:ss");
                // Example in one unit: with start 1,259,200 and a deadline stamp of 1,100,000, ns
                // is negative, so end_time becomes 1,100,000; with a deadline of 2,000,000 it
                // stays 1,259,200.
                long stamp = Long.parseLong(endtime);

                long ns = stamp - start;
                if (ns > 0) {
                    coupon.end_time = start + "";
                } else {
                    coupon.end_time = stamp + "";
                }

                // The default storage directory, the JSON and a name built by FileNameUtils from
                // that JSON and the coupon prefix are passed to FileUtils.copyFile.
                FileUtils.copyFile(selectedFile, FileNameUtils.getFileName(new Gson().toJson(coupon),"yyhczs_coupon"), false);
                // The one-second delay postpones the refresh event and dismissal until after the
                // write call returns.
                handler.sendEmptyMessageDelayed(2000,1000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);

        couponLayout = (FrameLayout) findViewById(R.id.m_coupon_fl);
        closeView = (ImageView) findViewById(R.id.m_close_iv);
        tipView = (TextView) findViewById(R.id.m_tip_tv);
        discountView = (TextView) findViewById(R.id.m_discount_tv);

        couponLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Without a coupon both text views keep whatever the layout defines.
        if (coupon != null) {
            tipView.setText(coupon.desc);
            discountView.setText(CommonUtils.formatDecimal("#.##", coupon.price) + "");
        }
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }
}
