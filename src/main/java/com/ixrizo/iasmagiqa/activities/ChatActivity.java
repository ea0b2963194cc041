/*
 * Shows the signed-in user's message history with an evaluator and sends new messages. getMessages
 * posts the user id and a page number to messagehistory and appends the returned messages to
 * catlist, which the adapter draws in a reversed list. The endless scroll listener asks for
 * further pages, and updateList clears the list and starts again from page 1. Swipe-to-refresh and
 * a successful sendMessage both go through updateList, so a sent message appears only after the
 * history has been reloaded.
 */
package com.ixrizo.iasmagiqa.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.adapters.MessagesAdapter;
import com.ixrizo.iasmagiqa.models.Message;
import com.ixrizo.iasmagiqa.models.User;
import com.ixrizo.iasmagiqa.others.EndlessRecyclerViewScrollListener;
import com.ixrizo.iasmagiqa.others.WrapContentLinearLayoutManager;
import com.sdsmdg.tastytoast.TastyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    Button sendmsg_btn;
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Same list object the adapter draws. It changes only in the response callback of getMessages
     * and in updateList, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<Message> catlist = new ArrayList<>();
    MessagesAdapter adapter;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    SwipeRefreshLayout swipeRefreshLayout;
    View loading, noView;
    EditText msg_input;
    /**
     * Read once in onCreate. getMessages and sendMessage call getUserId on it without a null
     * check, so this screen needs a stored user.
     */
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        user = Helper.getUser(ChatActivity.this);
        setTitle("Message to Evaluator");

        sendmsg_btn = findViewById(R.id.sendmsg_btn);
        msg_input = findViewById(R.id.msg_input);
        sendmsg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text  = msg_input.getText().toString();
                // Only the empty string is refused; whitespace such as " " is still sent.
                if(text.equals("")){
                    Toast.makeText(ChatActivity.this, "Nothing entered", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        sendMessage(text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(ChatActivity.this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        // Reverse layout draws position 0 at the bottom, so index 0 of catlist appears nearest the
        // input.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
         adapter = new MessagesAdapter(this, catlist, user);
        recyclerView.setAdapter(adapter);
        loading = findViewById(R.id.loading);
        // Hidden by default and then shown just before the first fetch. Every outcome of
        // getMessages (response, error or offline) hides it again, but later pages do not show it.
        loading.setVisibility(View.GONE);
        noView = findViewById(R.id.no_view);

        try {
            loading.setVisibility(View.VISIBLE);
            getMessages(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateList();
            }
        });
        // Each time the listener asks for more, the page it passes is fetched and appended. The
        // listener is not reset when updateList empties the list.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                try {
                    getMessages(page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    private  void getMessages(final int page) throws JSONException {
        // Offline, nothing is requested: the error shows and the loading view and spinner stop.
        if (Helper.isInternetAvailable(ChatActivity.this)) {

            ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("page",page+"");
            params.put("user_id",user.getUserId());
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            JSONObject dataJsonObject = new JSONObject(gson.toJson(appRequest));
            Log.w("DATA MESSAGES", dataJsonObject.toString());
            AndroidNetworking.enableLogging();

            // The endpoint is formed by appending the path to Globals.baseurl; sendMessage builds
            // its endpoint the same way.
            AndroidNetworking.post(Globals.baseurl+"messagehistory")
                    .addJSONObjectBody(dataJsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                                            .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response response, JSONObject apiResponse) {
                            Log.w("HEADERS", response.headers().toString());
                            Log.w("RESPONSE MSGHISTORY", apiResponse.toString());
                            // The refresh spinner and loading view stop before parsing, so the
                            // screen goes idle even when parsing then fails.
                            swipeRefreshLayout.setRefreshing(false);
                            loading.setVisibility(View.GONE);
                            try {
                                // Only a success value of 1 appends rows. Any other value shows
                                // the generic error string and leaves the list as it was.
                                if (apiResponse.getInt("success") == 1) {
                                    JSONArray jsonArray = apiResponse.getJSONArray("messages");
                                    Log.d("devtag", jsonArray.toString());
                                    Type listType = new TypeToken<ArrayList<Message>>() {
                                    }.getType();
                                    final ArrayList<Message> dataModelArrayList = gson.fromJson(jsonArray.toString(), listType);
                                    catlist.addAll(dataModelArrayList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), ChatActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Helper.showInternetError(ChatActivity.this);
                            loading.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e("ERROR", anError.toString());

                        }
                    });
        } else {
            Helper.showInternetError(ChatActivity.this);
            loading.setVisibility(View.GONE);
            // onCreate asks for page 1 before it sets swipeRefreshLayout.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Empties the list and notifies the adapter before fetching, so the old rows disappear at once
     * and page 1 then fills the list from scratch.
     */
    public void updateList() {
        try {
            catlist.clear();
            adapter.notifyDataSetChanged();
            getMessages(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like the back button before the super call runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the text with the user id to save_message. The progress dialog shown here is hidden in
     * the success branch, the failure branch and onError.
     */
    private void sendMessage(String msg) throws JSONException {
        if(Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", user.getUserId());
            params.put("msg_text", msg);
            ServiceRequest serviceRequest = new ServiceRequest();
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            JSONObject dataJsonObject = new JSONObject(gson.toJson(appRequest));
            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl+"save_message")
                    .addJSONObjectBody(dataJsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response response, JSONObject apiResponse) {
                            Log.w("HEADERS", response.headers().toString());
                            try {

                                if (apiResponse.getInt("success") == 1) {
                                    Helper.hideProgressDialog();

                                    TastyToast.makeText(getApplicationContext(), "Message sent successfully!", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                    // Clears the box and reloads the whole history rather than
                                    // inserting the sent message locally, so the list shows it
                                    // only after page 1 comes back.
                                    msg_input.setText("");
                                    updateList();

                                } else {
                                    Helper.hideProgressDialog();
                                    // A failure value keeps the typed text in the box so it can be
                                    // sent again.
                                    Helper.showErrorAlertWithMessage("Error sending message", ChatActivity.this);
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
                            Helper.showInternetError(ChatActivity.this);
                        }
                    });
        } else{
            Helper.showInternetError(ChatActivity.this);
        }
    }

}
