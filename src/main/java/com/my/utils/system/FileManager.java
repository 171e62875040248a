/*
 * Static helpers for files on Android. They copy files from the app's assets or from disk, zip a
 * file or folder tree, and extract archives from a path or an open stream. Before anything is
 * written, each extracted path is checked against the target folder with isInsideFolder. Other
 * helpers report free storage, read and write UTF-8 text, keep line-oriented files through
 * appendLine, getFileLineCount, readLines and deleteLines, delete files or trees, and save a
 * Bitmap. No state is shared besides TAG. Each method opens and closes its own streams, and most
 * log failures and return false, zero, null or an empty result instead of throwing.
 */
package com.my.utils.system;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.StatFs;

import com.my.utils.log.Logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileManager {

    private final static String TAG = "FileManager";

    /**
     * 从资源文件中拷贝文件
     */
    public static boolean copyAssetFile(Context context, String descFile, String assetFile) {
        // The whole asset is copied in one step: the buffer is sized from available(), filled by
        // one read and written out by one write. The result is true only when the open, the read,
        // the write and both closes all succeed.
        Logging.d(TAG, "desc file = " + descFile + ", asset file = " + assetFile);
        InputStream in = null;
        FileOutputStream fos = null;
        boolean success = false;
        try {
            in = context.getAssets().open(assetFile);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读取到byte数组中
            in.read(buffer);
            // FileOutputStream creates descFile or truncates an existing one, but no parent
            // folders are made here, so the folder must already exist.
            fos = new FileOutputStream(descFile);
            fos.write(buffer, 0, lenght);
            success = true;
        } catch (IOException e) {
            Logging.e("", "", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Logging.e("", "", e);
                // A failure while closing turns an otherwise finished copy into a false result.
                success = false;
            }
        }
        return success;
    }

    /**
     * 拷贝文件
     */
    public static boolean copy(String oldFile, String newFile) {
        try {
            // The file is streamed in 1444-byte chunks, and bytesum is the running total that is
            // printed to standard output after each chunk.
            int bytesum = 0;
            int byteread = 0;

            File oldfile = new File(oldFile);
            if (oldfile.exists()) {
                // 文件存在时
                InputStream inStream = new FileInputStream(oldFile); // 读入原文件
                try {
                    // The nested try/finally blocks close the output before the input, each even
                    // if an inner step throws. Any exception then reaches the outer catch and the
                    // method returns false.
                    FileOutputStream fs = new FileOutputStream(newFile);
                    try {
                        byte[] buffer = new byte[1444];

                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; // 字节数 文件大小
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
            return true;
        } catch (Exception e) {
            System.out.println("error  ");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 压缩文件或者文件夹
     * 
     * @param sourcePath 文件或者文件夹路径
     * @param zipPath 生成的zip文件存在的路径（完整路径）
     * @return 是否成功
     */
    public static boolean zip(String sourcePath, String zipPath) {
        // success holds the result of the latest zipFile call and decides in the finally block
        // whether the archive is deleted. completed goes false on a missing source or on the first
        // failed entry and decides the return value.
        boolean success = false;
        boolean completed = true;
        ZipOutputStream zos = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        try {
            File zipFile = new File(zipPath);
            // The parent folders are created first so that FileOutputStream can create zipPath.
            if (zipFile.getParentFile().exists() == false) {
                zipFile.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(zipPath);
            bos = new BufferedOutputStream(fileOutputStream);
            zos = new ZipOutputStream(bos);

            // The output is opened before the source is checked, so a missing source still creates
            // zipPath. Because success stays false in that case, the finally block then deletes
            // it.
            File sourceFile = new File(sourcePath);
            if (sourceFile.exists() == false) {
                completed = false;
            } else {
                // A single file becomes one entry named after the file. For a folder, its children
                // are added at the archive root, so the folder's own name never appears in entry
                // names: /a holding b.txt and c/d.txt gives "b.txt" and "c/d.txt".
                if (sourceFile.isFile()) {
                    success = zipFile(sourceFile, "", zos);
                    if (!success) {
                        completed = false;
                    }
                } else {
                    File[] list = sourceFile.listFiles();
                    success = true;
                    // The loop stops at the first child that fails, and the false result is kept
                    // in success so the partial archive is removed later.
                    for (int i = 0; i < list.length; i++) {
                        success = zipFile(list[i], "", zos);
                        if (!success) {
                            completed = false;
                            break;
                        }
                    }
                }
            }
            if (!completed) {
                // 失败时先关闭所有流
                try {
                    fileOutputStream.close();
                    bos.close();
                    zos.closeEntry();
                    zos.close();
                } catch (IOException e) {
                    Logging.e("", "", e);
                }
                return false;
            }
            // close writes the archive's central directory; without it the zip could not be read
            // back.
            zos.closeEntry();
            zos.close();
            return true;
        } catch (Exception e) {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (zos != null) {
                    zos.closeEntry();
                    zos.close();
                }
            } catch (IOException closeError) {
                Logging.e("", "", e);
            }
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                Logging.e("", "", e);
            }

            // The finally block runs on every path, and it deletes zipPath whenever the last
            // recorded result was a failure.
            if (!success) {
                File zipFile = new File(zipPath);
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }
    }

    /**
     * Adds resFile to the archive, walking folders recursively. A file becomes one entry named
     * folderPath plus its name. A folder passes folderPath plus its name plus "/" to its children:
     * called with "" on folder c that holds d.txt, the child call gets "c/" and writes the entry
     * "c/d.txt". Empty folders add no entry, and the first IOException ends the walk with false.
     */
    private static boolean zipFile(File resFile, String folderPath, ZipOutputStream zipout) {
        byte buffer[] = new byte[1024];
        FileInputStream fin = null;
        try {
            if (resFile.isDirectory() == false) {
                fin = new FileInputStream(resFile);
                ZipEntry anEntry = new ZipEntry(folderPath + resFile.getName());
                zipout.putNextEntry(anEntry);
                int readedBytes;
                while ((readedBytes = fin.read(buffer)) != -1) {
                    zipout.write(buffer, 0, readedBytes);
                }
                // The entry must be closed before the caller or the loop starts the next one with
                // putNextEntry.
                zipout.closeEntry();
                fin.close();
                return true;
            }
            File[] resFileList = resFile.listFiles();
            for (int i = 0; i < resFileList.length; i++) {
                boolean success = zipFile(resFileList[i], folderPath + resFile.getName() + "/", zipout);
                if (!success) {
                    return false;
                }
            }
            return true;
        } catch (IOException ex) {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    Logging.e("", "", e);
                }
            }
            return false;
        }
    }

    /**
     * @param zipFile 压缩包
     * @param folderPath 目标地址（完整文件夹路径）
     */
    public static boolean unZip(String zipFile, String folderPath) {
        InputStream is = null;
        BufferedOutputStream bos = null;
        ZipFile zipfile = null;
        FileOutputStream fileOutputStream = null;

        // The trailing separator makes folderPath plus an entry name a child path, and it also
        // serves as the base for the containment check.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        byte[] buffer = new byte[1024];
        try {
            zipfile = new ZipFile(new File(zipFile));
            Enumeration<?> zipEnum = zipfile.entries();
            while (zipEnum.hasMoreElements()) {
                ZipEntry zipEntryItem = (ZipEntry) zipEnum.nextElement();
                // Each entry's resolved path is checked before anything is created for it. An
                // entry such as "../x" resolves outside folderPath and throws, which ends the
                // whole extraction with false and leaves the entries already written in place.
                File filePath = new File(folderPath + zipEntryItem.getName());
                if (!isInsideFolder(folderPath, filePath)) {
                    throw new IOException("zip entry outside target folder: " + zipEntryItem.getName());
                }
                if (zipEntryItem.isDirectory()) {
                    filePath.mkdirs();
                    continue;
                } else {
                    // Parent folders are created here because an archive may list a file without
                    // an earlier entry for its folder.
                    if (!filePath.getParentFile().exists()) {
                        filePath.getParentFile().mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(filePath);
                    bos = new BufferedOutputStream(fileOutputStream);
                    is = zipfile.getInputStream(zipEntryItem);
                    int readCount;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry's bytes.
                    while ((readCount = is.read(buffer)) > 0) {
                        bos.write(buffer, 0, readCount);
                    }
                    bos.flush();
                    // Closing bos also closes fileOutputStream beneath it. The same objects are
                    // closed again in the finally block.
                    bos.close();
                    is.close();
                }
            }
            return true;
        } catch (IOException e) {
            Logging.e("", "", e);
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException closeError) {
                Logging.e("", "", e);
            }
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                Logging.e("", "", e);
            }
        }
    }

    /**
     * 返回setingPath下可用大小
     */
    public static long getFileAvailableSize(File settingPath) {
        try {
            // Free space is the block size times the number of available blocks. Both are cast to
            // long before multiplying, because 4096 × 1,000,000 = 4,096,000,000 would overflow an
            // int. A failure returns 0, the same value as a full disk.
            StatFs fs = new StatFs(settingPath.getPath());
            return (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
        } catch (Exception e) {
            Logging.e(TAG, "getFileAvailableSize error: " + e.toString());
            return 0;
        }
    }

    /**
     * Read a file into a String. Only supports utf-8 files.
     */
    public static String readString(String filePath) {
        String string = null;
        try {
            File file = new File(filePath);
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized from available() and decoded as UTF-8. If the file can't be
            // opened or read, the method returns null.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            string = new String(buffer, "utf-8");
            in.close();
        } catch (IOException e) {
            Logging.d(TAG, "load file failed. " + filePath);
        }
        return string;
    }

    /**
     * Write a String to file. Only supports utf-8 file saving.
     */
    public static int writeString(String filePath, String text, boolean clean) {
        // The return value is the whole file's length after the write, not the number of bytes
        // written. Appending "abc" to a 10-byte file returns 13, and with clean set it returns 3.
        int len = 0;
        try {
            File file = new File(filePath);
            // Parent folders and the file itself are created first, because RandomAccessFile in
            // "rw" mode does not create missing folders.
            if (file.getParentFile().exists() == false) {
                file.getParentFile().mkdirs();
            }
            if (file.exists() == false) {
                file.createNewFile();
            }

            RandomAccessFile rs = new RandomAccessFile(file, "rw");
            if (clean) {
                rs.setLength(0);
            }
            // Seeking to the end turns the write into an append, unless clean has already
            // truncated the file to zero.
            rs.seek(rs.length());
            rs.write(text.getBytes("utf-8"));
            len = (int) rs.length();
            rs.close();
        } catch (IOException e) {
            Logging.d(TAG, "save file failed. " + filePath);
        }
        return len;
    }

    public static int getFileLenth(String filePath) {
        // A missing file, or any I/O error, gives 0. The long length is cast to int.
        int len = 0;
        try {
            File file = new File(filePath);
            if (file.exists() == false) {
                return 0;
            }
            RandomAccessFile rs = new RandomAccessFile(file, "r");
            len = (int) rs.length();
            rs.close();
        } catch (IOException e) {
            Logging.d(TAG, "getLogFileLenth file failed. " + filePath);
        }
        return len;
    }

    /**
     * 判断文件或者文件夹是否存在
     */
    public static boolean checkFileExist(String sourceFilePath) {
        // An existing folder counts as present only when it has at least one child, so an empty
        // folder gives false.
        if (sourceFilePath == null) {
            Logging.d(TAG, "sourceFilePath is null");
            return false;
        }
        try {
            File sourceFile = new File(sourceFilePath);
            if (sourceFile.exists()) {
                if (sourceFile.isDirectory()) {
                    File[] files = sourceFile.listFiles();
                    if (files.length > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            Logging.e("", "", e);
            return false;
        }
    }

    /**
     * 获取文件或者文件夹下的所有文件名
     */
    public static List<String> getFileNameListFromPath(String sourceFilePath) {
        // A null path gives null and a missing path gives an empty list. For a folder, only the
        // names of its direct children are listed, with no recursion and in the order listFiles
        // returns them.
        if (sourceFilePath == null) {
            Logging.d(TAG, "sourceFilePath is null");
            return null;
        }
        List<String> fileNameList = new ArrayList<String>();
        try {
            File sourceFile = new File(sourceFilePath);
            if (sourceFile.exists()) {
                if (sourceFile.isDirectory()) {
                    File[] files = sourceFile.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            fileNameList.add(file.getName());
                        }
                    }
                } else {
                    fileNameList.add(sourceFile.getName());
                }
            }
            return fileNameList;
        } catch (Exception e) {
            Logging.e("", "", e);
            return fileNameList;
        }
    }

    /**
     * 删除文件或者文件夹
     */
    public static void deleteFileFromPath(String sourceFilePath) {
        // The path is sent to deleteDirectory or deleteFile by its type. The outcome is not
        // reported to the caller.
        if (sourceFilePath == null) {
            Logging.d(TAG, "sourceFilePath is null");
            return;
        }
        try {
            File sourceFile = new File(sourceFilePath);
            if (sourceFile.exists()) {
                if (sourceFile.isDirectory()) {
                    deleteDirectory(sourceFilePath);
                } else {
                    deleteFile(sourceFilePath);
                }
            }
        } catch (Exception e) {
            Logging.e("", "", e);
        }
    }

    /**
     * Only an existing regular file is deleted. A folder or a missing path returns false.
     */
    private static boolean deleteFile(String sourcePath) {
        boolean success = false;
        if (sourcePath == null) {
            Logging.d(TAG, "filePath is null");
            return false;
        }
        try {
            File file = new File(sourcePath);
            // 路径为文件且存在则进行删除
            if (file.exists() && file.isFile()) {
                success = file.delete();
            }
        } catch (Exception e) {
            Logging.e("", "", e);
        }
        return success;
    }

    /**
     * Deletes the tree depth-first, emptying each folder before removing it. The first child that
     * can't be deleted stops the walk and returns false, and everything not yet reached is left in
     * place.
     */
    private static boolean deleteDirectory(String sourceDir) {
        // 如果sourceDir不以文件分隔符结尾，自动添加文件分隔符
        if (!sourceDir.endsWith(File.separator)) {
            sourceDir = sourceDir + File.separator;
        }
        File dirFile = new File(sourceDir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null when the folder can't be listed, and that case is treated as a
        // failure.
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Removes the first lineCount lines by finding the byte offset just past the lineCount-th
     * '\n', moving the rest of the file to the front and truncating.
     */
    public static boolean deleteLines(String file, int lineCount) {
        if (file == null) {
            return false;
        }
        try {
            File logFile = new File(file);
            if (logFile.exists() == false) {
                return false;
            }
            RandomAccessFile rs = new RandomAccessFile(logFile, "rw");
            int c = rs.read();
            int lines = 0;
            int pos = 0;
            int cutpos = -1;
            // pos counts the bytes read so far. For "a\nb\nc\n" with lineCount 2, the second '\n'
            // is byte 4, so cutpos = 4 and "c\n" remains.
            while (c != -1) {
                pos++;
                if (c == '\n') {
                    lines++;
                    if (lines == lineCount) {
                        cutpos = pos;
                        break;
                    }
                }
                c = rs.read();
            }
            // When the file holds fewer newline-terminated lines than requested, the whole file is
            // emptied. A final line with no '\n' is not counted, so "a\nb" with lineCount 2 ends
            // up empty.
            if (lines < lineCount) {
                rs.setLength(0);
                rs.close();
                return true;
            } else if (lineCount == 0) {
                rs.close();
                return true;
            }

            // The remainder is read into memory, the file is truncated, and the remainder is
            // written back at offset 0.
            if (cutpos > 0) {
                rs.seek(cutpos);
                byte[] bytes = new byte[(int) rs.length() - cutpos];
                rs.read(bytes);
                rs.setLength(0);
                rs.seek(0);
                rs.write(bytes);
                rs.close();
            }
            return true;
        } catch (IOException e) {
            Logging.d(TAG, "deleteLine file failed. " + file);
            return false;
        }
    }

    /**
     * The text is written exactly as given, with no newline added, so the caller must include the
     * '\n' itself. With clean set, an existing file is deleted and recreated empty. Missing parent
     * folders make createNewFile throw, and the method then returns false.
     */
    public static boolean appendLine(String file, String line, boolean clean) {
        if (file == null) {
            return false;
        }
        try {
            File logFile = new File(file);
            if (logFile.exists() == false) {
                logFile.createNewFile();
            } else if (clean) {
                logFile.delete();
                logFile.createNewFile();
            }

            RandomAccessFile rs = new RandomAccessFile(logFile, "rw");
            rs.seek(rs.length());
            // A null or empty line still makes sure the file exists and returns true.
            if (line != null && line.length() > 0) {
                rs.write(line.getBytes("utf-8"));
            }
            rs.close();
            return true;
        } catch (IOException e) {
            Logging.d(TAG, "appendLine failed. " + file);
            return false;
        }
    }

    /**
     * Counts '\n' bytes, plus one for a last line with no trailing newline. "a\nb" gives 2 and
     * "a\n" gives 1. p starts at -1, so an empty file gives 0.
     */
    public static int getFileLineCount(String file) {
        int lines = 0;
        if (file == null) {
            return lines;
        }
        try {
            File logFile = new File(file);
            if (logFile.exists() == false) {
                return 0;
            }
            RandomAccessFile rs = new RandomAccessFile(logFile, "r");
            int c = rs.read();
            int p = -1;
            while (c != -1) {
                if (c == '\n') {
                    lines++;
                }
                p = c;
                c = rs.read();
            }

            if (c == -1) {
                // The extra line is added only when the last byte read was something other than
                // '\n'.
                if (p > 0 && p != '\n') {
                    lines++;
                }
            }
            rs.close();
        } catch (IOException e) {
            Logging.d(TAG, "getFileLineCount file failed. " + file);
        }
        return lines;
    }

    /**
     * Returns up to maxCount lines from the start of the file, with line terminators removed.
     * RandomAccessFile.readLine turns each byte into one char without UTF-8 decoding. A maxCount
     * of zero or less, or a missing file, gives an empty list.
     */
    public static ArrayList<String> readLines(String file, int maxCount) {
        ArrayList<String> list = new ArrayList<String>();
        if (maxCount <= 0) {
            return list;
        }
        try {
            File logFile = new File(file);
            if (logFile.exists() == false) {
                return list;
            }
            RandomAccessFile rs = new RandomAccessFile(logFile, "r");
            String line = null;
            while ((line = rs.readLine()) != null) {
                list.add(line);
                // The check runs after each add, so the list stops at exactly maxCount lines.
                if (list.size() >= maxCount) {
                    break;
                }
            }
            rs.close();
        } catch (IOException e) {
            Logging.d(TAG, "readLines file failed. " + file);
        }
        return list;
    }

    /**
     * 从asset中获得读取文件inputstream
     */
    public static InputStream getInputStream(Context context, String assetPath) {
        // The caller owns the returned asset stream and must close it. Any failure is logged and
        // gives null.
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open(assetPath);
            return is;
        } catch (IOException e) {
            Logging.e("", "", e);
        } catch (Exception e) {
            Logging.e("", "", e);
        }
        return null;
    }

    /**
     * 获得读取文件inputstream
     */
    public static InputStream getInputStream(String path) {
        try {
            // The caller owns and closes the returned stream. A missing or unreadable file gives
            // null.
            InputStream inputStream = new FileInputStream(path);
            return inputStream;
        } catch (FileNotFoundException e) {
            Logging.e("", "", e);
        } catch (Exception e) {
            Logging.e("", "", e);
        }
        return null;
    }

    /**
     * 将图片保存到文件
     */
    public static String saveDrawableToFile(String saveName, String savePath, boolean override, Bitmap mBitmap) {
        // saveName is appended to savePath with no separator, so savePath must end with one:
        // "/sdcard/img/" plus "a.jpg" gives "/sdcard/img/a.jpg".
        if (savePath != null && saveName != null) {
            try {
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(savePath + saveName);
                // With override set, an existing file is deleted so the write branch below runs.
                // Without it, the existing file is kept and the bitmap is left untouched.
                if (override && file.exists()) {
                    deleteFile(savePath + saveName);
                }
                if (!file.exists()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    // The format is chosen by the name's suffix: only names ending in ".jpg" are
                    // saved as JPEG at quality 75. All others, including ".jpeg" or ".JPG", are
                    // saved as PNG.
                    if (saveName.endsWith(".jpg")) {
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    } else {
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    fos.flush();

                    fos.close();
                    // The bitmap is recycled once a file has been written, so the caller must not
                    // draw or reuse mBitmap after a save that wrote.
                    mBitmap.recycle();
                }
                // The result is a file URI with "?rc" and the current time in milliseconds
                // appended, so it differs on every call for the same file. It is returned even
                // when an existing file was kept.
                return "file://" + file.getAbsolutePath() + "?rc"
                        + System.currentTimeMillis();

            } catch (Exception e) {
                Logging.e("", "", e);
            }
        }
        return null;
    }

    /**
     * zip解压
     */
    public static void unZipFromAsset(InputStream inputStream, String zipOputPath) {
        // Reads entries one after another from the stream and writes files and folders under
        // zipOputPath. Closing the ZipInputStream also closes the caller's stream. Errors are only
        // logged, and files already extracted remain.
        if (inputStream == null || zipOputPath == null) {
            Logging.d(TAG, "zip inputstream or output path is null");
            return;
        }
        ZipInputStream zinZipInputStream = null;
        try {
            zinZipInputStream = new ZipInputStream(inputStream);
            ZipEntry zentry = zinZipInputStream.getNextEntry();
            while (zentry != null) {
                String entryName = zentry.getName();

                if (!zentry.isDirectory()) {
                    // The separator is added only when zipOputPath does not already end with one,
                    // so no doubled separator appears.
                    String path = zipOputPath.endsWith(File.separator) ? zipOputPath + entryName : zipOputPath + File.separator + entryName;
                    File file = new File(path);// 文件
                    String base = zipOputPath.endsWith(File.separator) ? zipOputPath : zipOputPath + File.separator;
                    // The containment check runs before any folder or file is created for this
                    // entry.
                    if (!isInsideFolder(base, file)) {
                        throw new IOException("zip entry outside target folder: " + entryName);
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        int count;
                        int fBUFFER = 2048;
                        byte bs[] = new byte[fBUFFER];
                        // read returns -1 at the end of the current entry rather than the end of
                        // the stream, so each file receives only its own bytes.
                        while ((count = zinZipInputStream.read(bs, 0, fBUFFER)) != -1) {
                            bos.write(bs, 0, count);
                        }
                    } finally {
                        bos.close();
                        fos.close();
                    }
                } else {// 文件夹
                    // Folder entry names end with '/', and that last character is dropped. mkdir
                    // makes only the last level, so its parent must already exist from earlier
                    // entries.
                    String fixPath = entryName.substring(0, entryName.length() - 1);
                    File unzipFileDir = new File(zipOputPath + File.separator + fixPath);
                    if (!isInsideFolder(zipOputPath + File.separator, unzipFileDir)) {
                        throw new IOException("zip entry outside target folder: " + entryName);
                    }
                    unzipFileDir.mkdir();
                }

                zentry = zinZipInputStream.getNextEntry();
            }
            zinZipInputStream.closeEntry();
            zinZipInputStream.close();
        } catch (FileNotFoundException e) {
            Logging.e("", "", e);
        } catch (IOException e) {
            Logging.e("", "", e);
        } finally {
            if (zinZipInputStream != null) {
                try {
                    zinZipInputStream.close();
                } catch (IOException e) {
                    Logging.e("", "", e);
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing, and the folder itself
     * counts as inside. The separator is appended so that a base of "/data/out" does not accept
     * "/data/outside/x", while "/data/out/x" still passes.
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }

}
