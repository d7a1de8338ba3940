/*
 * Builds its list only after the native ad manager answers, and hands the list and that manager to
 * MyListAdapter together; the loading dialog stays up until either ad callback runs. A tap stores
 * the entry's title in a field, and the next screen receives that title. The two AsyncTasks fill
 * videoList or offlineVideoList on a background thread and read them back in onPostExecute on the
 * UI thread. Before each fetch, myListClick creates a new loadingDialog, which the task then shows
 * and dismisses. The banner is added separately, as soon as the ad request starts.
 */
package com.valnoza.ipllivescore.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.activity.dsdwd.vbhfdst;
import com.valnoza.ipllivescore.activity.tyrut.OfflineVideoActivity;
import com.valnoza.ipllivescore.adapter.MyListAdapter;
import com.valnoza.ipllivescore.model.OfflineItem;
import com.valnoza.ipllivescore.model.UrlEntry;
import com.valnoza.ipllivescore.model.OnOffWebItem;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.RequestHandler;
import com.valnoza.ipllivescore.utils.ConnectionDetector;
import com.valnoza.ipllivescore.utils.AppConfig;
import com.valnoza.ipllivescore.utils.AlertDialogManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the entries received from splacsewst in "onOffWebArray". An "online" or "offline" entry
 * starts a background fetch and then opens the matching video screen. A "web" entry opens fhgeest
 * with its URL. The bottom banner depends on AppConstants.AD_TYPE_SHOWN.
 */
public class mainst extends AppCompatActivity {

    /**
     * Used only for the no-connection message in onCreate.
     */
    AlertDialogManager alert = new AlertDialogManager();

    MyListAdapter mainListAdapter;
    ListView recycleMyList;

    /**
     * Used once, for the connectivity check that decides whether initUI runs at all.
     */
    ConnectionDetector cd;
    /**
     * While this is false, back press calls AppRater.app_launched instead of leaving. Nothing in
     * this class sets it.
     */
    public static boolean is_exit = false;
    /**
     * Title of the last tapped entry. The click listener sets it before myListClick runs, and it
     * is sent as the "title" extra to whichever screen opens next.
     */
    String title;
    AppConfig my;

    private com.google.android.gms.ads.AdView mAdViewBottom;
    private InterstitialAd mInterstitialAd;
    /**
     * Built in loadSDK only on the AdMob path, then passed to the banner's loadAd in
     * initializeBanner.
     */
    private AdRequest adRequest;

    /**
     * layoutOnOffWeb is the parent the bottom banner is added to.
     */
    RelativeLayout layoutOnOffWeb,layoutChild;

    /**
     * Holds the dialog of the current fetch. myListClick replaces it before each task, and the
     * task shows and dismisses whatever the field holds at that moment.
     */
    private ProgressDialog loadingDialog;
    /**
     * videoItemsNew collects the parsed records and is then appended to videoList. Both are
     * cleared before each online fetch.
     */
    private ArrayList<UrlEntry> videoList = new ArrayList<>();
    private ArrayList<UrlEntry> videoItemsNew = new ArrayList<>();
    /**
     * Filled by OfflineVideoPrefetchData and cleared before each offline fetch.
     */
    private ArrayList<OfflineItem> offlineVideoList = new ArrayList<>();

    /**
     * The adapter and the click handler both use this list, so an insertion into it shifts both in
     * the same way.
     */
    ArrayList<OnOffWebItem> onOffWebArray;
    /**
     * Handed to MyListAdapter once the ad request has answered, whether it succeeded or failed.
     */
    NativeAdsManager mAds;

    Handler handler;

    private NativeAdScrollView nativeAdScrollView;
    private com.facebook.ads.AdView adviewfb;

    private NativeAdsManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler= new Handler();
        setContentView(R.layout.activity_on_off_web);
        // The cast requires the application object to be an AppConfig. Its getters return the ad IDs
        // and fetch URLs that splacsewst stored.
        my = (AppConfig) getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView title_bar = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title_bar.setText(R.string.app_name);

