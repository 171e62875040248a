package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * One synthesis voice (anchor) as the server describes it, with its samples: one per speaking
 * style and degree the voice supports.
 */
public class AnchorDetail {
    private AnchorBean anchor;
    private List<SampleBean> sample;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    public static class AnchorBean {
        private String id;
        private String name;
        private String character;
        private String gender;
        private String icon;
        private String url;
        private String lg;
        private String tag;
        private String type;
        private String issvip;
        private String issrt;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCharacter() {
            return character;
        }

        public String getGender() {
            return gender;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getLg() {
            return lg;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public String getIssvip() {
            return issvip;
        }

        public String getIssrt() {
            return issrt;
        }
    }

    public static class SampleBean {
        private String style;
        private String degree;

        public String getStyle() {
            return style;
        }

        public String getDegree() {
            return degree;
        }
    }
}
