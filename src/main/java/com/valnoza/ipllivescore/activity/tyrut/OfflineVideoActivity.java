/*
 * Lists the offline videos passed in through the intent in a RecyclerView whose adapter is wrapped
 * with native ads, adds a banner ad, and on a row click shows an interstitial before opening
 * PlayOfflineVideoActivity with that item's URL. onCreate checks connectivity first, and only when
 * connected does initUI run, which leads through loadSDK and initializeBanner to
 * changeVisibilityOnLoading. AppConstants.AD_TYPE_SHOWN picks the AdMob or Facebook branch at
 * every step. The adRequest and interstitial objects built during that setup are the ones
 * displayAdAndGoToNext later loads. The ProgressDialog pd is shown while an interstitial loads and
 * is dismissed on every path that reaches the player.
 */
package com.valnoza.ipllivescore.activity.tyrut;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.adapter.AdWrapperAdapter;
import com.valnoza.ipllivescore.adapter.OfflineVideoAdapter;
import com.valnoza.ipllivescore.model.OfflineItem;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.ConnectionDetector;
import com.valnoza.ipllivescore.utils.AppConfig;
import com.valnoza.ipllivescore.utils.AlertDialogManager;

import java.util.ArrayList;

/**
 * The list adapter calls back into OfflineVideoClick through the OfflineVideoClickListener
 * interface this activity implements.
 */
public class OfflineVideoActivity extends AppCompatActivity implements OfflineVideoAdapter.OfflineVideoClickListener {

    /**
     * Static flag read in OfflineVideoClick: while it is false, any pending message with what 0 on
     * handler is dropped before the ad flow starts.
     */
    public static boolean is_load_in_main = false;
    Handler handler;
    AlertDialogManager alert = new AlertDialogManager();
    ConnectionDetector connectionDetector;
    RecyclerView recycleOfflineVideo;
    RelativeLayout layoutOfflineVideo;
    RelativeLayout activityOfflineVideo;
    TextView toolbar_title;
    String title;
    ArrayList<OfflineItem> offlineVideoList;
    OfflineVideoAdapter offlineVideoAdapter;
    ProgressDialog pd;

    private AdView adviewfb;
    InterstitialAd interstitialAd;

