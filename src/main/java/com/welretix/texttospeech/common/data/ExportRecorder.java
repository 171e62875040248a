package com.welretix.texttospeech.common.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.Gson;

/**
 * The works the user has exported or paid for, kept in a JSON file in the app's files folder.
 * An item is known by its id; recording it again replaces the earlier record.
 */
public class ExportRecorder {
    private static final String FILE_NAME = "export_records.json";
    private static ExportRecorder instance;
    private final File file;
    private final ArrayList<AudioItem> items = new ArrayList<>();

    private ExportRecorder(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                AudioItem[] saved = new Gson().fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), AudioItem[].class);
                if (saved != null) {
                    items.addAll(Arrays.asList(saved));
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized ExportRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ExportRecorder(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void recordAudio(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == item.id) {
                items.set(i, item);
                save();
                return;
            }
        }
        items.add(item);
        save();
    }

    /** Records an item whose export has started. */
    public void startExport(AudioItem item) {
        recordAudio(item);
    }

    public void start(AudioItem item) {
        recordAudio(item);
    }

    /** Records the new state of a paid item (its order, exported flag and progress). */
    public void generateSilentAudio(AudioItem item) {
        recordAudio(item);
    }

    public synchronized AudioItem findItemById(String id) {
        for (AudioItem item : items) {
            if (String.valueOf(item.id).equals(id)) {
                return item;
            }
        }
        return null;
    }

    public AudioItem getAudioItem(String id) {
        return findItemById(id);
    }

    public synchronized ArrayList<AudioItem> getAudioList(String userId) {
        ArrayList<AudioItem> list = new ArrayList<>();
        for (AudioItem item : items) {
            if (userId != null && userId.equals(item.userId)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The text of the recorded item, which the editor opens with; "" when none is recorded. */
    public String getCacheKey(int id) {
        AudioItem item = findItemById(String.valueOf(id));
        return item == null || item.text == null ? "" : item.text;
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(items).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
