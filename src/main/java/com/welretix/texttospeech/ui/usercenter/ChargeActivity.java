/*
 * Loads the membership plans, sorts them by product type into the arguments of ChargeFragment,
 * shows the fragment, and may then offer a coupon. loadPlans is static and CoinsActivity calls it
 * too: it hands back ChargeManager's list at once when that list is not empty, and otherwise shows
 * progress, fetches the plans, stores them in the manager and calls back on the main thread. The
 * coupon step runs only after the fragment is placed, and it is skipped while the coupon file
 * exists.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizChargeRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.bizinterface.model.CouponInfos;
import com.welretix.texttospeech.bl.coin.ChargeManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.api.CouponApi;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.dialog.CouponDialog;
import com.welretix.texttospeech.ui.fragment.ChargeFragment;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The membership page: hosts ChargeFragment with the plans ChargeManager holds (command 1041),
 * split by product type: "2" VIP, "3" SVIP, "4" the VIP-to-SVIP upgrade. The extra "index" picks
 * the page (0 VIP, 1 SVIP). A coupon not yet taken is offered in CouponDialog.
 */
public class ChargeActivity extends BaseActivity {

    /** Receives the plans on the main thread. */
    interface PlansListener {
        /**
         * Called with the whole unfiltered list; each caller picks out the product types it needs.
         */
        void onPlans(List<ChargeInfo> plans);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("会员中心");
        findViewById(R.id.m_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        loadPlans(this, new PlansListener() {
            @Override
            public void onPlans(List<ChargeInfo> plans) {
                // Plans of any other type are ignored on this screen.
                ArrayList<ChargeInfo> vips = new ArrayList<>();
                ArrayList<ChargeInfo> svips = new ArrayList<>();
                // A product without a type tells SVip2Fragment that no upgrade is on sale.
                ChargeInfo upsvip = new ChargeInfo();
                for (ChargeInfo info : plans) {
                    if ("2".equals(info.getProductType())) {
                        vips.add(info);
                    } else if ("3".equals(info.getProductType())) {
                        svips.add(info);
                    } else if ("4".equals(info.getProductType())) {
                        // If several upgrade products come back, the last one in the list is used.
                        upsvip = info;
                    }
                }
                // commitAllowingStateLoss lets the transaction run even when the activity's state
                // was already saved by the time the plans arrive, at the cost of the transaction
                // being lost on restore.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.m_content_fl, ChargeFragment.newInstance(vips, svips, upsvip, getIntent().getIntExtra("index", 0)))
                        .commitAllowingStateLoss();
                // Runs after the fragment is placed, so any dialog opens over the loaded page.
                offerCoupon();
            }
        });
    }

    /** A coupon the user has not taken yet (1080) is offered in CouponDialog. */
    private void offerCoupon() {
        // While a file exists at the coupon path, no coupon request is made.
        if (new File(CommonConfig.getCouponFilePath()).exists()) {
            return;
        }
        new CouponApi(this).getCoupons(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                final List<CouponInfos> coupons = new Gson().fromJson(data, CouponInfos.class).coupo;
                // An empty or missing coupon list shows nothing, and only the first coupon is
                // offered.
                if (coupons != null && !coupons.isEmpty()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply may come after the user has left; no dialog opens on a
                            // finishing activity.
                            if (!isFinishing()) {
                                CouponDialog dialog = new CouponDialog(ChargeActivity.this);
                                dialog.setCoupon(coupons.get(0));
                                dialog.show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * ChargeManager's plans: the ones it holds (its own cache, refreshed by onRefresh), else fetched
     * with 1041 and handed to it. A failed fetch is shown and closes the screen.
     */
    static void loadPlans(final BaseActivity activity, final PlansListener listener) {
        final ChargeManager manager = ChargeManager.getInstance(activity);
        // Runs before loadData on every load, so any refresh the manager performs happens before
        // the list is read.
        manager.onRefresh("charge");
        List<ChargeInfo> plans = manager.loadData();
        if (plans != null && !plans.isEmpty()) {
            listener.onPlans(plans);
            return;
        }
        activity.showProgress("加载中...");
        new BizChargeRequest(activity).start(new BizChargeRequest.BizRechargetListener() {
            @Override
            public void onSuccess(final List<ChargeInfo> products) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgress();
                        // The fetched list is stored in the manager even when the screen is
                        // finishing, so the next load can use it.
                        manager.setList(products);
                        if (!activity.isFinishing()) {
                            listener.onPlans(products);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.dismissProgress();
                        ToastUtil.show(activity, msg);
                        // Closing on failure applies to every screen that calls loadPlans,
                        // CoinsActivity included.
                        activity.finish();
                    }
                });
            }
        });
    }
}