    private com.google.android.gms.ads.AdView mAdViewBottom;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    AppConfig app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ((AppConfig) this.getApplicationContext());
        handler = new Handler();
        setContentView(R.layout.activity_offline_video);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        // With no connection only the alert is shown; initUI never runs, so no adapter is attached
        // and no ads are requested.
        if (!connectionDetector.isConnectingToInternet()) {
            alert.showAlertDialog(OfflineVideoActivity.this, "Internet Connection Error", "Please connect to working Internet connection", false);
        } else {
            initUI();
        }
    }

    private void initUI() {
        // The intent must carry a "title" string and an "offlineVideoList" serializable ArrayList
        // of OfflineItem. A missing extras bundle throws here.
        title = getIntent().getExtras().getString("title");
        toolbar_title.setText(title);
        offlineVideoList = (ArrayList<OfflineItem>) getIntent().getSerializableExtra("offlineVideoList");

        pd = new ProgressDialog(OfflineVideoActivity.this);
        pd.setMessage("Loading...");

        layoutOfflineVideo = (RelativeLayout) findViewById(R.id.layout_offline_video);
        activityOfflineVideo = (RelativeLayout) findViewById(R.id.activity_offline_video);
        recycleOfflineVideo = (RecyclerView) findViewById(R.id.recycle_offline_video);
        LinearLayoutManager OffVideoLayoutManager = new LinearLayoutManager(this);
        recycleOfflineVideo.setLayoutManager(OffVideoLayoutManager);

        // The adapter holds the same list that showPlayer later indexes by click position.
        offlineVideoAdapter = new OfflineVideoAdapter(OfflineVideoActivity.this, offlineVideoList);
        offlineVideoAdapter.setOfflineVideoClickListener(this);

        // The RecyclerView gets the native-ad wrapper rather than the list adapter itself, with
        // app.getFbnative() supplying the native ad id.
        AdWrapperAdapter fbAdapter = AdWrapperAdapter.Builder.with( app.getFbnative(), offlineVideoAdapter).build();
        recycleOfflineVideo.setAdapter(fbAdapter);
        offlineVideoAdapter.updateItems();

        loadSDK();
    }

    private void loadSDK() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            // An empty AdMob banner id returns before initializeBanner, so neither the banner nor
            // the AdMob interstitial is created.
            if (app.getAdmobbanner().equals("")) {
                Toast.makeText(OfflineVideoActivity.this, "No Admob ID!!", Toast.LENGTH_LONG).show();
                return;
            }
            // This request object is reused for the banner here and for each interstitial load in
            // displayAdAndGoToNext.
            adRequest = new AdRequest.Builder().build();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            // The AD_TYPE_FACEBOOK branch is served through the com.facebook.ads classes, with
            // app.getFbfull() as the placement id.
            interstitialAd = new InterstitialAd(OfflineVideoActivity.this,  app.getFbfull());
        }
        initializeBanner();
    }

    private void initializeBanner() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            mAdViewBottom = new com.google.android.gms.ads.AdView(this);
            mAdViewBottom.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            mAdViewBottom.setAdUnitId(app.getAdmobbanner());
            mAdViewBottom.loadAd(adRequest);
            mAdViewBottom.setId(311);
            RelativeLayout.LayoutParams adViewBottomParameters =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The AdMob banner spans the full width and is pinned to the bottom of the root
            // layout.
            adViewBottomParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            activityOfflineVideo.addView(mAdViewBottom, adViewBottomParameters);

            // Only the AdMob branch creates mInterstitialAd here; the Facebook interstitial was
            // already created in loadSDK.
            initializeAdMobInterstitial();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            adviewfb = new AdView(this, app.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.activity_offline_video);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // The Facebook banner goes into the same root layout, centred and pinned to the
            // bottom.
            adContainer.addView(adviewfb, bannerParameters);

            adviewfb.loadAd();

        }

        changeVisibilityOnLoading();
    }

    /**
     * Only flips views from GONE to VISIBLE; a view that is INVISIBLE is left as it is.
     */
    private void changeVisibilityOnLoading() {
        if (recycleOfflineVideo.getVisibility() == View.GONE) {
            recycleOfflineVideo.setVisibility(View.VISIBLE);
        }
        if (activityOfflineVideo.getVisibility() == View.GONE) {
            activityOfflineVideo.setVisibility(View.VISIBLE);
        }
    }

    private void initializeAdMobInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(OfflineVideoActivity.this);
        mInterstitialAd.setAdUnitId(app.getAdmobfull());
    }

    /**
     * Both ad types take the same path; if AD_TYPE_SHOWN matches neither, a click does nothing and
     * no player opens.
     */
    @Override
    public void OfflineVideoClick(final int position) {
        Log.d("position", "position = " + position);
        if (!is_load_in_main) {
            handler.removeMessages(0);
        }
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            displayAdAndGoToNext(position);
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            displayAdAndGoToNext(position);
        }
    }

    /**
     * Each click loads a fresh interstitial while pd covers the screen. The player opens once the
     * ad is closed, or at once if loading fails; a loaded ad is shown first and the player waits
     * for its dismissal.
     */
    private void displayAdAndGoToNext(final int position) {

        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            pd.show();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    showPlayer(position);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    pd.dismiss();
                    showPlayer(position);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    pd.dismiss();
                    // pd is dismissed before showing so the dialog does not sit over the ad.
                    mInterstitialAd.show();
                }
            });
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            pd.show();
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    showPlayer(position);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    pd.dismiss();
                    showPlayer(position);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    pd.dismiss();
                    // Same order as the AdMob branch: dismiss the dialog, then show the loaded ad;
                    // showPlayer runs from onInterstitialDismissed.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
        }
    }

    /**
     * position must be an index into offlineVideoList itself. Only the item's offline URL is
     * passed on, under the "videoUrl" key that PlayOfflineVideoActivity reads in onCreate.
     */
    private void showPlayer(int position) {
        pd.dismiss();
        OfflineItem sinOffVidItm = offlineVideoList.get(position);

        Intent ofi = new Intent(OfflineVideoActivity.this, PlayOfflineVideoActivity.class);
        ofi.putExtra("videoUrl", sinOffVidItm.getOfflineUrl());
        startActivity(ofi);
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    /**
     * adviewfb is non-null only when the Facebook banner was created, so the AdMob branch and the
     * no-connection case skip the destroy.
     */
    @Override
    protected void onDestroy() {
        if (adviewfb != null) {
            adviewfb.destroy();
        }
        super.onDestroy();
    }

}
