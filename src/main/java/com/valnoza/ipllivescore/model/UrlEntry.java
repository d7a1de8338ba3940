/*
 * Serializable record of a URL, a title and a subtitle, all set together by the constructor; there
 * are no setters, so changing a value needs a new instance.
 */
package com.valnoza.ipllivescore.model;

import java.io.Serializable;

public class UrlEntry implements Serializable {
    String url;
    String title;
    String subtitle;

    public UrlEntry(String url, String title, String subtitle) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the subtitle even though the getter is named differently from the field.
     */
    public String getStitle() {
        return subtitle;
    }
}
