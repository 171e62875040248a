/*
 * Lists text packages and starts a payment for the selected one. initData uses CharacterManager's
 * list when it holds one and otherwise fetches the list; both paths go through show, which keeps
 * the list in items and hands it to CharacterAdapter. Row taps only move the adapter's index, and
 * the pay button reads that index against items, so paying does nothing until a list has arrived.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.utils.ToastUtil;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.BizQueryTextPackageRequest;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.coin.CharacterManager;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.welretix.texttospeech.bl.pay.WXPayManage;
import com.welretix.texttospeech.ui.adapter.CharacterAdapter;
import com.welretix.texttospeech.ui.main.BaseActivity;

import java.util.List;

/**
 * Text packages: CharacterManager's list (command 1124) in CharacterAdapter; the chosen package
 * is bought through WeChat Pay (WXPayManage.payTextPackage, type 5).
 */
public class CharacterActivity extends BaseActivity implements View.OnClickListener, OnItemsClickListener {
    private CharacterAdapter adapter;
    /**
     * The list last shown; null until show runs, and onClick uses it to map the adapter's index
     * back to a package.
     */
    private List<ChargeInfo> items;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("购买字符包");
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_pay_tv).setOnClickListener(this);
        adapter = new CharacterAdapter(this);
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.m_char_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The manager's own cache first; without one the packages are fetched here.
        CharacterManager.getInstance(this).onRefresh("char");
        // A non-empty cached list is shown at once and no request is made.
        List<ChargeInfo> list = CharacterManager.getInstance(this).loadData();
        if (list != null && !list.isEmpty()) {
            show(list);
            return;
        }
        showProgress("加载中...");
        new BizQueryTextPackageRequest(this).start(new BizQueryTextPackageRequest.BizQueryTextPackageListener() {
            @Override
            public void onSuccess(final List<ChargeInfo> list) {
                // Both outcomes move onto the main thread before they touch the progress or the
                // adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        show(list);
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // A failed fetch only shows the message; the screen stays open with no
                        // packages.
                        ToastUtil.show(CharacterActivity.this, msg);
                    }
                });
            }
        });
    }

    private void show(List<ChargeInfo> list) {
        items = list;
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemsClick(int position) {
        // The selection lives in the adapter's index field, which both drawing and paying read;
        // notifying the adapter redraws the highlight.
        adapter.index = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_back_iv) {
            finish();
        } else if (items != null && adapter.index < items.size()) {
            ChargeInfo item = items.get(adapter.index);
            // The price strings are parsed with Double.parseDouble, so "9.9" gives 9.9; the
            // promotion price is passed before the list price.
            WXPayManage.instance(this).payTextPackage(item.getProductId(), Double.parseDouble(item.getPromotionPrice()),
                    Double.parseDouble(item.getPrice()), 5, this);
        }
    }
}
