/*
 * Builds the user centre screen: it shows the signed-in account's name and sends taps on its rows
 * to a login screen, a dialog or another activity. onCreateView attaches one shared click handler
 * to every row and registers with RxBus; onDestroyView unregisters, so "refresh" events reach
 * onRefresh only while the view exists. showAccount redraws the name label from UserBizInfo in
 * three cases: when the view is created, when a login or user-info refresh arrives, and when the
 * bind-phone dialog calls back.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.dialog.BindPhoneDialog;
import com.welretix.texttospeech.dialog.ContactDialog;
import com.welretix.texttospeech.ui.usercenter.CharacterActivity;
import com.welretix.texttospeech.ui.usercenter.ChargeActivity;
import com.welretix.texttospeech.ui.usercenter.CoinsActivity;
import com.welretix.texttospeech.ui.usercenter.EvaActivity;
import com.welretix.texttospeech.ui.usercenter.LoginActivity;
import com.welretix.texttospeech.ui.usercenter.PreLoginActivity;
import com.welretix.texttospeech.ui.usercenter.RecommentActivity;
import com.welretix.texttospeech.ui.usercenter.SettingsActivity;
import com.welretix.texttospeech.ui.usercenter.TaskCenterActivity;
import com.welretix.texttospeech.ui.tools.AudioConcatActivity;
import com.welretix.texttospeech.ui.tools.AudioCutActivity;
import com.welretix.texttospeech.ui.tools.AudioExtractActivity;
import com.welretix.texttospeech.ui.tools.AudioFmodActivity;
import com.welretix.texttospeech.ui.tools.AudioFormatActivity;
import com.welretix.texttospeech.ui.tools.AudioMusicActivity;
import com.welretix.texttospeech.ui.usercenter.UserInoComppleteActivity;

/**
 * The user centre page of HomeActivity: who is signed in (tapping signs in), and the way to the
 * membership, coin, task, text-package and invite screens and the audio tools.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field so showAccount can rewrite the label on later refreshes without looking the
     * view up again.
     */
    private TextView nameTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        nameTv = view.findViewById(R.id.m_name_tv);
        // This fragment is the one listener for all seventeen rows, and onClick tells them apart
        // by view id, so a new row needs its id here and a branch in onClick.
        for (int id : new int[]{R.id.m_name_tv, R.id.m_vip_ll, R.id.m_buy_coin_ll, R.id.m_earn_coin_ll, R.id.m_txt_ll,
                R.id.m_info_ll, R.id.m_bind_ll, R.id.m_eva_ll, R.id.m_contact_ll, R.id.m_invite_ll, R.id.m_setting_ll,
                R.id.m_tool_cut_ll, R.id.m_tool_format_ll, R.id.m_tool_extract_ll, R.id.m_tool_music_ll, R.id.m_tool_fmod_ll, R.id.m_tool_concat_ll}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Registration pairs with the unregister in onDestroyView, so events are delivered only
        // while nameTv belongs to a live view.
        RxBus.get().register(this);
        showAccount();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * RxBus calls this on the main thread for RefreshEvents posted with the "refresh" tag; any
     * event type other than "login" or "userinfo" is ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if ("login".equals(event.type) || "userinfo".equals(event.type)) {
            showAccount();
        }
    }

    /**
     * With no valid account the label shows a tap-to-log-in prompt. Otherwise it shows the name,
     * falling back to the user id when the name is empty; for example, name "" and userid "1234"
     * shows "1234".
     */
    private void showAccount() {
        UserBizInfo user = UserBizInfo.instance(getActivity());
        if (!user.isValid()) {
            nameTv.setText("点击登录");
        } else {
            nameTv.setText(StringUtil.isEmpty(user.name) ? user.userid : user.name);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_name_tv) {
            // Tapping the name only acts while signed out; when signed in it returns without doing
            // anything.
            if (!UserBizInfo.instance(getActivity()).isValid()) {
                // The same choice of login screen as HttpRequestUtil makes.
                if ((boolean) SPUtils.get(getActivity(), "isWeixinInstalled", false)) {
                    PreLoginActivity.startThis(getActivity());
                } else {
                    // This branch is also taken when the flag was never stored, because SPUtils is
                    // read with false as the default.
                    LoginActivity.startThis(getActivity());
                }
            }
            return;
        }
        if (id == R.id.m_bind_ll) {
            BindPhoneDialog dialog = new BindPhoneDialog(getActivity());
            // The dialog calls back into showAccount, so a newly bound account shows at once
            // without waiting for a refresh event.
            dialog.setOnCallBackListener(this::showAccount);
            dialog.show();
            return;
        } else if (id == R.id.m_contact_ll) {
            new ContactDialog(getActivity()).show();
            return;
        }
        // Rows that only open a screen are mapped here. Any id not listed opens CharacterActivity;
        // among the wired rows, only m_txt_ll takes that default.
        Class<?> screen = id == R.id.m_info_ll ? UserInoComppleteActivity.class
                : id == R.id.m_eva_ll ? EvaActivity.class
                : id == R.id.m_setting_ll ? SettingsActivity.class
                : id == R.id.m_vip_ll ? ChargeActivity.class
                : id == R.id.m_buy_coin_ll ? CoinsActivity.class
                : id == R.id.m_earn_coin_ll ? TaskCenterActivity.class
                : id == R.id.m_invite_ll ? RecommentActivity.class
                : id == R.id.m_tool_cut_ll ? AudioCutActivity.class
                : id == R.id.m_tool_format_ll ? AudioFormatActivity.class
                : id == R.id.m_tool_extract_ll ? AudioExtractActivity.class
                : id == R.id.m_tool_music_ll ? AudioMusicActivity.class
                : id == R.id.m_tool_fmod_ll ? AudioFmodActivity.class
                : id == R.id.m_tool_concat_ll ? AudioConcatActivity.class
                : CharacterActivity.class;
        startActivity(new Intent(getActivity(), screen));
    }
}
