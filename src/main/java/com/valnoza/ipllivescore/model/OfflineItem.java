/*
 * Serializable holder that pairs a title with an offline URL; both fields start null and change
 * only through the setters, which do no checks.
 */
package com.valnoza.ipllivescore.model;

import java.io.Serializable;

public class OfflineItem implements Serializable
{
    String offlineUrl;
    String title;

    public void setOfflineUrl(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }
    public String getOfflineUrl() {
        return offlineUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
}
