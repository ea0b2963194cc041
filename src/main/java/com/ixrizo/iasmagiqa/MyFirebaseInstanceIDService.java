/*
 * Handles a refreshed Firebase registration token. onTokenRefresh reads the new token, passes it
 * to Helper.saveToken, then posts it to the add_notiidnew endpoint with the current user's ID.
 * When Helper.getUser returns null, user_id is sent as an empty string, so a token can be
 * registered before anyone logs in. No request is made when Helper.isInternetAvailable returns
 * false, the reply is ignored, and failures are only logged.
 */
package com.ixrizo.iasmagiqa;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.models.User;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Saving token and displaying it on logcat
        Helper.saveToken(getApplicationContext(), refreshedToken);
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        try {
            // The token is saved first, so it is kept locally even when the upload is skipped or
            // fails.
            sendRegistrationToServer(refreshedToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String token) throws JSONException {
        //Send Notification Id to backend
        if (Helper.isInternetAvailable(getApplicationContext())) {
            ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            User user = Helper.getUser(MyFirebaseInstanceIDService.this);
            if (user == null) {
                //No login user
                params.put("user_id", "");
            } else {
                params.put("user_id", user.getUserId());
            }
            // noti_id carries the token, and the map is wrapped in a ServiceRequest and an
            // AppRequest like the app's other request bodies.
            params.put("noti_id", token);
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson((appRequest)));
            Log.d("rachitpost", jsonObject.toString());
            AndroidNetworking.enableLogging();
           AndroidNetworking.post(Globals.baseurl+"add_notiidnew")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        // The reply body is discarded, and nothing retries the upload after an
                        // error.
                        @Override
                        public void onResponse(Response response, JSONObject result) {

                        }
                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }

                    });
        }
    }
}
