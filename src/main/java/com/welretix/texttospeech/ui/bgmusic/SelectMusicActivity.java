/*
 * Shows two tabbed pages in a ViewPager: online music at index 0 and local music at index 1, both
 * built with the "type" intent extra. The tab labels and the pager are kept in step by selectTab,
 * which runs on tab clicks and on page swipes. The activity is registered on RxBus from init until
 * onDestroy and listens to the "refresh" tag. A "music" event, which choose posts, closes it.
 * Leaving by back first posts "no_selete_music" on the same tag.
 */
package com.welretix.texttospeech.ui.bgmusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bgmusic.Song;
import com.welretix.texttospeech.bl.db.MusicManage;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.dialog.TipDilalog;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.ui.adapter.MusicPagerAdapter;
import com.welretix.texttospeech.ui.fragment.LocalMusicFragment;
import com.welretix.texttospeech.ui.fragment.OnlineFragment;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SelectMusicActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_online_tv)
    TextView mOnlineTv;
    @BindView(R.id.m_native_tv)
    TextView mNativeTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * The order of adding sets the page indexes that selectTab and the tab clicks rely on: 0 is
     * online, 1 is local.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Read from the "type" extra, default 0, and passed unchanged to both pages.
     */
    int pageType;
    /**
     * Built on the first tip click and reused on later ones.
     */
    TipDilalog tipDialog;

    /**
     * Example: selectTab(1) clears the online label's background and gives it theme-coloured text,
     * gives the native label the right-half drawable and white text, and moves to page 1. Any
     * other id highlights neither label. When setCurrentItem changes the page, onPageSelected
     * calls back in with the same id, and that second call does not change the page again, so the
     * calls stop there.
     */
    private void selectTab(int id) {
        mOnlineTv.setBackgroundResource(id == 0 ? R.drawable.half_left_theme_5 : 0);
        mOnlineTv.setTextColor(ContextCompat.getColor(this, id == 0 ? R.color.white : R.color.theme_color));
        mNativeTv.setBackgroundResource(id == 1 ? R.drawable.half_right_theme_5 : 0);
        mNativeTv.setTextColor(ContextCompat.getColor(this, id == 1 ? R.color.white : R.color.theme_color));
        mViewPager.setCurrentItem(id);
    }

    @Override
    public void onBackPressed() {
        // Tells "refresh" subscribers that nothing was chosen; this activity's own onRefresh
        // ignores it, because only "music" closes it.
        RxBus.get().post("refresh", new MusicWorkEvent("no_selete_music"));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectbgmusic;
    }

    @Override
    protected void init() {
        // Registering here and unregistering in onDestroy keeps onRefresh live only while the
        // activity exists.
        RxBus.get().register(this);
        pageType = getIntent().getIntExtra("type", 0);
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        fragments.add(OnlineFragment.newInstance(pageType));
        fragments.add(LocalMusicFragment.newInstance(pageType));
        MusicPagerAdapter adapter = new MusicPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling right when the user swipes instead of tapping a label.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    // Closes this screen once a music selection has been made elsewhere
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(MusicWorkEvent event) {
        // Only "music" finishes the screen; "no_selete_music" and other tags on "refresh" are
        // ignored.
        if (event.tag.equals("music")) {
            finish();
        }
    }

    /**
     * Makes a piece of music the background music: keeps it among the chosen music (music.db),
     * sets its name and "name;path" in the settings, uncut, and tells the editor with the bus tag
     * "music", which also closes this screen.
     */
    public static void choose(Context context, Song song) {
        // Music is matched by name only, so a song whose name is already stored is not added
        // again, even if its path differs.
        if (!MusicManage.instance(context).isExistsMusic(song.name, "ChoiceMusic")) {
            MusicManage.instance(context).addMusic(song, "ChoiceMusic");
        }
        VoiceConfig config = VoiceConfig.getInstance(context);
        config.setIsBackgroundMusic(true);
        config.setBackgroundMusicUrl("");
        config.setBackgroundMusicName(song.name);
        // Example: name "a" and path "/x/a.mp3" are stored as "a;/x/a.mp3".
        config.setBackgroundMusicPath(song.name + ";" + song.path);
        config.setMusicStart("0");
        config.setMusicLength("0");
        // Because choose is static, it can be called from the pages; any SelectMusicActivity
        // registered on the bus then finishes through onRefresh.
        RxBus.get().post("refresh", new MusicWorkEvent("music"));
    }

    @OnClick({R.id.m_online_tv, R.id.m_native_tv, R.id.m_back_iv, R.id.m_tip_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_online_tv:
                selectTab(0);
                break;
            case R.id.m_native_tv:
                selectTab(1);
                break;
            case R.id.m_back_iv:
                // Does the same as onBackPressed.
                RxBus.get().post("refresh", new MusicWorkEvent("no_selete_music"));
                finish();
                break;
            case R.id.m_tip_iv:
                // A dialog that already exists is shown again, not rebuilt.
                if (tipDialog != null) {
                    tipDialog.show();
                } else {
                    tipDialog = new TipDilalog(this);
                    tipDialog.setMessage("背景音乐使用声明");
                    tipDialog.show();
                }
                break;
        }
    }
}
