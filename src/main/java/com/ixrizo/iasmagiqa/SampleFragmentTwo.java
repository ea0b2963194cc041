/*
 * Shows news items in a vertical pager and grows the list page by page from the server, in one of
 * three modes held in newstype: the general feed from "all_news", one category from "cat_news", or
 * bookmarks read from SharedPreferences. All modes share newslist, which the VerticlePagerAdapter
 * reads; each load appends to it and calls notifyDataSetChanged. Selecting a page requests the
 * next server page when exactly four items remain, and the selected item's source link goes to the
 * Activity through SendUrltoMain. With no connection, both request methods append the general feed
 * saved under the "newslist" preference instead.
 */
package com.ixrizo.iasmagiqa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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

public class SampleFragmentTwo extends Fragment {
    VerticalViewPager verticalViewPager;
    VerticlePagerAdapter adapter;
    List<News> newslist = new ArrayList<>();
    /**
     * Number of the last requested page, starting at 1. LoadCatNews resets it, and onPageSelected
     * raises it before each further request.
     */
    int page = 1;
    /**
     * Set in onCreateView. LoadBookmarkNews and the offline branches read it, so they need the
     * view to have been created.
     */
    SharedPreferences sp;
    String use_catid;
    /** "cat" or "bookmark" after those loads, "" for the general feed: picks what paging asks for. */
    String newstype = "";

    public static SampleFragmentTwo newInstance() {
        return new SampleFragmentTwo();
    }


    /**
     * Only valid after onCreateView, because verticalViewPager is needed. A new adapter restarts
     * the pager at the first item. Later pages come through onPageSelected, which calls
     * getCatNews in this mode.
     */
    public void LoadCatNews(String cat_id) {
        newstype = "cat";
        this.use_catid = cat_id;
        page = 1;
        // Cleared before the new adapter is built, so the category's first page does not follow
        // items left from the earlier mode.
        newslist.clear();
        adapter = new VerticlePagerAdapter(getActivity(), newslist);
        verticalViewPager.setAdapter(adapter);
        try {

            getCatNews(page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads a JSON array of News stored under "bookmarklist". The "[]" default yields an empty
     * list. page is left unchanged, and the pager asks for no page in this mode.
     */
    public void LoadBookmarkNews(){
        newstype = "bookmark";
        newslist.clear();
        adapter = new VerticlePagerAdapter(getActivity(), newslist);
        verticalViewPager.setAdapter(adapter);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<News>>() {
        }.getType();

        List<News> list = gson.fromJson(sp.getString("bookmarklist", "[]"), listType);
        newslist.addAll(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A plain cast: an Activity not implementing SendUrltoMain throws ClassCastException here.
        mysendurl = (SendUrltoMain) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        mysendurl = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_two, container, false);
        // The adapter shares newslist, so later addAll calls followed by notifyDataSetChanged show
        // up without a new adapter.
        adapter = new VerticlePagerAdapter(getActivity(), newslist);
        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.verticalViewPager);
        verticalViewPager.setAdapter(adapter);
        // sp must be set before getEvents runs, since both its success path and its offline path
        // use it.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        try {

            getEvents(page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only selection matters here; the scroll callbacks are left empty.
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // load the next page when four items remain
                if (Helper.isInternetAvailable(getActivity()) && !newstype.equals("bookmark")) {
                    // Fires only when exactly four items remain past the selected position: with
                    // 20 items loaded, selecting position 16 requests the next page.
                    if (newslist.size() - position == 4) {
                        page++;
                        try {

                            if (newstype.equals("cat")) {
                                getCatNews(page);
                            } else {
                                getEvents(page);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Runs for every selected page in every mode and sends that item's source link to
                // the Activity; mysendurl is null after onDetach.
                mysendurl.onsendurl(newslist.get(position).getSourceLink());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Posts the page number, as a string param, to "all_news". On success the new items are
     * appended, and the whole list so far is saved as JSON under "newslist", which the offline
     * branch reads back.
     */
    private void getEvents(int page) throws JSONException {
        if (Helper.isInternetAvailable(getActivity())) {
            ServiceRequest serviceRequest = new ServiceRequest();
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            serviceRequest.setParams(params);
            AppRequest postData = new AppRequest();
            postData.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            String json = gson.toJson(postData);

            JSONObject jsonObject = new JSONObject(json);


            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl + "all_news")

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
                                // Only success equal to 1 counts as data. A missing "news" array
                                // or a bad element throws into the catch below and leaves newslist
                                // unchanged.
                                if (response.getInt("success") == 1) {

                                    JSONArray jsonArray = response.getJSONArray("news");
                                    Type listType = new TypeToken<List<News>>() {
                                    }.getType();

                                    List<News> list = gson.fromJson(jsonArray.toString(), listType);
                                    newslist.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    // Saves the accumulated list, not just this page, so an
                                    // offline load shows every item fetched so far.
                                    sp.edit().putString("newslist", gson.toJson(newslist)).apply();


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


        } else {
            // With no connection, the saved feed is appended instead of fetched; the "[]" default
            // yields an empty list when nothing has been saved.
            Gson gson = new Gson();
            Type listType = new TypeToken<List<News>>() {
            }.getType();

            List<News> list = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(list);
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Like getEvents, but posts both page and cat_id to "cat_news", and it does not save its
     * results to preferences.
     */
    private void getCatNews(int page) throws JSONException {
        if (Helper.isInternetAvailable(getActivity())) {
            ServiceRequest serviceRequest = new ServiceRequest();
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("cat_id", "" + use_catid);
            serviceRequest.setParams(params);
            AppRequest postData = new AppRequest();
            postData.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            String json = gson.toJson(postData);

            JSONObject jsonObject = new JSONObject(json);


            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl + "cat_news")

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

                                    JSONArray jsonArray = response.getJSONArray("news");
                                    Type listType = new TypeToken<List<News>>() {
                                    }.getType();

                                    List<News> list = gson.fromJson(jsonArray.toString(), listType);
                                    newslist.addAll(list);
                                    adapter.notifyDataSetChanged();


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


        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<News>>() {
            }.getType();

            // Reads the general feed that getEvents saved under "newslist"; this method stores
            // nothing there itself.
            List<News> list = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(list);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Set in onAttach and cleared in onDetach; onPageSelected uses it.
     */
    SendUrltoMain mysendurl;

    /**
     * Implemented by the hosting Activity to receive the source link of the news item now shown.
     */
    public interface SendUrltoMain {

        void onsendurl(String url);
    }
}
