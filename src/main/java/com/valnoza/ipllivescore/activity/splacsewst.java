/*
 * Runs one background fetch at startup and uses the reply to decide where the app goes next. The
 * reply is split by position: the leading fields fill the shared AppConfig, the last
 * AD_CHARACTER_SEPARATOR piece sets the static ad type in AppConstants, and the remaining fields
 * become the entry list handed to mainst. When the update field is exactly "yes", a second fetch
 * (updatetask) replaces the normal path. The loading dialog opened in initUI is dismissed by
 * whichever path finishes, so on the update path it stays up through both fetches.
 */
package com.valnoza.ipllivescore.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.OnOffWebItem;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.RequestHandler;
import com.valnoza.ipllivescore.utils.ConnectionDetector;
import com.valnoza.ipllivescore.utils.HttpHandler;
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
 * Splash screen. It fetches AppConstants.BASE_URL, stores the ad IDs and fetch URLs in the AppConfig
 * application object, and builds the entry list. It then either shows the update dialog or opens
 * mainst.
 */
public class splacsewst extends AppCompatActivity {
    /**
     * Shows the connectivity warning when there is no network at start.
     */
    TextView tvconnection;
    /**
     * Filled in doInBackground and read in onPostExecute. It is cleared on a parse error, so a
     * partly built list is never sent.
     */
    private ArrayList<OnOffWebItem> onOffWebArray = new ArrayList<>();
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    private ProgressDialog loadingDialog;

    /**
     * Assigned only inside the background parse, just before the values are stored.
     */
    AppConfig my;

    /**
     * update holds the eighth reply field. The other four are set by updateparser from
     * updatetask's reply. All stay null until assigned.
     */
    String update,updatejson,popupmessage,popupbuttontitle,packagename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        tvconnection=(TextView)findViewById(R.id.tvconnection);

