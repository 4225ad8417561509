/*
 * A bean filled through one setter per field; getters exist only for title, content, time and
 * date, which the notification list reads, while id and image are set and never read here.
 */
package com.support.dataresult1;

/**
 * One admin notification: its id, title, text, image name, time and date as the server sends them.
 */
public class FeedItem {
    /**
     * Every field stays null until its setter runs.
     */
    private String id;
    private String title;
    private String content;
    private String image;
    private String time;
    private String date;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
