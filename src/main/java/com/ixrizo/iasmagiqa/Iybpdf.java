/*
 * Fetches a list of downloadable PDF entries from the server and shows them in a vertical list.
 * onCreate wires up the back button, the list and its adapter over pdflist. loadMonthly then posts
 * a request, and on a success flag of 1 it appends the parsed entries to pdflist and tells the
 * adapter to redraw. When no network is available, nothing is requested and the screen stays empty
 * with no message.
 */
package com.ixrizo.iasmagiqa;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Iybpdf extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    ImageView backbutton;
    List<Monthly> pdflist = new ArrayList<>();
    Monthlypdfadapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iybpdf);

        toolbar = findViewById(R.id.toolbar);
        setTitle("Download ( IYB,Economic survey and Summaries  )");

        backbutton = findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout_oc);
        recyclerView = findViewById(R.id.cardList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new Monthlypdfadapter(this, pdflist);
        recyclerView.setAdapter(adapter);
        // A JSONException while building the request body is only logged, so the list stays empty.
        try {
            loadMonthly();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is an AppRequest wrapping a ServiceRequest with empty params, serialized by Gson
     * into a JSONObject. The reply is taken only from the network, never from the cache.
     */
    private void loadMonthly() throws JSONException {
        if (Helper.isInternetAvailable(this)) {

            ServiceRequest sr = new ServiceRequest();
            sr.setParams(new HashMap<>());

            AppRequest ar = new AppRequest();
            ar.setServiceRequest(sr);

            Gson gson = new Gson();
            JSONObject obj = new JSONObject(gson.toJson(ar));
            AndroidNetworking.enableLogging();

            AndroidNetworking.post(Globals.baseurl + "iybpdf").addJSONObjectBody(obj).doNotCacheResponse().getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject json) {
                            Log.w("DATALOG", json.toString());
                            try {
                                if (json.getInt("success") == 1) {

                                    JSONArray categories = json.getJSONArray("monthlypdf");
                                    // The TypeToken keeps the element type at run time, so Gson
                                    // builds Monthly objects rather than generic maps.
                                    Type listType = new TypeToken<ArrayList<Monthly>>() {
                                    }.getType();

                                    ArrayList<Monthly> pdfs = gson.fromJson(categories.toString(), listType);
                                    // Appends instead of replacing, so running loadMonthly again
                                    // would list each entry twice.
                                    pdflist.addAll(pdfs);
                                    adapter.notifyDataSetChanged();


                                } else {
                                    // Any success value other than 1 shows a generic error alert.
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), Iybpdf.this);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Helper.showInternetError(Iybpdf.this);
                            Log.e("ERROR", anError.getErrorBody() + "");
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }
                    });
        }
    }


}
