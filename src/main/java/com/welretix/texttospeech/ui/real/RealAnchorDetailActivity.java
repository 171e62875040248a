/*
 * Takes the anchor list from RealAnchorManager's cache, or loads it with AnchorListRequest and
 * stores it back there, then shows it in the pager. Each page turn goes through showAnchor, which
 * stops sample playback and refills the sample list and price for that anchor. Sample rows call
 * back into onPlayClick and onMakeClick. onMakeClick packs the page's anchor, the chosen sample
 * and the typed text into a RealInfo for AuditionDialog. Playback goes through NetMediaManager's
 * static methods and is stopped on each page change and in onDestroy.
 */
package com.welretix.texttospeech.ui.real;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.welretix.texttospeech.bl.common.NetMediaManager;
import com.welretix.texttospeech.bl.interfaces.OnPlayListener;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.welretix.texttospeech.common.callback.AnchorListRequest;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.dialog.AuditionDialog;
import com.welretix.texttospeech.ui.adapter.RealViewPagerAdapter;
import com.welretix.texttospeech.ui.adapter.SampleAdapter;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.my.utils.ToastUtil;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * One real-person anchor (extra "id"): the anchors as pages, the shown anchor's samples to play,
 * and ordering a recording of the typed text from a sample, with or without an audition first
 * (AuditionDialog, then RealPayActivity).
 */
public class RealAnchorDetailActivity extends BaseActivity implements OnPlayListener {
    private ViewPager pager;
    private EditText textEt;
    private EditText phoneEt;
    private TextView priceTv;
    private SampleAdapter sampleAdapter;
    private List<AnchorDetails.AnchorsBean> anchors;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_anchor_detail;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("真人配音");
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        pager = findViewById(R.id.m_anchor_vp);
        textEt = findViewById(R.id.m_text_et);
        phoneEt = findViewById(R.id.m_phone_et);
        priceTv = findViewById(R.id.m_price_tv);
        sampleAdapter = new SampleAdapter(this);
        sampleAdapter.setOnPlayListener(this);
        ((ListView) findViewById(R.id.m_sample_lv)).setAdapter(sampleAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showAnchor(position);
            }
        });
        // The cached details are used only when they contain an anchor list; otherwise the list is
        // fetched from the network.
        AnchorDetails details = RealAnchorManager.instance().getAnchors();
        if (details != null && details.getAnchors() != null) {
            showAnchors(details);
        } else {
            new AnchorListRequest(this).execute(null, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    // Parsing and caching happen in the callback; only the view update is moved to
                    // the UI thread.
                    AnchorDetails loaded = new Gson().fromJson(data, AnchorDetails.class);
                    RealAnchorManager.instance().setAnchorDetails(loaded);
                    runOnUiThread(() -> showAnchors(loaded));
                }

                @Override
                public void onFailed(String error) {
                    runOnUiThread(() -> ToastUtil.show(RealAnchorDetailActivity.this, error));
                }
            });
        }
    }

    private void showAnchors(AnchorDetails details) {
        anchors = details.getAnchors();
        RealViewPagerAdapter adapter = new RealViewPagerAdapter(this, null);
        adapter.setItems(anchors);
        pager.setAdapter(adapter);
        String id = getIntent().getStringExtra("id");
        // indexOf gives -1 when the extra id matches no listed anchor, and Math.max turns that
        // into the first page.
        int position = anchors.indexOf(RealAnchorManager.instance().getAnchorById(id));
        pager.setCurrentItem(Math.max(position, 0));
        // Called directly so the first page gets its samples and price whether or not the pager
        // reports this selection as a page change.
        showAnchor(pager.getCurrentItem());
    }

    private void showAnchor(int position) {
        NetMediaManager.stop();
        // -1 is passed to the adapter's setIndex before the new anchor's samples replace the old
        // ones.
        sampleAdapter.setIndex(-1);
        sampleAdapter.setItems(anchors.get(position).getSample());
        sampleAdapter.notifyDataSetChanged();
        // The fully qualified name is needed because the imported CommonUtils is a different
        // class, the one used below for calcCost.
        priceTv.setText(com.welretix.texttospeech.bl.common.CommonUtils.getRealPriceStr(anchors.get(position).getAnchor().getPrice()));
    }

    @Override
    public void onPlayClick(String url, boolean play) {
        if (play) {
            // NetMediaManager.play gets the url and two callbacks that take a MediaPlayer: the
            // first starts it and the second stops playback.
            NetMediaManager.play(url, MediaPlayer::start, mp -> NetMediaManager.stop());
        } else {
            NetMediaManager.stop();
        }
    }

    @Override
    public void onMakeClick(int position) {
        String text = textEt.getText().toString().trim();
        // Empty or whitespace-only text stops here with a toast.
        if (StringUtil.isEmpty(text)) {
            ToastUtil.show(this, "请输入配音文本");
            return;
        }
        // position is a sample row of the anchor on the current page.
        AnchorDetails.AnchorsBean anchor = anchors.get(pager.getCurrentItem());
        AnchorDetails.AnchorsBean.SampleBean sample = anchor.getSample().get(position);
        RealInfo info = new RealInfo();
        info.anchorid = anchor.getAnchor().getId();
        info.anchorname = anchor.getAnchor().getName();
        info.anchorprice = anchor.getAnchor().getPrice();
        info.anchorPic = anchor.getAnchor().getIcon();
        info.samplename = sample.getName();
        info.sampleurl = sample.getUrl();
        info.text = text;
        info.textlength = String.valueOf(text.length());
        info.telephone = phoneEt.getText().toString().trim();
        // The fee comes from the anchor's price and the text length in characters, both passed as
        // strings; the full fee is recorded as paid, with no gift card.
        info.fee = String.valueOf(CommonUtils.calcCost(info.anchorprice, info.textlength));
        info.paid = info.fee;
        info.giftcard = "0";
        info.status = "0";
        AuditionDialog dialog = new AuditionDialog(this);
        dialog.setRealInfo(info);
        // When the dialog reports back, this screen closes.
        dialog.setOnCallBackListener(this::finish);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetMediaManager.stop();
    }
}
