/*
 * Shows a web page whose toolbar title and address come from the launching intent, in a WebView
 * that keeps clicked links inside itself, with a progress dialog until the page finishes. onCreate
 * calls loadSDK, which picks AdMob or Facebook from AppConstants.AD_TYPE_SHOWN and hands off to
 * initializeBanner to place a banner and prepare an interstitial. Pressing back first walks the
 * WebView history; with none left, displayAdAndGoToNext loads the interstitial and closes the
 * activity when the ad is closed or fails. The one progress dialog serves both page loading and
 * interstitial loading.
 */
package com.valnoza.ipllivescore.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.AppConfig;

public class fhgeest extends AppCompatActivity {
    RelativeLayout layout_back;
    TextView toolbar_title;
    WebView my_webview;
    RelativeLayout layout_banner_ads;
    /**
     * Shared dialog: shown in onCreate and dismissed by onPageFinished, then shown again by
     * displayAdAndGoToNext and dismissed by the ad load or failure callbacks.
     */
    ProgressDialog progressDialog;

    RelativeLayout activityMyWebView;

    private AdView adviewfb;

    AppConfig my;


    /**
     * Built only in AdMob mode when a banner ID is set; the same request is reused for the banner
     * and for the interstitial load on back press.
     */
    private AdRequest adRequest;
    private com.google.android.gms.ads.AdView mAdViewBottom;
    /**
     * Stays null when the AdMob banner ID is empty, because loadSDK returns before
     * initializeBanner; displayAdAndGoToNext relies on that null to finish without an ad.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Facebook interstitial, created in loadSDK only in Facebook mode and not loaded until the
     * user backs out.
     */
    InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        my=(AppConfig) getApplicationContext();

        setContentView(R.layout.activity_my_web_view);


        my_webview=(WebView)findViewById(R.id.my_webview);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        layout_back=(RelativeLayout)toolbar.findViewById(R.id.layout_back);
        toolbar_title=(TextView)toolbar.findViewById(R.id.toolbar_title);
        // The intent must carry extras with "title" and "url"; with no "url" value, the toString
        // call on the null result throws NullPointerException.
        String title = getIntent().getExtras().getString("title");
        toolbar_title.setText(title);
    String url=getIntent().getExtras().getString("url").toString();

    Log.d("url","url = "+url);
        layout_banner_ads=(RelativeLayout)findViewById(R.id.layout_banner_ads);

        activityMyWebView=(RelativeLayout)findViewById(R.id.activity_my_web_view);

        my_webview.getSettings().setJavaScriptEnabled(true);
        progressDialog = new ProgressDialog(fhgeest.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        my_webview.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation here
                // instead of handing the address to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // onPageFinished also fires for later pages and redirects, when the dialog is
                // already dismissed, so it is only dismissed while still showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

        });

        my_webview.loadUrl(url);


        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


        loadSDK();


    }

    private void loadSDK() {
        if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            // With an empty banner ID this shows a toast and returns, so no banner and no AdMob
            // interstitial are created; a later back press then finishes directly.
            if (my.getAdmobbanner().equals("")) {
                Toast.makeText(fhgeest.this, "No Admob ID!!", Toast.LENGTH_LONG).show();
                return;
            }
            adRequest = new AdRequest.Builder().build();
        }
        else if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)){
            interstitialAd = new InterstitialAd(this, my.getFbfull());
        }
        initializeBanner();
    }

    private void initializeBanner() {
        if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            mAdViewBottom = new com.google.android.gms.ads.AdView(this);
            mAdViewBottom.setAdSize(AdSize.SMART_BANNER);
            mAdViewBottom.setAdUnitId(my.getAdmobbanner());
            mAdViewBottom.loadAd(adRequest);
            mAdViewBottom.setId(312);
            layout_banner_ads.addView(mAdViewBottom);
            // The AdMob interstitial only gets its unit ID here; loading waits until
            // displayAdAndGoToNext.
            initializeAdMobInterstitial();
        }else
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            RelativeLayout adContainer;
            // The Facebook banner goes into the root layout, pinned to the bottom and centred,
            // rather than into layout_banner_ads.
            adviewfb = new AdView(this, my.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adContainer = (RelativeLayout) findViewById(R.id.activity_my_web_view);
            // Add the ad view to your activity layout
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adContainer.addView(adviewfb, layoutParams);
            // Request an ad
            adviewfb.loadAd();


        }
    }

    /**
     * Initializes the AdMob ads for Interstitial Ad
     */
    private void initializeAdMobInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(my.getAdmobfull());
    }

    @Override
    public void onBackPressed() {
        // Both focus and history are required; otherwise the press goes to the ad-then-finish path
        // instead of stepping back a page.
        if (my_webview.isFocused() && my_webview.canGoBack()) {
            my_webview.goBack();
        } else {
                if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                    displayAdAndGoToNext();
                } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
                    displayAdAndGoToNext();
                }

        }
    }
    private void displayAdAndGoToNext() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            // No AdMob ID was configured, so no interstitial exists
            if (mInterstitialAd == null) {
                finish();
                return;
            }
            progressDialog.show();
            // The listener is attached just after loadAd; it dismisses the dialog on load or
            // failure, shows the ad once loaded, and finishes on close or failure, so the activity
            // closes either way.
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    progressDialog.dismiss();
                    finish();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    progressDialog.dismiss();
                    mInterstitialAd.show();
                }
            });
        }
        else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            progressDialog.show();
            // Same flow as the AdMob branch: the dialog goes away on load or error, an error
            // finishes at once, and dismissing the shown ad finishes the activity.
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    progressDialog.dismiss();
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    progressDialog.dismiss();
                    interstitialAd.show();
                }

                @Override

                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // adviewfb exists only in AD_TYPE_FACEBOOK mode, hence the null check before releasing it.
        if (adviewfb != null) {
            adviewfb.destroy();
        }
        super.onDestroy();

    }
}
