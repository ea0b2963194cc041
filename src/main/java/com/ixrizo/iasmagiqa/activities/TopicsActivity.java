/*
 * Lists answers written by one user, loaded page by page from the myanswers endpoint. onCreate
 * decides whose answers to show: either a user rebuilt from intent extras or the stored one. It
 * then requests page 1 and attaches swipe-to-refresh and endless scrolling, which all call
 * getAnswers. The chosen user is shared state: getAnswers sends its id, and the adapter receives
 * the same object. Each successful response appends to catlist, the list the adapter displays, and
 * a refresh clears it before restarting at page 1.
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

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View loading,noView;
    /**
     * This is the same list instance the adapter holds, so changes here show once
     * notifyDataSetChanged is called.
     */
    ArrayList<Answer> catlist = new ArrayList<>();
    MyAnswerAdapter adapter;
    Toolbar toolbar;
    // Store a member variable for the listener
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * The user is set in onCreate and read on every request, where getAnswers calls getUserId on
     * it.
     */
    User user;

    public TopicsActivity() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magica_activity_topics);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // Extras carrying user_id build a User from the passed id, image and first name. Any
        // other start keeps the stored user, which getAnswers reads.
        user = Helper.getUser(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("user_id")) {
                String user_id = bundle.getString("user_id", "");
                String user_img = bundle.getString("user_img", "");
                String user_fname = bundle.getString("user_fname", "");
                user= new User();
                user.setFirstname(user_fname);
                // A user built from extras carries only a first name, picture and id; the last
                // name is blanked.
                user.setLastname("");
                user.setProfilePic(user_img);
                user.setUserId(user_id);
                // Html.fromHtml decodes markup and entities in the name before the suffix is
                // added; for example, Tom&amp;Co becomes Tom&Co's Answers.
                setTitle(Html.fromHtml(user_fname)+"'s Answers");
            }
        }
        else {
            // With no extras at all, the stored user is used and the title becomes My Answers.
            user = Helper.getUser(this);
            setTitle("My Answers");
        }

        recyclerView = findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // The adapter gets the same user whose answers are requested.
        adapter = new MyAnswerAdapter(this, catlist, user);
        recyclerView.setAdapter(adapter);
        // loading is looked up before the first getAnswers call, because that call hides it on
        // every exit path.
        loading = findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        noView = findViewById(R.id.no_view);
        try {
            // The spinner is shown here and hidden by getAnswers when offline, or by either
            // network callback.
            loading.setVisibility(View.VISIBLE);
            getAnswers(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 through updateList.
                updateList();
            }
        });
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                try {
                    // Pages triggered by scrolling are requested for the same user and appended to
                    // the list.
                    getAnswers(page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

    }


    /**
     * Offline it shows the error, stops the loading view and spinner and returns without a
     * request. It sends the page as a string, e.g. "2", together with the user's id.
     */
    private void getAnswers(int page) throws JSONException {
        if (!Helper.isInternetAvailable(this)) {
            Helper.showInternetError(TopicsActivity.this);
            loading.setVisibility(View.GONE);
            // onCreate asks for page 1 before it sets swipeRefreshLayout.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        ServiceRequest serviceRequest = new ServiceRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // The id comes from whichever user onCreate picked, so when user_id was passed in the
        // extras, that user's answers are fetched instead of the stored user's.
        params.put("user_id",user.getUserId());
        serviceRequest.setParams(params);


        AppRequest request = new AppRequest();
        request.setServiceRequest(serviceRequest);

        Gson gson = new Gson();
        // Gson turns the AppRequest wrapper into JSON text, which is parsed into a JSONObject for
        // the request body.
        final JSONObject object = new JSONObject(gson.toJson(request));

        Log.w("DATA ANSWERS", object.toString());

        AndroidNetworking.enableLogging();
        // The endpoint is the base URL with myanswers appended. Caching is disabled, so each page
        // comes straight from the network.
        AndroidNetworking.post(Globals.baseurl + "myanswers")
                .addJSONObjectBody(object)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject responseJson) {
                        Log.w("HEADERS", response.headers().toString());
                        Log.w("RESPONSE Answers", responseJson.toString());
                        // The indicators are stopped before parsing, so they end even if success
                        // is not 1 or parsing throws.
                        swipeRefreshLayout.setRefreshing(false);
                        loading.setVisibility(View.GONE);
                        try {
                            // A missing or non-numeric success makes getInt throw; the catch logs
                            // it and leaves the list untouched.
                            if (responseJson.getInt("success")==(1)) {
                                JSONArray rooms = responseJson.getJSONArray("answers");
                                Log.d("tester", rooms.toString());
                                Type listType = new TypeToken<ArrayList<Answer>>(){}.getType();
                                // Each element of the answers array is mapped to an Answer through
                                // the reflected list type.
                                ArrayList<Answer> totalRooms = gson.fromJson(rooms.toString(), listType);
                                // New rows are appended so pages accumulate; restarts at page 1 go
                                // through updateList, which clears the list first.
                                catlist.addAll(totalRooms);
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                Helper.showErrorAlertWithMessage(getString(R.string.error),TopicsActivity.this);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.e("EER",e.toString());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request gets the same cleanup as the offline path, with the
                        // error logged.
                        Helper.showInternetError(TopicsActivity.this);
                        loading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        Log.e("ERROR", anError.toString());
                    }
                });
    }

    public void updateList() {
        try {
            // The list is cleared and the adapter notified before the request, so page 1 replaces
            // the old rows instead of following them.
            catlist.clear();
            adapter.notifyDataSetChanged();
            getAnswers(1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home has no break, so after onBackPressed the superclass handler still runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
