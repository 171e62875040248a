/*
 * Builds and shows the app's modal dialogs as static helpers: tips and yes/no prompts through
 * BaseDialog, blocking progress spinners, "don't show again" reminders, a three-choice prompt, and
 * forms that name a work, an imported song or a tool output. Most methods first check that the
 * Context is a live Activity and do nothing otherwise. They then create an AlertDialog, show it,
 * and replace its window content with a custom layout before looking up views. Results go back
 * through the listener interfaces declared here, or are written into the passed TTSData and saved
 * via TTSDataManager. Whether reminders appear is shared state kept in VoiceConfig.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bgmusic.Song;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.bl.common.FileUtil;
import com.welretix.texttospeech.bl.db.TTSData;
import com.welretix.texttospeech.bl.db.TTSDataManager;
import com.welretix.texttospeech.export.ExportManager;
import com.welretix.texttospeech.ui.exportshare.ExportActivity;
import com.welretix.texttospeech.bl.common.DeviceInformation;
import com.my.utils.EmojiFilter;
import com.my.utils.ToastUtil;
import com.my.utils.Utils;
import com.my.utils.strings.StringUtil;
import com.my.widget.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * 弹框辅助类
 */
public class DialogHelper {
    /**
     * Two-way callback; in this class only onYes is called, after the work title has been saved
     * and the dialog dismissed.
     */
    public interface OnDialogClickListener {
        void onYes();
        void onNo();
    }
    /**
     * Receives the zero-based index of the pressed button from showThreeBtnDialog: 0, 1 or 2, in
     * the order btn1, btn2, btn3.
     */
    public interface ThreeBtnDialogListener {
        void onThreeBtnDialogDown(int flag);
    }
    /**
     * Receives the non-empty name typed into the import dialog.
     */
    public interface OnImportLocalAudioListener {
        void onImport(String str);
    }
    /**
     * Callback that hands back a voice ID as a string.
     */
    public interface PurchaseVoicePersionListener {
        void onPurchaseVoicePersionSuccess(String voiceID);
    }
    /**
     * Shows a cancelable single-button tip labelled with the dialog_common_i_know string;
     * BaseDialog passes its confirm or cancel events to the listener. The Context is cast to
     * Activity, so it must be one, and nothing is shown once that Activity is destroyed or
     * finishing.
     */
    public static void showTipsDialogOneBtn(Context context, BaseDialog.IDialogListener iDialogListener, String message){
        if(context != null) {
            Activity activity = (Activity)context;
            if(!activity.isDestroyed() && !activity.isFinishing()) {
                BaseDialog baseDialog = new BaseDialog(iDialogListener);
                baseDialog.setCancelable(true);
                baseDialog.show(message, context.getString(R.string.dialog_common_i_know));
            }
        }
    }
    public static void showTipsDialogOneBtn(Context context, String message){
        if(context != null) {
            Activity activity = (Activity)context;
            if(!activity.isDestroyed() && !activity.isFinishing()) {
                // Both callbacks are empty, so this overload only informs the user and reports
                // nothing back.
                BaseDialog baseDialog = new BaseDialog(new BaseDialog.IDialogListener() {
                    @Override
                    public void onDialogCancel() { }
                    @Override
                    public void onDialogConfirm() { }
                });

                baseDialog.setCancelable(true);
                baseDialog.show(message, context.getString(R.string.dialog_common_i_know));
            }
        }
    }
    /**
     * Shows a cancelable two-button prompt through BaseDialog, with the listener receiving the
     * result. In both show calls the right button text is passed before the left one.
     */
    public static void showYesNoDialog(Context context, String title,String message,String buttonLeft,String buttonRight, BaseDialog.IDialogListener iDialogListener) {
        if(context != null) {
            Activity activity = (Activity)context;
            if(!activity.isDestroyed() && !activity.isFinishing()) {
                BaseDialog baseDialog = new BaseDialog(iDialogListener);
                baseDialog.setCancelable(true);
                // With an empty message, the title becomes the body text and no separate title is
                // set.
                if(StringUtil.isEmpty(message)){
                    baseDialog.show(title,buttonRight, buttonLeft);
                }else {
                    baseDialog.setTitle(title);
                    baseDialog.show(message, buttonRight, buttonLeft);
                }
            }
        }
    }

