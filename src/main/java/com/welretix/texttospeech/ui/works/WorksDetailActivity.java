/*
 * Shows one collection of audio works, passed in as the "works" extra, with its header info and
 * its list of items, and lets the user play, edit, remove or share them. loadWorks fetches the
 * items, turns each into an AudioItem in workItems, and refreshes the list through handler
 * messages on the UI thread. Sharing either publishes a mini-program link at once or first
 * synthesizes or uploads the items. RxBus "refresh" events then finish that work: they count down
 * pendingUploads, reload the list, rebind the header or complete a pending share. initView must
 * register with RxBus and read works before anything else, and onDestroy undoes both.
 */
package com.welretix.texttospeech.ui.works;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.PlayerService;
import com.welretix.texttospeech.bl.tts.Anchor;
import com.welretix.texttospeech.bl.tts.AnchorManager;
import com.welretix.texttospeech.dialog.TipDialog;
import com.welretix.texttospeech.dialog.PromptDialog;
import com.welretix.texttospeech.dialog.ActionDialog;
import com.welretix.texttospeech.dialog.WorksMenuPopup;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.dialog.UploadDialog;
import com.welretix.texttospeech.dialog.ConfirmDialog;
import com.welretix.texttospeech.dialog.MoreMenuPopup;
import com.welretix.texttospeech.common.callback.ActionCallback;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.export.ShareManager2;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.ImageLoader;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.common.config.EventLogger;
import com.welretix.texttospeech.bl.umeng.GrayControlManage;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.lib.data.UserInfo;
import com.welretix.texttospeech.common.callback.WorkRequest;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.lib.share.ShareCallback;
import com.welretix.texttospeech.common.share.ShareHelper;
import com.welretix.texttospeech.ui.adapter.WorkListAdapter;
import com.welretix.texttospeech.ui.exportshare.PayCenterActivity2;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;
import com.welretix.texttospeech.ui.play.PlayActivity2;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.my.utils.ToastUtil;
import com.my.utils.SPUtils;
import toolkit.common.util.text.FormatChecker;

