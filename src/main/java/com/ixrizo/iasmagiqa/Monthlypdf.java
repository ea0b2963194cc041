/*
 * Shows the list of monthly PDFs. onCreate sets up a vertical RecyclerView whose Monthlypdfadapter
 * shares the pdflist instance, then loadMonthly posts an empty-params request to the monthlypdf
 * endpoint. Gson converts the monthlypdf array of a successful reply into Monthly objects, which
 * are appended to that shared list before the adapter is told the data changed. Failures show an
 * error or internet alert, and the back image just finishes the activity.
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

public class Monthlypdf extends AppCompatActivity {
    Toolbar toolbar;
    ImageView backbutton;
    //Swipe Refresh
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * The adapter receives this same list object, so adding to it and calling notifyDataSetChanged
     * is how rows appear. Assigning a new list here would leave the adapter showing the old one.
     */
    List<Monthly> pdflist = new ArrayList<>();
    Monthlypdfadapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthlypdf);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setTitle("Monthly PDFs");
        backbutton=(ImageView)findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout =  findViewById(R.id.activity_main_swipe_refresh_layout_oc);
        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new Monthlypdfadapter(this,pdflist);
        recyclerView.setAdapter(adapter);
        try {
            loadMonthly();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when Helper.isInternetAvailable returns false, which leaves the list empty with
     * no message. The body carries an empty params map, wrapped the same way as the app's other
     * requests.
     */
    private void loadMonthly() throws JSONException {
        if (Helper.isInternetAvailable(Monthlypdf.this)) {
            ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(gson.toJson((appRequest)));
            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl+"monthlypdf")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject result) {
                            Log.w("DATARACHIT", result.toString());
                            try {
                                // A reply with success 1 and a monthlypdf array of two objects
                                // adds two rows. Any other success value shows the error alert and
                                // adds nothing.
                                if (result.getInt("success") == 1) {
                                    JSONArray data = result.getJSONArray("monthlypdf");
                                    // A TypeToken subclass keeps the list's element type at
                                    // runtime. Without it, Gson would have no element type and
                                    // would build generic maps instead of Monthly objects.
                                    Type listType = new TypeToken<ArrayList<Monthly>>() {
                                    }.getType();
                                    ArrayList<Monthly> pdfs = gson.fromJson(data.toString(), listType);
                                    // Appends to whatever the list already holds rather than
                                    // replacing it.
                                    pdflist.addAll(pdfs);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), Monthlypdf.this);

                                }
                            } catch (Exception e) {
                                // Any exception, such as a missing key or a Gson parse failure,
                                // ends here and shows the same error alert as a failed success
                                // check.
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                                Helper.showErrorAlertWithMessage(getString(R.string.error), Monthlypdf.this);
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            Helper.showInternetError(Monthlypdf.this);
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }
                    });
        }
    }
}
