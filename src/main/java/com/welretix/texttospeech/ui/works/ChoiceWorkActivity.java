/*
 * Lets the user pick one of their local audio items and add it to the collection named by the
 * worksId extra, hiding items that are already in it. initData reads the intent extras and fills
 * checkedMap with the audio ids already in the collection. For the "works" and "addWorks" types it
 * builds the map from a server fetch; for other types it takes the map from the intent. Both paths
 * then send message 1000, whose handler builds the filtered list and the adapter. Choosing a row
 * sets selectedIndex, and the confirm button submits that item. On success it posts refresh events
 * chosen by type and isCheck, then finishes.
 */
package com.welretix.texttospeech.ui.works;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.bl.rxbus.MusicWorkEvent;
import com.welretix.texttospeech.common.data.AudioItem;
import com.welretix.texttospeech.common.account.AccountManager;
import com.welretix.texttospeech.common.data.ExportRecorder;
import com.welretix.texttospeech.common.callback.WorkRequest;
import com.welretix.texttospeech.common.callback.DialogCallback;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.export.CloudRepository;
import com.welretix.texttospeech.common.dialogs.CommonUtils;
import com.welretix.texttospeech.ui.adapter.WorkAdapter;
import com.welretix.texttospeech.ui.main.BaseActivity;
import com.welretix.texttospeech.ui.main.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;
import com.my.utils.ToastUtil;
import com.my.utils.SPUtils;

public class ChoiceWorkActivity extends BaseActivity {


    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_work_lv)
    ListView mWorkLv;
    /**
     * The collection id from the intent, used both to fetch the collection's members and as the
     * collection in the addWorks request.
     */
    String worksId;
    /**
     * The filtered list given to the adapter; selectedIndex is an index into this list, so it must
     * not change after the adapter is set.
     */
    ArrayList<AudioItem> works;
    String isCheck;
    String checkStatus;
    WorkAdapter workAdapter;
    String type;
    List<CloudDetails> cloudDetailsList = new ArrayList<>();
    /**
     * -1 means nothing is chosen yet, and the confirm button refuses to submit in that state.
     */
    int selectedIndex = -1;

    /**
     * Keyed by audioId; a true value marks an item already in the collection, which the list
     * builder removes.
     */
    HashMap<Integer, Boolean> checkedMap = new HashMap<>();

    @OnClick({R.id.m_back_iv, R.id.m_sure_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv: {
                finish();
                break;
            }
            case R.id.m_sure_tv: {
                if (selectedIndex == -1) {
                    ToastUtil.show(ChoiceWorkActivity.this, "请选择要添加到作品集的作品");
                } else {
                    submitWork();
                }
            }
            break;
        }
    }

    private void submitWork() {
        // The chosen item's worksId is turned into a string by concatenation before it is sent.
        new WorkRequest(this).addWorks(worksId, works.get(selectedIndex).worksId + "", new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // works_time is zeroed before refreshWorksIfStale is called, so that call sees the
                // reset value.
                SPUtils.put(ChoiceWorkActivity.this, "works_time", 0L);

                CloudRepository.getInstance(ChoiceWorkActivity.this).refreshWorksIfStale();
                // For "works" the user goes to HomeActivity with index 1 and a level 1 work_index
                // event; "details" only gets a refresh_work event; other types post nothing here.
                if (type.equals("works")) {
                    Intent intent = new Intent();
                    intent.setClass(ChoiceWorkActivity.this, HomeActivity.class);
                    intent.putExtra("index", 1);
                    MusicWorkEvent musicWorkEvent = new MusicWorkEvent("work_index");
                    musicWorkEvent.level = 1;
                    RxBus.get().post("refresh", musicWorkEvent);
                    startActivity(intent);
                } else if (type.equals("details")) {
                    RxBus.get().post("refresh", new MusicWorkEvent("refresh_work"));
                }
                // An extra add_works_work event, carrying the collection id as its title and the
                // chosen item, is sent only when isCheck is "1" and the item's status is not 1.
                if (isCheck.equals("1")) {
                    if (works.get(selectedIndex).status != 1) {
                        MusicWorkEvent musicWorkEvent = new MusicWorkEvent("add_works_work");
                        musicWorkEvent.title = worksId;
                        musicWorkEvent.mp3Info(works.get(selectedIndex));
                        RxBus.get().post("refresh", musicWorkEvent);

                    }
                }

                finish();

            }

            @Override
            public void onFailed(String statusCode) {

            }

            @Override
            public void onFailed(String statusCode, String msg) {
                ErrorDispatcher.dispatch(this, statusCode, msg);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_work;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("选择作品");
        CommonUtils.applyStatusBarPadding(this, mRootLl);
        type = getIntent().getStringExtra("type");
        worksId = getIntent().getStringExtra("worksId");
        isCheck = getIntent().getStringExtra("ischeck");
        checkStatus = getIntent().getStringExtra("checkstatus");
        // Only the "works" and "addWorks" types ask the server for the current members; any other
        // type must pass its own map in the "map" extra.
        if (type.equals("works") || type.equals("addWorks")) {
            loadWorks();

        } else {
            // The extra must hold a HashMap with Integer keys and Boolean values, or this cast
            // fails.
            checkedMap = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("map");
            workHandler.sendEmptyMessage(1000);

        }
    }

    private void loadWorks() {
        WorkRequest workRequest = new WorkRequest(this);
        workRequest.fetchWorks(worksId, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Data dataWorkInfo = new Gson().fromJson(data, Data.class);

                cloudDetailsList.addAll(dataWorkInfo.data);
                // Each cloud id is resolved to the local AudioItem so the map is keyed by local
                // audioId; for example, two returned ids give two true entries.
                for (int i = 0; i < cloudDetailsList.size(); i++) {
                    // 转换
                    AudioItem item = ExportRecorder.getInstance(ChoiceWorkActivity.this).getAudioItem(cloudDetailsList.get(i).id);
                    checkedMap.put(item.audioId, true);


                }

                // Sent only after the map is complete, so the filter sees every member.
                workHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String reason) {
            }

            @Override
            public void onFailed(String statusCode, String msg) {
                ErrorDispatcher.dispatch(this, statusCode, msg);
            }
        });
    }

    Handler workHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // The list is reloaded from ExportRecorder for the current user each time the
                    // message is handled.
                    works = ExportRecorder.getInstance(ChoiceWorkActivity.this).getAudioList(AccountManager.getUser(ChoiceWorkActivity.this).userId);
                    // 过滤掉已加入作品集的作品
                    for (int i = 0; i < works.size(); i++) {

                        // A missing key gives null and a false value fails the check, so both keep
                        // the item; only true removes it.
                        if (checkedMap.get(works.get(i).audioId) != null) {
                            if (checkedMap.get(works.get(i).audioId)) {
                                works.remove(i);
                                // Stepping back re-checks the element that moved into slot i. For
                                // [A,B,C] with A and B marked, A and B are removed and C stays.
                                i--;
                            }
                        }

                    }
                    workAdapter = new WorkAdapter(ChoiceWorkActivity.this);
                    workAdapter.setData(works);
                    workAdapter.setCallback(new DialogCallback() {
                        @Override
                        public void onItemSelected(int position) {
                            // The adapter was given this same list, so the position is a valid
                            // index into works.
                            selectedIndex = position;
                        }
                    });

                    mWorkLv.setAdapter(workAdapter);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending build message so the list is not built after the activity is destroyed.
        workHandler.removeMessages(1000);
    }
}
