/*
 * Lets the signed-in user edit their profile, then reloads the stored copy of that user from the
 * server. onCreate fills the form from Helper.getUser and wires up the button. A click checks the
 * fields, wraps them in a ServiceRequest inside an AppRequest, turns that into JSON with Gson and
 * hands it to editprofile. When the server reports success, editprofile sends a second request
 * carrying only user_id to getUser. getUser saves the returned User through Helper and schedules
 * the move to QuestionsActivity. Both requests take the user id from the shared myuser field.
 */
package com.ixrizo.iasmagiqa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.models.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {
    /**
     * Form fields are read on each click and emptied after a successful edit.
     */
    EditText input_yourname, input_phone, input_email, input_password, input_city;
    AppCompatButton signup_btn;
    Toolbar toolbar;
    /**
     * The stored user loaded in onCreate; its id goes into both the edit request and the reload
     * request.
     */
    User myuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // An empty title keeps the toolbar from showing the activity label.
        setTitle("");

        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // exists; pressing it reaches onOptionsItemSelected as android.R.id.home.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        input_yourname=(EditText) findViewById(R.id.input_yourname);
        input_email=(EditText) findViewById(R.id.input_email);
        input_password=(EditText) findViewById(R.id.input_password);
        input_phone=(EditText) findViewById(R.id.input_phone);
        input_city=(EditText) findViewById(R.id.input_city);
        signup_btn=(AppCompatButton) findViewById(R.id.but_signup);

        myuser = Helper.getUser(EditProfileActivity.this);

        // First and last name are joined by a space and trimmed, so a first name "Sam" with an
        // empty last name shows as "Sam" rather than "Sam ". The password field is left blank and
        // is not filled from the stored user.
        input_yourname.setText((myuser.getFirstname() + " " + myuser.getLastname()).trim());
        input_email.setText(myuser.getEmail());
        input_phone.setText(myuser.getMobile());
        input_city.setText(myuser.getLocation());

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before validation so the alert or snackbar that follows
                // is not hidden behind it.
                InputMethodManager imm = (InputMethodManager) EditProfileActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View view = EditProfileActivity.this.getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                String name = input_yourname.getText().toString();
                String email=input_email.getText().toString();
                String password=input_password.getText().toString();
                String phone=input_phone.getText().toString();
                String city=input_city.getText().toString();

                // Only name, email and phone must be non-empty; password and city may be blank and
                // are then sent as empty strings. The text is not trimmed, so a field holding only
                // spaces passes.
                if(name.length()>0&&email.length()>0&&phone.length()>0){
                    // The email check only looks for an "@" anywhere, so "a@" passes and "ab.com"
                    // gets the invalid email alert.
                    if(email.contains("@")){

                        // Keys are the field names the server reads. The map becomes the params of
                        // a ServiceRequest set on an AppRequest, and Gson's JSON for that wrapper
                        // is reparsed into a JSONObject because the networking call takes a
                        // JSONObject body.
                        HashMap<String,String> params=new HashMap<>();

                        try {
                            params.put("user_id",myuser.getUserId());
                            params.put("full_name",name);
                            params.put("email",email);
                            params.put("password",password);
                            params.put("city",city);
                            params.put("mobile",phone);

                            ServiceRequest serviceRequest = new ServiceRequest();
                            serviceRequest.setParams(params);

                            AppRequest mAppRequest = new AppRequest();
                            mAppRequest.setServiceRequest(serviceRequest);

                            Gson localGson = new Gson();
                            JSONObject jsonObject = new JSONObject(localGson.toJson(mAppRequest));

                            editprofile(jsonObject,v);


                        } catch (JSONException e) {
                            // Only the JSONObject parse can throw here; when it does, nothing is
                            // sent and no alert appears.
                            e.printStackTrace();
                        }


                    }else{
                        Globals.showErrorAlertWithMessage(getString(R.string.invalid_email),EditProfileActivity.this);
                    }
                }else{
                    Globals.showErrorAlertWithMessage(getString(R.string.all_fields_compulsory),EditProfileActivity.this);
                }
            }
        });

    }

    /**
     * Posts the edit to baseurl plus "edit_user_profile" when a connection is available; otherwise
     * it only shows the internet error. The progress dialog opened here is closed in both branches
     * that follow a readable "success" value and in onError.
     */
    private void editprofile(final JSONObject jsonObject,final View view) {

        if (Globals.isInternetAvailable(this)) {
            Globals.showProgressDialog(this);

            AndroidNetworking.enableLogging();

            // doNotCacheResponse and getResponseOnlyFromNetwork make every attempt reach the
            // server, so a repeated edit never gets a cached earlier reply.
            AndroidNetworking.post( Globals.baseurl + "edit_user_profile")
                    .addJSONObjectBody(jsonObject) // posting json
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS",okHttpResponse.headers().toString());
                            Log.e("SERV_RESP",response.toString());
                            try {
                                // A reply counts as a success only when "success" is the integer
                                // 1. A missing or non-integer field throws into the outer catch,
                                // which only prints the stack trace.
                                if (response.getInt("success") == 1) {
                                    Globals.hideProgressDialog();

                                    Snackbar.make(view, "Profile updated successfully", Snackbar.LENGTH_LONG).show();

                                    // The form is emptied before the reload request is sent; if
                                    // that request succeeds, the activity finishes.
                                    input_yourname.setText("");
                                    input_email.setText("");
                                    input_password.setText("");
                                    input_phone.setText("");
                                    input_city.setText("");

                                    // The reload request carries only user_id, wrapped the same
                                    // way as the edit request, and goes to getUser, which stores
                                    // the user from its reply.
                                    HashMap<String,String> params=new HashMap<>();

                                    try {
                                        params.put("user_id",myuser.getUserId());

                                        ServiceRequest serviceRequest = new ServiceRequest();
                                        serviceRequest.setParams(params);

                                        AppRequest mAppRequest = new AppRequest();
                                        mAppRequest.setServiceRequest(serviceRequest);

                                        Gson localGson = new Gson();
                                        // This local jsonObject shadows the edit request parameter
                                        // of editprofile.
                                        JSONObject jsonObject = new JSONObject(localGson.toJson(mAppRequest));
                                        Log.d("OBJ",jsonObject.toString());

                                        getUser(jsonObject);


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else{
                                    Globals.hideProgressDialog();
                                    // The server's "response_message_en" text is shown with "
                                    // Please Login" appended. If that key is missing, the call
                                    // throws into the outer catch after the dialog has already
                                    // closed.
                                    Globals.showErrorAlertWithMessage(response.getString("response_message_en") + " Please Login", EditProfileActivity.this);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Logs the body, detail and code of the failure, then closes the
                            // dialog and shows the internet error whatever the cause.
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                            Globals.hideProgressDialog();
                            Globals.showInternetError(EditProfileActivity.this);
                        }
                    });
        } else {
            Globals.showInternetError(this);
        }
    }

    /**
     * Fetches the user from baseurl plus "get_user" and stores it. This path uses Helper's
     * connectivity, dialog and alert methods, where editprofile uses those of Globals.
     */
    private void getUser(final JSONObject jsonObject) {

        if (Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);
            final Gson localGson = new Gson();

            AndroidNetworking.enableLogging();

            AndroidNetworking.post( Globals.baseurl + "get_user")
                    .addJSONObjectBody(jsonObject) // posting json
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            try {
                                if (response.getInt("success") == 1) {

                                    Log.d("RESPONSE", response.toString());

                                    Helper.hideProgressDialog();

                                    // The "user" object is mapped by Gson onto User and handed to
                                    // Helper.saveUserDetails with this activity as context.
                                    JSONObject userobj = response.getJSONObject("user");

                                    User user = localGson.fromJson(userobj.toString(), User.class);

                                    Helper.saveUserDetails(EditProfileActivity.this,user);
                                    Log.d("RACHIT NAME", user.getFirstname() + " " + user.getProfilePic());

                                    // The no-argument Handler binds to the looper of the thread
                                    // running this callback. After 2000 ms it opens
                                    // QuestionsActivity with the extra "goto" set to "magiqa". The
                                    // finish below runs at once and the Runnable is never removed,
                                    // so the launch still happens two seconds after this screen
                                    // closes.
                                    Handler mHandler = new Handler();

                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(EditProfileActivity.this, QuestionsActivity.class);
                                            intent.putExtra("goto", "magiqa");
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 2000);

                                    finish();
                                } else {
                                    Helper.hideProgressDialog();
                                    // A failure here shows the fixed invalid_login_details string
                                    // rather than any message from the reply.
                                    Helper.showErrorAlertWithMessage(getString(R.string.invalid_login_details), EditProfileActivity.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                            Helper.hideProgressDialog();
                            Helper.showInternetError(EditProfileActivity.this);
                        }
                    });
        } else {
            Helper.showInternetError(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back like the system back button, and the item still goes on to the
        // superclass handler.
        if(item.getItemId()== android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