    /**
     * Same single-button tip as above, with an explicit title set above the message.
     */
    public static void showTipsDialogOneBtn(Context context, BaseDialog.IDialogListener iDialogListener, String title, String message){
        if(context != null) {
            Activity activity = (Activity)context;
            if(!activity.isDestroyed() && !activity.isFinishing()) {
                BaseDialog baseDialog = new BaseDialog(iDialogListener);
                baseDialog.setCancelable(true);
                baseDialog.setTitle(title);
                baseDialog.show(message, context.getString(R.string.dialog_common_i_know));
            }
        }
    }

    /**
     * Shows a full-screen progress spinner and returns it, so the caller can dismiss it when the
     * work ends. Unlike the overload below, it does not check the Activity's state before showing.
     */
    public static AlertDialog showWaitProgressbarDialog(Context context, String message,  DialogInterface.OnCancelListener listener){
        // show() runs first so AlertDialog can install its default layout, which setContentView
        // then replaces. If the order were reversed, show() would overwrite the custom layout.
        AlertDialog aDialog = new AlertDialog.Builder(context,R.style.DialogStyle).setTitle("").setMessage("").show();
        aDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_progressbar);
        // Touching outside never cancels the spinner; only Back can, and only when a cancel
        // listener was given.
        aDialog.setCanceledOnTouchOutside(false);
        ProgressBar pro = (ProgressBar)aDialog.findViewById(R.id.dialog_progress_round);
        TextView textView = (TextView)aDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(message)){
            textView.setText(message);
        }
        // With no listener, onKey returns true and consumes every key, Back included, so the
        // spinner stays until the caller dismisses it. With a listener, Back cancels the dialog
        // and calls the listener.
        if(listener==null) {
            // 没有取消监听时拦截所有按键
            aDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }else {
            aDialog.setOnCancelListener(listener);
        }
        return aDialog;
    }
    /**
     * 等待进度条的弹框
     *
     */
    public static AlertDialog showWaitProgressbarDialog(Context context, String message) {
        // Shows a spinner whose height wraps its content and which swallows every key, so only the
        // caller's dismiss closes it. It returns null when the Context is null or its Activity is
        // destroyed or finishing, so callers must null-check the result before dismissing.
        if(context == null) {
            return null;
        }
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
        AlertDialog aDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").show();
        aDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        aDialog.getWindow().setContentView(R.layout.dialog_progressbar);
        ProgressBar pro = (ProgressBar) aDialog.findViewById(R.id.dialog_progress_round);

        TextView textView = (TextView) aDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        aDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        return aDialog;
    }

    /**
     * Shows the next-step reminder unless the user has opted out through VoiceConfig. The context
     * is cast to Activity without a null check, so it must be a non-null Activity.
     */
    public static void showNextCheck(Context context) {
        if(((Activity)context).isFinishing()){
            return;
        }
        if(!VoiceConfig.getInstance(context).isShowNextTip()){
            return;
        }
        AlertDialog aDialog = new AlertDialog.Builder(context,R.style.DialogStyle).setTitle("").setMessage("").show();
        aDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        aDialog.getWindow().setContentView(R.layout.dialog_check_next);
        CheckBox checkbox = (CheckBox) aDialog.getWindow().findViewById(R.id.checkBoxId);
        // Each toggle writes the opt-out at once: checked stores false, so the reminder is skipped
        // next time, and unchecked stores true again. This holds however the dialog is later
        // closed.
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//checkbox is selected
                    VoiceConfig.getInstance(context).setIsShowNextTip(false);
                } else {
                    VoiceConfig.getInstance(context).setIsShowNextTip(true);
                }
            }
        });
        // The button only dismisses; the stored flag already matches the checkbox.
        LinearLayout m_yes_btn = (LinearLayout)aDialog.getWindow().findViewById(R.id.checknextbtn);
        m_yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
    }
    /**
     * 输入作品名称的弹框
     */
    public static void showInputTitleDialog(Context context, TTSData ttsData, OnDialogClickListener onDialogClickListener) {
        // Prefills a unique title and a description for a finished work. On confirm it cleans the
        // title, picks an unused mp3 name, renames any existing mp3 file, saves the record and
        // calls onYes. ttsData and the listener must be non-null.
        if (context == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        final AlertDialog aDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
        // The same layout is passed to setView before show and set again as the content view
        // afterwards. AlertDialog only lets the soft keyboard into its window when the view given
        // to setView holds an editable field, so this step lets the title box accept typing.
        aDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
        aDialog.show();
        // The dialog is 90% of the device width, truncated to an int; for example, 1080 px gives
        // 972.
        int dialogWith = (int)(DeviceInformation.getDeviceWidth(context)*0.9);
        aDialog.getWindow().setLayout(dialogWith , ViewGroup.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_note);
        final ClearEditText titleText = (ClearEditText) aDialog.getWindow().findViewById(R.id.titleId);
        // The Handler runs on the calling thread's Looper. On message 1 it focuses the title box,
        // moves the cursor to the end and asks for the soft keyboard.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    titleText.setFocusable(true);
                    titleText.setFocusableInTouchMode(true);
                    titleText.requestFocus();
                    titleText.setSelection(titleText.getText().length());
                    InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(titleText, 0);
                }
            }
        };
        TextView label = (TextView) aDialog.getWindow().findViewById(R.id.title);
        label.setText(R.string.text_input_title);
        // Focus and keyboard are requested 100 ms later, so they act on the content view just
        // installed.
        mHandler.sendEmptyMessageDelayed(1, 100);
        String titlename = "";
        // With no stored title, one is derived from the text. Text over 100 characters is cut to
        // its first 98, each matched pause marker is removed, special characters are dropped, and
        // a result of 30 or more characters is cut to 29.
        if (ttsData.title==null || ttsData.title.isEmpty()) {
            String content = ttsData.text;
            if (content != null && content.length() > 100) {
                content = content.substring(0, 98);
            }
            Matcher matcher = Utils.getTimesNumber(content);
            // Each match gives the seconds value in group 1. If that value is "2", the first
            // "[2秒]" in content is removed.
            while (matcher.find()) {
                String timeSnd = matcher.group(1);//秒
                content = content.replaceFirst("\\["+timeSnd+"秒\\]", "");
            }
            titlename = StringUtil.deleteSpecialChar(content);
            if ( titlename.length() >=30) {
                titlename = titlename.substring(0, 29);
            }
        } else {
            titlename = ttsData.title;
        }

        // Makes the prefilled title unique among saved works' titles. Each match raises the
        // counter, appends it to the base name and restarts the scan from the start (i = -1
        // becomes 0 after i++). For example, with "Story" and "Story_1" saved, "Story" becomes
        // "Story_1", the rescan hits that as well, and the result is "Story_2".
        ArrayList<TTSData> list = TTSDataManager.instance(context).getWorkData();
        String tempTitle = titlename;
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i < 0) {
                i = 0;
            }
            TTSData tmpData = list.get(i);
            if (tmpData.title!=null && tmpData.title.equals(tempTitle)) {
                num = num + 1;
                tempTitle = String.format("%s_%s", titlename, num);
                i = -1;
            }
        }

        //表情过滤
        String filterEmojiStr = EmojiFilter.filterEmoji(tempTitle);
        // The box shows the emoji-free title with its spaces removed, while ttsData.title keeps
        // the spaces until confirm overwrites it with the cleaned box text.
        String titlenameStr = filterEmojiStr.replaceAll(" ","");
        titleText.setText(titlenameStr);
        ttsData.title = filterEmojiStr;

        final ClearEditText descText = (ClearEditText)aDialog.getWindow().findViewById(R.id.descId);
        // An empty description is prefilled with the app name plus a fixed suffix.
        if(ttsData.desc==null || ttsData.desc.isEmpty()) {
            String descStr = context.getString(R.string.app_name) + "-专业配音软件";
            descText.setText(descStr);
        }else {
            descText.setText(ttsData.desc);
        }

        ImageView closeBtn =(ImageView)aDialog.getWindow().findViewById(R.id.m_close_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        TextView okBtn = (TextView) aDialog.getWindow().findViewById(R.id.m_sure_tv);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is stripped of special characters, line breaks and spaces, then
                // written to ttsData before the empty check. An empty result only shows a toast
                // and returns, leaving the dialog open and nothing saved.
                String title = titleText.getText().toString();
                title = StringUtil.deleteSpecialChar(title);
                title = title.replaceAll("\n", "");
                title = title.replaceAll("\r", "");
                title = title.replaceAll(" ","");
                ttsData.title = title;
                if (StringUtil.isEmpty(title)) {
                    ToastUtil.show(context, "请添加名称!");
                    return;
                }
                // A second uniqueness pass, this time against saved mp3 file names. "Story"
                // collides with "Story.mp3", then "Story_1" with "Story_1.mp3", and so on, with
                // the scan restarting after each bump as above.
                ArrayList<TTSData> list = TTSDataManager.instance(context).getWorkData();
                String tempTitle = title;
                int num = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (i < 0) {
                        i = 0;
                    }
                    TTSData tmpData = list.get(i);
                    if (tmpData.mp3worksName!=null && tmpData.mp3worksName.equals(tempTitle + ".mp3")) {
                        num = num + 1;
                        tempTitle = String.format("%s_%s", title, num);
                        i = -1;
                    }
                }
                // The file is renamed into the works folder under the new name only when the work
                // already has an mp3 path. The export directory is created first if it is absent.
                if(ttsData.getMp3worksPath() != null){
                    File targetPath = new File(CommonConfig.getExportMp3Path());
                    if(!targetPath.exists()){
                        targetPath.mkdirs();
                    }
                    String targetPathName = CommonConfig.getWorksPath() + tempTitle + ".mp3";
                    FileUtil.renameFile(ttsData.getMp3worksPath(),targetPathName);
                }

                String desc = descText.getText().toString();
                ttsData.desc = desc;
                //更换文件名
                ttsData.mp3worksName = String.format("%s.mp3", tempTitle);
                TTSDataManager.instance(context).updateTTSData(ttsData);
                aDialog.dismiss();
                onDialogClickListener.onYes();
            }
        });
    }



    /**
     * Names a tool-produced file and starts ExportActivity with it under the "tools" tag, without
     * any uniqueness check. ttsData.rawPcmFileName must be non-null, because equals is called on
     * it.
     */
    public static void showToolsNameDialog(Activity context, TTSData ttsData) {
        if (context == null || context.isFinishing()) {
            return;
        }
        AlertDialog aDialog = new AlertDialog.Builder(context,R.style.DialogStyle).setTitle("").setMessage("").create();
        aDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
        aDialog.show();
        int dialogWith = (int)(DeviceInformation.getDeviceWidth(context)*0.9);
        aDialog.getWindow().setLayout(dialogWith , ViewGroup.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_note);

        final ClearEditText titleText = (ClearEditText) aDialog.getWindow().findViewById(R.id.titleId);

        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    titleText.setFocusable(true);
                    titleText.setFocusableInTouchMode(true);
                    titleText.requestFocus();
                    titleText.setSelection(titleText.getText().length());
                    if(context != null){
                        InputMethodManager inputManager = (InputMethodManager)context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(titleText, 0);
                    }
                }
            }
        };
        TextView label = (TextView) aDialog.getWindow().findViewById(R.id.title);
        label.setText(R.string.text_input_title);
        mHandler.sendEmptyMessageDelayed(1, 100);
        String titlename = "";

        // An existing title longer than 30 characters is cut to its first 29, but exactly 30 is
        // kept. The derived title in showInputTitleDialog is cut from 30 characters up.
        if(StringUtil.isEmpty(ttsData.title)){
            titlename = "";
        }else {
            titlename = ttsData.title;
            if ( titlename.length() > 30) {
                titlename = titlename.substring(0, 29);
            }
        }
        titleText.setText(titlename);
        ttsData.title = titlename;
        final ClearEditText descText = (ClearEditText)aDialog.getWindow().findViewById(R.id.descId);
        if(ttsData.desc==null || ttsData.desc.isEmpty()) {
            String descStr = context.getString(R.string.app_name) + "-专业配音服务软件";
            descText.setText(descStr);
        }else {
            descText.setText(ttsData.desc);
        }

        ImageView closeBtn =(ImageView)aDialog.getWindow().findViewById(R.id.m_close_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        TextView okBtn = (TextView) aDialog.getWindow().findViewById(R.id.m_sure_tv);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleText.getText().toString();
                title = StringUtil.deleteSpecialChar(title);
                ttsData.title = title.replaceAll(" ","");
                // For that marker value, lrcFileName supplies the extension, so a title "Song"
                // with lrcFileName "wav" becomes "Song.wav". Otherwise the name ends in ".mp3".
                if(ttsData.rawPcmFileName.equals("格式转化")){
                    ttsData.mp3worksName = ttsData.title+"."+ ttsData.lrcFileName;
                }else {
                    ttsData.mp3worksName = ttsData.title+".mp3";
                }
                // Any file already at the target path in the works folder is deleted before the
                // export starts.
                if(FileUtil.isExist(CommonConfig.getWorksPath()+ttsData.mp3worksName)){
                    FileUtil.delFile(CommonConfig.getWorksPath()+ttsData.mp3worksName);
                }
                ExportActivity.startWithTtsData(context, "tools", ExportManager.toAudioItem(ttsData));
                aDialog.dismiss();
            }
        });
    }

    /**
     * 编辑标题和描述的弹框
     */
    public static void showNoteDialog(Context context, TTSData ttsData) {
        // Edits the title and description as typed, with no cleaning and no uniqueness check, and
        // saves straight through TTSDataManager. The Context is used as given, so it must be able
        // to show a dialog.
        AlertDialog aDialog = new AlertDialog.Builder(context,R.style.DialogStyle).setTitle("").setMessage("").create();
        aDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_note, null));
        aDialog.show();

        int dialogWith = (int)(DeviceInformation.getDeviceWidth(context)*0.9);
        aDialog.getWindow().setLayout(dialogWith , ViewGroup.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_note);

        final EditText titleText = (EditText) aDialog.getWindow().findViewById(R.id.titleId);
        final EditText descText = (EditText)aDialog.getWindow().findViewById(R.id.descId);
        titleText.setText(ttsData.title);
        // A null title or description shows as empty text, so confirming saves it back as an empty
        // string.
        descText.setText(ttsData.desc);

        LinearLayout m_no_btn = (LinearLayout)aDialog.getWindow().findViewById(R.id.cancelBtn);
        m_no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        LinearLayout m_yes_btn = (LinearLayout)aDialog.getWindow().findViewById(R.id.okBtn);
        m_yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titlestr = titleText.getText().toString();
                String descstr = descText.getText().toString();
                ttsData.title = titlestr;
                ttsData.desc = descstr;
                TTSDataManager.instance(context).updateTTSData(ttsData);
                aDialog.dismiss();
            }
        });
    }

    /**
     * Shows the background-music reminder, with the same opt-out scheme as showNextCheck but
     * stored under the music flag, at 90% of screen width.
     */
    public static void showMusicRemind(Context context) {
        if(((Activity)context).isFinishing()){
            return;
        }
        if(!VoiceConfig.getInstance(context).isShowMusicTip()){
            return;
        }
        AlertDialog aDialog = new AlertDialog.Builder(context,R.style.DialogStyle).setTitle("").setMessage("").show();
        int dialogWith = (int)(DeviceInformation.getDeviceWidth(context)*0.9);
        aDialog.getWindow().setLayout(dialogWith , ViewGroup.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_music_hit);
        CheckBox checkbox = (CheckBox)aDialog.getWindow().findViewById(R.id.checkBoxId);
        checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//checkbox is selected
                    VoiceConfig.getInstance(context).setIsShowMusicTip(false);
                } else {
                    VoiceConfig.getInstance(context).setIsShowMusicTip(true);
                }
            }
        });
        LinearLayout m_yes_btn = (LinearLayout)aDialog.getWindow().findViewById(R.id.checknextbtn);
        m_yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
    }

    /**
     * Shows a three-choice prompt in which each button reports its index and then dismisses. The
     * listener is called without a null check, so it must be non-null.
     */
    public static void showThreeBtnDialog(Context context, String msg, String btn1,String btn2,String btn3, ThreeBtnDialogListener threeDialogListener) {
        if(context == null) {
            return;
        }
        Activity activity = (Activity)context;
        if(activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        final AlertDialog aDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
        aDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_three_btn_dialog, null));
        aDialog.show();
        int dialogWith = (int)(DeviceInformation.getDeviceWidth(context)*0.9);
        aDialog.getWindow().setLayout(dialogWith , ViewGroup.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_three_btn_dialog);
        TextView msgText = (TextView) aDialog.getWindow().findViewById(R.id.dialog_three_title);
        msgText.setText(msg);
        Button btnOne = (Button) aDialog.getWindow().findViewById(R.id.dialog_three_firstBtn);
        btnOne.setText(btn1);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeDialogListener.onThreeBtnDialogDown(0);
                aDialog.dismiss();
            }
        });
        Button btnTwo = (Button) aDialog.getWindow().findViewById(R.id.dialog_three_secondBtn);
        btnTwo.setText(btn2);
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeDialogListener.onThreeBtnDialogDown(1);
                aDialog.dismiss();
            }
        });
        Button btnThree = (Button) aDialog.getWindow().findViewById(R.id.dialog_three_thirdBtn);
        btnThree.setText(btn3);
        btnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threeDialogListener.onThreeBtnDialogDown(2);
                aDialog.dismiss();
            }
        });
    }

    /**
     * Asks for a name for an imported song, prefilled by appending song.name to whatever the field
     * already holds. song must be non-null.
     */
    public static void showImportLocalAudioDialog(Context context,Song song, OnImportLocalAudioListener onImportLocalAudioListener){
        if(context == null) {
            return;
        }
        Activity activity = (Activity)context;
        if(activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        final AlertDialog aDialog = new AlertDialog.Builder(context, R.style.DialogStyle).setTitle("").setMessage("").create();
        aDialog.setView(LayoutInflater.from(context).inflate(R.layout.dialog_import_load_auido, null));
        aDialog.show();
        int dialogWith = (int)(DeviceInformation.getDeviceWidth(context)*0.9);
        aDialog.getWindow().setLayout(dialogWith , ViewGroup.LayoutParams.MATCH_PARENT);
        aDialog.getWindow().setContentView(R.layout.dialog_import_load_auido);
        final EditText titleText = (EditText) aDialog.getWindow().findViewById(R.id.titleId);
        titleText.append(song.name);
        LinearLayout btnCancel = (LinearLayout)aDialog.getWindow().findViewById(R.id.cancelBtn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        });
        LinearLayout btnSure = (LinearLayout)aDialog.getWindow().findViewById(R.id.okBtn);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleText.getText().toString();
                // A non-empty name goes to the listener and closes the dialog. With a null
                // listener the tap does nothing and the dialog stays open, and an empty name shows
                // a long toast instead.
                if(StringUtil.isNotEmpty(title)){
                    if(onImportLocalAudioListener != null){
                        onImportLocalAudioListener.onImport(title);
                        aDialog.dismiss();
                    }
                }else {
                    Toast.makeText(context, "请输入音乐名称", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
