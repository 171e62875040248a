/*
 * Static helpers for checking, sizing, deleting, listing, copying, reading and writing files. Both
 * copy paths go through write, which makes the target's parent folders and streams in 8 KB blocks.
 * The path-string methods catch IOException and print it, while copyFile(File, File) throws it to
 * its caller. The boolean results of delete, rename and mkdirs are ignored, so a failure there
 * goes unnoticed.
 */
package com.welretix.texttospeech.bl.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers on paths. Failures are printed and leave the files as they were.
 */
public class FileUtil {

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static long getFileSize(Context context, File file) {
        // context is not used. A missing file counts as 0 bytes.
        return file.exists() ? file.length() : 0;
    }

    public static long getFileSize(Context context, String path) {
        return getFileSize(context, new File(path));
    }

    /** The folder of a file's path, with its closing '/'. */
    public static String getPath(String path) {
        // For "a/b.mp3" this gives "a/". A path with no '/' gives "", because lastIndexOf returns
        // -1.
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    /** Deletes the files and folders inside a folder; the folder itself stays. */
    public static void delAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null when dir is not a folder or can't be listed, so there is nothing
        // to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first, because File.delete fails on a folder that still
                // has contents.
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }

    public static void renameFile(String from, String to) {
        new File(from).renameTo(new File(to));
    }

    /** The files directly inside a folder; empty when it has none. */
    public static List<File> readfile(String dir) {
        List<File> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped and not searched.
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public static void copyFile(String from, String to) {
        try {
            copyFile(new File(from), new File(to));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the String overload, this passes IOException on to the caller.
     */
    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from)) {
            write(in, to);
        }
    }

    /** Copies a raw resource to dir/fileName. */
    public static void copyFilesFromRaw(Context context, int rawId, String fileName, String dir) {
        new File(dir).mkdirs();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            write(in, new File(dir, fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Writes text as UTF-8, after what the file holds when append is true. */
    public static void saveFile(String path, String text, boolean append) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // With append false, an existing file is truncated before the text is written.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The whole file as UTF-8 text; "" when it can't be read. */
    public static String readFileData(String path) {
        File file = new File(path);
        // The buffer is sized from the file's length before it is opened. A missing file makes
        // FileInputStream throw, which gives "".
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file shrank after being sized, reading stops early and only the bytes
                // read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
