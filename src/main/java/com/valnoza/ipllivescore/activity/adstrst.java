package com.valnoza.ipllivescore.activity;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.AppConfig;

/**
 * Screen that exists only to show one interstitial, from the network chosen by
 * AppConstants.AD_TYPE_SHOWN, and then close.
 */
public class adstrst extends Activity {

    AppConfig my;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must be an AppConfig, or this cast throws ClassCastException.
        my=(AppConfig) getApplicationContext();
        initializeSelectedAdUnits();
    }
    //#### SDK Starts from here  ####//

    /**
     * Initializes the ad units that are selected
     */

    private void initializeSelectedAdUnits() {

        // The AD_TYPE_FACEBOOK branch builds the com.facebook.ads interstitial, not the AdMob one.
        if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd = new InterstitialAd(this, my.getFbfull());
        }
        else if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)){
            mInterstitialAd= new com.google.android.gms.ads.InterstitialAd(this);
            mInterstitialAd.setAdUnitId(my.getAdmobfull());
             AdRequest adRequest = new AdRequest.Builder().build();
             mInterstitialAd.loadAd(adRequest);
        }

        // If AD_TYPE_SHOWN matches neither constant, no ad is created, displayAd does nothing and
        // this screen stays open.
        displayAd();
    }

    /**
     * Loads and shows the interstitial ad; the activity finishes once the ad is closed or fails
     */
    @SuppressWarnings("deprecation")
    private void displayAd() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal and error both finish, so the screen closes whether or not an ad
                    // was seen.
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Shown from onAdLoaded because an interstitial can only be shown once its
                    // load completes.
                    interstitialAd.show();
                }

                @Override

                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }else if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    finish();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });
        }
    }
}
