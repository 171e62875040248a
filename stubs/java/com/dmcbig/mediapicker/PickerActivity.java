/*
 * Only select_mode is read from the intent, so at most one item ever comes back, whatever other
 * picker options the caller passes.
 */
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

/**
 * Stand-in for MediaPicker's PickerActivity (the library is not served): lists the device's
 * videos (extra "select_mode" 102) or images (any other mode) from MediaStore; tapping one returns
 * it as the one-item list "select_result". Back returns nothing.
 */
public class PickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getIntExtra("select_mode", 100) == 102
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Media> result = new ArrayList<>();
                result.add(new Media(paths.get(position)));
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", result));
                finish();
            }
        });
        setContentView(list);
    }
}
