/*
 * Switches between two levels inside one view: a child fragment for level 0 and a list of
 * collection rows for level 1, with two tabs to choose between them. onCreateView installs the
 * child fragment, registers with RxBus, fills the list from the repository's current data and then
 * shows level 0. The RxBus "refresh" handler either changes the level or reloads the rows, and a
 * list click turns the row position back into its collection. Registration in onCreateView is
 * paired with unregistration in onDestroyView.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.ui.works.WorksDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of HomeActivity: level 0 the saved works (MyWorkFragment), level 1 the user's
 * collections from CloudRepository ("loadworks"); a collection opens WorksDetailActivity. The
 * "work_index" event picks the level.
 */
public class WorksFragment extends Fragment implements AdapterView.OnItemClickListener {
    private TextView[] tabs;
    private View workPage;
    private ListView mWorksLv;
    private View mEmptyTv;
    /**
     * The level now shown, 0 or 1; showCollections reads it to decide whether the empty text
     * belongs on screen.
     */
    private int level;
    private List<CloudDetails> collections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_works, container, false);
        tabs = new TextView[]{view.findViewById(R.id.m_work_tab_tv), view.findViewById(R.id.m_works_tab_tv)};
        workPage = view.findViewById(R.id.m_work_fl);
        mWorksLv = view.findViewById(R.id.m_works_lv);
        mEmptyTv = view.findViewById(R.id.m_works_empty_tv);
        mWorksLv.setOnItemClickListener(this);
        for (int i = 0; i < tabs.length; i++) {
            // A per-iteration copy that the click lambda can capture; it shadows the field of the
            // same name.
            final int level = i;
            tabs[i].setOnClickListener(v -> selectLevel(level));
        }
        // commitNow attaches the child fragment at once, before selectLevel makes its container
        // visible.
        getChildFragmentManager().beginTransaction().replace(R.id.m_work_fl, new MyWorkFragment()).commitNow();
        RxBus.get().register(this);
        showCollections(CloudRepository.getInstance(getActivity()).getWorksList());
        selectLevel(0);
        return view;
    }

    private void selectLevel(int level) {
        this.level = level;
        workPage.setVisibility(level == 0 ? View.VISIBLE : View.GONE);
        mWorksLv.setVisibility(level == 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(getActivity(), i == level ? R.color.theme_color : R.color.third_txt));
        }
        // The empty text appears only on level 1 and only when there are no collections.
        mEmptyTv.setVisibility(level == 1 && collections.isEmpty() ? View.VISIBLE : View.GONE);
        if (level == 1) {
            // Opening level 1 asks the repository to refresh if its data is stale; the rows change
            // only when a "loadworks" event calls showCollections.
            CloudRepository.getInstance(getActivity()).refreshWorksIfStale();
        }
    }

    private void showCollections(List<CloudDetails> list) {
        // A null list is treated as empty, so the row loop, the click lookup and the empty check
        // never see null.
        collections = list == null ? new ArrayList<CloudDetails>() : list;
        List<String> rows = new ArrayList<>();
        for (CloudDetails works : collections) {
            // For example, a collection titled Poems with worknum 12 becomes the row "Poems（12集）";
            // rows are built in list order, so a row position is also the index into collections.
            rows.add(works.title + "（" + works.worknum + "集）");
        }
        mWorksLv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        mEmptyTv.setVisibility(level == 1 && collections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(MusicWorkEvent event) {
        if ("work_index".equals(event.tag)) {
            selectLevel(event.level);
        } else if ("loadworks".equals(event.tag)) {
            showCollections(CloudRepository.getInstance(getActivity()).getWorksList());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), WorksDetailActivity.class);
        intent.putExtra("works", collections.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }
}
