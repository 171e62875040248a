package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The text-sample categories as the server sends them (command 1026).
 */
public class TextSamplesType {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /** One category: its id, which the samples name as their type, and its name. */
    public static class ItemsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
