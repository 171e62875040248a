/*
 * Three independent requests fill the screen: text-sample types, record-sample types and all
 * record samples. Each result is handled on the UI thread whenever it returns. The titles form one
 * list with every text type ahead of every record type, and selected indexes that combined list: a
 * position below textTypes.size() is a text type, and the rest map into recordTypes. showType
 * switches between the fragment container and the record list, and shown() filters the loaded
 * record samples by the selected record type. A single Mp3Player plays previews, and each type
 * change and onDestroy stop it.
 */
package com.welretix.texttospeech.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.my.utils.SPUtils;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.play.Mp3Player;
import com.welretix.texttospeech.bl.bizinterface.BizGetRecordSamplesRequest;
import com.welretix.texttospeech.bl.bizinterface.BizGetRecordSamplesTypeRequest;
import com.welretix.texttospeech.bl.bizinterface.BizGetTextSamplesTypeRequest;
import com.welretix.texttospeech.bl.bizinterface.model.RecordSamples;
import com.welretix.texttospeech.bl.bizinterface.model.RecordSamplesType;
import com.welretix.texttospeech.bl.bizinterface.model.TextSamplesType;
import com.welretix.texttospeech.bl.rxbus.RefreshEvent;
import com.welretix.texttospeech.ui.adapter.RecordSamplesTabAdapter;
import com.welretix.texttospeech.ui.adapter.SamplesTitleGridViewAdapter;
import com.welretix.texttospeech.ui.fragment.TextSamplesTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The samples, opened from the editor: the text-sample types (command 1026) and the record-sample
 * types (1027) as titles; a text type shows its TextSamplesTabFragment, a record type its record
 * samples (1024), each to preview, or to use: its text goes into the editor.
 */
public class SamplesActivity extends BaseActivity {
    private final List<String> titles = new ArrayList<>();
    private final List<String> textTypes = new ArrayList<>();
    private final List<String> recordTypes = new ArrayList<>();
    /**
     * Every record sample of every type; replaced as a whole when the request returns and never
     * filtered in place.
     */
    private List<RecordSamples.ItemsBean> records = new ArrayList<>();
    private SamplesTitleGridViewAdapter titleAdapter;
    private RecordSamplesTabAdapter recordAdapter;
    private TextSamplesTabFragment textFragment;
    private ListView recordList;
    private final Mp3Player player = new Mp3Player();
    /**
     * The url started last, so a second tap on the same row can tell a stop from a play.
     */
    private String playingUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_samples;
    }

    @Override
    protected void initView() {
        recordList = findViewById(R.id.record_samples_list);
        GridView grid = findViewById(R.id.samples_title_grid);
        titleAdapter = new SamplesTitleGridViewAdapter(this, titles);
        grid.setAdapter(titleAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> showType(position));
        findViewById(R.id.back).setOnClickListener(v -> {
            // While a text-type fragment is showing, back is passed to that fragment instead of
            // closing the screen.
            if (textFragment != null && textFragment.isVisible()) {
                textFragment.onClick(v);
            } else {
                finish();
            }
        });
        recordAdapter = new RecordSamplesTabAdapter(records, new RecordSamplesTabAdapter.RecordSamplesEventListener() {
            @Override
            public void onExportBtnClick(RecordSamples.ItemsBean data) {
                use(data.getText());
            }

            @Override
            public void onPlayBtnClick(View itemView, int position) {
                // position indexes the filtered rows the adapter shows, so the url is read from
                // shown() and not from records; a position past the adapter's count gives a null
                // url.
                String url = recordAdapter.getCount() > position ? shown().get(position).getUrl() : null;
                // Tapping the same url while it is playing or still preparing stops it; any other
                // tap stops whatever is playing and starts the new url.
                if (url != null && url.equals(playingUrl) && (player.isPlaying() || player.isPreparing())) {
                    player.stop();
                    playingUrl = null;
                } else {
                    player.stop();
                    playingUrl = url;
                    player.play(url);
                }
            }
        }, 0);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    protected void initData() {
        new BizGetTextSamplesTypeRequest(this).start(new BizGetTextSamplesTypeRequest.BizTextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType type) {
                runOnUiThread(() -> {
                    for (TextSamplesType.ItemsBean item : type.getItems()) {
                        textTypes.add(item.getId());
                        // Inserting at textTypes.size() - 1 keeps text types first even when
                        // record types arrived earlier: record names [A, B], then text types T1
                        // and T2, give [T1, A, B] and then [T1, T2, A, B].
                        titles.add(textTypes.size() - 1, item.getName());
                    }
                    titleAdapter.notifyDataSetChanged();
                    // Opens position 0, which is a text type whenever this response had any items.
                    showType(0);
                });
            }

            @Override
            public void onFailed(String desc) {
            }
        });
        new BizGetRecordSamplesTypeRequest(this).start(new BizGetRecordSamplesTypeRequest.BizRecordSamplesTypeListener() {
            @Override
            public void onSuccess(RecordSamplesType type) {
                runOnUiThread(() -> {
                    for (RecordSamplesType.ItemsBean item : type.getItems()) {
                        recordTypes.add(item.getId());
                        titles.add(item.getName());
                    }
                    titleAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
        new BizGetRecordSamplesRequest(this).start(new BizGetRecordSamplesRequest.BizRecordSamplesListener() {
            @Override
            public void onSuccess(RecordSamples recordSamples) {
                runOnUiThread(() -> {
                    records = recordSamples.getItems();
                    // The visible list is refreshed only when text types have loaded and the
                    // selection is past them, that is, on a record type; otherwise showType calls
                    // shown() when a record type is chosen later.
                    if (!textTypes.isEmpty() && selected >= textTypes.size()) {
                        recordAdapter.replaceData(shown());
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    /**
     * Index into titles of the chosen type; it starts at 0.
     */
    private int selected;

    /** The record samples of the selected record type. */
    private List<RecordSamples.ItemsBean> shown() {
        List<RecordSamples.ItemsBean> list = new ArrayList<>();
        // selected - textTypes.size() is the record-type index: with 2 text types, selected 3
        // means recordTypes.get(1).
        String type = recordTypes.get(selected - textTypes.size());
        for (RecordSamples.ItemsBean item : records) {
            if (type.equals(item.getType())) {
                list.add(item);
            }
        }
        return list;
    }

    private void showType(int position) {
        // A position past the titles loaded so far is ignored.
        if (position >= titles.size()) {
            return;
        }
        selected = position;
        titleAdapter.changeState(position);
        player.stop();
        if (position < textTypes.size()) {
            recordList.setVisibility(View.GONE);
            findViewById(R.id.samples_container).setVisibility(View.VISIBLE);
            textFragment = TextSamplesTabFragment.getInstance(textTypes.get(position));
            // A new fragment for the type replaces the old one at once, and textFragment points to
            // it for the back button.
            getSupportFragmentManager().beginTransaction().replace(R.id.samples_container, textFragment).commitNow();
        } else {
            findViewById(R.id.samples_container).setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
            recordAdapter.replaceData(shown());
        }
    }

    /** As a text sample's "use": the text into the editor, which opens. */
    private void use(String text) {
        // The text is passed through the "cache" preference, and the "txtInput" event tells
        // listeners to read it from there.
        SPUtils.put(this, "cache", text);
        RxBus.get().post("refresh", new RefreshEvent("txtInput"));
        startActivity(new Intent(this, HomeActivity.class).putExtra("index", 0));
    }

    @Override
    protected void onDestroy() {
        player.stop();
        super.onDestroy();
    }
}
