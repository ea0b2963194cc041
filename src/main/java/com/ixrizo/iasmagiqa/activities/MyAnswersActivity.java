/*
 * Shows a paged list of answers for one user. That is either the signed-in user from
 * Helper.getUser, or another user whose id, name and image arrive as intent extras. catlist is
 * shared with MyAnswerAdapter: getAnswers appends each page into it and notifies the adapter. Page
 * 1 loads in onCreate, and later pages load through onLoadMore of the
 * EndlessRecyclerViewScrollListener. A swipe refresh empties the list and loads page 1 again.
 */
package com.ixrizo.iasmagiqa.activities;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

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
import com.ixrizo.iasmagiqa.adapters.MyAnswerAdapter;
import com.ixrizo.iasmagiqa.models.Answer;
import com.ixrizo.iasmagiqa.models.User;
import com.ixrizo.iasmagiqa.others.EndlessRecyclerViewScrollListener;
import com.ixrizo.iasmagiqa.others.WrapContentLinearLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswersActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    Toolbar toolbar;
    /**
     * Backing list handed to the adapter by reference; getAnswers only adds to it and updateList
     * only empties it, and it is never replaced.
     */
    ArrayList<Answer> catlist=new ArrayList<>();
    MyAnswerAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The user whose answers are listed; its id goes into each request, and the object itself is
     * passed to the adapter.
     */
    User user;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    View loading,noView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magica_activity_myanswers);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        user= Helper.getUser(this);

        // Extras holding "user_id" switch the screen to another user, built from that id plus
        // "user_img" and "user_fname" with an empty last name; any missing key defaults to an
        // empty string. If extras exist but lack "user_id", the signed-in user stays and no title
        // is set here.
        Bundle bundle=getIntent().getExtras();

        if(bundle!=null) {
            if (bundle.containsKey("user_id")) {
                String user_id = bundle.getString("user_id", "");
                String user_img = bundle.getString("user_img", "");
                String user_fname = bundle.getString("user_fname", "");

                user = new User();
                user.setFirstname(user_fname);
                user.setLastname("");
                user.setProfilePic(user_img);
                user.setUserId(user_id);

                // The first name goes through Html.fromHtml, so an entity such as &amp; shows as
                // its character.
                setTitle(Html.fromHtml(user_fname)+"'s Answers");
            }
        }else{
            setTitle("My Answers");
        }

        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);


        // The same layout manager is passed to the scroll listener created below.
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(MyAnswersActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the user object here, so user must be settled before this line.
        adapter = new MyAnswerAdapter(MyAnswersActivity.this,catlist,user);
        recyclerView.setAdapter(adapter);


        // loading starts hidden and is shown just before the first request; the reply, error and
        // offline paths each hide it again.
        loading=findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        noView=findViewById(R.id.no_view);

        try {
            loading.setVisibility(View.VISIBLE);
            getAnswers(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // updateList empties the list before asking for page 1 again.
                updateList();
            }
        });

        endlessRecyclerViewScrollListener=new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list

                try {
                    // The page number from the listener is passed on unchanged as the "page" field
                    // of the request.
                    getAnswers(page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);
    }

    /**
     * Pages start at 1. A successful reply appends its answers to catlist and never clears it, so
     * the caller must clear it first. Without a connection, nothing is sent: the error shows and
     * the loading view and spinner stop.
     */
    private void getAnswers(int page) throws JSONException {

        if (Helper.isInternetAvailable(MyAnswersActivity.this)) {

            ServiceRequest serviceRequest = new ServiceRequest();

            final HashMap<String,String> params=new HashMap<>();
            // The page goes into the request as a string, so page 2 is sent as "2".
            params.put("page",page+"");
            params.put("user_id",user.getUserId());

            serviceRequest.setParams(params);

            AppRequest mAppRequest = new AppRequest();
            mAppRequest.setServiceRequest(serviceRequest);

            final Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson(mAppRequest));
            Log.w("DATA ANSWERS",jsonObject.toString());
            AndroidNetworking.enableLogging();

            AndroidNetworking.post( Globals.baseurl + "myanswers")
                    .addJSONObjectBody(jsonObject) // posting json
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("RESPONSE Answers", response.toString());
                            // The spinner and loading view stop on every reply, successful or not,
                            // before the body is read.
                            swipeRefreshLayout.setRefreshing(false);

                            loading.setVisibility(View.GONE);

                            try {
                                if (response.getInt("success") == 1) {
                                    JSONArray dataarray = response.getJSONArray("answers");
                                    Log.d("rachit",dataarray.toString());

                                    // TypeToken keeps the generic element type, so Gson builds
                                    // Answer objects rather than generic maps; the anonymous
                                    // subclass is what carries that type at runtime.
                                    Type listType = new TypeToken<ArrayList<Answer>>() {
                                    }.getType();
                                    ArrayList<Answer> answers = gson.fromJson(dataarray.toString(), listType);

                                    catlist.addAll(answers);
                                    adapter.notifyDataSetChanged();


                                } else {
                                    // A reply whose "success" is not 1 shows a generic error and
                                    // adds nothing to the list.
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), MyAnswersActivity.this);

                                }
                            } catch (Exception e) {
                                // Catching Exception covers both a missing "answers" array and a
                                // Gson mapping failure; either one only logs and leaves the list
                                // as it was.
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }


                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed request shows the internet error whatever its cause and
                            // stops both loading indicators.
                            Helper.showInternetError(MyAnswersActivity.this);
                            loading.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e("ERROR", anError.toString());
                        }
                    });

        } else {
            Helper.showInternetError(MyAnswersActivity.this);
            loading.setVisibility(View.GONE);
            // onCreate asks for page 1 before it sets swipeRefreshLayout.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void updateList(){
        try {
            // Clearing and notifying before the request empties the screen at once; page 1 fills
            // it again when its reply arrives.
            catlist.clear();
            adapter.notifyDataSetChanged();
            getAnswers(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The up arrow acts as back, and the item still goes on to the superclass handler.
        if(item.getItemId()== android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
