/*
 * Keeps at most one fragment per tab, created on first use and reused afterwards, and swaps the
 * chosen one into the content container. initViews wires the four tabs and shows the page named by
 * the launching intent. onNewIntent does the same for a later intent, keeping the current page
 * when no "index" is given. selectPage is the only place that changes the page and recolours the
 * tabs.
 */
package com.welretix.texttospeech.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.ui.fragment.HomeFragment;
import com.welretix.texttospeech.ui.fragment.MineFragment;
import com.welretix.texttospeech.ui.fragment.RealFragment;
import com.welretix.texttospeech.ui.fragment.WorksFragment;

/**
 * The main window: one page at a time above a tab bar. Callers pick the page with the extra
 * "index": 0 the editor, 1 the works list, 2 the real-anchor page, 3 the user centre.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView[] tabs;
    private final Fragment[] pages = new Fragment[4];
    /**
     * Starts at -1, which matches no page, so the first selectPage call always goes through.
     */
    private int index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        tabs = new TextView[]{findViewById(R.id.m_tab_make_tv), findViewById(R.id.m_tab_works_tv),
                findViewById(R.id.m_tab_real_tv), findViewById(R.id.m_tab_mine_tv)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectPage(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectPage(intent.getIntExtra("index", index));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectPage(i);
            }
        }
    }

    private void selectPage(int page) {
        // Reselecting the page already shown does nothing, so tapping the current tab neither
        // rebuilds nor recommits it.
        if (page == index) {
            return;
        }
        // page must be 0 to 3, because it indexes the four-slot array before createPage is
        // reached.
        if (pages[page] == null) {
            pages[page] = createPage(page);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.m_content_fl, pages[page]).commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == page ? R.color.theme_color : R.color.third_txt));
        }
        index = page;
    }

    private Fragment createPage(int page) {
        switch (page) {
            case 0:
                return new HomeFragment();
            case 1:
                return new WorksFragment();
            case 3:
                return new MineFragment();
            case 2:
                return new RealFragment();
            default:
                return new Fragment();
        }
    }
}
