/*
 * Holds one audio item as public fields with no checks, so any field may be null, zero or false.
 * It is Serializable, and ExportRecorder keeps lists of it as JSON, matching records by id and
 * filtering them by userId. Its only logic turns duration into whole milliseconds and an "mm:ss"
 * text.
 */
package com.welretix.texttospeech.common.data;

import java.io.Serializable;
import java.util.Locale;

/**
 * One piece of audio the app handles: a synthesized work (its text, voice, music and mixing
 * settings, its cloud and payment state) or a file made or picked by the audio tools.
 */
public class AudioItem implements Serializable {
    /**
     * ExportRecorder matches records on this: recording an item whose id is already stored
     * replaces that record, and lookups compare its decimal text with the id asked for.
     */
    public int id;
    public Integer audioId;
    public Integer worksId;
    /**
     * ExportRecorder.getAudioList returns only items whose userId equals the one asked for, so an
     * item with a null userId is never listed.
     */
    public String userId;
    public String authorId;
    public int type;
    public String category;
    public String label;
    public String source;
    public String title;
    public String defaultTitle;
    public String name;
    public String album;
    public String desc;
    public String description;
    public String time;
    /**
     * getDurationText reads this as milliseconds; getDuration drops any fraction.
     */
    public double duration;
    public String totalTime;
    public String format;
    public String fileName;
    public String filePath;
    public String localPath;
    public String savePath;
    public String cachePath;
    public String path;
    public String url;
    public String lrcUrl;
    public String iconUrl;
    public String imagePath;
    /**
     * ExportRecorder.getCacheKey hands this back, or "" when it is null.
     */
    public String text;
    public int textLength;
    public String voice;
    public String voiceName;
    public String speakerName;
    public String personId;
    public String anchor;
    public String anchorId;
    public String anchorName;
    public String anchorType;
    public String anchorImageUrl;
    public String anchorVolume;
    public String anchorStyle;
    public String anchorDegree;
    public String style;
    public String emotion;
    public String language;
    public String speed;
    public int textInterval;
    public String textVolumeRatio;
    public int beforeTextTime;
    public int afterTextTime;
    public int loopTime;
    public String musicName;
    public String musicUrl;
    public String musicStartTime;
    public String musicEndTime;
    public String musicVolumeRatio;
    public int bgmContinue;
    public int volumeDec;
    public int fee;
    public int price;
    public int coinCost;
    public int payType;
    public String orderId;
    public boolean free;
    public boolean vip;
    public boolean paid;
    public boolean payed;
    public boolean isPaid;
    public boolean exported;
    public boolean downloaded;
    public boolean selected;
    public boolean needRefresh;
    public int progress;
    public int state;
    public int status;
    public int isCheck;
    public int checkState;
    public int checkStatus;
    public boolean isSynthesized;
    public boolean isSaved;
    public boolean isValid;
    public boolean isLocal;
    public boolean local;
    public boolean pcm;
    public boolean cut;
    public boolean needConvert;
    public boolean fromConvert;

    public long getDuration() {
        // The cast truncates toward zero, e.g. 1999.9 becomes 1999.
        return (long) duration;
    }

    /** The duration, taken as milliseconds, as "mm:ss". */
    public String getDurationText() {
        // Whole seconds, e.g. 125400 ms gives 125.
        long seconds = getDuration() / 1000;
        // Minutes are not capped at 59: 125 s gives "02:05" and 3725 s gives "62:05"; Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
