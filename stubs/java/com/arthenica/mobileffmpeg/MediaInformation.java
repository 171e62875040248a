package com.arthenica.mobileffmpeg;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for mobile-ffmpeg's MediaInformation (not served): what ffprobe read from a file. */
public class MediaInformation {
    private final Long duration;
    private final List<StreamInformation> streams;
    private final Map<String, String> metadata;

    MediaInformation(Long duration, List<StreamInformation> streams, Map<String, String> metadata) {
        this.duration = duration;
        this.streams = streams;
        this.metadata = metadata;
    }

    /** Length in milliseconds, or null when the file states none. */
    public Long getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }

    /** The file's tags, e.g. title or description. */
    public Set<Map.Entry<String, String>> getMetadataEntries() {
        return metadata.entrySet();
    }
}
