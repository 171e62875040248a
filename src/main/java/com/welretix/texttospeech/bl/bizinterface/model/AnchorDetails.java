package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The real-person dubbing catalogue as the server sends it (command 1101): the anchors, each with
 * its profile and its samples, and the sample list shown on the examples page.
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;
    private List<RealSampleInfo> samples;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    public List<RealSampleInfo> getSamples() {
        return samples;
    }

    /**
     * One real-person anchor: its profile and the samples of its voice.
     */
    public static class AnchorsBean {
        private AnchorBean anchor;
        private List<SampleBean> sample;

        public AnchorBean getAnchor() {
            return anchor;
        }

        public List<SampleBean> getSample() {
            return sample;
        }

        /**
         * An anchor's profile: id, name, picture, introduction, character and price table.
         */
        public static class AnchorBean {
            private String id;
            private String name;
            private String icon;
            private String introduce;
            private String character;
            private String price;
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getCharacter() {
                return character;
            }

            public String getPrice() {
                return price;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * One recorded sample of an anchor: its name, a short description and the audio url.
         */
        public static class SampleBean {
            private String name;
            private String desc;
            private String url;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
