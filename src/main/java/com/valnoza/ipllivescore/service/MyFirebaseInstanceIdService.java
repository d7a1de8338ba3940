/*
 * Sends the device's Firebase registration token to the app server whenever Firebase reports a new
 * one. onTokenRefresh reads the current token and passes it to sendRegistrationToServer, which
 * posts it as the regId parameter to register1.php under the notification base URL and logs any
 * reply.
 */
package com.valnoza.ipllivescore.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.valnoza.ipllivescore.utils.AppConstants;
import com.valnoza.ipllivescore.utils.RequestHandler;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

        String registrationURL = AppConstants.FIREBASE_URL + "register1.php";
        Map<String,String> params = new HashMap<>();
        params.put("regId", token);

        String response = RequestHandler.sendRequest(registrationURL,params);
        // A null response is not logged.
        if(response!=null) {
            Log.d(TAG, "Response from localhost:" + response);
        }
    }
}
