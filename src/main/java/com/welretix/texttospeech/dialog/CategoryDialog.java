/*
 * Shows the categories in a grid inside a dialog and reports the one the user taps. onCreate takes
 * the list cached by PageLoader. If that list is null or empty, it fetches the list through
 * WorkRequest and parses the JSON result with Gson. Both paths store the list in the categories
 * field and send message 1000, whose handler fills the adapter. A tap passes that entry's icon
 * URL, type and type name to the listener and closes the dialog. onStop drops pending messages so
 * a late fetch result is not applied.
 */
package com.welretix.texttospeech.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.CloudDetails;
import com.welretix.texttospeech.bl.bizinterface.model.Data;
import com.welretix.texttospeech.common.callback.WorkRequest;
import com.welretix.texttospeech.common.callback.ErrorDispatcher;
import com.welretix.texttospeech.common.callback.HttpCallback;
import com.welretix.texttospeech.common.page.PageLoader;
import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.welretix.texttospeech.ui.adapter.CateAdapter;

import java.util.List;

import com.welretix.texttospeech.bl.common.DisplayUtil;
import com.google.gson.Gson;

public class CategoryDialog extends Dialog implements AdapterView.OnItemClickListener {
    Context context;

    public CategoryDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    CateAdapter adapter;
    GridView gridView;
    List<CloudDetails> categories;
    CategoryListener listener;

    /**
     * The handler is bound to the looper of the thread that builds the dialog. Message 1000 means
     * the categories field now holds the list, so the adapter is only touched on that thread and
     * not inside the network callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                adapter.loadCategories(categories);
                adapter.notifyDataSetChanged();
            }
            // Returning false lets Handler go on to its own handleMessage, which adds nothing
            // here.
            return false;
        }
    });

    private void loadCategories() {
        WorkRequest engine = new WorkRequest(context);
        engine.enqueue(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The parsed Data object's data list replaces the categories field before the
                // handler is signalled.
                Data data = new Gson().fromJson(result, Data.class);
                categories = data.data;
                // This is sent only after the field is assigned, so the handler reads the fetched
                // list.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String error) {

            }

            @Override
            public void onFailed(String requestId, String error) {
                // A failure that carries a request id is passed to ErrorDispatcher together with
                // this callback.
                ErrorDispatcher.dispatch(this, requestId, error);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cate);
        // The window is the screen width less dp2px(context, 80) wide. Its height is -2, the value
        // of WRAP_CONTENT.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 80.0F), -2);

        gridView = (GridView) findViewById(R.id.m_cate_gv);
        adapter = new CateAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Use the cached categories when present, otherwise fetch them
        categories = PageLoader.getInstance(context).getCategories();

        // A null or empty cache triggers a fetch. A filled cache goes through the same message
        // path, so the adapter is filled the same way in both cases.
        if (categories == null || categories.size() == 0) {
            loadCategories();
        } else {
            handler.sendEmptyMessage(1000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the same list that was handed to the adapter, so the tapped cell maps
        // to this entry. setListener must have been called before any tap.
        listener.onCategorySelected(categories.get(position).iconurl,categories.get(position).type,categories.get(position).typename);
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public interface CategoryListener {
        void onCategorySelected(String url,String type,String name);
    }
}
