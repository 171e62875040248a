package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * One entry of the real-person examples page; its sample names, by id, the anchor whose detail
 * page it opens.
 */
public class RealSampleInfo {
    public SampleBean sample;

    /**
     * The sample's reference to its anchor.
     */
    public static class SampleBean {
        public String id;
        public String name;
        public String desc;
        public String url;
        public String anchorname;
    }
}
