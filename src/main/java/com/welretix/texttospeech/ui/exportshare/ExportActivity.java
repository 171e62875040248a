/*
 * Lets the user export one audio item, either an AudioItem (sources "tts", "tts2", "tools") or a
 * RealInfo (any other source), as audio or as video through the ExportManager singleton. A caller
 * opens it with one of the static launchers, which use request code 1000. initData then reads the
 * extras, registers on RxBus and, for AudioItem sources, binds the item to ExportManager before
 * any export runs. Each export tap sets the exporting flag before the asynchronous call. The
 * callbacks clear that flag and hand the exported item back to the caller under result code 2000
 * with the extra "data". RxBus "refresh" events can re-bind the item or close the screen, and
 * onDestroy unregisters from the bus.
 */
package com.welretix.texttospeech.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.FileUtils;
import com.welretix.texttospeech.dialog.CommonDialog;
import com.welretix.texttospeech.bl.exportshare.BaseShareExportVoiceDataManage.ExportType;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.common.login.LoginManager;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.ui.main.BaseActivity;

public class ExportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TTS_DATA_KEY = "key_tts_data";
    private static final String SHOW_TITLE_KEY = "show_title";
    private static final String FROM_KEY = "from";
    private static final String INDEX_KEY = "index";
    private static final String REAL_DATA_KEY = "real_data";
    /**
     * Launch source from FROM_KEY: "tts", "tts2" and "tools" select the AudioItem path and its
     * ExportCallback types, while every other value selects the RealInfo path.
     */
    String source;
    boolean showTitle = true;
    /**
     * Guards against overlapping exports. Each click handler sets it before an export starts. It
     * is cleared by the export callbacks, by the missing-file branch of exportByType and by
     * onPause.
     */
    private boolean exporting = false; // 是否正在导出的标志
    private AudioItem ttsInfo;
    RealInfo realInfo;
    /**
     * Current tab: 0 is audio and 1 is video. It is set from INDEX_KEY (default 0) and by
     * selectTab, and it chooses the branch in exportByType.
     */
    int index = 0;
    TextView mp3Tv, mp4Tv, payHelpView;
    LinearLayout videoLayout, phoneLayout, albumLayout, exportLayout;

    /**
     * Only puts the RealInfo and the source, so the screen opens on tab 0 with the title row
     * shown. It is the only launcher that plays the exportopen animation. Launch failures are
     * printed and swallowed.
     */
    public static void startWithRealInfo(Activity from, String sourceFlag, RealInfo realInfo) {
        try {
            Intent intent = new Intent(from, ExportActivity.class);
            intent.putExtra(REAL_DATA_KEY, realInfo);
            intent.putExtra(FROM_KEY, sourceFlag);
            from.startActivityForResult(intent, 1000);
            from.overridePendingTransition(R.anim.exportopen, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only launcher that sets the starting tab and whether the tab title row is visible.
     */
    public static void startWithIndex(Activity from, String sourceFlag, int index,AudioItem ttsInfo,boolean isShowTitle) {
        try {
            Intent intent = new Intent(from, ExportActivity.class);
            intent.putExtra(TTS_DATA_KEY, ttsInfo);
            intent.putExtra(FROM_KEY,sourceFlag);
            intent.putExtra(INDEX_KEY,index);
            intent.putExtra(SHOW_TITLE_KEY,isShowTitle);
            from.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens on the default tab 0 with the title shown, with no custom transition.
     */
    public static void startWithTtsData(Activity from, String sourceFlag, AudioItem ttsInfo) {
        try {
            Intent intent = new Intent(from, ExportActivity.class);
            intent.putExtra(TTS_DATA_KEY, ttsInfo);
            intent.putExtra(FROM_KEY, sourceFlag);
            from.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View targetView) {
        switch (targetView.getId()) {
            case R.id.export_phone:
            case R.id.export_other:
            case R.id.export_wx:
            case R.id.export_qq:
            case R.id.export_u_storage:
                // A repeated click, or an export already running, returns before anything else.
                // The flag is set before the asynchronous export, so a second tap is ignored until
                // a callback clears it.
                if (CommonUtils.isRepeatClick(800) || exporting) return;
                exporting = true;
                // The same five buttons map to different ExportType values depending on the
                // source. For example, export_qq gives ExportToQQ for "tts" and RealToQQ for any
                // other source.
                if (source.equals("tts") || source.equals("tts2") || source.equals("tools")){
                    exportByType(getExportType(targetView.getId()));
                }else{
                    exportRealData(getRealExportType(targetView.getId()));
                }
                break;
            // The file and link buttons always go through exportByType, whatever the source.
            case R.id.sendfile_btn:
                if (CommonUtils.isRepeatClick(800) || exporting) return;
                exporting = true;
                exportByType(ExportType.ExportFileType);
                break;
            case R.id.sendlink_btn:
                if (CommonUtils.isRepeatClick(800) || exporting) return;
                exporting = true;
                exportByType(ExportType.ExportLinkType);
                break;
            // Switching tabs stores the new index through selectTab, so the next export follows
            // that tab's branch.
            case R.id.m_export_mp3_tv:
                selectTab(0);
                videoLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.m_export_mp4_tv:
                selectTab(1);
                videoLayout.setVisibility(View.VISIBLE);
                exportLayout.setVisibility(View.GONE);
                break;
            // Phone and album video exports use the bound AudioItem for AudioItem sources and the
            // copied RealInfo for any other source.
            case R.id.m_export_phone_ll:
                if (CommonUtils.isRepeatClick(800) || exporting) return;
                exporting = true;
                if (source.equals("tts") || source.equals("tts2") || source.equals("tools")){
                    exportByType(ExportType.ExportVideoType);
                }else {
                    exportRealData(ExportType.RealVideoType);
                }
                break;
            case R.id.m_export_album_ll:
                if (CommonUtils.isRepeatClick(800) || exporting) return;
                exporting = true;
                if (source.equals("tts") || source.equals("tts2") || source.equals("tools")){
                    exportByType(ExportType.ExportVideoAlbumType);
                }else{
                    exportRealData(ExportType.RealAlbumType);
                }
                break;
            case R.id.exitBtn:
                finish();
                overridePendingTransition(R.anim.exportclose, 0);
                break;
        }
    }

    /**
     * The priority is vip first, then payed, then neither. The last case has a side effect: it
     * hides payHelpView and returns "", so calling this after an export can hide the help text for
     * an unpaid item.
     */
    String getPayHelpText() {
        if (ttsInfo.vip) {
            return getString(R.string.ExportHelpVip);
        } else if (ttsInfo.payed) {
            return getString(R.string.ExportHelpPayedRemind);
        } else { // 未购买显示空
            payHelpView.setVisibility(View.GONE);
            return "";
        }
    }

    /**
     * Highlights one of the two tab labels and resets the other. With index 1, mp4Tv gets the
     * rect_theme_15 background and white text, and mp3Tv loses its background and uses theme_color
     * text.
     */
    private void selectTab(int index) {
        this.index = index;
        mp3Tv.setBackgroundResource(index == 0 ? R.drawable.rect_theme_15 : 0);
        mp3Tv.setTextColor(ContextCompat.getColor(this, index == 0 ? R.color.white : R.color.theme_color));
        mp4Tv.setBackgroundResource(index == 1 ? R.drawable.rect_theme_15 : 0);
        mp4Tv.setTextColor(ContextCompat.getColor(this, index == 1 ? R.color.white : R.color.theme_color));
    }


    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(MusicWorkEvent event) {
        String tag = event.tag;
        // 刷新页面
        if (tag.equals("export")) {
            // "export" repeats the initData binding: it syncs the item for non-vip items and
            // re-binds it, so later exports use the refreshed item. "export2" closes the screen.
            if (!ttsInfo.vip) {
                LoginManager.getInstance(ExportActivity.this).syncAudio(ttsInfo);
            }
            ExportManager.getInstance(this).bind(ttsInfo);
        } else if (tag.equals("export2")) {
            finish();
        }
    }

    /** The same page events as posted by the older managers (membership bought, page to close). */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // Wraps the event type in a MusicWorkEvent and forwards it, so both event kinds share one
        // handling path.
        onRefresh(new MusicWorkEvent(event.type));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initData, so the bus stops delivering "refresh" events
        // to a destroyed activity.
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_export1;
    }

    @Override
    protected void initData() {
        // Registers first so "refresh" events posted while the screen is open reach onRefresh.
        RxBus.get().register(this);
        Intent intent = getIntent();
        source = intent.getStringExtra(FROM_KEY);
        ttsInfo = (AudioItem) intent.getSerializableExtra(TTS_DATA_KEY);
        realInfo = (RealInfo) intent.getSerializableExtra(REAL_DATA_KEY);
        index = getIntent().getIntExtra(INDEX_KEY,0);
        showTitle = intent.getBooleanExtra(SHOW_TITLE_KEY,true);
        // For AudioItem sources, the item must be bound here because exportBySource works on
        // whatever ExportManager has bound. For any other source, the RealInfo is replaced by the
        // copy that CommonUtils.copyRealInfo returns.
        if (source.equals("tts") || source.equals("tts2") || source.equals("tools")) {
            if (!ttsInfo.vip) {
                LoginManager.getInstance(ExportActivity.this).syncAudio(ttsInfo);
            }
            ExportManager.getInstance(this).bind(ttsInfo);
        }else{
            realInfo = CommonUtils.copyRealInfo(ExportActivity.this,realInfo);
        }

        payHelpView = (TextView) findViewById(R.id.payhelp_textview);
        findViewById(R.id.exitBtn).setOnClickListener(this);

        mp3Tv = (TextView) findViewById(R.id.m_export_mp3_tv);
        mp4Tv = (TextView) findViewById(R.id.m_export_mp4_tv);
        videoLayout = (LinearLayout) findViewById(R.id.m_export_video_ll);
        phoneLayout = (LinearLayout) findViewById(R.id.m_export_phone_ll);
        albumLayout = (LinearLayout) findViewById(R.id.m_export_album_ll);
        exportLayout =  (LinearLayout) findViewById(R.id.m_export_ll);

        // An index other than 0 or 1 leaves the tab highlight and layout visibility as the layout
        // defines them.
        if (index == 0){
            payHelpView.setVisibility(View.VISIBLE);
            selectTab(0);
            videoLayout.setVisibility(View.GONE);
            exportLayout.setVisibility(View.VISIBLE);
        }else if (index == 1){
            payHelpView.setVisibility(View.VISIBLE);
            selectTab(1);
            videoLayout.setVisibility(View.VISIBLE);
            exportLayout.setVisibility(View.GONE);
        }

        // Pay help is shown only for "tts" and "tts2". "tools" and all RealInfo sources hide it
        // even after the tab setup above made it visible.
        if (!source.equals("tts") && !source.equals("tts2")){
            payHelpView.setVisibility(View.GONE);
        }else {
            payHelpView.setText(getPayHelpText());
        }
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.export_phone).setOnClickListener(this);
        // QQ分享
        findViewById(R.id.export_qq).setOnClickListener(this);
        // 优盘分享
        findViewById(R.id.export_u_storage).setOnClickListener(this);
        findViewById(R.id.export_wx).setOnClickListener(this);
        findViewById(R.id.export_other).setOnClickListener(this);
        mp3Tv.setOnClickListener(this);
        mp4Tv.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        //隐藏上部的标签
        findViewById(R.id.tab_title_ll).setVisibility(showTitle?View.VISIBLE:View.GONE);
    }
    /**
     * Maps an export button id to its RealInfo export type. Any other id returns null.
     */
    private ExportType getRealExportType(int id) {
        if (id == R.id.export_other) return ExportType.RealToOther;
        if (id == R.id.export_phone) return ExportType.RealCardType;
        if (id == R.id.export_qq) return ExportType.RealToQQ;
        if (id == R.id.export_u_storage) return ExportType.RealToUStorage;
        if (id == R.id.export_wx) return ExportType.RealToWX;
        return null;
    }


    /**
     * Maps an export button id to its AudioItem export type. Any other id returns null.
     */
    private ExportType getExportType(int id) {
        if (id == R.id.export_other) return ExportType.ExportToOther;
        if (id == R.id.export_phone) return ExportType.ExportCardType;
        if (id == R.id.export_qq) return ExportType.ExportToQQ;
        if (id == R.id.export_u_storage) return ExportType.ExportToUStorage;
        if (id == R.id.export_wx) return ExportType.ExportToWX;
        return null;
    }

    private void exportByType(ExportType type) {
        // The audio tab checks that a file exists first. If neither localPath nor cachePath
        // exists, a message is shown and the flag is cleared so the user can retry. Items whose
        // type is 5 skip this check. The video tab performs no file check.
        if (index == 0){
            if (!FileUtils.exists(ttsInfo.localPath)
                    && !FileUtils.exists(ttsInfo.cachePath) && ttsInfo.type != 5) {
                CommonDialog.showMessage(this, null, getResources().getString(R.string.file_not_exist));
                exporting = false;
                return;
            }
            ExportManager.getInstance(this).exportBySource(source, type, new ExportManager.ExportCallback() {
                @Override
                public void onComplete(AudioItem data) {
                    // Refreshes the pay help text after a successful export, because the item's
                    // paid state may have changed.
                    TextView payHelpView = (TextView) findViewById(R.id.payhelp_textview);
                    payHelpView.setText(getPayHelpText());

                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    // Returns the exported item to the caller, which launched this screen with
                    // request 1000, under result code 2000 with the "data" extra. A later success
                    // overwrites the earlier result.
                    setResult(2000, intent);
                    exporting = false;
                }
                @Override
                public void onResult(boolean result) {
                    // Clears the flag whatever the result, so a failed export does not lock the
                    // buttons.
                    exporting = false;
                }
            });
        }else if (index == 1){
            ExportManager.getInstance(this).exportBySource(source, type, new ExportManager.ExportCallback() {
                @Override
                public void onComplete(AudioItem data) {
                    exporting = false;
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    setResult(2000, intent);
                }

                @Override
                public void onResult(boolean result) {
                    exporting = false;
                }
            });
        }
    }

    /**
     * Exports the RealInfo copy made in initData. A successful export returns its item the same
     * way exportByType does.
     */
    private void exportRealData(ExportType type){
        ExportManager.getInstance(this).exportRealInfo(realInfo, type, new ExportManager.ExportCallback() {
            @Override
            public void onComplete(AudioItem data) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                setResult(2000, intent);
                exporting = false;
            }

            @Override
            public void onResult(boolean result) {
                exporting = false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means a tap after the screen resumes can start a new export, even
        // if an earlier callback has not yet arrived.
        exporting = false;
    }


}