        cd = new ConnectionDetector(getApplicationContext());
        // With no connection, only the alert is shown and initUI never runs, so the list, the ad
        // requests and the click handler are never set up.
        if (!cd.isConnectingToInternet()) {
            alert.showAlertDialog(mainst.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else {
            initUI();
        }
    }

    private void initUI() {
        // Unchecked cast of the Serializable ArrayList that splacsewst puts under "onOffWebArray".
        // This activity may later insert into it.
        onOffWebArray = (ArrayList<OnOffWebItem>) getIntent().getSerializableExtra("onOffWebArray");
        layoutChild= (RelativeLayout)findViewById(R.id.layoutChild);
        layoutOnOffWeb = (RelativeLayout)findViewById(R.id.layoutOnOffWeb);
        recycleMyList = (ListView) findViewById(R.id.recycleMyList);

        // Requests up to 5 native ads, using the Facebook native placement ID that splacsewst
        // stored in AppConfig.
        mAds = new NativeAdsManager(this,my.getFbnative() , 5);

        loadingDialog = new ProgressDialog(mainst.this);
        loadingDialog.setMessage("Fetching Data...");
        // Not cancelable, so the screen waits for one of the two ad callbacks below, each of which
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        mAds.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                OnOffWebItem offWebItem = new OnOffWebItem();
                // With at least 2 entries, a "web" entry is inserted at index 2 and later entries
                // shift down by one. For example, 4 entries become 5, with the originals at 0, 1,
                // 3 and 4. On a list of exactly 2, add(2, x) appends at the end. myListClick
                // handles this entry like any web entry, opening fhgeest with the URL "www".
                if (onOffWebArray.size()>=2) {
                    offWebItem.setTitle("abc");
                    offWebItem.setUrl("www");
                    offWebItem.setActStatus("web");
                    onOffWebArray.add(2,offWebItem);
                }
                mainListAdapter = new MyListAdapter(mainst.this, onOffWebArray, R.layout.my_list_layout,mAds);
                recycleMyList.setAdapter(mainListAdapter);

                Log.d("ads Loaded==", mAds.isLoaded()+"");
                loadingDialog.dismiss();
            }

            @Override
            public void onAdError(AdError adError) {
                // On failure the same adapter is built with the unfilled ad manager, so the list
                // still appears, without the placeholder entry.
                mainListAdapter = new MyListAdapter(mainst.this, onOffWebArray, R.layout.my_list_layout,mAds);
                recycleMyList.setAdapter(mainListAdapter);

                Log.d("ads Loaded==", mAds.isLoaded()+"");
                loadingDialog.dismiss();


            }
        });


        // MediaCacheFlag.ALL asks the SDK to cache all of the ads' media as part of loading.
        mAds.loadAds(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);


        recycleMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnOffWebItem onOffWebItem = onOffWebArray.get(position);
                // The title is stored here rather than in myListClick, so a direct call to
                // myListClick would reuse the previous title.
                title = onOffWebItem.getTitle();
                myListClick(position);
            }
        });

        // Runs right after the native ad request starts, so the banner does not wait for the list.
        loadSDK();
    }

    /**
     * Chooses the action from the entry's status, "online", "offline" or "web". Any other status
     * does nothing.
     */
    public void myListClick(int position){

        Log.d("position", "position = "+position);
        OnOffWebItem sinOnOffWeb = onOffWebArray.get(position);


            if (sinOnOffWeb.getActStatus().equals("online")) {
                // Both lists are cleared because PrefetchData appends to them. Without this, a
                // second tap would open the video screen with every record listed twice.
                if (videoList != null && videoList.size() > 0) {
                    videoList.clear();
                }
                if (videoItemsNew != null && videoItemsNew.size() > 0) {
                    videoItemsNew.clear();
                }
                // A fresh dialog for this fetch. PrefetchData.onPreExecute shows it.
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("Fetching Data...");
                loadingDialog.setCancelable(false);
                new PrefetchData().execute();
            } else if (sinOnOffWeb.getActStatus().equals("offline")) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("Fetching Data...");
                loadingDialog.setCancelable(false);
                if (offlineVideoList != null && offlineVideoList.size() > 0) {
                    offlineVideoList.clear();
                }
                new OfflineVideoPrefetchData().execute();

            } else if (sinOnOffWeb.getActStatus().equals("web")) {
                // No fetch here: the entry's own URL and the stored title go straight to fhgeest.
                Intent wi = new Intent(mainst.this, fhgeest.class);
                wi.putExtra("url", sinOnOffWeb.getUrl());
                wi.putExtra("title", title);
                startActivity(wi);
            }

    }



    /**
     * On the AdMob path, an empty banner ID shows a toast and returns before initializeBanner, so
     * neither a banner nor an interstitial is created. The Facebook branch needs no request and
     * goes straight to initializeBanner. Any other AD_TYPE_SHOWN value also reaches
     * initializeBanner, which then adds nothing.
     */
    private void loadSDK() {
        if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
            if (my.getAdmobbanner().equals("")) {
                Toast.makeText(mainst.this, "No Admob ID!!", Toast.LENGTH_LONG).show();
                return;
            } else {
                adRequest = new AdRequest.Builder().build();
            }
        }else if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)){
        }

        initializeBanner();

    }

    private void initializeBanner() {
        if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {

            // The AdMob banner is built in code, loaded with the request from loadSDK, given a
            // fixed view ID, and pinned full width to the bottom of layoutOnOffWeb.
            mAdViewBottom =new com.google.android.gms.ads.AdView(this);
            mAdViewBottom.setAdSize(AdSize.SMART_BANNER);
            mAdViewBottom.setAdUnitId(my.getAdmobbanner());
            mAdViewBottom.loadAd(adRequest);
            mAdViewBottom.setId(310);

            RelativeLayout.LayoutParams adViewBottomParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adViewBottomParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            layoutOnOffWeb.addView(mAdViewBottom, adViewBottomParameters);

            // The interstitial is set up only on the AdMob path.
            initializeAdMobInterstitial();
        } else if (AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
            // The AD_TYPE_FACEBOOK setting shows a Facebook banner 50dp high, using
            // my.getFbbanner().
            adviewfb = new com.facebook.ads.AdView(this, my.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            // Looks up the same layout that initUI stored in layoutOnOffWeb.
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.layoutOnOffWeb);
            RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adContainer.addView(adviewfb, bannerParameters);

            adviewfb.loadAd();
        }
    }

    /**
     * Creates the interstitial with the AdMob full-screen unit ID that splacsewst stored in
     * AppConfig.
     */
    private void initializeAdMobInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(my.getAdmobfull());
    }


    @Override
    public void onBackPressed() {
        if (!is_exit) {
            AppRater.app_launched(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Online fetch. onPreExecute shows the dialog, doInBackground fills videoItemsNew and then
     * videoList, and onPostExecute closes the dialog and opens vbhfdst. If nothing was parsed, it
     * shows an alert whose OK finishes this activity.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Empty parameter map, so the request carries no fields.
            Map<String, String> params = new Hashtable<String, String>();
            String response = RequestHandler.sendRequest(my.getOnlineurl(), params);

            Log.v("response", String.valueOf(response));

            // A null response means no reply arrived. The lists stay empty, so onPostExecute shows
            // the no-data alert after the toast.
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Getting JSON Array node
                    JSONArray dataJsonArray = jsonObj.getJSONArray("data");
                    // Only the first element of "data" is read; that single string holds every
                    // record.
                    String res=dataJsonArray.get(0).toString();

                    // replaceAll takes a regex, so the caret is escaped to match a literal '^'.
                    // Every '^' becomes '@' before splitting.
                    String modifiedUrlList = res.replaceAll("\\^","@");
                    Log.v("response converted", res);

                        /*Fetching of URL*/
                    String[] separated = modifiedUrlList.split(Pattern.quote(AppConstants.URLS_SEPARATOR));
                    for (int i = 0; i < separated.length; i++) {

                        // Each record is split on URLS_SPLITTOR and read by position: url, then
                        // title, then status. It must have at least those three fields; any extra
                        // fields are ignored.
                        String[] separated1 = separated[i].split(Pattern.quote(AppConstants.URLS_SPLITTOR));

                        String url = separated1[0];
                        // This local title shadows the field. onPostExecute sends the field, which
                        // was set on tap, not the record title.
                        String title = separated1[1];
                        String status=separated1[2];
                        videoItemsNew.add(new UrlEntry(url, title,status));
                    }

                    // videoList gets all parsed records in one step after the loop. A
                    // JSONException before this point leaves it empty.
                    videoList.addAll(videoItemsNew);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A new detector picks the toast: with a connection present, the failure is
                // reported as an unknown error; without one, the user is asked to check the
                // connection.
                final ConnectionDetector cd = new ConnectionDetector(mainst.this);
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cd.isConnectingToInternet()) {
                            Toast.makeText(mainst.this, "Unknown error occured. Please try again", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(mainst.this, "Please check your internet connection!!", Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread, which is why the dialog is dismissed and the next activity
            // started here rather than in doInBackground.
            loadingDialog.dismiss();
            if (videoList.size() > 0) {
                Log.d("videoList", "videoList = "+videoList.size());
                Intent i = new Intent(mainst.this, vbhfdst.class);
                // ArrayList is passed through the Serializable overload, so its UrlEntry elements
                // must be serializable too.
                i.putExtra("videolist", videoList);
                i.putExtra("title", title);
                startActivity(i);
            } else {
                // An empty list, from a failed request or a reply with no records, leads here. OK
                // closes this screen and does not retry.
                new AlertDialog.Builder(mainst.this)
                        .setTitle("Alert!")
                        .setMessage("No data received from server!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }

    }

    /**
     * Same flow as PrefetchData, but it reads my.getOfflineurl(), parses records of url and title
     * only, and opens OfflineVideoActivity.
     */
    private class OfflineVideoPrefetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Map<String, String> params = new Hashtable<String, String>();
            String OfflineVidRes = RequestHandler.sendRequest(my.getOfflineurl(), params);

            Log.v("response", String.valueOf(OfflineVidRes));

            if (OfflineVidRes != null) {
                try {
                    JSONObject jsonObj = new JSONObject(OfflineVidRes);

                    // Getting JSON Array node
                    JSONArray dataJSONArray = jsonObj.getJSONArray("data");
                    String res = dataJSONArray.get(0).toString();
                    Log.v("response data", res);

                    // Same literal '^' to '@' substitution as the online parse.
                    String modifiedUrlList = res.replaceAll("\\^","@");
                        /*Fetching of URL*/
                    String[] separated = modifiedUrlList.split(Pattern.quote(AppConstants.URLS_SEPARATOR));
                    for (int i = 0; i < separated.length; i++) {
                        OfflineItem offlineVideoItem = new OfflineItem();
                        // Only the first two fields, URL and title, are used. A record must have
                        // at least two fields.
                        String[] separated1 = separated[i].split(Pattern.quote(AppConstants.URLS_SPLITTOR));
                        offlineVideoItem.setOfflineUrl(separated1[0]);
                        offlineVideoItem.setTitle(separated1[1]);
                        Log.d("Offline Value", "Offline Value = "+separated1[0]+"=="+separated1[1]);
                        offlineVideoList.add(offlineVideoItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                final ConnectionDetector cd = new ConnectionDetector(mainst.this);
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cd.isConnectingToInternet()) {
                            Toast.makeText(mainst.this, "Unknown error occured. Please try again", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(mainst.this, "Please check your internet connection!!", Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // offlineVideoList goes through the Serializable overload, so its OfflineItem elements
            // must be serializable too.
            if (offlineVideoList.size() > 0) {
                Intent i = new Intent(mainst.this, OfflineVideoActivity.class);
                i.putExtra("offlineVideoList", offlineVideoList);
                i.putExtra("title", title);
                startActivity(i);
            } else {
                new AlertDialog.Builder(mainst.this)
                        .setTitle("Alert!")
                        .setMessage("No data received from server!!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // adviewfb exists only on the AD_TYPE_FACEBOOK path, hence the null check. It is destroyed
        // before super.onDestroy().
        if (adviewfb != null) {
            adviewfb.destroy();
        }
        super.onDestroy();
    }


}
