/*
 * Application subclass holding AdMob and Facebook ad-unit identifiers (banner, full-screen,
 * native) plus an online and an offline URL as shared, process-wide state. Each field is a plain
 * get/set pair with no default, so every value is null until some caller sets it. The values are
 * kept only in memory, for the life of the process.
 */
package com.valnoza.ipllivescore.utils;

import android.app.Application;

public class AppConfig extends Application {

    String admobbanner;
    String admobfull;
    String fbbanner;
    String fbfull;
    String fbnative;
    /**
     * The online and offline URLs are stored separately, and nothing here chooses between them.
     */
    String onlineurl;
    String offlineurl;

    public String getAdmobbanner() {
        return admobbanner;
    }

    public void setAdmobbanner(String admobbanner) {
        this.admobbanner = admobbanner;
    }

    public String getAdmobfull() {
        return admobfull;
    }

    public void setAdmobfull(String admobfull) {
        this.admobfull = admobfull;
    }

    public String getFbbanner() {
        return fbbanner;
    }

    public void setFbbanner(String fbbanner) {
        this.fbbanner = fbbanner;
    }

    public String getFbfull() {
        return fbfull;
    }

    public void setFbfull(String fbfull) {
        this.fbfull = fbfull;
    }

    public String getFbnative() {
        return fbnative;
    }

    public void setFbnative(String fbnative) {
        this.fbnative = fbnative;
    }

    public String getOnlineurl() {
        return onlineurl;
    }

    public void setOnlineurl(String onlineurl) {
        this.onlineurl = onlineurl;
    }

    public String getOfflineurl() {
        return offlineurl;
    }

    public void setOfflineurl(String offlineurl) {
        this.offlineurl = offlineurl;
    }
}
