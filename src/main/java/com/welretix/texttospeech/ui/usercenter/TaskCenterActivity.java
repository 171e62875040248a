/*
 * Runs the task center screen. initViews wires the back, sign and inviter buttons, places an
 * ExchangeFragment and attaches SignAdapter to the grid. initData registers with RxBus and shows
 * the coin balance and this week's sign-in record. Signing happens in SignDialog; this screen
 * reacts to "refresh" events on the main thread, reloading the week and reporting its coins on
 * "sign_success" and redrawing the balance on "coin". The registration is undone in onDestroy.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.utils.TimestampUtil;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizEarnCoinsRequest;
import com.welretix.texttospeech.bl.bizinterface.BizInviteInfoRequest;
import com.welretix.texttospeech.bl.bizinterface.model.InviteInfo;
import com.welretix.texttospeech.bl.bizinterface.model.SignInfos;
import com.welretix.texttospeech.bl.coin.CoinManager;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.pay.PayInfoManage;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.dialog.InviterDialog;
import com.welretix.texttospeech.dialog.SignDialog;
import com.welretix.texttospeech.ui.adapter.SignAdapter;
import com.welretix.texttospeech.ui.fragment.ExchangeFragment;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Earning coins: the daily sign-in. This week's record (sign.data, Monday first) shows in
 * SignAdapter; SignDialog signs in (1079) and writes today's coins into the record, which are then
 * reported as earned (1031). Below: binding an inviter (InviterDialog) and redeeming an exchange
 * code (ExchangeFragment).
 */
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener {
    /** Coins that one day's sign-in gives. */
    private static final String SIGN_COINS = "5";
    /**
     * One day in seconds (86400), matching the second-based timestamps that showWeek compares.
     */
    private static final long DAY = 24 * 60 * 60;
    /**
     * showWeek writes into this adapter, so it has to exist before the first showWeek call.
     */
    private SignAdapter signAdapter;
    private TextView balanceText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("任务中心");
        balanceText = findViewById(R.id.m_balance_tv);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_sign_tv).setOnClickListener(this);
        findViewById(R.id.m_inviter_tv).setOnClickListener(this);
        // replace keeps a single ExchangeFragment in the container instead of stacking another
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.m_exchange_fl, new ExchangeFragment()).commit();
        signAdapter = new SignAdapter(this);
        ((GridView) findViewById(R.id.m_sign_gv)).setAdapter(signAdapter);
    }

    @Override
    protected void initData() {
        // Paired with unregister in onDestroy; without this registration, the "refresh" events
        // never reach onRefresh.
        RxBus.get().register(this);
        showBalance();
        showWeek();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back_iv) {
            finish();
        } else if (v.getId() == R.id.m_inviter_tv) {
            showInviters();
        } else {
            // Only three views get this listener, so this branch is the sign view, which opens
            // SignDialog.
            new SignDialog(this).show();
        }
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if ("sign_success".equals(event.type)) {
            // Re-reads sign.data so the grid shows the day SignDialog just wrote, and returns the
            // record whose signCoin is reported below.
            SignInfos week = showWeek();
            new BizEarnCoinsRequest(this).start(new BizEarnCoinsRequest.BizEarnCoinsListener() {
                @Override
                public void onSuccess(String msg) {
                    told(msg);
                    PayInfoManage.instance(TaskCenterActivity.this).update("", null);
                }

                @Override
                public void onFailed(String msg) {
                    told(msg);
                }
            }, Integer.parseInt(week.signCoin), "签到");
        } else if ("coin".equals(event.type)) {
            showBalance();
        }
    }

    /** The users who may be bound as inviter (1051), offered in InviterDialog, which binds one (1052). */
    private void showInviters() {
        new BizInviteInfoRequest(this).requestInviterList(new BizInviteInfoRequest.BizInviteInfoListener() {
            @Override
            public void onSuccess(String result) {
                // Expects the response to be a JSON object whose "items" array holds InviteInfo
                // entries.
                final List<InviteInfo> items = new Gson().fromJson(result, InviteList.class).items;
                // The dialog is built inside runOnUiThread, because this callback is not assumed
                // to run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InviterDialog dialog = new InviterDialog(TaskCenterActivity.this);
                        dialog.setItems(items);
                        dialog.show();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                told(msg);
            }
        });
    }

    /**
     * Exists only as the Gson target for the inviter list response.
     */
    private static class InviteList {
        List<InviteInfo> items;
    }

    /**
     * Posts the toast through runOnUiThread, so request callbacks on any thread can call this.
     */
    private void told(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(TaskCenterActivity.this, msg);
            }
        });
    }

    private void showBalance() {
        balanceText.setText("金币余额：" + CoinManager.instance(this).getCoinCount());
    }

    /**
     * Shows this week's sign-in record, starting a new one when there is none or it was last
     * signed before this Monday: earlier days "0", today and later "2", each worth SIGN_COINS.
     */
    private SignInfos showWeek() {
        String path = CommonConfig.getSignPath() + "sign.data";
        Gson gson = new Gson();
        SignInfos infos = gson.fromJson(CommonUtils.readRecordFileData(path, ""), SignInfos.class);
        // Current time in whole seconds as a string; for example, 90061000 ms becomes "90061".
        String now = "" + System.currentTimeMillis() / 1000;
        // The Monday computation below reads today as days since Monday: 0 on Monday and 6 on
        // Sunday.
        int today = TimestampUtil.getWeek(CommonUtils.convertDate(now, "yyyy-MM-dd HH:mm:ss"));
        // Today's midnight in seconds, found by formatting now as a date and parsing it back,
        // minus today whole days; on a Wednesday (today 2) it steps back 2 * 86400 = 172800
        // seconds.
        long monday = Long.parseLong(CommonUtils.convertTime(CommonUtils.convertDate(now, "yyyy-MM-dd"), "yyyy-MM-dd")) - today * DAY;
        // A fresh week starts when the file is missing or unreadable, when the record has no list
        // or no sign time, or when the last sign-in came before this Monday; otherwise the stored
        // record is kept as it is.
        if (infos == null || infos.list == null || StringUtil.isEmpty(infos.signTime) || Long.parseLong(infos.signTime) < monday) {
            infos = new SignInfos();
            infos.signNum = "0";
            infos.list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                SignInfos day = new SignInfos();
                day.coin = SIGN_COINS;
                // On a Wednesday (today 2), days 0 and 1 become "0" and days 2 to 6 become "2".
                day.status = i < today ? "0" : "2";
                infos.list.add(day);
            }
            // Saved at once, so the next read of sign.data finds this week's record rather than
            // the stale one.
            FileUtil.saveFile(path, gson.toJson(infos), false);
        }
        signAdapter.setItems(infos.list);
        signAdapter.notifyDataSetChanged();
        return infos;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed screen and
        // releases the bus's reference to it.
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
