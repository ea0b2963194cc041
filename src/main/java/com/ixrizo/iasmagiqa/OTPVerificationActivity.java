/*
 * Screen that checks a one-time PIN and then registers the user. onCreate reads the phone, name
 * and email from the launching intent and loads the expected PIN from default shared preferences
 * under "randomPIN". It also registers an inner BinarySMSReceiver that passes incoming SMS text to
 * recivedSms, which fills the input when that text contains the PIN. Pressing the activate button
 * compares the input with the stored PIN; on a match, RegisterUser posts the details to the server
 * and, on success, saves the user locally and moves to MainActivity.
 */
package com.ixrizo.iasmagiqa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.models.User;

import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPVerificationActivity extends AppCompatActivity {
    TextView activatebtn,resendbtn,waitingforact_text;
    SharedPreferences sp;
    SharedPreferences.Editor speditor;
    BinarySMSReceiver smsReceiver = null;
    EditText otptext;
    String phonestrnh;
    String namestrng;
    String emailstrng;
    /**
     * Null when no PIN was saved; in that case the typed text never equals it, and every attempt
     * shows the mismatch toast.
     */
    String randomPIN;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister the receiver
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        speditor = sp.edit();
        phonestrnh = getIntent().getStringExtra("phonestrnh");
        namestrng = getIntent().getStringExtra("namestrng");
        emailstrng = getIntent().getStringExtra("emailstrng");
        activatebtn = (TextView) findViewById(R.id.activatebtn);
        resendbtn = (TextView) findViewById(R.id.resendbtn);
        waitingforact_text = (TextView) findViewById(R.id.waitingforact_text);
        otptext = (EditText) findViewById(R.id.otptext);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        speditor = sp.edit();
        randomPIN = sp.getString("randomPIN", null);


        // Register intent filter to the app
        smsReceiver = new BinarySMSReceiver();
        smsReceiver.setActivityHandler(this);

        // SMS_RECEIVED broadcasts arrive only if the app holds the RECEIVE_SMS permission; without
        // them, the user has to type the PIN by hand.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_VIEW);
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(5822);
        // Registered here and unregistered in onDestroy, so this pair must stay in those two
        // callbacks to avoid leaking the receiver.
        registerReceiver(smsReceiver, intentFilter);

        activatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is exact and case-sensitive with no trimming, so a trailing space
                // in the input fails the match.
                if(otptext.getText().toString().equals(randomPIN)){
                    Log.d("phonestrnh"," "+phonestrnh+" "+namestrng+" "+emailstrng);
                    // Register User
                    try {
                        RegisterUser(emailstrng, phonestrnh,namestrng);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    Globals.MyToast(OTPVerificationActivity.this,"OTP doesn't match !!");
                }
            }
        });



    }


    /**
     * Wraps the three values in a ServiceRequest inside an AppRequest, serializes that with Gson
     * and posts the JSON to Globals.baseurl + "register_user". The progress dialog shown first is
     * hidden on every exit: success, a non-1 success code, a JSON parse failure and a network
     * error.
     */
    private void RegisterUser(String email, String phonenumber, final String fullname) throws JSONException {
        if (Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);
            ServiceRequest mServiceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("phoneno", phonenumber);
            params.put("fullname", fullname);
            mServiceRequest.setParams(params);
            AppRequest mAppRequest = new AppRequest();
            mAppRequest.setServiceRequest(mServiceRequest);
            Gson gson = new Gson();


            // The Gson string is turned into a JSONObject because addJSONObjectBody takes a
            // JSONObject; a parse failure throws the declared JSONException back to the click
            // handler.
            JSONObject mainObj = new JSONObject(gson.toJson(mAppRequest));

            Log.d("jdoepost", mainObj.toString());
            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl + "register_user")
                    .addJSONObjectBody(mainObj)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject resp) {
                            Log.w("HEADERS", response.headers().toString());

                            try {
                                // getInt throws JSONException if "success" is missing or not
                                // numeric; that lands in the catch below and shows the same error
                                // alert as a non-1 value.
                                int success = resp.getInt("success");
                                if (success == 1) {
                                    Helper.hideProgressDialog();
                                    Log.d("RESP",resp.toString());
                                    String successstring = resp.getString("success");
                                    String user_id = resp.getString("user_id");
                                    Log.d("success", " "+successstring + " "+user_id);

                                    // The id, email and name go both into these preference keys
                                    // and, through Helper.saveUserDetails, into the stored User;
                                    // the phone number is kept only in the User.
                                    speditor.putString("user_id", user_id);
                                    speditor.putString("email", email);
                                    speditor.putString("firstname", fullname);
                                    speditor.apply();
                                    // The rest of the app reads the user from Helper.getUser.
                                    User user = new User();
                                    user.setUserId(user_id);
                                    user.setFirstname(fullname);
                                    user.setLastname("");
                                    user.setEmail(email);
                                    user.setMobile(phonenumber);
                                    Helper.saveUserDetails(OTPVerificationActivity.this, user);

                                    Intent verificationactivity = new Intent(OTPVerificationActivity.this, MainActivity.class);
                                    // finish only schedules this activity's end, so the
                                    // startActivity call after it still launches MainActivity.
                                    finish();
                                    startActivity(verificationactivity);

                                    Toast.makeText(OTPVerificationActivity.this, getResources().getString(R.string.youareregister), Toast.LENGTH_LONG).show();


                                } else {
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage(getString(R.string.error),OTPVerificationActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Helper.hideProgressDialog();
                                Helper.showErrorAlertWithMessage(getString(R.string.error),OTPVerificationActivity.this);
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // handle error
                            Helper.hideProgressDialog();
                            // Network and HTTP failures show the generic internet error; the error
                            // body, detail and code are only logged.
                            Helper.showInternetError(OTPVerificationActivity.this);
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }
                    });
        } else {
            Helper.showInternetError(this);
        }
    }




    /**
     * As a non-static inner class, it also holds a reference to the enclosing activity.
     * setActivityHandler must run before any broadcast arrives; otherwise vAct is null, and the
     * resulting exception is caught and logged.
     */
    public class BinarySMSReceiver extends BroadcastReceiver {
        OTPVerificationActivity vAct = null;

        /* Activity must call this function */
        void setActivityHandler(OTPVerificationActivity pAct) {
            vAct = pAct;
        }

        /* Automatic callback by receiver if a sms received */
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle vBundle = intent.getExtras();


            if (vBundle != null) {
                try {

                    // Each PDU is one part of a message and recivedSms runs once per part, so a
                    // PIN split across two parts of a multipart SMS is not detected.
                    Object[] pdus = (Object[]) vBundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String sender = msgs[i].getDisplayOriginatingAddress();
                        String message = msgs[i].getDisplayMessageBody();
                        vAct.recivedSms(message);
                            }
                } catch (Exception pEx) {
                    Log.e("SmsReceiver", "Exception smsReceiver" + pEx);
                }
            }
        }


    }
    /**
     * Lower-casing the message leaves digits unchanged. If randomPIN is null, String.valueOf turns
     * it into the text "null", which is then what gets searched for and filled in.
     */
    public void recivedSms(String message) {
        try {
            if(message.toLowerCase().contains(String.valueOf(randomPIN))) {
                otptext.setText(String.valueOf(randomPIN));
                otptext.notify();
            }
        } catch (Exception e) {
        }
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button, and super is still called for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
