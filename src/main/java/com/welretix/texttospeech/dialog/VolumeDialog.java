/*
 * Builds and shows an AlertDialog as soon as it is constructed, with a seek bar for background
 * music volume (type 1) or text volume (any other type). The bar starts from the value stored in
 * VoiceConfig, and the title follows the bar while dragging. The new value is written only when
 * the drag ends, and the confirm button dismisses.
 */
package com.welretix.texttospeech.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;

/**
 * 播放背景音量大小
 */
public class VolumeDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private TextView mTitleTV;
    private SeekBar mSeekbar;
    private AlertDialog mDialog;
    private Context context;

    private Button okBtn;

    private String title="";
    /**
     * MUSIC (1) selects the music volume; TEXT or any other value selects the text volume.
     */
    private int type=0;//1为音乐

    public VolumeDialog(Context activity,int type){
        context = activity;
        this.type=type;
        // A null, finishing or destroyed activity returns before the dialog is built, which leaves
        // mDialog and all views null. The cast assumes the context is an Activity.
        if(context==null||(((Activity) context).isDestroyed()||((Activity) context).isFinishing())){
            return;
        }
        mDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        // show() comes first so that the layout set on the window afterward is not replaced when
        // the AlertDialog installs its own content on creation.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_volume_setup);

        mSeekbar = (SeekBar) mDialog.findViewById(R.id.tts_vol_seekabr);
        mTitleTV = (TextView) mDialog.findViewById(R.id.dialog_progress_title);

        mSeekbar.setOnSeekBarChangeListener(this);
        if(1==type){
            float mymusicVolume=VoiceConfig.getInstance(context).getBackgroundMusicVolume();
            // The stored volume is scaled by 100, so 1.0 gives 100 and 2.0 gives 200. Scaled
            // values up to 100 put the bar at 0 with a title of 100, while values from 101 set the
            // bar to that value and show it. The text branch below follows the same rule.
            int curMusicVolume = (int) (mymusicVolume * 100);
            if(curMusicVolume<101){
                mSeekbar.setProgress(0);
                title = String.format(context.getString(R.string.music_volume_size),100);
            }else{
                mSeekbar.setProgress(curMusicVolume);
                title = String.format(context.getString(R.string.music_volume_size), curMusicVolume);
            }
        }else{
            float myVolume =VoiceConfig.getInstance(context).getTextVolume();
            int curTextVolume = (int) (myVolume * 100);
            if(curTextVolume<101){
                mSeekbar.setProgress(0);
                title = String.format(context.getString(R.string.text_volume_size), 100);
            }else{
                mSeekbar.setProgress(curTextVolume);
                title = String.format(context.getString(R.string.text_volume_size), curTextVolume);
            }
        }
        mTitleTV.setText(title);
        okBtn = (Button) mDialog.findViewById(R.id.dialog_confirm);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The shown value is the progress rounded down to a multiple of 100, and anything below
        // 100 is shown as 100. For example, progress 250 shows 200 and progress 50 shows 100.
        if(100*(i/100)>=100){
            i=100*(i/100);
        }else{
            i=100;
        }
        if(1==this.type){
            title = String.format(context.getString(R.string.music_volume_size),i);
        }else{
            title = String.format(context.getString(R.string.text_volume_size),i);
        }
        mTitleTV.setText(title);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(1==this.type){
            if (seekBar.getProgress() > 100) {
                // getProgress()/100 is integer division done before the float conversion, so
                // progress 250 stores 2.0. Progress of 100 or less stores 1.0, here and in the
                // text branch below.
                VoiceConfig.getInstance(context).setBackgroundMusicVolume(seekBar.getProgress()/ 100);
            } else {
                VoiceConfig.getInstance(context).setBackgroundMusicVolume(1f);
            }
        }else{
            if (seekBar.getProgress() > 100) {
                VoiceConfig.getInstance(context).setTextVolume(seekBar.getProgress()/ 100);
            } else {
                VoiceConfig.getInstance(context).setTextVolume(1f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.dialog_confirm==v.getId()){
            // mDialog is null if the constructor returned early, but then no button listener was
            // registered either.
            mDialog.dismiss();
        }
    }

    public static final int MUSIC = 1;
    public static final int TEXT = 2;
}
