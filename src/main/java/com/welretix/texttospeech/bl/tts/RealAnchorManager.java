package com.welretix.texttospeech.bl.tts;

import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the real-person anchors (1084) and samples the pages have loaded, so the other pages and
 * the detail screen read them without asking the server again.
 */
public class RealAnchorManager {
    private static RealAnchorManager sInstance;

    private AnchorDetails anchorDetails;
    private AnchorDetails sampleDetails;
    /** Not cached: RealAnchorFragment asks the server for the types each time it is created. */
    private AnchorTypes anchorTypes;

    public static synchronized RealAnchorManager instance() {
        if (sInstance == null) {
            sInstance = new RealAnchorManager();
        }
        return sInstance;
    }

    public void setAnchorDetails(AnchorDetails details) {
        this.anchorDetails = details;
    }

    public AnchorDetails getAnchors() {
        return anchorDetails;
    }

    public AnchorTypes getAnchorTypes() {
        return anchorTypes;
    }

    public void setSampleDetails(AnchorDetails details) {
        this.sampleDetails = details;
    }

    public AnchorDetails getSample() {
        return sampleDetails;
    }

    /** The loaded anchors of one type; null or "0" gives them all. */
    public List<AnchorDetails.AnchorsBean> getAnchorsByType(String type) {
        List<AnchorDetails.AnchorsBean> list = new ArrayList<>();
        if (anchorDetails == null || anchorDetails.getAnchors() == null) {
            return list;
        }
        for (AnchorDetails.AnchorsBean bean : anchorDetails.getAnchors()) {
            if (type == null || "0".equals(type) || type.equals(bean.getAnchor().getType())) {
                list.add(bean);
            }
        }
        return list;
    }

    /** The loaded anchor with this id, or null. */
    public AnchorDetails.AnchorsBean getAnchorById(String id) {
        if (anchorDetails == null || anchorDetails.getAnchors() == null) {
            return null;
        }
        for (AnchorDetails.AnchorsBean bean : anchorDetails.getAnchors()) {
            if (bean.getAnchor().getId().equals(id)) {
                return bean;
            }
        }
        return null;
    }
}
