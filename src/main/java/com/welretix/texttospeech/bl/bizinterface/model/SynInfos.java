package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The app server's synthesis answers: for a split text the task id, the pieces and their number
 * (command 1012), for one piece the url of its mp3 and of its lyrics (commands 1014 and 1001).
 */
public class SynInfos {
    public String taskId;
    public List<String> serverUri;
    public int totalFrames;
    public String rawMp3Url;
    public String ossLrcUrl;
}
