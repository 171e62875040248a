/*
 * Runs ffprobe without progress reporting and maps its JSON: the format duration goes from seconds
 * to rounded milliseconds (2.5005 gives 2501), plus the format tags and each stream's codec_type,
 * width and height. A nonzero exit or bad JSON gives null.
 */
package com.arthenica.mobileffmpeg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for mobile-ffmpeg's FFprobe (not served): reads a file's information with Debian's
 * ffprobe, from its JSON output.
 */
public class FFprobe {

    /** The file's duration, streams and tags, or null when ffprobe can't read it. */
    public static MediaInformation getMediaInformation(String path) {
        Execution run = Execution.run(Arrays.asList("ffprobe", "-v", "quiet", "-print_format", "json",
                "-show_format", "-show_streams", path), false);
        if (run.returnCode != 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(run.output);
            JSONObject format = json.optJSONObject("format");
            Long duration = null;
            Map<String, String> tags = new LinkedHashMap<>();
            if (format != null) {
                if (format.has("duration")) {
                    duration = Math.round(format.getDouble("duration") * 1000);
                }
                JSONObject tagJson = format.optJSONObject("tags");
                if (tagJson != null) {
                    for (Iterator<String> keys = tagJson.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        tags.put(key, tagJson.getString(key));
                    }
                }
            }
            List<StreamInformation> streams = new ArrayList<>();
            JSONArray streamJson = json.optJSONArray("streams");
            for (int i = 0; streamJson != null && i < streamJson.length(); i++) {
                JSONObject s = streamJson.getJSONObject(i);
                streams.add(new StreamInformation(s.optString("codec_type", null),
                        s.has("width") ? s.getLong("width") : null,
                        s.has("height") ? s.getLong("height") : null));
            }
            return new MediaInformation(duration, streams, tags);
        } catch (JSONException e) {
            return null;
        }
    }
}