public class WorksDetailActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootRl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_iv)
    ImageView mRightIv;
    @BindView(R.id.m_share_iv)
    ImageView mShareIv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_desc_tv)
    TextView mDescTv;
    @BindView(R.id.m_desc2_tv)
    TextView mDesc2Tv;
    @BindView(R.id.m_status_tv)
    TextView mStatusTv;
    @BindView(R.id.m_cate_tv)
    GradientView mCateTv;
    @BindView(R.id.m_work_num_tv)
    TextView mWorkNumTv;
    @BindView(R.id.m_work_lv)
    ListViewForScrollView mWorkLv;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    /**
     * The collection on show. Its id is sent with every server request here. onRefresh replaces it
     * with the repository's entry that has the same id.
     */
    CloudDetails works;
    /**
     * Remembered when a single-item synthesis starts in handleWorkClick. A later "share_cloud"
     * event reads it to build the share link, so that event only works after that choice was made.
     */
    AudioItem selectedWork;
    /**
     * Created only when a whole-collection upload starts. It is dismissed once pendingUploads is
     * 0, either on the last "updatacloud" event or on a "loadworks" event.
     */
    AlertDialog loadingDialog;
    WorkListAdapter adapter;
    /**
     * Raw server list from the last successful load, replaced whole each time.
     */
    List<CloudDetails> cloudWorks = new ArrayList<>();
    /**
     * Backs the adapter. Its positions are the indices used by the item menus, the player intent
     * and deleteWork, so it must stay in the same order as the list rows.
     */
    List<AudioItem> workItems = new ArrayList<>();
    /**
     * Maps worksId to true for items with ischeck "1" and checkstatus "2". Entries are only added:
     * a reload clears workItems but not this map.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Counts synthesize calls still running for a collection upload. Example: three items with
     * payType 0 set it to 3, and after three "updatacloud" events it reaches 0, which triggers the
     * delayed reload.
     */
    int pendingUploads = 0;

    private static final int MSG_REFRESH_WORKS = 1000;
    private static final int MSG_CHECK_LOGIN_UPLOAD = 2000;
    private static final int MSG_PLAY_WORK = 3000;
    /**
     * Built on the thread that creates the activity, which is the main thread. Posting here moves
     * list updates from HTTP callbacks onto the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_WORKS:
                    adapter.setData(workItems);
                    adapter.notifyDataSetChanged();
                    if (mWorkNumTv != null) {
                        // After the first load this label shows the real list size, e.g. five
                        // items give "所有作品（5集）". Before that, initView shows the server's worknum.
                        mWorkNumTv.setText("所有作品（" + workItems.size() + "集）");
                    }
                    break;
                case MSG_CHECK_LOGIN_UPLOAD:
                    checkLoginAndUpload();
                    break;
                case MSG_PLAY_WORK:
                    // The index is looked up in workItems when the message is handled, not when it
                    // was posted.
                    int index = msg.arg1;
                    handleWorkClick(workItems.get(index));
                    break;
            }
            return false;
        }
    });
    /**
     * Posted with a 3000 ms delay after the last upload finishes. onDestroy cancels it along with
     * all other handler messages.
     */
    private Runnable loadWorksRunnable = new Runnable() {
        @Override
        public void run() {
            loadWorks();
        }
    };

    /**
     * Asks the server to take the item at index out of the collection. Only after a successful
     * reply is it removed locally and the list redrawn. The stored "works_time" is then set to 0
     * before CloudRepository is asked to refresh if stale, so that check reads the reset value.
     */
    private void deleteWork(int index) {
        // Concatenating with "" turns the numeric worksId into the string the request takes.
        new WorkRequest(this).removeWork(works.id, workItems.get(index).worksId + "", new HttpCallback() {
            @Override
            public void onSuccess(String ret) {
                workItems.remove(index);
                handler.sendEmptyMessage(MSG_REFRESH_WORKS);
                SPUtils.put(WorksDetailActivity.this, "works_time", 0L);
                CloudRepository.getInstance(WorksDetailActivity.this).refreshWorksIfStale();
            }

            @Override
            public void onFailed(String tips) {
            }

            @Override
            public void onFailed(String errtip, String request) {
                ErrorDispatcher.dispatch(this, errtip, request);
            }
        });
    }

    /**
     * Only the positive button removes the item. The negative button has a null listener, so it
     * just closes the dialog.
     */
    private void confirmRemoveFromCollection(final int pos) {
        final TipDialog dialog = new TipDialog(this);
        dialog.setMessage("是否将该作品移出作品集？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteWork(pos);
            }
        });
        dialog.show();
    }

    /**
     * Decides whether an item must be paid for before it is shared. Unpaid items first get their
     * details loaded. Paid or already synthesized items cost nothing, e.g. isSynthesized true with
     * coinCost 30 becomes 0 and goes straight to sharing. A cost above 0 goes to exportWork.
     * consumeCoinsAndShare calls back here after charging, and with the cost then 0 the second
     * pass shares.
     */
    private void handleWorkClick(AudioItem item) {
        if (!item.isPaid) {
            LoginManager.getInstance(this).loadAudioDetail(item);
        }
        if (item.isPaid || item.isSynthesized) {
            item.coinCost = 0;
        }
        if (item.coinCost > 0) {
            exportWork(item);
        } else {
            // payType 1 items are shared at once as a mini-program link carrying the work, author
            // and collection ids. Other items must be synthesized first, and that share finishes
            // on the "share_cloud" event.
            if (item.payType == 1) {
                CommonUtils.shareMiniProgram(this, GrayControlManage.instance(this).getShareWxSmallPath() + "?workid=" + item.worksId + "&authorid=" + item.authorId + "&ablumid=" + works.id, item.title, item.iconUrl);
            } else {
                ActionDialog actionDialog = new ActionDialog(this);
                actionDialog.setSource("works");
                actionDialog.setCallback(new DialogCallback() {
                    @Override
                    public void onSelected(int index) {
                        if (index == 1) {
                            selectedWork = item;
                            ShareManager2.getInstance(WorksDetailActivity.this).synthesizeAudio(item, "cloud", 0, WorksDetailActivity.this);
                        }
                    }
                });
                actionDialog.show();
            }
        }
    }

    /**
     * source "works" means the whole collection, from the share icon, and its index is ignored.
     * Any other source means the item at index. Without a token, UploadDialog is shown first and
     * its action goes through handler messages. With a token, the same targets are called
     * directly.
     */
    private void shareWork(final String source, final int index) {
        if (FormatChecker.isEmpty(AccountManager.getInstance(this).token)) {
            UploadDialog dialog = new UploadDialog(this);
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onAction() {
                    if (source.equals("works")) {
                        handler.sendEmptyMessage(MSG_CHECK_LOGIN_UPLOAD);
                    } else {
                        // The single-item route clears the upload counter before it queues the
                        // message that runs handleWorkClick.
                        pendingUploads = 0;
                        Message msg = new Message();
                        msg.what = MSG_PLAY_WORK;
                        msg.arg1 = index;
                        handler.sendMessage(msg);
                    }

                }
            });
            dialog.show();
        } else {
            if (source.equals("works")) {
                checkLoginAndUpload();
            } else {
                handleWorkClick(workItems.get(index));
            }
        }
    }

    /**
     * Coins are needed only when the item is unpaid and the balance is strictly below its cost.
     * Example: a balance of 20 against a cost of 50 opens the payment screen, or the login prompt
     * when not logged in. A balance of 50 against 50 goes on to consumeCoinsAndShare with the
     * export description.
     */
    private void exportWork(AudioItem item) {
        if (!item.isPaid && (UserInfo.getInstance(this).getCoinBalance() < item.coinCost)) {
            if (AccountManager.getInstance(this).isLoggedIn()) {
                Intent intent = new Intent(this, PayCenterActivity2.class);
                intent.putExtra("data", item);
                this.startActivity(intent);
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.coin_not_enough), "请登录后购买金币", "登录", "取消");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Login is checked again when the user confirms, because the dialog was
                        // shown while logged out. Only a user who logged in meanwhile goes to
                        // ChargeActivity.
                        if (AccountManager.getInstance(WorksDetailActivity.this).isLoggedIn()) {
                            Intent intent = new Intent(WorksDetailActivity.this, ChargeActivity.class);
                            intent.putExtra("index", 0);
                            WorksDetailActivity.this.startActivity(intent);
                        } else {
                            CommonUtils.goToLogin(WorksDetailActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        } else {
            consumeCoinsAndShare(item, "分享导出", ShareHelper.EXPORT_DESC);
        }
    }

    /**
     * Each server entry uses the locally recorded AudioItem with the same id if there is one, else
     * a converted copy. Its payType, state and checkState are then overwritten from the server's
     * strings, with an empty string read as 0.
     */
    private void loadWorks() {
        // Does nothing when isRepeatClick(500) reports a repeat. workItems then stays as it is.
        if (!CommonUtils.isRepeatClick(500)) {
            new WorkRequest(this).loadWorks(works.id, new HttpCallback() {
                @Override
                public void onSuccess(String ret) {
                    Data data = new Gson().fromJson(ret, Data.class);
                    cloudWorks = data.data;
                    workItems.clear();
                    for (int i = 0; i < cloudWorks.size(); i++) {
                        AudioItem audioItem = ExportRecorder.getInstance(WorksDetailActivity.this).findItemById(cloudWorks.get(i).id);
                        if (audioItem == null) {
                            audioItem = CloudRepository.getInstance(WorksDetailActivity.this).toTtsParams(cloudWorks.get(i));
                        }
                        audioItem.payType = FormatChecker.isEmpty(cloudWorks.get(i).ischeck) ? 0 : Integer.parseInt(cloudWorks.get(i).ischeck);
                        // A local state of 2 is never overwritten. Example: local 2 with server
                        // status "0" stays 2, while local 0 with status "1" becomes 1.
                        if (audioItem.state != 2) {
                            audioItem.state = FormatChecker.isEmpty(cloudWorks.get(i).status) ? 0 : Integer.parseInt(cloudWorks.get(i).status);
                        }
                        audioItem.checkState = FormatChecker.isEmpty(cloudWorks.get(i).checkstatus) ? 0 : Integer.parseInt(cloudWorks.get(i).checkstatus);
                        workItems.add(audioItem);
                        if ("1".equals(cloudWorks.get(i).ischeck) && !FormatChecker.isEmpty(cloudWorks.get(i).checkstatus) && cloudWorks.get(i).checkstatus.equals("2")) {
                            checkedMap.put(audioItem.worksId, true);
                        }
                    }
                    // The adapter is updated through the handler instead of from inside the HTTP
                    // callback.
                    handler.sendEmptyMessage(MSG_REFRESH_WORKS);
                }

                @Override
                public void onFailed(String tips) {
                }

                @Override
                public void onFailed(String errtip, String request) {
                    ErrorDispatcher.dispatch(this, errtip, request);
                }
            });
        }
    }

    /**
     * Paid items are charged 0 and logged with the default description instead of the passed one.
     * When ShareHelper reports ready, the item is marked as synthesized and free, saved and
     * purchased, and then run through handleWorkClick again to share it.
     */
    private void consumeCoinsAndShare(final AudioItem item, final String title, final String desc) {
        String orderType = desc;
        if (item.isPaid) {
            item.coinCost = 0;
            orderType = ShareHelper.DEFAULT_DESC;
        }
        ShareHelper.getInstance(this).share(item, item.coinCost, title, orderType, new ShareCallback() {
            @Override
            public void onReady() {
                // file name candidates are computed here but not used further
                String file_name = "";
                String person_id = item.personId;
                if (item.voiceName != null && FormatChecker.isValidName(item.voiceName) && !FormatChecker.isAsciiOnly(item.voiceName) && !item.voiceName.equals("声匠-专业配音服务软件")) {
                    file_name = item.voiceName;
                } else if (item.title != null && FormatChecker.isValidName(item.title) && !FormatChecker.isAsciiOnly(item.title)) {
                    file_name = item.title;
                } else if (item.voiceName != null && FormatChecker.isValidName(item.voiceName) && !FormatChecker.isAsciiOnly(item.voiceName)) {
                    if (item.desc.length() > 20) {
                        file_name = FormatChecker.toFileName(item.desc.substring(0, 20)).substring(0, 10);
                    } else {
                        file_name = FormatChecker.toFileName(item.desc);
                    }
                }
                // These flags are set before recordAudio, so the saved record is already free.
                // They are also set before handleWorkClick, so the second pass shares instead of
                // going back to exportWork.
                item.isSynthesized = true;
                item.coinCost = 0;
                ExportRecorder.getInstance(WorksDetailActivity.this).recordAudio(item);
                CloudRepository.getInstance(WorksDetailActivity.this).purchase(item);
                handleWorkClick(item);
                // The event value is the item's duration as a decimal string.
                EventLogger.logEvent(WorksDetailActivity.this, "Export_Share_MP3_File_Coin_Consume", String.format("%d", item.duration));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Continues when the user is logged in or the login has only expired. Otherwise a type 1
     * prompt is shown. A collection with ischeck "1" and checkstatus "0", "1" or "2" is shared at
     * once. Status "3", or an ischeck other than "1", offers an upload first. Any other
     * checkstatus does nothing.
     */
    private void checkLoginAndUpload() {
        if (LoginManager.getInstance(this).isLoggedIn() || LoginManager.getInstance(this).isLoginExpired()) {
            if ("1".equals(works.ischeck)) {
                if ("1".equals(works.checkstatus) || "2".equals(works.checkstatus) || "0".equals(works.checkstatus)) {
                    String path = GrayControlManage.instance(this).getShareWorksSmallPath() + "?ablumid=" + works.id + "&authorid=" + works.userid;
                    CommonUtils.shareMiniProgram(this, path, works.title, works.iconurl);
                } else if ("3".equals(works.checkstatus)) {
                    ActionDialog actionDialog = new ActionDialog(this);
                    actionDialog.setSource("works");
                    actionDialog.setCallback(new DialogCallback() {
                        @Override
                        public void onSelected(int index) {
                            if (index == 1) {
                                // The upload shows the loading dialog, registers the collection
                                // share, then synthesizes every payType 0 item, with its index,
                                // and counts it. If no item qualifies, the counter stays 0 and the
                                // dialog closes on the next "loadworks" event.
                                loadingDialog = CommonDialog.createLoadingDialog(WorksDetailActivity.this, getString(R.string.UploadDataToCloud));
                                ShareManager2.getInstance(WorksDetailActivity.this).shareWorksAlias(WorksDetailActivity.this, works.id, works.iconurl);
                                pendingUploads = 0;
                                for (int i = 0; i < workItems.size(); i++) {
                                    if (workItems.get(i).payType == 0) {
                                        pendingUploads++;
                                        ShareManager2.getInstance(WorksDetailActivity.this).synthesizeAudio(workItems.get(i), "works", i, WorksDetailActivity.this);
                                    }
                                }
                            }
                        }
                    });
                    actionDialog.show();
                }
            } else {
                ActionDialog actionDialog = new ActionDialog(this);
                actionDialog.setSource("works");
                actionDialog.setCallback(new DialogCallback() {
                    @Override
                    public void onSelected(int index) {
                        if (index == 1) {
                            loadingDialog = CommonDialog.createLoadingDialog(WorksDetailActivity.this, getString(R.string.UploadDataToCloud));
                            ShareManager2.getInstance(WorksDetailActivity.this).shareWorksAlias(WorksDetailActivity.this, works.id, works.iconurl);
                            pendingUploads = 0;
                            for (int i = 0; i < workItems.size(); i++) {
                                if (workItems.get(i).payType == 0) {
                                    pendingUploads++;
                                    ShareManager2.getInstance(WorksDetailActivity.this).synthesizeAudio(workItems.get(i), "works", i, WorksDetailActivity.this);
                                }
                            }
                        }
                    }
                });
                actionDialog.show();
            }
        } else {
            PromptDialog dialog = new PromptDialog(this);
            dialog.setType(1);
            dialog.show();
        }
    }

    /**
     * Fills the header from works. The time shows only its first ten characters. A description
     * longer than 10 characters goes to mDescTv, otherwise to mDesc2Tv, and only one of the two is
     * visible: 10 characters use mDesc2Tv, 11 use mDescTv.
     */
    private void bindWorkInfo() {
        ImageLoader.getInstance(this).setPlaceholder(R.mipmap.default_face).load(works.iconurl).into(mPicIv);
        mNameTv.setText(works.title);
        mTimeTv.setText(works.time.substring(0, 10));
        if (works.descinfo.length() > 10) {
            mDescTv.setVisibility(View.VISIBLE);
            mDesc2Tv.setVisibility(View.GONE);
            mDescTv.setText("简介:" + works.descinfo);
        } else {
            mDesc2Tv.setVisibility(View.VISIBLE);
            mDescTv.setVisibility(View.GONE);
            mDesc2Tv.setText("简介:" + works.descinfo);
        }
        // A null checkstatus hides the status label. Values "0" to "3" set its text, and any other
        // value leaves it visible with its previous text.
        if (works.checkstatus == null) {
            mStatusTv.setVisibility(View.GONE);
        } else {
            mStatusTv.setVisibility(View.VISIBLE);
            if (works.checkstatus.equals("0")) {
                mStatusTv.setText("审核中");
            } else if (works.checkstatus.equals("1")) {
                mStatusTv.setText("已审核");

            } else if (works.checkstatus.equals("2")) {
                mStatusTv.setText("审核未通过");

            } else if (works.checkstatus.equals("3")) {
                mStatusTv.setText("撤销审核");
            }
        }

        if (FormatChecker.isEmpty(works.typename)) {
            mCateTv.setVisibility(View.GONE);
        } else {
            mCateTv.setVisibility(View.VISIBLE);
            mCateTv.setText(works.typename);
        }
    }

    /**
     * Loads the item into the editor on the home screen. It stores the item's cache key, applies
     * the voice settings of the anchor with the item's name if one is found, and sets the
     * background music. It then posts "txtInput" and a "reset_ttsdata" event carrying the item,
     * and only after that starts HomeActivity.
     */
    private void switchToWork(int index) {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("index", 0);
        SPUtils.put(this, "cache", ExportRecorder.getInstance(this).getCacheKey(workItems.get(index).id));
        Anchor anchor = AnchorManager.instance().getAnchorByName(workItems.get(index).anchorName);
        if (anchor != null) {
            VoiceConfig.getInstance(WorksDetailActivity.this).setVoicePersonId(anchor.getDetail().getAnchor().getId());
            VoiceConfig.getInstance(WorksDetailActivity.this).setVoicePersonName(anchor.getDetail().getAnchor().getName());
            VoiceConfig.getInstance(WorksDetailActivity.this).setAnchorIcon(anchor.getDetail().getAnchor().getIcon());
            VoiceConfig.getInstance(WorksDetailActivity.this).setIsSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
            VoiceConfig.getInstance(WorksDetailActivity.this).setIsSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        VoiceConfig.getInstance(this).setBackgroundMusicName(workItems.get(index).musicName);
        RxBus.get().post("refresh", new MusicWorkEvent("txtInput"));
        MusicWorkEvent event = new MusicWorkEvent("reset_ttsdata");
        event.setAudioItem(workItems.get(index));
        RxBus.get().post("refresh", event);
        startActivity(intent);
    }

    /**
     * Playback is stopped through the event and by stopping PlayerService before PlayActivity2
     * opens with the whole list and the tapped position.
     */
    @OnItemClick(R.id.m_work_lv)
    public void OnItemClick(int index) {
        RxBus.get().post("refresh", new MusicWorkEvent("stop_play"));
        stopService(new Intent(WorksDetailActivity.this, PlayerService.class));
        Intent intent = new Intent(this, PlayActivity2.class);
        intent.putExtra("data", (Serializable) workItems);
        intent.putExtra("pos", index);
        startActivity(intent);

    }

    @OnClick({R.id.m_back_iv, R.id.m_right_iv, R.id.m_share_iv, R.id.m_status_tv})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_iv:
                WorksMenuPopup menuPop = new WorksMenuPopup(this);
                menuPop.setCallback(new DialogCallback() {
                    @Override
                    public void onSelected(int index) {
                        switch (index) {
                            case 0:
                                // Editing the collection opened AddWorksActivity, which stays out
                                // of the build (hidden names).
                                break;
                            case 1:
                                // Marks every item already in the collection by id, so the chooser
                                // screen gets the current members along with the collection's id
                                // and review fields.
                                HashMap map = new HashMap();
                                for (int i = 0; i < workItems.size(); i++) {
                                    map.put(workItems.get(i).id, true);
                                }
                                intent.setClass(WorksDetailActivity.this, ChoiceWorkActivity.class);
                                intent.putExtra("worksId", works.id);
                                intent.putExtra("ischeck", works.ischeck);
                                intent.putExtra("checkstatus", works.checkstatus);
                                intent.putExtra("type", "details");
                                intent.putExtra("map", map);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                menuPop.showAsDropDown(mRightIv);
                break;
            case R.id.m_share_iv:
                shareWork("works", 0);
                break;
            case R.id.m_status_tv:
                // A status of "1" is not a link. Any other status opens the review status screen
                // with the status and id parsed as ints.
                if (!works.checkstatus.equals("1")) {
                    intent.setClass(this, VerifyStatusActivity.class);
                    intent.putExtra("type", "作品集");
                    intent.putExtra("status", Integer.parseInt(works.checkstatus));
                    intent.putExtra("title", works.title);
                    intent.putExtra("id", Integer.parseInt(works.id));
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the delayed reload so none of them runs after the views are
        // gone, and unregisters the subscription made in initView.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Receives every "refresh" event on the main thread and acts on the tags it knows. Other tags
     * are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        if (event.tag.equals("loadworks")) {
            if (pendingUploads == 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
            // Takes the first repository entry whose id matches the current collection and rebinds
            // the header with it. With no match, works stays as it was.
            List<CloudDetails> temp = CloudRepository.getInstance(this).getWorksList();
            for (int i = 0; i < temp.size(); i++) {
                if (works.id.equals(temp.get(i).id)) {
                    works = temp.get(i);
                    bindWorkInfo();
                    break;
                }
            }

        } else if (event.tag.equals("refresh_work")) {
            // loadWorks empties and refills workItems once the new list arrives.
            loadWorks();
        } else if (event.tag.equals("updatacloud")) {
            // Each finished synthesis lowers the count. Only the step to 0 closes the dialog and
            // schedules a reload 3000 ms later.
            pendingUploads--;
            if (pendingUploads == 0) {
                handler.postDelayed(loadWorksRunnable, 3000);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        } else if (event.tag.equals("share_cloud")) {
            // Builds the same item link as handleWorkClick, using the item stored in selectedWork
            // when synthesis began.
            String path = GrayControlManage.instance(this).getShareWxSmallPath() + "?workid=" + selectedWork.worksId + "&authorid=" +
                    selectedWork.authorId + "&ablumid=" + works.id;
            CommonUtils.shareMiniProgram(this, path, selectedWork.title, selectedWork.iconUrl);
        } else if (event.tag.equals("share_works")) {
            String path = GrayControlManage.instance(this).getShareWorksSmallPath() + "?ablumid=" + works.id + "&authorid=" + works.userid;
            CommonUtils.shareMiniProgram(this, path, works.title, works.iconurl);
        }
    }

    @Override
    protected void initView() {
        // Registering first makes sure no event posted during loading is missed. works must be
        // read before bindWorkInfo and loadWorks, which both use it.
        RxBus.get().register(this);
        mTitleTv.setText("作品集详情");
        mRightIv.setImageResource(R.mipmap.icon_works_set);
        mShareIv.setImageResource(R.mipmap.icon_share_black);
        CommonUtils.applyStatusBarPadding(this, mRootRl);
        works = (CloudDetails) getIntent().getSerializableExtra("works");
        bindWorkInfo();
        mWorkNumTv.setText("单集作品(" + works.worknum + ")");
        adapter = new WorkListAdapter(this);
        adapter.setListener(new WorkListAdapter.OnWorkClickListener() {
            @Override
            public void onMoreClick(int index, View v) {
                MoreMenuPopup morePop = new MoreMenuPopup(WorksDetailActivity.this);
                morePop.setCallback(new DialogCallback() {
                    @Override
                    public void onSelected(int pos) {
                        morePop.dismiss();
                        switch (pos) {
                            case 0:
                                // Single items can be shared only when the collection has ischeck
                                // "1" and checkstatus "1". ischeck "1" with any other status shows
                                // the not-approved toast, and anything else shows the not-reviewed
                                // toast.
                                if ("1".equals(works.ischeck) && works.checkstatus.equals("1")) {
                                    shareWork("cloud", index);
                                } else if ("1".equals(works.ischeck)) {
                                    ToastUtil.show(WorksDetailActivity.this, "作品集尚未审核通过!");
                                } else {
                                    ToastUtil.show(WorksDetailActivity.this, "作品集尚未审核!");
                                }
                                break;
                            case 1:
                                switchToWork(index);
                                break;
                            case 2:
                                confirmRemoveFromCollection(index);
                                break;
                        }
                    }
                });
                morePop.showAsDropDown(v);
            }
        });
        mWorkLv.setAdapter(adapter);
        // mEmptyLl is shown in place of the list while the adapter has no rows.
        mWorkLv.setEmptyView(mEmptyLl);
        mWorkLv.setFocusable(false);
        loadWorks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_works_detail;
    }
}
