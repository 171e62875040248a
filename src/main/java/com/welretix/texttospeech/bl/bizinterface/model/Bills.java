package com.welretix.texttospeech.bl.bizinterface.model;

import java.util.List;

/**
 * The user's invitation and earnings history as the server sends it (command 1030).
 */
public class Bills {
    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    /**
     * One history entry: who (user id and name), when, and the amount.
     */
    public static class HistoryBean {
        private String userid;
        private String name;
        private String time;
        private String fee;

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }
    }
}
