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
     * One recorded sample: its title and its size in bytes.
     */
    public static class ItemsBean {
        private String title;
        private String size;

        public String getTitle() {
            return title;
        }

        public String getSize() {
            return size;
        }
    }
}
