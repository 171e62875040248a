package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The real-person anchor categories as the server sends them (command 1102); the app puts a
 * category of its own, "all anchors", in front of them.
 */
public class AnchorTypes {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One category: its id, the label shown, and the type the anchors are filtered by.
     */
    public static class ItemsBean {
        private String id;
        private String name;
        private String type;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
