package com.pridaVio.android.pridaVio.model;

/**
 * One question of the time-wise analysis: number, topic, time spent and whether time was saved
 * (1, thumbs up) or taken (0, thumbs down).
 */
public class TimeAnalysisItem {
    int queNo;
    String topicName;
    String time;
    int saved;

    public int getQuesNo() {
        return queNo;
    }

    public void setQueNo(int queNo) {
        this.queNo = queNo;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /** The time spent on the question, shown in the row's result column. */
    public String getResult() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** The saved flag: 1 shows thumbs up, 0 thumbs down. */
    public int getThumbsStatus() {
        return saved;
    }

    public void setSaved(int saved) {
        this.saved = saved;
    }
}
