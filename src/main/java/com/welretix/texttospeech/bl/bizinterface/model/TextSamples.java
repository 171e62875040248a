package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The text samples as the server sends them (command 1025).
 */
public class TextSamples {
    private List<ItemsBean> items;

    public TextSamples() {
    }

    public TextSamples(List<ItemsBean> items) {
        this.items = items;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One text sample: its type, title, text, the anchor and background music it was made with, and the
     * url of its mp3.
     */
    public static class ItemsBean {
        private String type;
        private String title;
        private String text;
        private String anchorid;
        private String anchorname;
        private String bgname;
        private String mp3url;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAnchorid() {
            return anchorid;
        }

        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public String getBgname() {
            return bgname;
        }

        public String getMp3url() {
            return mp3url;
        }
    }
}
