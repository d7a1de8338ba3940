/*
 * Shows a list of video entries handed in through the launching intent, with one native ad row in
 * it, and opens a player screen after a full-screen ad when a row is tapped. onCreate checks
 * connectivity and only then runs initUI. initUI sets up the dialogs, starts loading native ads
 * (whose callbacks install the list adapter), wires the row and reload clicks, and calls loadSDK.
 * loadSDK prepares AdMob or Facebook ad objects according to AppConstants.AD_TYPE_SHOWN, and
 * initializeBanner then adds a bottom banner and reveals the views. getData refetches the list on
 * a worker thread and merges it on the UI thread; the ad setup from loadSDK has to run before a
 * tap or a refresh uses the interstitial fields.
 */
package com.valnoza.ipllivescore.activity.dsdwd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.adapter.VideoListAdapter;
import com.valnoza.ipllivescore.model.UrlEntry;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.RequestHandler;
import com.valnoza.ipllivescore.utils.ConnectionDetector;
import com.valnoza.ipllivescore.utils.AppConfig;
import com.valnoza.ipllivescore.utils.AlertDialogManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class vbhfdst extends AppCompatActivity {
    /**
     * Static flag read by the row click handler: while it is false, each tap first removes pending
     * messages with what 0 from handler.
     */
    public static boolean is_load_in_main = false;
    /**
     * Set to true only by the reload button just before getData; getData's UI step then skips
     * displayAd and resets the flag to false at its end, so a manual refresh shows no
     * interstitial.
     */
    public static boolean is_load = false;
    VideoListAdapter adapter;
    Button btnReload;
    AppConfig app;
    private RelativeLayout mainActivityLayout;
    private RelativeLayout containerLayout;
    private ProgressDialog loadingDialog;
    ProgressDialog progressDialog;
    /**
     * The initial empty list is replaced in initUI by the caller's list. After native ads load,
     * index 1 holds a placeholder row, so list positions are not the same as the caller's indexes.
     */
    private ArrayList<UrlEntry> videoList = new ArrayList<UrlEntry>();
    Handler handler;
    ConnectionDetector connectionDetector;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    TextView toolbarTitle;
    ListView listView;
    String title;
    /**
     * Asks for up to 5 native ads; its listener is where the list adapter is first created.
     */
    NativeAdsManager mAds;
    private com.google.android.gms.ads.AdView mAdViewBottom;
    InterstitialAd interstitialAd;
    private AdView facebookBannerAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdRequest adRequest;
    /**
     * Shown at the end of initUI. It is closed by loadSDK when the AdMob id is empty, by the
     * Facebook branch, or by initializeAdMobInterstitial.
     */
    private ProgressDialog startingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The cast only holds when the manifest names AppConfig as the application class;
        // otherwise it throws ClassCastException.
        app = (AppConfig) getApplicationContext();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        btnReload = (Button) toolbar.findViewById(R.id.btnReload);
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // With no connection only the alert is shown and initUI never runs, so the dialogs, list
        // and ad fields stay null. This is why onDestroy, onResume and onBackPressed check for
        // null.
        if (!connectionDetector.isConnectingToInternet()) {
            alertDialogManager.showAlertDialog(vbhfdst.this, "Internet Connection Error", "Please connect to working Internet connection", false);
        } else {
            initUI();
        }
    }

    private void initUI() {
        // getExtras() returns null for an intent without extras, so this activity must be started
        // with at least the "title" extra.
        title = getIntent().getExtras().getString("title");
        toolbarTitle.setText(title);
        videoList = (ArrayList<UrlEntry>) getIntent().getSerializableExtra("videolist");
        mainActivityLayout = (RelativeLayout) findViewById(R.id.mainActivity);
        containerLayout = (RelativeLayout) findViewById(R.id.containerLayout);
        startingDialog = new ProgressDialog(vbhfdst.this);
        startingDialog.setMessage("Starting App");
        progressDialog = new ProgressDialog(vbhfdst.this);
        progressDialog.setMessage("Loading....");
        listView = (ListView) findViewById(R.id.listView);
        loadingDialog = new ProgressDialog(vbhfdst.this);
        loadingDialog.setMessage("Loading Data...");
        // Not cancelable, so the screen stays blocked until one of the two native ad callbacks
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        mAds = new NativeAdsManager(this, app.getFbnative(), 5);
        mAds.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Placeholder entry at position 1 is where the native ad is shown
                videoList.add(1, new UrlEntry("url", "title", "stitle"));
                adapter = new VideoListAdapter(vbhfdst.this, R.layout.row_video_list, videoList, mAds);
                listView.setAdapter(adapter);
                loadingDialog.dismiss();
            }

            @Override
            public void onAdError(AdError adError) {
                // On failure the caller's list is shown without the placeholder row. Because the
                // adapter is created only in these callbacks, the list stays empty until one of
                // them fires.
                adapter = new VideoListAdapter(vbhfdst.this, R.layout.row_video_list, videoList, mAds);
                listView.setAdapter(adapter);
                loadingDialog.dismiss();
            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache the ads' images and video before reporting them
        // loaded.
        mAds.loadAds(NativeAd.MediaCacheFlag.ALL);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!is_load_in_main) {
                    handler.removeMessages(0);
                }
                // Both ad types take the same path, and the listener inside displayAdAndGoToNext
                // opens the player. If AD_TYPE_SHOWN holds any other value, a tap does nothing.
                if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                    displayAdAndGoToNext(position);
                    return;
                }
                if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
                    displayAdAndGoToNext(position);
                    return;
                }
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before getData, because getData reads it on the UI thread
                // after the fetch.
                is_load = true;
                getData();
            }
        });
        // Shown just before loadSDK, which closes it on each of the paths noted at the field.
        startingDialog.show();
        loadSDK();
    }

    private void showPlayer(int position) {
        // The ad listeners call this after the ad closes or fails. Dismissing here covers the
        // paths where the loading dialog may still be up.
        progressDialog.dismiss();
        Intent i;
        // Both branches open PlayerActivity, the one player screen that reads "url"; only the url is
        // passed on.
        if (videoList.get(position).getStitle().equals("yes")) {
            i = new Intent(vbhfdst.this, PlayerActivity.class);
        } else {
            i = new Intent(vbhfdst.this, PlayerActivity.class);
        }
        // Only the url goes to the player. The title and the "yes" status are not passed on.
        i.putExtra("url", videoList.get(position).getUrl());
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // The banner and the Facebook interstitial are destroyed before the activity goes away.
        // Each exists only in its own ad setup, hence the null checks.
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        if (mAdViewBottom != null) {
            mAdViewBottom.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public void getData() {
        // Each fetch parses into its own list. It replaces the shown list on the UI thread, where
        // the adapter is refreshed, and only when the whole reply parsed.
        final ArrayList<UrlEntry> videoItemsNew = new ArrayList<UrlEntry>();
        progressDialog.setMessage("Please Wait...");
        // The dialog stays up until the UI-thread step below hides it.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new Hashtable<String, String>();
                // The request is sent with an empty parameter map. A null response is treated as a
                // failed request: nothing is parsed and the UI step reports the error.
                final String response = RequestHandler.sendRequest(app.getOnlineurl(), params);
                Log.v("response", response + "");
                if (response != null) {
                    try {
                        JSONObject mJsonObject = new JSONObject(response);
                        // Only the first element of the "data" array is read. A missing "data" key
                        // or an empty array throws JSONException, which is caught below and leaves
                        // the shown list as it was.
                        String res = mJsonObject.getJSONArray("data").get(0).toString();
                        Log.v("response data", res);
                        // Every caret becomes "@" before splitting, so "a^b" is parsed as "a@b".
                        String modifiedUrlList = res.replaceAll("\\^", "@");
                        Log.v("response converted", res);
                        // split takes a regular expression, and Pattern.quote makes each separator
                        // match literally even if it holds characters such as "|" or ".".
                        String[] separated = modifiedUrlList.split(Pattern.quote(AppConstants.URLS_SEPARATOR));
                        for (int i = 0; i < separated.length; i++) {
                            // Each record must hold at least three fields (url, title, status, in
                            // that order). Extra fields are ignored; fewer than three throws
                            // ArrayIndexOutOfBoundsException, caught below like a JSONException.
                            String[] separated1 = separated[i].split(Pattern.quote(AppConstants.URLS_SPLITTOR));
                            String url = separated1[0];
                            String title = separated1[1];
                            String status = separated1[2];
                            videoItemsNew.add(new UrlEntry(url, title, status));
                        }
                    } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        videoItemsNew.clear();
                    }
                }
                // Toasts, the ad views and the adapter must be touched from the UI thread, which
                // is why the merge happens here and not on the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            ConnectionDetector connectionDetector = new ConnectionDetector(vbhfdst.this);
                            if (connectionDetector.isConnectingToInternet()) {
                                Toast.makeText(vbhfdst.this, "Unknown error occured. Please try again", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(vbhfdst.this, "Please check your internet connection!!", Toast.LENGTH_LONG).show();
                            }
                        }
                        // A changed ad type reloads the ad SDK. Switching to Facebook hides the
                        // AdMob bottom banner, if one was created.
                        if (AppConstants.AD_TYPE_CHANGED) {
                            if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
                            } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                                if (mAdViewBottom != null) {
                                    mAdViewBottom.setVisibility(View.GONE);
                                }
                            }
                            loadSDK();
                        }
                        // An empty result, whether from a null response, a parse failure or a
                        // reply with no records, keeps the old list on screen.
                        if (!videoItemsNew.isEmpty()) {
                            videoList.clear();
                            videoList.addAll(videoItemsNew);
                            // The placeholder row for the native ad is inserted only when native
                            // ads loaded.
                            if (mAds.isLoaded()) {
                                // Adding at index 1 is valid because the list holds at least one
                                // entry here. A single-entry list has size 1, and add(1, …)
                                // appends at the end.
                                videoList.add(1, new UrlEntry("url", "title", "stitle"));
                            }
                        }
                        if (progressDialog.isShowing() && (progressDialog != null)) {
                            progressDialog.hide();
                        }
                        adapter.notifyDataSetChanged();
                        // After a fetch that did not come from the reload button, an interstitial
                        // is loaded and shown.
                        if (!is_load) {
                            displayAd();
                        }
                        is_load = false;
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        if (AppConstants.is_back) {
            AppConstants.is_back = false;
        }
        super.onResume();
        // Closes a loading dialog left open by a row tap when the user comes back from the player.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadSDK() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            // An empty banner id stops before any AdMob object is built, so the banner, adRequest
            // and mInterstitialAd stay unset.
            if (app.getAdmobbanner().equals("")) {
                if (startingDialog.isShowing()) {
                    startingDialog.dismiss();
                }
                Toast.makeText(this, "No Admob ID!!", Toast.LENGTH_LONG).show();
                return;
            }
            // This single request object is reused for the banner and for every AdMob interstitial
            // load.
            adRequest = new AdRequest.Builder().build();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            // In the Facebook branch the interstitial uses the full-screen id and the
            // starting dialog closes here.
            interstitialAd = new InterstitialAd(this, app.getFbfull());
            startingDialog.dismiss();
        }
        // Runs for both ad types, and also when neither matches; in that case it only reveals the
        // views.
        initializeBanner();
    }

    private void initializeBanner() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            mAdViewBottom = new com.google.android.gms.ads.AdView(this);
            mAdViewBottom.setAdSize(AdSize.SMART_BANNER);
            mAdViewBottom.setAdUnitId(app.getAdmobbanner());
            mAdViewBottom.loadAd(adRequest);
            // A fixed view id lets RelativeLayout rules refer to the banner.
            mAdViewBottom.setId(310);
            RelativeLayout.LayoutParams adViewBottomParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewBottomParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mainActivityLayout.addView(mAdViewBottom, adViewBottomParameters);
            initializeAdMobInterstitial();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            facebookBannerAd = new AdView(this, app.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            // Looks up the same layout held in mainActivityLayout and pins the Facebook banner to
            // its bottom.
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.mainActivity);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adContainer.addView(facebookBannerAd, bannerParameters);
            facebookBannerAd.loadAd();
        }
        changeVisibilityOnLoading();
    }

    /**
     * Only views that are GONE are made visible; a view set to INVISIBLE is left as it is.
     */
    private void changeVisibilityOnLoading() {
        if (btnReload.getVisibility() == View.GONE) {
            btnReload.setVisibility(View.VISIBLE);
        }
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        if (mainActivityLayout.getVisibility() == View.GONE) {
            mainActivityLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initializeAdMobInterstitial() {
        // Only the ad unit id is set here. Loading happens on demand in displayAd and
        // displayAdAndGoToNext, each of which installs its own listener.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(app.getAdmobfull());
        if (startingDialog.isShowing()) {
            startingDialog.dismiss();
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it is ready, without opening any screen
     * afterward. The AdMob path blocks the screen with its own dialog; the Facebook path shows
     * none.
     */
    private void displayAd() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            final ProgressDialog adDialog = new ProgressDialog(vbhfdst.this);
            adDialog.setMessage("PLease Wait....");
            adDialog.show();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Whether the load fails or succeeds, the dialog is closed, so it never stays
                    // up past the load attempt.
                    adDialog.dismiss();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adDialog.dismiss();
                    mInterstitialAd.show();
                }
            });
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The interstitial is shown only on load; on error the Facebook path does
                    // nothing more.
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

    /**
     * Whatever the ad does, the tapped row's player opens: at once if loading fails, or after the
     * user closes a loaded ad. Each call replaces the previous listener on the shared interstitial
     * field.
     */
    private void displayAdAndGoToNext(final int position) {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            progressDialog.show();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The loading dialog was already dismissed in onAdLoaded, so showPlayer's
                    // second dismiss has no visible effect.
                    showPlayer(position);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    progressDialog.dismiss();
                    showPlayer(position);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    progressDialog.dismiss();
                    mInterstitialAd.show();
                }
            });
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            progressDialog.show();
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal of the shown ad is the signal to open the player, matching
                    // onAdClosed in the AdMob branch.
                    showPlayer(position);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a load error the player opens without an ad, so a tap still leads to
                    // playback.
                    progressDialog.dismiss();
                    showPlayer(position);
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
    public void onBackPressed() {
        super.onBackPressed();
        // The null check covers the no-connection path, where initUI never created the dialog.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }
}
