package com.valnoza.ipllivescore.model;

import java.io.Serializable;

/**
 * One entry of the main list: its title, its url ("" when it has none) and its status, "online",
 * "offline" or "web". Serializable, so the list can go into an Intent extra.
 */
public class OnOffWebItem implements Serializable {
    String title;
    String url;
    String actStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActStatus() {
        return actStatus;
    }

    public void setActStatus(String actStatus) {
        this.actStatus = actStatus;
    }
}
