/*
 * Shows one voice-over order, passed in the intent as a RealInfo, and lets the user edit its
 * notes, pay for it or for an audition, play the audition or result audio, and export it.
 * initViews binds the views, fills in anchor and locally stored data, and then hands off to
 * showRealInfo, which parses the note and calls refreshStatus to lay out the screen for the
 * numeric status. Server calls run through submitStatus, whose callbacks post to the handler so
 * that a 3000 message re-runs refreshStatus and a 4000 message locks the edit fields. Playback
 * goes through the static NetMediaManager, with the playingTry and playingResult flags choosing
 * which bar the progress ticks update.
 */
package com.welretix.texttospeech.ui.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.bl.db.RealManager;
import com.welretix.texttospeech.common.net.OrderRequest;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.ImageLoader;
import com.welretix.texttospeech.common.dialogs.PermissionHelper;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.TryDialog;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.ui.main.BaseActivity;

import com.my.utils.SPUtils;
import com.welretix.texttospeech.common.DurationUtils;
import com.my.utils.ToastUtil;
import toolkit.common.util.text.FormatChecker;

/**
 * Displays and manages a single voice-over order.
 * Shows order info, audio playback controls, pay/audition actions, and export options.
 */
public class OrderDetailsActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * What code for the 200 ms progress chain; it uses the same small range as the literal codes
     * 2000, 3000 and 4000 that the handler also switches on.
     */
    private static final int MSG_PROGRESS = 2;

    // ── Views ───────────────────────────────────────────────────────────────
    LinearLayout rootLayout;
    ImageView backIcon;
    TextView titleText;
    TextView statusText;
    TextView waitText, auditingText, auditedText, peiyiningText, peiyinedText, overText;
    TextView peiyinNameText, nameText, priceText, peiyinTimeText;
    TextView orderIdText, discountText;
    TextView txtText, musicText, mobileText;
    TextView changeText, exportText, payText, tryText, tipText;
    TextView totalDurText, playDurText;
    TextView tryTotalDurText, tryPlayDurText;
    TextView tryPriceText, videoPriceText, totalPriceText, couponPriceText;
    LinearLayout priceInfoLayout;
    LinearLayout orderIdLayout, payLayout, needLayout;
    LinearLayout discountLayout;
    LinearLayout txtLayout, videoLayout, showVideoLayout;
    LinearLayout tryLayout, playLayout, shareLayout;
    EditText speedEdit, volumeEdit, feelEdit, otherEdit, needEdit;
    SeekBar tryBar, playBar;
    ImageView playTryIcon, playIcon;
    ImageView txtIcon, videoIcon, showVideoIcon;
    ImageView headIcon;
    // status icons
    ImageView waitIcon, auditingIcon, auditedIcon, peiyiningIcon, peiyinedIcon, overIcon;
    View waitLine, auditingLine, auditedLine, peiyiningLine, peiyinedLine;
    View auditingSpace, auditedSpace;

    // ── State ───────────────────────────────────────────────────────────────
    RealInfo realInfo;
    /**
     * False when RealAnchorManager has no anchor for the order's anchorid; the pay button then
     * shows a toast and does nothing else.
     */
    boolean anchorFound;
    boolean txtExpanded, showVideoExpanded;
    /**
     * Toggled by the change button: true while the four note fields are editable, false once the
     * note has been rebuilt and sent.
     */
    boolean editingMode;
    /**
     * The play handlers clear one flag whenever they set the other, so at most one bar follows the
     * shared player at a time.
     */
    boolean playingTry, playingResult;
    /**
     * Parsed from realInfo.status in refreshStatus; the step icons, the pay branch and the export
     * branch all read this cached value, not the string.
     */
    int statusCode;
    /**
     * Filled by showPriceDetails: totalAmount comes from calcCost, totalPrice adds the video and
     * audition charges, and paidPrice is totalPrice minus giftCardPrice.
     */
    int totalPrice, paidPrice, videoPrice, giftCardPrice, totalAmount;

    /**
     * The Handler is built in a field initializer, so it binds to the looper of the thread that
     * constructs the activity, and the HTTP callbacks reach the views only by posting messages
     * here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    updateProgress();
                    break;
                // Message 2000 only re-queues itself one second later through
                // scheduleProgressTick, so once started it repeats until
                // removeCallbacksAndMessages(null) clears the queue in onCompletion or onDestroy.
                case 2000:
                    scheduleProgressTick();
                    break;
                // Sent after a successful completion submit, which has already set realInfo.status
                // to "6", so this redraw shows the finished layout.
                case 3000:
                    refreshStatus();
                    break;
                // Sent after a successful note edit; it puts the screen back into read-only mode.
                // needEdit is not touched because the edit branch never enables it.
                case 4000:
                    changeText.setText("修改");
                    speedEdit.setEnabled(false);
                    volumeEdit.setEnabled(false);
                    feelEdit.setEnabled(false);
                    otherEdit.setEnabled(false);
                    break;
            }
            return false;
        }
    });

    // ── Initialization ──────────────────────────────────────────────────────

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        // Every view is looked up before any listener is attached or any data is shown, since
        // showRealInfo and refreshStatus write to these fields directly.
        rootLayout    = findViewById(R.id.m_root_ll);
        backIcon      = findViewById(R.id.m_back_iv);
        titleText     = findViewById(R.id.m_title_tv);
        waitIcon      = findViewById(R.id.m_wait_iv);
        waitLine      = findViewById(R.id.wait_line);
        auditingIcon  = findViewById(R.id.m_auditing_iv);
        auditingLine  = findViewById(R.id.auditing_line);
        auditedIcon   = findViewById(R.id.m_audited_iv);
        auditedLine   = findViewById(R.id.audited_line);
        peiyiningIcon = findViewById(R.id.m_peiyining_iv);
        peiyiningLine = findViewById(R.id.peiyining_line);
        peiyinedIcon  = findViewById(R.id.m_peiyined_iv);
        peiyinedLine  = findViewById(R.id.peiyined_line);
        overIcon      = findViewById(R.id.m_over_iv);
        waitText      = findViewById(R.id.m_wait_tv);
        auditingText  = findViewById(R.id.m_auditing_tv);
        auditedText   = findViewById(R.id.m_audited_tv);
        peiyiningText = findViewById(R.id.m_peiyining_tv);
        peiyinedText  = findViewById(R.id.m_peiyined_tv);
        overText      = findViewById(R.id.m_over_tv);
        auditingSpace = findViewById(R.id.auditing_space);
        auditedSpace  = findViewById(R.id.audited_space);
        peiyinNameText= findViewById(R.id.m_peiyin_name_tv);
        nameText      = findViewById(R.id.m_name_tv);
        headIcon      = findViewById(R.id.m_head_iv);
        statusText    = findViewById(R.id.m_status_tv);
        peiyinTimeText= findViewById(R.id.m_peiyin_time_tv);
        priceInfoLayout = findViewById(R.id.m_price_info_ll);
        totalPriceText  = findViewById(R.id.m_total_price_tv);
        videoPriceText  = findViewById(R.id.m_video_price_tv);
        tryPriceText    = findViewById(R.id.m_try_price_tv);
        couponPriceText = findViewById(R.id.m_coupon_price_tv);
        priceText       = findViewById(R.id.m_price_tv);
        orderIdLayout   = findViewById(R.id.m_order_id_ll);
        orderIdText     = findViewById(R.id.m_order_id_tv);
        discountLayout  = findViewById(R.id.m_discount_ll);
        discountText    = findViewById(R.id.m_discount_tv);
        txtLayout       = findViewById(R.id.m_txt_ll);
        txtIcon         = findViewById(R.id.m_txt_iv);
        txtText         = findViewById(R.id.m_txt_tv);
        videoLayout     = findViewById(R.id.m_video_ll);
        showVideoLayout = findViewById(R.id.m_show_video_ll);
        showVideoIcon   = findViewById(R.id.m_show_video_iv);
        videoIcon       = findViewById(R.id.m_video_iv);
        musicText       = findViewById(R.id.m_music_tv);
        mobileText      = findViewById(R.id.m_mobile_tv);
        changeText      = findViewById(R.id.m_change_tv);
        speedEdit       = findViewById(R.id.m_speed_et);
        volumeEdit      = findViewById(R.id.m_volume_et);
        feelEdit        = findViewById(R.id.m_feel_et);
        otherEdit       = findViewById(R.id.m_other_et);
        needLayout      = findViewById(R.id.m_need_ll);
        needEdit        = findViewById(R.id.m_need_et);
        tryLayout       = findViewById(R.id.m_try_ll);
        playTryIcon     = findViewById(R.id.m_play_try_iv);
        tryBar          = findViewById(R.id.m_try_bar);
        tryPlayDurText  = findViewById(R.id.m_try_play_dur);
        tryTotalDurText = findViewById(R.id.m_try_total_dur);
        playLayout      = findViewById(R.id.m_play_ll);
        playIcon        = findViewById(R.id.m_play_iv);
        playBar         = findViewById(R.id.m_play_bar);
        playDurText     = findViewById(R.id.m_play_dur);
        totalDurText    = findViewById(R.id.m_total_dur);
        shareLayout     = findViewById(R.id.m_share_ll);
        exportText      = findViewById(R.id.m_export_tv);
        payLayout       = findViewById(R.id.m_pay_ll);
        tryText         = findViewById(R.id.m_try_tv);
        payText         = findViewById(R.id.m_pay_tv);
        tipText         = findViewById(R.id.m_tip_tv);

        titleText.setText("订单详情");
        CommonUtils.applyStatusBarPadding(this, rootLayout);

        backIcon.setOnClickListener(this);
        txtLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        tryText.setOnClickListener(this);
        payText.setOnClickListener(this);
        exportText.setOnClickListener(this);
        playTryIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        changeText.setOnClickListener(this);
        tryBar.setOnSeekBarChangeListener(this);
        playBar.setOnSeekBarChangeListener(this);

        // The caller must put a RealInfo under the key "realInfo"; the next line dereferences it.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        // Keeps the incoming trade number in originTradeNo, which is the value shown as the order
        // id.
        realInfo.originTradeNo = realInfo.out_trade_no;

        // Lookup anchor
        AnchorDetails.AnchorsBean anchor =
                RealAnchorManager.instance().getAnchorById(realInfo.anchorid);
        // With no anchor, a built-in price table and an empty picture are used instead, so
        // calcCost and the avatar code still get values and the page can render.
        if (anchor == null) {
            anchorFound = false;
            // This string takes the place of anchor.getAnchor().getPrice() and reaches
            // CommonUtils.calcCost in showPriceDetails in the same way.
            realInfo.anchorprice = "100,40|200,80|300,120|400,160|500,200|600,240";
            realInfo.anchorPic = "";
        } else {
            anchorFound = true;
            realInfo.anchorprice = anchor.getAnchor().getPrice();
            realInfo.anchorPic = anchor.getAnchor().getIcon();
        }

        // The lookup result is used without a null check; an ID of 0 means no local row, and then
        // the share URL, title and works name from the intent stay as they are.
        RealInfo local = RealManager.instance(this).queryRealById(realInfo.id);
        if (local.ID != 0) {
            realInfo.ID = local.ID;
            realInfo.shareUrl = local.shareUrl;
            realInfo.title = local.title;
            realInfo.mp3worksName = local.mp3worksName;
        }

        // Runs last, after the anchor price and the local fields have been merged into realInfo,
        // because the display and price code read them.
        showRealInfo();
    }

    // ── Display ─────────────────────────────────────────────────────────────

    private void showRealInfo() {
        nameText.setText("配音人：" + realInfo.anchorname);
        peiyinNameText.setText(CommonUtils.truncateText(realInfo.text));

        // The picture is empty whenever the anchor lookup failed, so a missing anchor always shows
        // the default avatar.
        if (FormatChecker.isEmpty(realInfo.anchorPic)) {
            headIcon.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoader.with(this).asBitmap().load(realInfo.anchorPic).into(headIcon);
        }

        orderIdText.setText(realInfo.originTradeNo);
        txtText.setText(realInfo.text);

        // The same empty-URL test decides in showPriceDetails whether the fixed video charge of
        // 100 is added.
        if (FormatChecker.isEmpty(realInfo.videourl)) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(this).asBitmap().load(realInfo.videourl).into(videoIcon);
        }

        if (FormatChecker.isEmpty(realInfo.bgmname)) {
            musicText.setText("暂无");
        } else {
            musicText.setText(realInfo.bgmname);
        }

        mobileText.setText(realInfo.telephone);

        // The note holds labelled fields separated by '|'
        if (FormatChecker.isEmpty(realInfo.note)) {
            // An empty note is replaced by four bare labels, so the split below yields four parts
            // and each field shows the placeholder "暂无".
            realInfo.note = "语速：|音量：|感情：|其他：";
        }
        // Each part loses its three-character label when present, and a part without the label is
        // shown whole. Example: "语速：快|音量：|感情：欢快|其他：" gives speed "快", volume "" shown as "暂无",
        // feel "欢快" and other "" shown as "暂无".
        String[] parts = realInfo.note.split("\\|");
        setTextOrDefault(speedEdit,
                parts.length > 0 ? (parts[0].startsWith("语速：") ? parts[0].substring(3) : parts[0]) : "");
        setTextOrDefault(volumeEdit,
                parts.length > 1 ? (parts[1].startsWith("音量：") ? parts[1].substring(3) : parts[1]) : "");
        setTextOrDefault(feelEdit,
                parts.length > 2 ? (parts[2].startsWith("感情：") ? parts[2].substring(3) : parts[2]) : "");
        setTextOrDefault(otherEdit,
                parts.length > 3 ? (parts[3].startsWith("其他：") ? parts[3].substring(3) : parts[3]) : "");

        // A fifth "需求：" part appears only in notes built while needLayout was visible, so this
        // visibility also decides whether the edit branch writes the fifth field back.
        if (parts.length > 4) {
            needLayout.setVisibility(View.VISIBLE);
            setTextOrDefault(needEdit,
                    parts[4].startsWith("需求：") ? parts[4].substring(3) : parts[4]);
        } else {
            needLayout.setVisibility(View.GONE);
        }

        refreshStatus();
    }

    /**
     * Shows the placeholder "暂无" for an empty value; getTextOrEmpty turns that placeholder back
     * into "" when the note is rebuilt.
     */
    private void setTextOrDefault(EditText edit, String value) {
        if (FormatChecker.isEmpty(value)) {
            edit.setText("暂无");
        } else {
            edit.setText(value);
        }
    }

    // ── Status ──────────────────────────────────────────────────────────────

    private void refreshStatus() {
        // A null isaudition counts as "1", with an audition, and the value is written back so
        // every later equals("0") check and the pay branch see a non-null string.
        if (realInfo.isaudition == null) {
            realInfo.isaudition = "1";
        }
        // An order without an audition is not allowed to sit in the "audition finished" state:
        // status "3" becomes "1", so it is shown and paid as awaiting payment.
        if (realInfo.isaudition.equals("0") && realInfo.status.equals("3")) {
            realInfo.status = "1";
        }
        // A non-numeric status throws NumberFormatException here; a number outside 0 to 6 matches
        // no case in this switch or in updateStepIcons, so nothing more changes.
        statusCode = Integer.parseInt(realInfo.status);
        updateStepIcons();

        // Each case only shows views and colours labels, and none hides what an earlier call
        // showed, so a later call for a higher status adds to the layout.
        switch (statusCode) {
            case 0:
            case 1:
                statusText.setText("待支付");
                payLayout.setVisibility(View.VISIBLE);
                tryText.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
                payText.setText("支付");
                // Only for orders without an audition does the discount row show the stored fee
                // before any price breakdown exists.
                if (realInfo.isaudition.equals("0")) {
                    discountText.setText("￥" + realInfo.fee);
                }
                break;

            // In the audition-running state only the labels and the time row change; no pay, play
            // or price views are shown.
            case 2:
                statusText.setText("试音中");
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinTimeText.setVisibility(View.VISIBLE);
                break;

            // With the audition ready, the price breakdown is computed here, which fills
            // totalPrice, paidPrice and giftCardPrice before the pay button copies them into
            // realInfo.
            case 3: {
                statusText.setText("试音完成");
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                changeText.setVisibility(View.VISIBLE);
                showPriceDetails();
                tryLayout.setVisibility(View.VISIBLE);
                // durationOf returns a long, which is narrowed to int for formatting; the label is
                // shown before any playback, and onPrepared later overwrites it with the player's
                // own duration.
                long duration = NetMediaManager.durationOf(realInfo.auditionurl);
                tryTotalDurText.setText(DurationUtils.formatDuration((int) duration));
                discountLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                tryText.setVisibility(View.VISIBLE);
                break;
            }

            case 4:
                statusText.setText("配音中");
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                // Once dubbing has started, the audition player is offered only when the order had
                // an audition.
                if (realInfo.isaudition.equals("0")) {
                    tryLayout.setVisibility(View.GONE);
                } else {
                    tryLayout.setVisibility(View.VISIBLE);
                    long d = NetMediaManager.durationOf(realInfo.auditionurl);
                    tryTotalDurText.setText(DurationUtils.formatDuration((int) d));
                }
                discountLayout.setVisibility(View.GONE);
                showPriceDetails();
                break;

            case 5: {
                statusText.setText("配音完成");
                playLayout.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("0")) {
                    tryLayout.setVisibility(View.GONE);
                } else {
                    tryLayout.setVisibility(View.VISIBLE);
                    long d = NetMediaManager.durationOf(realInfo.auditionurl);
                    tryTotalDurText.setText(DurationUtils.formatDuration((int) d));
                }
                // The result duration label is filled here for statuses 5 and 6, before the user
                // presses play.
                long resultDur = NetMediaManager.durationOf(realInfo.resulturl);
                totalDurText.setText(DurationUtils.formatDuration((int) resultDur));
                discountLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                showPriceDetails();
                break;
            }

            // In the final state the export label changes to "导出配音", and because statusCode is 6
            // an export tap opens ExportActivity instead of submitting a status.
            case 6: {
                statusText.setText("已完成");
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                overText.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                showPriceDetails();
                playLayout.setVisibility(View.VISIBLE);
                if (realInfo.isaudition.equals("0")) {
                    tryLayout.setVisibility(View.GONE);
                } else {
                    tryLayout.setVisibility(View.VISIBLE);
                    long d = NetMediaManager.durationOf(realInfo.auditionurl);
                    tryTotalDurText.setText(DurationUtils.formatDuration((int) d));
                }
                long resultDur = NetMediaManager.durationOf(realInfo.resulturl);
                totalDurText.setText(DurationUtils.formatDuration((int) resultDur));
                shareLayout.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.GONE);
                exportText.setText("导出配音");
                break;
            }
        }
    }

    // ── Actions ─────────────────────────────────────────────────────────────

    private void submitStatus(RealInfo info, String status) {
        // The progress dialog is dismissed in onSuccess and in the one-argument onFailed.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "请求确认中...");
        new OrderRequest(this).submit(status, info, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                // The status argument picks the follow-up: "2" is the completion submit from the
                // export button, and any other value (the edit button sends "4") ends edit mode
                // through message 4000.
                if (status.equals("2")) {
                    realInfo.status = "6";
                    handler.sendEmptyMessage(3000);
                } else {
                    handler.sendEmptyMessage(4000);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
            }

            @Override
            public void onFailed(String json, String msg) {
                // The this here is the anonymous HttpCallback, not the activity.
                ErrorDispatcher.dispatch(this, json, msg);
            }
        });
    }

    // ── Playback ────────────────────────────────────────────────────────────

    private void scheduleProgressTick() {
        // Queues message 2000 one second ahead; handling that message calls this method again,
        // which keeps the one-second chain going.
        handler.sendEmptyMessageDelayed(2000, 1000);
    }

    /**
     * Re-posts itself every 200 ms while the audio plays. The chain ends on the early return or
     * when onCompletion empties the handler queue.
     */
    private void updateProgress() {
        // Stops the 200 ms chain as soon as the shared player is not playing, for example after a
        // pause.
        if (!NetMediaManager.isPlaying()) return;
        // Both bars use getCurrentPosition directly, because onPrepared set each bar's maximum to
        // getDuration in the same unit.
        if (playingTry) {
            tryPlayDurText.setText(DurationUtils.formatDuration(NetMediaManager.getCurrentPosition()));
            tryBar.setProgress(NetMediaManager.getCurrentPosition());
        }
        if (playingResult) {
            playDurText.setText(DurationUtils.formatDuration(NetMediaManager.getCurrentPosition()));
            playBar.setProgress(NetMediaManager.getCurrentPosition());
        }
        // obtainMessage takes a message from the shared pool, so each tick reuses one instead of
        // allocating a new one.
        Message msg = handler.obtainMessage(MSG_PROGRESS);
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek is applied to the playing audio when the finger lifts; moving the thumb does
     * nothing on its own.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (NetMediaManager.isPlaying()) {
            NetMediaManager.pause();
            // Restarts at the thumb's position by pausing and then calling start with the bar
            // progress; when nothing is playing, the dragged position is not applied.
            NetMediaManager.start(seekBar.getProgress());
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message, including any pending 3000 or
     * 4000, not just the progress ticks. Only the bar whose flag is set is reset, and its flag is
     * cleared, so the next tap plays again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        NetMediaManager.stop();
        handler.removeCallbacksAndMessages(null);
        if (playingTry) {
            playingTry = false;
            tryPlayDurText.setText("00:00");
            playTryIcon.setImageResource(R.mipmap.real_play);
            tryBar.setProgress(0);
        }
        if (playingResult) {
            playingResult = false;
            playDurText.setText("00:00");
            playIcon.setImageResource(R.mipmap.real_play);
            playBar.setProgress(0);
        }
    }

    /**
     * The bar maximum comes from NetMediaManager.getDuration(), so bar progress uses the same unit as
     * getCurrentPosition. Both are set, and the ticks are queued, before start().
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playingTry) {
            tryPlayDurText.setText("00:00");
            tryTotalDurText.setText(DurationUtils.formatDuration(NetMediaManager.getDuration()));
            tryBar.setMax(NetMediaManager.getDuration());
        }
        if (playingResult) {
            playDurText.setText("00:00");
            totalDurText.setText(DurationUtils.formatDuration(NetMediaManager.getDuration()));
            playBar.setMax(NetMediaManager.getDuration());
        }
        // Two chains begin on each prepare: MSG_PROGRESS, which redraws the active bar every 200
        // ms, and 2000, which only re-queues itself every second.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS), 200);
        handler.sendEmptyMessageDelayed(2000, 1000);
        NetMediaManager.start();
    }

    // ── Price details ───────────────────────────────────────────────────────

    private void showPriceDetails() {
        // Called from refreshStatus for statuses 3 to 6; it recomputes every price field each
        // time, so values set by an earlier call are overwritten.
        priceInfoLayout.setVisibility(View.VISIBLE);
        // The base cost comes from the anchor price table and the text length; a missing anchor
        // uses the fallback table set in initViews.
        totalAmount = CommonUtils.calcCost(realInfo.anchorprice, realInfo.textlength);
        totalPriceText.setText("￥" + totalAmount);

        if (FormatChecker.isEmpty(realInfo.videourl)) {
            videoPriceText.setText("￥0");
            videoPrice = 0;
        } else {
            videoPrice = 100;
            videoPriceText.setText("￥100");
        }
        // Worked example: calcCost returns 80 and a video URL is present, so totalPrice is 80 +
        // 100 = 180; with isaudition "1" it becomes 190, and a gift card of "30" gives paidPrice
        // 160.
        totalPrice = totalAmount + videoPrice;

        if (FormatChecker.isEmpty(realInfo.giftcard)) {
            giftCardPrice = 0;
            discountText.setText("￥0");
        } else {
            // A non-numeric gift card throws here. A value of 0 or less leaves the discount text
            // as it was, but it is still subtracted from totalPrice below.
            giftCardPrice = Integer.parseInt(realInfo.giftcard);
            if (giftCardPrice > 0) {
                discountText.setText("-￥" + giftCardPrice);
            }
        }

        // Compared with the constant first, so a null isaudition would fall into the no-charge
        // branch; refreshStatus has already replaced a null with "1".
        if ("1".equals(realInfo.isaudition)) {
            tryPriceText.setText("￥10");
            totalPrice += 10;
        } else {
            tryPriceText.setText("￥0");
        }

        // The gift card comes off only the amount to pay; totalPrice keeps the full total, and
        // both are written to realInfo.fee and realInfo.paid before paying in status 3.
        paidPrice = totalPrice - giftCardPrice;
        priceText.setText("￥" + paidPrice);
    }

    // ── Step icons ──────────────────────────────────────────────────────────

    private void updateStepIcons() {
        // Without an audition the two audition steps, their lines and spacers are removed, so the
        // stepper shows only wait, dubbing, dubbed and done.
        if (realInfo.isaudition.equals("0")) {
            auditingIcon.setVisibility(View.GONE);
            auditingText.setVisibility(View.GONE);
            auditedSpace.setVisibility(View.GONE);
            auditingLine.setVisibility(View.GONE);
            auditedIcon.setVisibility(View.GONE);
            auditingSpace.setVisibility(View.GONE);
            auditedText.setVisibility(View.GONE);
            auditedLine.setVisibility(View.GONE);
        }

        // Each case highlights every step up to and including the current one; highlights are only
        // ever set here, never cleared.
        switch (statusCode) {
            case 0:
            case 1:
                waitIcon.setImageResource(R.drawable.circle_red);
                break;
            case 2:
                waitIcon.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                auditingIcon.setImageResource(R.drawable.circle_red);
                break;
            case 3:
                waitIcon.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                auditingIcon.setImageResource(R.drawable.circle_red);
                auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                auditedIcon.setImageResource(R.drawable.circle_red);
                break;
            case 4:
                waitIcon.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                // From status 4 on, the hidden audition steps are highlighted only for orders that
                // had an audition.
                if (realInfo.isaudition.equals("1")) {
                    auditingIcon.setImageResource(R.drawable.circle_red);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    auditedIcon.setImageResource(R.drawable.circle_red);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                peiyiningIcon.setImageResource(R.drawable.circle_red);
                break;
            case 5:
                waitIcon.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("1")) {
                    auditingIcon.setImageResource(R.drawable.circle_red);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    auditedIcon.setImageResource(R.drawable.circle_red);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                peiyiningIcon.setImageResource(R.drawable.circle_red);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedIcon.setImageResource(R.drawable.circle_red);
                break;
            case 6:
                waitIcon.setImageResource(R.drawable.circle_red);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                if (realInfo.isaudition.equals("1")) {
                    auditingIcon.setImageResource(R.drawable.circle_red);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                    auditedIcon.setImageResource(R.drawable.circle_red);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                }
                peiyiningIcon.setImageResource(R.drawable.circle_red);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                peiyinedIcon.setImageResource(R.drawable.circle_red);
                peiyinedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color));
                overIcon.setImageResource(R.drawable.circle_red);
                break;
        }
    }

    // ── Click handling ──────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        // A new Intent is made on every click; only the pay branch uses it, and its confirm
        // listener captures it.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;

            // Each tap flips the full-text row between shown and hidden, starting from hidden
            // since txtExpanded starts false.
            case R.id.m_txt_ll:
                if (txtExpanded) {
                    txtExpanded = false;
                    txtText.setVisibility(View.GONE);
                } else {
                    txtExpanded = true;
                    txtText.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.m_show_video_ll:
                if (showVideoExpanded) {
                    showVideoExpanded = false;
                    videoIcon.setVisibility(View.GONE);
                } else {
                    showVideoExpanded = true;
                    videoIcon.setVisibility(View.GONE);
                }
                break;

            // The dialog gets the whole current realInfo, including any price fields already
            // written into it.
            case R.id.m_try_tv: {
                TryDialog tryDialog = new TryDialog(this);
                tryDialog.setRealInfo(realInfo);
                tryDialog.show();
                break;
            }

            // The first tap unlocks speed, volume, feel and other and relabels the button "确定";
            // the second rebuilds the note and sends it, and the fields are locked again only when
            // the request succeeds.
            case R.id.m_change_tv:
                if (editingMode) {
                    editingMode = false;
                    videoIcon.setVisibility(View.GONE);
                    if (needLayout.getVisibility() == View.VISIBLE) {
                        // The note is rebuilt in the same labelled "|" format that showRealInfo
                        // parses; getTextOrEmpty turns each "暂无" placeholder back into "" so it is
                        // not saved as text.
                        realInfo.note = "语速：" + getTextOrEmpty(speedEdit)
                                + "|音量：" + getTextOrEmpty(volumeEdit)
                                + "|感情：" + getTextOrEmpty(feelEdit)
                                + "|其他：" + getTextOrEmpty(otherEdit)
                                + "|需求：" + getTextOrEmpty(needEdit);
                    } else {
                        realInfo.note = "语速：" + getTextOrEmpty(speedEdit)
                                + "|音量：" + getTextOrEmpty(volumeEdit)
                                + "|感情：" + getTextOrEmpty(feelEdit)
                                + "|其他：" + getTextOrEmpty(otherEdit);
                    }
                    // Submitted with status "4", so a successful response sends message 4000 and
                    // not the completion path.
                    submitStatus(realInfo, "4");
                } else {
                    editingMode = true;
                    changeText.setText("确定");
                    speedEdit.setEnabled(true);
                    volumeEdit.setEnabled(true);
                    feelEdit.setEnabled(true);
                    otherEdit.setEnabled(true);
                }
                break;

            case R.id.m_export_tv: {
                // Without MANAGE_EXTERNAL_STORAGE the tap either explains and requests the
                // permission, or, if the "refuse_sdcard" preference is true, opens
                // CommonUtils.openMessage; both paths return without exporting.
                if (!CommonUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    // The stored preference is read as a Boolean that defaults to false, so a user
                    // who has never refused sees the explanation dialog first.
                    boolean refused = (Boolean) SPUtils.get(this, "refuse_sdcard", Boolean.FALSE);
                    if (!refused) {
                        CommonUtils.showSdcardDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                PermissionHelper.requestPermission(OrderDetailsActivity.this,
                                        "android.permission.MANAGE_EXTERNAL_STORAGE",
                                        "refuse_sdcard",
                                        new ActionCallback() {
                                            @Override
                                            public void onAction() {
                                                CommonUtils.initDeviceInfo(OrderDetailsActivity.this);
                                            }
                                        });
                            }
                        });
                    } else {
                        CommonUtils.openMessage(this, "手机存储权限");
                    }
                    return;
                }

                // Reaching this line means the permission is held, so the stored refusal flag is
                // reset.
                SPUtils.put(this, "refuse_sdcard", Boolean.FALSE);

                // In status 5 the first export tap only confirms completion: a minimal RealInfo
                // carrying the trade number and status "6" is sent with "2", and on success the
                // screen redraws as status 6, where the next tap exports.
                if (statusCode == 5) {
                    RealInfo orderUpdate = new RealInfo();
                    orderUpdate.out_trade_no = realInfo.out_trade_no;
                    orderUpdate.status = "6";
                    submitStatus(orderUpdate, "2");
                } else {
                    // Every status other than 5 opens the export screen directly with the type
                    // "real".
                    ExportActivity.startWithRealInfo(this, "real", realInfo);
                }
                break;
            }

            // The result player pauses, while the trial player below stops. Starting either one
            // clears the other's flag and icon, because both share the single static NetMediaManager.
            // The URL must be non-null, since trim() is called on it.
            case R.id.m_play_iv:
                if (playingResult) {
                    playingResult = false;
                    playIcon.setImageResource(R.mipmap.real_play);
                    NetMediaManager.pause();
                } else {
                    playingResult = true;
                    playingTry = false;
                    playTryIcon.setImageResource(R.mipmap.real_play);
                    playIcon.setImageResource(R.mipmap.real_pause);
                    NetMediaManager.play(realInfo.resulturl.trim(), this, this);
                }
                break;

            case R.id.m_play_try_iv:
                if (playingTry) {
                    playingTry = false;
                    playTryIcon.setImageResource(R.mipmap.real_play);
                    NetMediaManager.stop();
                } else {
                    playingTry = true;
                    playingResult = false;
                    playTryIcon.setImageResource(R.mipmap.real_pause);
                    playIcon.setImageResource(R.mipmap.real_play);
                    NetMediaManager.play(realInfo.auditionurl.trim(), this, this);
                }
                break;

            case R.id.m_pay_tv: {
                // The check uses the flag from initViews, so an order whose anchor is no longer
                // listed cannot reach the payment screen.
                if (!anchorFound) {
                    ToastUtil.show(this, "主播已离职，请重新选择一个主播");
                    return;
                }

                // Payment starts only from this dialog's confirm button; cancel just dismisses it.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this,
                        "温馨提示", "请仔细核对您的配音文本！尤其是地址、电话和产品名称，一经确认不予修改",
                        "确定", "取消");
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // For an unpaid order the payment type depends on the audition flag: "pay"
                        // for a direct order and "audition" when an audition is paid first.
                        if (statusCode == 1 || statusCode == 0) {
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            if (realInfo.isaudition.equals("0")) {
                                intent.putExtra("type", "pay");
                            } else {
                                intent.putExtra("type", "audition");
                            }
                            intent.putExtra("realInfo", realInfo);
                            startActivity(intent);
                        } else if (statusCode == 3) {
                            // In status 3 the amounts computed by showPriceDetails are written
                            // into realInfo as strings, so the payment screen receives the full
                            // total, the amount to pay and the gift card value.
                            realInfo.fee = "" + totalPrice;
                            realInfo.paid = "" + paidPrice;
                            realInfo.giftcard = "" + giftCardPrice;
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            intent.putExtra("type", "pay");
                            intent.putExtra("realInfo", realInfo);
                            startActivity(intent);
                        }
                        // This activity finishes after any confirm, including one in a status
                        // where neither branch started the payment screen.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
            }
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private String getTextOrEmpty(EditText edit) {
        // Only the exact placeholder "暂无" is mapped to an empty string, so a user who types that
        // text also saves an empty field.
        String text = edit.getText().toString();
        return text.equals("暂无") ? "" : edit.getText().toString();
    }

    // ── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    protected void onDestroy() {
        // AudioPlayer is static, so playback would continue after this screen closes unless it is
        // stopped here. The progress ticks queued for this screen are dropped with it.
        super.onDestroy();
        // Runs after super.onDestroy; clearing the handler also drops any pending 3000 or 4000
        // message, so no redraw reaches the destroyed views.
        NetMediaManager.stop();
        handler.removeCallbacksAndMessages(null);
    }
}