        // Without an active network, only the message is shown and no fetch starts.
        if(!isNetworkAvailable()){
            Toast.makeText(splacsewst.this, "No Internet Connection Available", Toast.LENGTH_LONG).show();
            tvconnection.setText("! Check Your Intenet Connectivity");
        }else {
            initUI();
         }

    }
    private void initUI() {

        // The dialog is created here, but the task's onPreExecute shows it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Fetching Data...");
        loadingDialog.setCancelable(false);
        new fetechOnOffWebData().execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo=connectivityManager.getActiveNetworkInfo();
        // No active network (null info) counts as offline, the same as a network that is not
        // connected.
        return activeNetworkInfo!=null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes the first string of "data", turns every '*' into '&', and splits on "&&&&" into
     * message, button title and package name by position. For example, "Msg****Ok****pkg" becomes
     * "Msg&&&&Ok&&&&pkg" and then three parts. Any exception, including a null updatejson or fewer
     * than three parts, is caught, and the fields not yet reached stay null.
     */
    public void updateparser() {
        try {

            JSONObject jsonObject=new JSONObject(updatejson);
            JSONArray jsonArray=jsonObject.getJSONArray("data");
            String message=jsonArray.getString(0);
            String rmessage=message.replace("*","&");
            String rsep[]=rmessage.split("&&&&");
            popupmessage=rsep[0];
            popupbuttontitle=rsep[1];
            packagename=rsep[2];
            Log.d("package_name==",packagename);
        } catch ( Exception e) {
        }
    }
    /**
     * The dialog cannot be cancelled; its button is the only way out. The button opens the Play
     * Store page for packagename, in the store app or else on the web, and finishes this activity.
     */
    public void updatedialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(splacsewst.this);
        // The button comes from the custom layout; the builder's message is shown alongside that
        // view.
        View v = LayoutInflater.from(this).inflate(R.layout.customalert_update, null);
        alert.setView(v);
        Button btnpopup = (Button) v.findViewById(R.id.btnpopup);

        alert.setMessage(popupmessage);
        alert.setCancelable(false);
        btnpopup.setText(popupbuttontitle);
        btnpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + packagename);
                Log.d("packagename==",packagename);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
                }
                // Runs after either start, so the splash closes once the store page is opened.
                finish();
            }
        });

        alert.create();
        alert.show();


    }

    /**
     * Stores the raw reply in updatejson. onPostExecute parses it, dismisses the loading dialog
     * still showing from fetechOnOffWebData, and shows the update dialog, or the no-data alert when
     * nothing was parsed. On this path mainst is never opened.
     */
    class updatetask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }
        @Override
        protected Void doInBackground(Void... params) {
            // The reply is stored unparsed; parsing waits for onPostExecute on the UI thread.
            updatejson=new HttpHandler().makeServiceCall(AppConstants.UPDATE_POPUP_URL);


            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            updateparser();
            loadingDialog.dismiss();
            // packagename is parsed last, so it stays null when the fetch or the parse failed.
            if (packagename == null) {
                alert.showAlertDialog(splacsewst.this, "Alert!", "No data received from server!!", false);
                return;
            }
            updatedialog();
        }
    }



    /**
     * Main startup fetch. doInBackground parses the reply into AppConfig, AppConstants and
     * onOffWebArray, and onPostExecute chooses between updatetask and mainst.
     */
    private class fetechOnOffWebData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Map<String, String> params = new Hashtable<String, String>();
            // BASE_URL is fixed in AppConstants, unlike the online and offline URLs, which come
            // from this reply.
            String response = RequestHandler.sendRequest(AppConstants.BASE_URL, params);

            Log.v("response", String.valueOf(response));
            Log.d("response", String.valueOf(response));

            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Getting JSON Array node
                    JSONArray dataJsonArray = jsonObj.getJSONArray("data");
                    // Only the first element of "data" is read; one string carries every field.
                    String res = dataJsonArray.get(0).toString();

                    Log.d("response data", res);
                    Log.d("response converted", res);

                    // The last field names the ad network to show
                    String[] adSeparator = res.split(Pattern.quote(AppConstants.AD_CHARACTER_SEPARATOR));
                    // This piece comes from a separate split of the same res, so the URLS_SPLITTOR
                    // fields below do not depend on it.
                    String AddTupSep = adSeparator[adSeparator.length - 1];
                    Log.d("AddTupSep", "AddTupSep = " + AddTupSep);
                    // AD_TYPE_SHOWN is static, and mainst reads the value set here.
                    // AD_TYPE_CHANGED becomes true only when the new type differs from the current
                    // one. A value matching neither type leaves both untouched.
                    if (AddTupSep.equals(AppConstants.AD_TYPE_ADMOB)) {
                        if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_ADMOB)) {
                            AppConstants.AD_TYPE_CHANGED = false;
                        }else{
                            AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_ADMOB;
                            AppConstants.AD_TYPE_CHANGED=true;
                        }
                    } else if (AddTupSep.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                        if(AppConstants.AD_TYPE_SHOWN.equals(AppConstants.AD_TYPE_FACEBOOK)) {
                            AppConstants.AD_TYPE_CHANGED = false;
                        }else{
                            AppConstants.AD_TYPE_SHOWN = AppConstants.AD_TYPE_FACEBOOK;
                            AppConstants.AD_TYPE_CHANGED=true;
                        }
                    }


                    // Fields 0 to 7 are fixed: Admob banner, Admob full, Facebook banner, Facebook
                    // full, Facebook native, online URL, offline URL, update flag. Every field
                    // from index 8 is one list entry. Fewer than 8 fields throws
                    // ArrayIndexOutOfBoundsException, caught below like a JSONException.
                    String[] separated = res.split(Pattern.quote(AppConstants.URLS_SPLITTOR));
                    Log.v("separated", "" + separated.length);

                    // mainst reads these values through its own getApplicationContext cast, so
                    // they must be stored before mainst starts.
                    my = (AppConfig) getApplicationContext();

                    my.setAdmobbanner(separated[0]);
                    my.setAdmobfull(separated[1]);
                    my.setFbbanner(separated[2]);
                    my.setFbfull(separated[3]);
                    my.setFbnative(separated[4]);
                    my.setOnlineurl(separated[5]);
                    my.setOfflineurl(separated[6]);
                    // Compared with "yes" in onPostExecute. Any other value, or null when parsing
                    // failed before this line, takes the normal path.
                    update=separated[7];



                    for (int i = 8; i < separated.length; i++) {
                        OnOffWebItem onOffWebItem = new OnOffWebItem();
                        // An entry is a title, AD_CHARACTER_SEPARATOR, then a status, optionally
                        // followed by URLS_SEPARATOR and a URL. With a status only, the URL is set
                        // to "". An entry without AD_CHARACTER_SEPARATOR throws
                        // ArrayIndexOutOfBoundsException, and the whole list is dropped below.
                        String[] separated1 = separated[i].split(Pattern.quote(AppConstants.AD_CHARACTER_SEPARATOR));
                        onOffWebItem.setTitle(separated1[0]);

                        String[] WebSeprate=separated1[1].split(Pattern.quote(AppConstants.URLS_SEPARATOR));
                       Log.d("WebSeprate","WebSeprate = "+separated1[1]+"=="+WebSeprate.length);
                        // For example, "web", URLS_SEPARATOR and then a URL gives status "web"
                        // with that URL, while "online" alone gives status "online" and an empty
                        // URL. Anything after a second URLS_SEPARATOR is ignored.
                        if(WebSeprate.length==1)
                        {
                            onOffWebItem.setUrl("");
                            onOffWebItem.setActStatus(WebSeprate[0]);
                        }else{
                            onOffWebItem.setActStatus(WebSeprate[0]);
                            onOffWebItem.setUrl(WebSeprate[1]);
                        }


                        onOffWebArray.add(onOffWebItem);
                        Log.d("OnOffWebItem", "OnOffWebItem = "+separated1[0]+"=="+separated1[1]);
                    }


                } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // Drops entries added before the failing field. AppConfig and update keep
                    // whatever was already set, so an update value of "yes" still reaches
                    // updatetask.
                    onOffWebArray.clear();
                }
            } else {
                // The toast choice follows the same rule as in mainst: a connection present means
                // an unknown error, otherwise the user is asked to check the connection.
                final ConnectionDetector cd = new ConnectionDetector(splacsewst.this);
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cd.isConnectingToInternet()) {
                            Toast.makeText(splacsewst.this, "Unknown error occured. Please try again", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(splacsewst.this, "Please check your internet connection!!", Toast.LENGTH_LONG).show();

                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.v("onOffWebArray", onOffWebArray.size() + "");


                // Checked before the list size, so "yes" starts updatetask even with an empty
                // list, and the loading dialog stays up until updatetask dismisses it.
                if("yes".equals(update)){

                    new updatetask().execute();

                }else {


                     if (onOffWebArray.size() > 0) {
                        loadingDialog.dismiss();
                        Intent i = new Intent(splacsewst.this, mainst.class);
                        // Passed as Serializable; mainst casts it back to ArrayList<OnOffWebItem> and
                        // may insert into it.
                        i.putExtra("onOffWebArray", onOffWebArray);
                        startActivity(i);
                        // finish removes the splash from the back stack, so pressing back in
                        // mainst does not return here.
                        finish();
                    } else {
                        loadingDialog.dismiss();
                        // No entries were parsed; OK closes the splash without retrying.
                        new AlertDialog.Builder(splacsewst.this)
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

    }
}
