/*
 * Shows a paged list of solved questions fetched from the server, filtered either by a category id
 * from the launching intent or by a search query. onCreate wires the views, requests page 1, and
 * connects swipe-to-refresh and endless scrolling to the same getQuestions call. A search swaps
 * the filters and restarts at page 1. The filter fields use_squery, use_datecalendar and use_catid
 * are shared state read by every request. catlist is the single list the adapter displays, so each
 * response appends to it and each restart clears it first.
 */
package com.ixrizo.iasmagiqa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mikepenz.iconics.context.IconicsContextWrapper;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.adapters.SolveQuestionAdapter;
import com.ixrizo.iasmagiqa.models.SolveQuestion;
import com.ixrizo.iasmagiqa.others.EndlessRecyclerViewScrollListener;
import com.ixrizo.iasmagiqa.others.WrapContentLinearLayoutManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolvedQuestionsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View loading,noView;
    /**
     * This is the same list instance handed to the adapter in onCreate, so adding to it or
     * clearing it changes what the RecyclerView shows once notifyDataSetChanged is called.
     */
    ArrayList<SolveQuestion> catlist = new ArrayList<>();
    SolveQuestionAdapter adapter;
    Toolbar toolbar;
    // Store a member variable for the listener
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    MaterialSearchView searchView;
    /**
     * use_catid, use_datecalendar and use_squery are sent as cat_id, input_date and search_q on
     * every request; a search blanks the first two and sets the third.
     */
    String userid, use_catid,use_datecalendar, use_squery;
    Typeface lato_semibold;

    /**
     * Every filter starts as an empty string, so search_q and input_date go out as empty strings
     * until a search sets them.
     */
    public SolvedQuestionsActivity() {
        this.userid = "";
        this.use_catid="";
        this.use_datecalendar="";
        this.use_squery="";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magiqa_activity_questions);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setTitle("MagicQA");
        Helper.getUser(this);


        Intent data= getIntent();
        // getStringExtra returns null when the intent has no cat_id extra, and that null is then
        // what getQuestions receives as the category filter.
        use_catid=data.getStringExtra("cat_id");

        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // For a query of tax the title becomes Search Results for tax; the response
                // handler may later replace it with the first question's category name.
                setTitle("Search Results for "+query);
                use_squery=query;
                // Search results drop the date and category filters, so both are blanked before
                // the new page-1 request. The old rows are cleared so the results are not appended
                // after the previous list.
                use_datecalendar="";
                use_catid="";
                catlist.clear();
                adapter.notifyDataSetChanged();
                try {
                    loading.setVisibility(View.VISIBLE);
                    getQuestions(1, use_catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        // llm is kept in a local so the endless-scroll listener below can be built on the same
        // layout manager the RecyclerView uses.
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new SolveQuestionAdapter(this, catlist);
        recyclerView.setAdapter(adapter);
        // loading must be found before the first getQuestions call, because that call changes its
        // visibility on the offline path and in both callbacks.
        loading = findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        noView = findViewById(R.id.no_view);
        try {
            // The spinner is shown here and hidden by whichever path getQuestions takes: offline
            // return, success or error.
            loading.setVisibility(View.VISIBLE);
            getQuestions(1, use_catid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh keeps the current filters and reloads from page 1 through
                // updateList.
                updateList();
            }
        });
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                try {
                    // Pages loaded by scrolling reuse the current filter fields, so after a search
                    // they continue the search results.
                    getQuestions(page, use_catid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

    }


    /**
     * The use_catid parameter shadows the field, and callers pass the field. Offline it shows the
     * error, stops the loading view and refresh spinner and returns without a request.
     */
    private void getQuestions(int page, String use_catid) throws JSONException {
        if (!Helper.isInternetAvailable(this)) {
            Helper.showInternetError(SolvedQuestionsActivity.this);
            loading.setVisibility(View.GONE);
            // onCreate asks for page 1 before it sets swipeRefreshLayout.
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            return;
        }

        ServiceRequest serviceRequest = new ServiceRequest();
        HashMap<String, String> params = new HashMap<>();
        // The params map holds only strings, so the page number is sent as text; for example, page
        // 2 becomes "2".
        params.put("page", page + "");
        params.put("search_q",use_squery);
        params.put("input_date",use_datecalendar);
        params.put("cat_id",use_catid);
        serviceRequest.setParams(params);


        AppRequest request = new AppRequest();
        request.setServiceRequest(serviceRequest);

        Gson gson = new Gson();
        // Gson serialises the AppRequest wrapper holding the params into JSON text, which is
        // parsed back into a JSONObject because the networking call takes a JSONObject body.
        final JSONObject object = new JSONObject(gson.toJson(request));

        Log.w("DATA QUESTIONS", object.toString());

        AndroidNetworking.enableLogging();
        // Caching is turned off and the response is forced from the network, so a refresh or new
        // search is always answered by a fresh request.
        AndroidNetworking.post(Globals.URL_SOLVEQUESTIONS)
                .addJSONObjectBody(object)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject responseJson) {
                        Log.w("HEADERS", response.headers().toString());
                        Log.w("RESPONSE Quesions", responseJson.toString());
                        // Both indicators are stopped before parsing, so they end even when
                        // success is not 1 or parsing throws.
                        swipeRefreshLayout.setRefreshing(false);
                        loading.setVisibility(View.GONE);
                        try {
                            // getInt throws JSONException if success is missing or not numeric;
                            // the catch below logs it and nothing is added.
                            if (responseJson.getInt("success")==(1)) {
                                JSONArray rooms = responseJson.getJSONArray("questions");
                                Log.d("tester", rooms.toString());
                                Type listType = new TypeToken<ArrayList<SolveQuestion>>(){}.getType();
                                // The array is turned back into a string so Gson can map each
                                // element to a SolveQuestion using the reflected list type.
                                ArrayList<SolveQuestion> totalRooms = gson.fromJson(rooms.toString(), listType);
                                // New rows are appended rather than replacing the list, so
                                // successive pages accumulate; callers that restart at page 1
                                // clear catlist first.
                                catlist.addAll(totalRooms);
                                adapter.notifyDataSetChanged();
                                // The title comes from the first row's category. If this page and
                                // all earlier ones were empty, get(0) throws
                                // IndexOutOfBoundsException, which the catch logs, and the title
                                // stays as it was.
                                setTitle(catlist.get(0).getCategoryName());

                            }
                            else {
                                Helper.showErrorAlertWithMessage(getString(R.string.error),SolvedQuestionsActivity.this);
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
                        Helper.showInternetError(SolvedQuestionsActivity.this);
                        loading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        Log.e("ERROR", anError.toString());
                    }
                });
    }

    /**
     * The list is cleared and the adapter notified before the page-1 request, so the refreshed
     * results start a fresh list instead of following the old rows.
     */
    public void updateList() {
        try {
            catlist.clear();
            adapter.notifyDataSetChanged();
            getQuestions(1, use_catid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.searchmenu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binding the toolbar's search item lets the MaterialSearchView open from it; returning
        // true makes the menu display.
        searchView.setMenuItem(item);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no break after home, so it runs onBackPressed and then still reaches the
        // superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Iconics wraps the base context first and ViewPump wraps that result, so views inflated
        // here pass through both wrappers.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(IconicsContextWrapper.wrap(newBase)));
    }
}
