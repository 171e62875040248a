package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The recorded samples as the server sends them (command 1024).
 */
public class RecordSamples {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One recorded sample: its type, title, text, the anchor it was made with, the url of its
     * mp3 and its size in bytes.
     */
    public static class ItemsBean {
        private String type;
        private String title;
        private String text;
        private String anchorid;
        private String url;
        private String size;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getSize() {
            return size;
        }
    }
}
