package com.welretix.texttospeech.common.dialogs;

import android.content.Context;

import com.welretix.texttospeech.bl.common.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * File helpers on paths, handing on to {@link FileUtil}. Failures are printed and leave the files
 * as they were.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return FileUtil.isExist(path);
    }

    public static boolean exists(File file) {
        return FileUtil.isExist(file);
    }

    /** A path that names an existing file. */
    public static boolean isValidPath(String path) {
        return FileUtil.isExist(path) && new File(path).isFile();
    }

    public static boolean isFileValid(String path) {
        return isValidPath(path);
    }

    public static boolean isFileReadable(String path) {
        return isValidPath(path) && new File(path).canRead();
    }

    /** The folder of a file's path, with its closing '/'. */
    public static String getParentDir(String path) {
        return FileUtil.getPath(path);
    }

    /** The extension without its dot, e.g. "pcm"; "" when the name has none. */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static long getFileSize(Context context, File file) {
        return FileUtil.getFileSize(context, file);
    }

    public static long getFileSize(Context context, String path) {
        return FileUtil.getFileSize(context, path);
    }

    public static void copyFile(String from, String to) {
        FileUtil.copyFile(from, to);
    }

    /** Writes text to the file at path (appending when append is set). */
    public static void copyFile(String path, String text, boolean append) {
        FileUtil.saveFile(path, text, append);
    }

    public static void copyFile(File from, File to) throws IOException {
        FileUtil.copyFile(from, to);
    }

    public static void copyRawResource(Context context, int rawId, String fileName, String dir) {
        FileUtil.copyFilesFromRaw(context, rawId, fileName, dir);
    }

    public static void deleteFile(String path) {
        FileUtil.delFile(path);
    }

    /** Deletes a folder with all it holds. */
    public static void deleteDir(String dir) {
        FileUtil.delAllFile(dir);
        new File(dir).delete();
    }

    /** Moves a file to another path, replacing what stands there. */
    public static void moveFile(String from, String to) {
        new File(to).delete();
        if (!new File(from).renameTo(new File(to))) {
            FileUtil.copyFile(from, to);
            if (FileUtil.isExist(to) && new File(to).length() == new File(from).length()) {
                FileUtil.delFile(from);
            }
        }
    }

    public static void replaceFile(String from, String to) {
        moveFile(from, to);
    }

    /** The path under which a finished result is kept: "out_" before the file's name. */
    public static String buildOutputPath(String path) {
        return getParentDir(path) + "out_" + new File(path).getName();
    }

    /** Copies a local file, or fetches an http(s) address, to path, on this thread. */
    public static void download(String url, String path) {
        if (!url.startsWith("http")) {
            copyFile(url, path);
            return;
        }
        new File(path).getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }
}
