/*
 * Shows a sidebar list in a RecyclerView filled by two POST requests, one to the "categories"
 * endpoint and one to "get_months". Gson parses each reply into Category objects, which go into
 * catlist and monthlist, the two lists the SidebarAdapter reads. onCreateView builds the adapter
 * first and then starts both requests, which answer asynchronously and independently, so either
 * list may fill first, or stay empty if its request fails or no connection is reported. Clicks
 * come back from the adapter through a MyInterface listener that forwards each call to host, the
 * Activity cast to MyInterface in onAttach.
 */
package com.ixrizo.iasmagiqa;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleFragment extends Fragment {
    /**
     * The attached Activity, seen through MyInterface; null before onAttach and after onDetach.
     */
    MyInterface host;
    RecyclerView recyclerView;
    SidebarAdapter sideadapter;
    /**
     * The adapter keeps these same list instances. Each answer refills them in place, never
     * replacing them, so notifyDataSetChanged picks up new rows.
     */
    List<Category> catlist = new ArrayList<>();
    List<Category> monthlist = new ArrayList<>();

    public static SampleFragment newInstance() {
        return new SampleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A plain cast: an Activity that does not implement MyInterface fails here with
        // ClassCastException.
        host = (MyInterface) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The listener set in onCreateView reads host when a click happens, not when it is built,
        // so it always reaches the currently attached host.
        host = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_one, container, false);
        // The adapter is given the same two list objects that the network callbacks refill, and
        // those callbacks later call notifyDataSetChanged on sideadapter.
        sideadapter = new SidebarAdapter(catlist, monthlist, getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.myRecycler);
        recyclerView.setAdapter(sideadapter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Both requests start back to back and answer later on their own. The JSONException caught
        // here can only come from building a request body; errors in the replies are caught inside
        // each listener.
        try {
            getCategories();
            getMonths();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Each of the four callbacks passes its argument unchanged to host.
        sideadapter.setInterface(new MyInterface() {
            @Override
            public void onCategoryClick(String url) {
                host.onCategoryClick(url);
            }

            @Override
            public void onMonthClick(String url) {
                host.onMonthClick(url);
            }

            @Override
            public void onSearch(String query) {
                host.onSearch(query);
            }

            @Override
            public void onDateSearch(String date) {
                host.onDateSearch(date);
            }
        });

        return view;
    }

    /**
     * Posts an AppRequest whose ServiceRequest carries an empty params map. Nothing is sent when
     * Helper.isInternetAvailable reports no connection, and catlist then keeps whatever it held.
     */
    private void getCategories() throws JSONException {
        if (Helper.isInternetAvailable(getActivity())) {
            ServiceRequest serviceRequest = new ServiceRequest();
            Map<String, String> params = new HashMap<>();
            serviceRequest.setParams(params);
            AppRequest postData = new AppRequest();
            postData.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            String json = gson.toJson(postData);

            // Gson's output is re-parsed into org.json form because addJSONObjectBody takes a
            // JSONObject; this parse is where the declared JSONException can arise.
            JSONObject jsonObject = new JSONObject(json);


            AndroidNetworking.enableLogging();
            // Caching is turned off and the reply must come from the network, so every call
            // reaches the server again.
            AndroidNetworking.post(Globals.baseurl + "categories")

                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("DATAJOVAN", response.toString());
                            try {
                                // Only success equal to 1 counts as data. Any other value shows
                                // the generic error alert, and a missing key or a non-number
                                // throws and falls to the catch below.
                                if (response.getInt("success") == 1) {

                                    JSONArray jsonArray = response.getJSONArray("category");
                                    Type listType = new TypeToken<List<Category>>() {
                                    }.getType();

                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<Category> type, so Gson builds Category elements rather
                                    // than plain maps.
                                    List<Category> list = gson.fromJson(jsonArray.toString(), listType);
                                    // Refills, so a recreated view shows each row once.
                                    catlist.clear();
                                    catlist.addAll(list);
                                    sideadapter.notifyDataSetChanged();




                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }

                            } catch (Exception ex) {

                                // Any parse failure, including a missing "category" array, is only
                                // logged; catlist then keeps its earlier rows.
                                ex.printStackTrace();
                                Log.e("EER", ex.toString());
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            Helper.showInternetError(getActivity());
                            // Prefixing "" turns the error body into a String for Log.e, printing
                            // "null" when there is no body.
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode() + "");
                        }


                    });


        }
    }

    /**
     * Same request shape as getCategories, sent to "get_months". The reply's array is read under
     * the "category" key too and parsed into Category objects for monthlist.
     */
    private void getMonths() throws JSONException {
        if (Helper.isInternetAvailable(getActivity())) {
            ServiceRequest serviceRequest = new ServiceRequest();
            Map<String, String> params = new HashMap<>();
            serviceRequest.setParams(params);
            AppRequest postData = new AppRequest();
            postData.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            String json = gson.toJson(postData);

            JSONObject jsonObject = new JSONObject(json);


            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl + "get_months")

                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("DATAJOVAN", response.toString());
                            try {
                                if (response.getInt("success") == 1) {

                                    JSONArray jsonArray = response.getJSONArray("category");
                                    Type listType = new TypeToken<List<Category>>() {
                                    }.getType();

                                    List<Category> list = gson.fromJson(jsonArray.toString(), listType);
                                    // Clearing before adding makes a repeated load replace the
                                    // months instead of appending them.
                                    monthlist.clear();
                                    monthlist.addAll(list);
                                    sideadapter.notifyDataSetChanged();


                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }

                            } catch (Exception ex) {

                                ex.printStackTrace();
                                Log.e("EER", ex.toString());

                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            // handle error
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode() + "");
                        }


                    });


        }
    }

}
