/*
 * Collects a phone number, name and email, checks that each is filled in and that the email
 * matches a pattern, then posts a four-digit PIN with the phone number to the otprequest endpoint.
 * onCreate generates the PIN, stores it in default shared preferences under "randomPIN" and wires
 * the register button. The click handler validates the fields and calls SendOTP. SendOTP swaps the
 * register button for a progress layer while the request runs. It then either opens
 * OTPVerificationActivity with the three entered values or restores the button and shows an error.
 */
package com.ixrizo.iasmagiqa;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Button registerbtn;
    EditText name, email, phonenumber;
    LinearLayout phonenumerror, nameerrpr, emailerror;
    /**
     * Set to true when any check in the click handler fails, so false means every field passed. It
     * is reset at the start of each click so an earlier failure does not block a later submission.
     */
    boolean validcheck = false;
    String phonestrnh, namestrng, emailstrng;
    /**
     * Generated once per onCreate, and the same value is stored in preferences and sent to the
     * server. A new instance of this activity therefore replaces the stored PIN.
     */
    int randomPIN;
    SharedPreferences sp;
    SharedPreferences.Editor speditor;
    /**
     * Hidden at start, shown by SendOTP in place of the register button, and hidden again when the
     * request is rejected or errors.
     */
    RelativeLayout progresslayer;
    TextView progresstext;TextView progresstext_content;
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the READ_SMS check below. The permission is requested only when
        // it is not granted and the system does not call for a rationale, using request code 1.
        setContentView(R.layout.activity_login);
        //Ask permission for SMS Read
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)) {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS},
                        1);

            }
        }
        registerbtn = (Button) findViewById(R.id.buttonregister);
        phonenumber = (EditText) findViewById(R.id.phoneedit);
        progresstext = (TextView)findViewById(R.id.progresstext);
        progresstext_content = (TextView)findViewById(R.id.progresstext_content);
        name = (EditText) findViewById(R.id.nameedit);
        email = (EditText) findViewById(R.id.emailedit);
        //Error layer initialising
        phonenumerror = (LinearLayout) findViewById(R.id.phonelayer_border);
        nameerrpr = (LinearLayout) findViewById(R.id.yournamelayer_border);
        emailerror = (LinearLayout) findViewById(R.id.emailaddresslayer_border);
        progresslayer = (RelativeLayout)findViewById(R.id.progress_login);
        // Stays hidden until SendOTP starts a request.
        progresslayer.setVisibility(View.GONE);
        //Setting default border
        phonenumerror.setBackgroundResource(R.drawable.errorborder_empty);
        nameerrpr.setBackgroundResource(R.drawable.errorborder_empty);
        emailerror.setBackgroundResource(R.drawable.errorborder_empty);
        // Four-digit OTP in the range 1000..9999
        randomPIN = new SecureRandom().nextInt(9000)+1000;
        // nextInt(9000) yields 0 to 8999, so the PIN runs from 0+1000 = 1000 to 8999+1000 = 9999.
        // It is stored as a string and overwritten on every onCreate.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        speditor = sp.edit();
        speditor.putString("randomPIN", String.valueOf(randomPIN));
        speditor.apply();
        // Connectivity is checked only once, here. If the device is offline when the screen is
        // created, no listener is attached and the button does nothing until the activity is
        // created again.
        if (isOnline()) {
            registerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed values are kept in fields because SendOTP's callback reads them
                    // later to fill the intent extras.
                    phonestrnh = phonenumber.getText().toString().trim();
                    namestrng = name.getText().toString().trim();
                    emailstrng = email.getText().toString().trim();
                    // Each check below runs even after an earlier one fails, so every empty field
                    // gets its error border and its own toast in the same click.
                    validcheck = false;
                    if (phonestrnh.length() == 0) {
                        //Enter PhoneNumber
                        Globals.MyToast(LoginActivity.this, getString(R.string.fillthefield));
                        phonenumerror.setBackgroundResource(R.drawable.errorborder);
                        validcheck = true;
                    } else {
                        phonenumerror.setBackgroundResource(R.drawable.errorborder_empty);
                    }
                    if (namestrng.length() == 0) {
                        Globals.MyToast(LoginActivity.this, getString(R.string.fillthefield));
                        nameerrpr.setBackgroundResource(R.drawable.errorborder);
                        validcheck = true;
                    } else {
                        nameerrpr.setBackgroundResource(R.drawable.errorborder_empty);
                    }
                    if (emailstrng.length() == 0) {
                        //Enter EmailId
                        Globals.MyToast(LoginActivity.this, getString(R.string.fillthefield));
                        emailerror.setBackgroundResource(R.drawable.errorborder);
                        validcheck = true;
                    } else {
                        emailerror.setBackgroundResource(R.drawable.errorborder_empty);
                    }
                    // isEmailinValid returns true when the text matches, so a non-matching address
                    // takes this branch. An empty email also fails the pattern, so it gets a
                    // second toast with the invalid-email message.
                    if (!isEmailinValid(email.getText().toString())) {
                        Globals.MyToast(LoginActivity.this, getString(R.string.invalidemail));
                        emailerror.setBackgroundResource(R.drawable.errorborder);
                        validcheck = true;
                    } else {
                        emailerror.setBackgroundResource(R.drawable.errorborder_empty);
                    }
                    // The PIN is sent only when all four checks passed.
                    if (!validcheck) {
                        try {
                            SendOTP(String.valueOf(randomPIN), phonestrnh);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                      // This runs as soon as SendOTP returns, before the asynchronous request
                      // completes, so the name is saved whatever the server answers. It stores the
                      // untrimmed field text, not namestrng.
                      speditor.putString("namestrng",name.getText().toString());
                        speditor.apply();
                        Log.d("GetUserName", " "+sp.getString("namestrng", " "));
                    }
                }
            });
        }
        else
        {
            Globals.CheckInternetConnection(LoginActivity.this);
        }
    }


    /**
     * The first parameter carries the PIN. The params map {otp, mobileno} is wrapped in a
     * ServiceRequest inside an AppRequest. Gson turns that into a JSON string, which is reparsed
     * as a JSONObject because addJSONObjectBody takes one. When Helper.isInternetAvailable returns
     * false, only the internet error is shown.
     */
    private void SendOTP(  String response, String mobile_number) throws JSONException {
        if (Helper.isInternetAvailable(this)) {
            //Show Dialog
            Helper.showProgressDialog(LoginActivity.this);
           // The progress layer replaces the register button so it cannot be pressed again while
           // the request is pending.
           progresslayer.setVisibility(View.VISIBLE);
            registerbtn.setVisibility(View.GONE);
            progresstext.setText("Thank you "+namestrng);
            ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("otp", response);
            params.put("mobileno", mobile_number);
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson((appRequest)));
            AndroidNetworking.enableLogging();
            // Caching is disabled and the answer is taken only from the network, so each
            // submission reaches the server.
            AndroidNetworking.post(Globals.baseurl+"otprequest")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject result) {
                            Headers headers = response.headers();
                            Log.w("HEADERS", headers.toString());
                            try {
                                // A success value of 1 means the server accepted the request, and
                                // any other integer is treated as a failure. If the key is
                                // missing, getInt throws a JSONException, which the catch below
                                // only prints.
                                if (result.getInt("success") == 1) {
                                    Helper.hideProgressDialog();
                                    Log.d("RESP", result.toString());
                                    // The three values go to OTPVerificationActivity under the
                                    // same names as the fields. This activity is not finished, so
                                    // it stays behind it with the progress layer still shown.
                                    Intent intent = new Intent(LoginActivity.this,OTPVerificationActivity.class);
                                    intent.putExtra("phonestrnh",phonestrnh);
                                    intent.putExtra("namestrng",namestrng);
                                    intent.putExtra("emailstrng",emailstrng);
                                    startActivity(intent);
                                } else {
                                    Helper.hideProgressDialog();
                                    // Restores the form so the user can submit again. The retry
                                    // sends the same PIN, because randomPIN changes only in
                                    // onCreate.
                                    progresslayer.setVisibility(View.GONE);
                                    registerbtn.setVisibility(View.VISIBLE);
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), LoginActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            // Network and HTTP failures take the same restore path as a rejected
                            // request but show the internet error instead.
                            Helper.hideProgressDialog();
                            progresslayer.setVisibility(View.GONE);
                            registerbtn.setVisibility(View.VISIBLE);
                            Helper.showInternetError(LoginActivity.this);
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }
                    });
        } else
        {
            Helper.showInternetError(this);
        }
    }


    /**
     * getActiveNetworkInfo returns null when there is no active network. The && short-circuits, so
     * isConnectedOrConnecting is never called on null.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public boolean isEmailinValid(String str) {
        Pattern EMAIL_PATTERN = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*" +
                        "@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$",
                Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = EMAIL_PATTERN.matcher(str);
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }

    }

}
