/*
 * A mutable holder for one task's details, such as character count, category, title, file path,
 * order, size, language, picture URL and speaker. The constructor sets only tag, and selected
 * starts false.
 */
package com.welretix.texttospeech.bl.rxbus;

public class TtsTaskInfo {

    public TtsTaskInfo(String tag) {

        this.tag = tag;
    }

    public String tag;
    public int charCount;
    public String category;
    public String title;
    public String filePath;
    public int sortOrder;
    public int sizeBytes;
    public String lang;
    public String picUrl;
    public boolean selected = false;
    public String speaker;
}
