package com.welretix.texttospeech.bl.bizinterface.model;

/**
 * The heading of one group in the two-level audio list: its name and how many files it holds.
 */
public class DownPage {
    private String groupName;
    private int groupCount;

    public DownPage(String groupName, int groupCount) {
        this.groupName = groupName;
        this.groupCount = groupCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }
}
