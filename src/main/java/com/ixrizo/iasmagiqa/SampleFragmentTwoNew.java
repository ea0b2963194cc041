/*
 * Shows a vertically paged feed of News items loaded from several server endpoints, with
 * swipe-to-refresh and automatic fetching of further pages. The fields newslist, page and newstype
 * are shared by every path: a public Load or Search method sets the mode, resets page to 1,
 * empties the list, installs a fresh adapter and calls the matching private loader. Each loader
 * posts a JSON body and appends the parsed items when the answer arrives, or appends the feed
 * cached in SharedPreferences when there is no connection. The page listener fetches more items
 * near the end and passes the current item's link to the host activity through SendUrltoMain. The
 * views and preferences are created in onCreateView, so the public loaders must run after it.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.ixrizo.iasmagiqa.models.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager-based news feed. newstype picks the source that swipe refresh and end-of-list paging
 * reload from: "cat", "month", "search", "date" and "cards" each have their own endpoint, and
 * "bookmark" shows the saved bookmarks again. Any other value, including "", falls back to
 * all_news. The host activity must implement SendUrltoMain.
 */
public class SampleFragmentTwoNew extends Fragment {
    /**
     * Replaced by each public Load method and by LoadBookmarkNews. Swipe refresh and the loaders
     * notify whichever adapter is current after they change newslist.
     */
    NewsRecyclerAdapter adapter;
    /**
     * Null until onCreateView runs, so calling any public Load method before then throws
     * NullPointerException at setAdapter.
     */
    RecyclerViewPager mRecyclerView;
    /**
     * Default SharedPreferences, assigned in onCreateView. It holds the "newslist" cache written
     * by loadNews and loadCards and read by every offline branch, plus the "bookmarklist" read by
     * LoadBookmarkNews.
     */
    SharedPreferences sp;
    /**
     * use_catid and use_month hold the last category and month, so paging and swipe refresh can
     * repeat the same query. getCatNews and getMonthNews send them through string concatenation,
     * so an unset value goes out as "null".
     */
    String use_catid;
    String use_month;
    /**
     * Items shown by the pager. Loaders only append to it, so a fresh list needs a clear first, as
     * the public methods and onRefresh do.
     */
    List<News> newslist = new ArrayList<>();
    /**
     * Last page requested. It is reset to 1 by each public loader and by swipe refresh, and raised
     * by one before each paging request.
     */
    int page=1;
    /**
     * searchText and searchdateText keep the last search terms, so later pages of the same search
     * or date query can be requested.
     */
    String searchText="";
    String searchdateText="";
    /**
     * Mode string that decides which loader swipe refresh and paging call; see the class comment
     * for the values.
     */
    String newstype="";
    /**
     * Host activity cast in onAttach and cleared in onDetach. Callbacks that use it after detach
     * would hit null.
     */
    SendUrltoMain mysendurl;
    String firstnewsid_fornoti="";
    /**
     * Spinner switched on by onRefresh. Each loader switches it off, whether the answer succeeds,
     * fails or comes from the offline cache.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    String refresh_type="all";
    /**
     * Plain factory with no arguments, so every query is set later through the public Load
     * methods.
     */
    public static SampleFragmentTwoNew newInstance(){
        return new SampleFragmentTwoNew();
    }
    /**
     * Becomes true after loadNews or loadCards first sends the top item's link to the host.
     * Nothing in this class sets it back, so that link is sent only once in the fragment's life.
     */
    boolean first_web_url_check=false;
    /**
     * The same one-time guard, used only by getSearchNews, so only the first search that succeeds
     * sends its first link.
     */
    boolean searchfirst_web_url_check=false;

    /**
     * Switches to category mode. The list is emptied and a new adapter installed before page 1 of
     * cat_news is requested, so the old items are gone before the new ones are appended.
     */
    public void LoadCatNews(String cat_id) {
        newstype="cat";
        use_catid = cat_id;
        page = 1;
        newslist.clear();
        refresh_type="cat";
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        try {
            getCatNews(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as LoadCatNews, in month mode, with month_news as the endpoint.
     */
    public void LoadMonthNews(String month_name) {
        newstype="month";
        use_month=month_name;
        page=1;
        newslist.clear();
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        try {
            getMonthNews(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a text search. searchText is stored before the request because getSearchNews reads
     * the field, not an argument, and paging reuses it.
     */
    public void SearchCatNews(String searchtext){
        newstype="search";
        page=1;
        newslist.clear();
        searchText=searchtext;
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        try {
            getSearchNews(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bookmarks are all kept on the phone: in this mode a swipe refresh shows them again and
     * the pager asks for no page.
     */
    public void LoadBookmarkNews(){
        newstype="bookmark";
        newslist.clear();
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);
        // The bookmarks are stored as JSON text. Gson needs a TypeToken to rebuild a generic
        // ArrayList<News>. The default "[]" gives an empty list when nothing is saved.
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<News>>() {
        }.getType();
        ArrayList<News> news_bookmarklist = gson.fromJson(sp.getString("bookmarklist", "[]"), listType);
        newslist.addAll(news_bookmarklist);
        adapter.notifyDataSetChanged();
    }


    /**
     * Resets to the general feed. The empty newstype sends swipe refresh and paging to loadNews.
     */
    public void LoadAllNews(){
        newstype="";
        page=1;
        newslist.clear();
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        try {
            loadNews(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * newstype is set to "cards", so later swipe refreshes and paging call loadCards (get_cards).
     */
    public void LoadCards(){
        newstype="cards";
        page=1;
        newslist.clear();
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        try {
            loadCards(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Date mode. The date string is sent unchanged as "bydate", and its format is whatever the
     * server accepts.
     */
    public void GetNewsbyDate(String searchdate){
        newstype="date";
        page=1;
        newslist.clear();
        searchdateText=searchdate;
        adapter = new NewsRecyclerAdapter(newslist, getActivity(), this);
        mRecyclerView.setAdapter(adapter);

        try {
            getDateNews(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mysendurl=(SendUrltoMain)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so the detached fragment does not keep it alive.
        mysendurl = null;
    }

    /**
     * Passes a URL to the host. Only the exact value "moremcqclick" goes with is_video false; any
     * other string goes with true. The page listener calls onsendurl directly instead.
     */
    public void getNewsLink(String url){
        Log.d("sam",url);
        if(url.equals("moremcqclick")){
            mysendurl.onsendurl(url,false);
        }
        else {
            mysendurl.onsendurl(url,true);
        }
    }

    /**
     * Callback the host implements to receive a URL and a flag; the flag values used here are the
     * ones set in getNewsLink and the page listener.
     */
    public interface SendUrltoMain {
        public void onsendurl(String url,boolean is_video);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_two_new, container,false);

        // sp must be set before the first loadNews at the end of this method, because the success
        // and offline paths both read or write it.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The first adapter wraps the same list field that later loads append to.
        adapter = new NewsRecyclerAdapter(newslist,getActivity(),this);
        mRecyclerView = (RecyclerViewPager) rootView.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(llm);
        // A cache size of zero keeps no extra off-screen pages in the view cache, so a page
        // scrolled back into view is bound again from newslist.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setAdapter(adapter);

        swipeRefreshLayout= (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the request, so stale items
                // are gone while page 1 reloads. Each loader turns the spinner off when it answers,
                // fails or shows the saved feed offline.
                swipeRefreshLayout.setRefreshing(true);
                newslist.clear();
                adapter.notifyDataSetChanged();
                page=1;
                try {
                    if(newstype.equals("cat")){
                        getCatNews(page);
                    }
                    else if(newstype.equals("month")){
                        getMonthNews(page);
                    }
                    else if(newstype.equals("search")){
                        getSearchNews(page);
                    }
                    else if(newstype.equals("date")) {
                        getDateNews(page);
                    }
                    else if(newstype.equals("cards")) {
                        loadCards(page);
                    }
                    else if(newstype.equals("bookmark")) {
                        // Bookmarks are rebuilt from preferences at once, with no request, so the
                        // spinner is switched off here: no loader callback will do it.
                        LoadBookmarkNews();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    else{
                        loadNews(page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Runs on every page change. It may start a fetch of the next page, then reports the link
        // of the page now shown to the host.
        mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldIndex, final int newIndex) {


                Log.d("samonpagechange",newstype+ " "+newslist.size()+" "+newIndex);
                // Paging happens only while online and not in the bookmarks view. Offline, the
                // loaders append the whole cached list instead.
                if (Helper.isInternetAvailable(getActivity()) && !newstype.equals("bookmark")) {

                    // Fetch the next page when the pager gets close to the end of the list
                    if (newslist.size() - newIndex == 4) {
                        // Worked example: with 10 items, reaching index 6 gives 10 - 6 = 4 and
                        // requests page 2. If page 2 has not arrived by index 9, then 10 - 9 = 1
                        // and page 3 is requested too. If page 2 has arrived, the list is 20 long,
                        // 20 - 9 = 11, and nothing is fetched.
                        page = page + 1;
                        try {
                            if (newstype.equals("cat")) {

                                getCatNews(page);
                            } else if (newstype.equals("month")) {
                                getMonthNews(page);
                            } else if (newstype.equals("search")) {
                                getSearchNews(page);
                            }
                            else if(newstype.equals("date")){
                                getDateNews(page);
                            }
                            else if(newstype.equals("cards")){
                                loadCards(page);
                            }
                            else {
                                loadNews(page);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    // Second trigger at the last item, with the same dispatch on newstype as the
                    // first. Each request raises page, so a page number is never asked for twice
                    // in a row.
                    if (newslist.size() - newIndex == 1) {
                        page = page + 1;
                        try {
                            if (newstype.equals("cat")) {
                                getCatNews(page);
                            } else if (newstype.equals("month")) {
                                getMonthNews(page);
                            } else if (newstype.equals("search")) {
                                getSearchNews(page);
                            }
                            else if(newstype.equals("date")){
                                getDateNews(page);
                            }
                            else if(newstype.equals("cards")){
                                loadCards(page);
                            }
                            else {
                                loadNews(page);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }

                // Only items whose news type is set send a link. An empty video id sends the
                // source link; otherwise a YouTube watch URL is built from the id. Both go out
                // with the flag false.
                if(newslist.get(newIndex).getNewsType()!=null){
                    if(newslist.get(newIndex).getVideoUrlId().equals("")){
                        mysendurl.onsendurl(newslist.get(newIndex).getSourceLink(),false);
                    }
                    else {
                        mysendurl.onsendurl("http://www.youtube.com/watch?v=" + newslist.get(newIndex).getVideoUrlId(),false);
                    }
                }


            }
        });



        // The first load uses the general feed, with page still at its starting value of 1.
        try {
            loadNews(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * The page parameter hides the field of the same name, so this method sends the number it is
     * given. The callers raise the field first and then pass it in.
     */
    private void loadNews(int page) throws JSONException {
        // Online, the request is posted. Offline, the cached list is appended at once, so the feed
        // is not left empty with no connection.
        if(Helper.isInternetAvailable(getActivity())) {
            final ServiceRequest mServiceRequest = new ServiceRequest();
            User myuser = Helper.getUser(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("page",page+"");
            // A news id set by a notification goes with this request. It is cleared just below, so
            // only the first request after the notification carries it.
            params.put("news_id",Globals.news_id_notification);
            // Without a logged-in user the id "0" is sent.
            if(myuser==null){
                params.put("user_id","0");
            }
            else {
                params.put("user_id", myuser.getUserId());
            }

            Globals.news_id_notification="";
            mServiceRequest.setParams(params);
            final AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(mServiceRequest);
            final Gson gson = new Gson();
            // Gson turns the AppRequest that wraps the parameter map into JSON text. That text is
            // parsed back into a JSONObject for the request body, and the parse is why this method
            // declares JSONException.
            String data = gson.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(data);
            Log.d("Allnews object",jsonObject.toString());
            AndroidNetworking.enableLogging();
            // Posts to the all_news endpoint. The two options keep the response out of the HTTP
            // cache and take it only from the network, so paging always gets fresh data.
            AndroidNetworking.post(Globals.baseurl + "all_news")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, JSONObject response) {
                            Log.w("DATASAM",response.toString());
                            // The spinner goes off before the body is parsed, so it stops even if
                            // parsing throws.
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                // Only success == 1 counts. A missing key makes getInt throw, and
                                // the catch below logs it. Any other value shows the generic error
                                // alert.
                                if(response.getInt("success")==1) {
                                    JSONArray news_array = response.getJSONArray("news");

                                    Type listType = new TypeToken<ArrayList<News>>() {
                                    }.getType();
                                    // The "news" array is decoded into News objects, appended
                                    // after the items already shown, and then the adapter is
                                    // notified.
                                    ArrayList<News> news = gson.fromJson(news_array.toString(), listType);
                                    newslist.addAll(news);
                                    adapter.notifyDataSetChanged();
                                    // Stores the whole list built so far, not just this page,
                                    // under "newslist". The offline branches of every loader
                                    // append this list.
                                    sp.edit().putString("newslist", gson.toJson(newslist)).apply();

                                    // An empty news array makes get(0) throw; the catch logs it,
                                    // and the flag stays false so a later load can try again.
                                    if(!first_web_url_check){
                                        mysendurl.onsendurl(newslist.get(0).getSourceLink(),false);
                                        first_web_url_check=true;
                                    }

                                }
                                else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network and HTTP failures land here. They stop the spinner and show
                            // Helper's internet error, and newslist keeps whatever it already had.
                            swipeRefreshLayout.setRefreshing(false);
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }


                    });
        }
        else {

            // Offline fallback: the saved feed is appended to newslist. This happens in every
            // mode, so whatever the mode, offline shows the last all_news or get_cards list.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> myall_news = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(myall_news);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }


    /**
     * Same steps as loadNews, with the notification id, cache write and one-time link, but posted
     * to get_cards.
     */
    private void loadCards(int page) throws JSONException {

        if(Helper.isInternetAvailable(getActivity())) {
            final ServiceRequest mServiceRequest = new ServiceRequest();
            User myuser = Helper.getUser(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("page",page+"");
            params.put("news_id",Globals.news_id_notification);
            if(myuser==null){
                params.put("user_id","0");
            }
            else {
                params.put("user_id", myuser.getUserId());
            }

            Globals.news_id_notification="";
            mServiceRequest.setParams(params);
            final AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(mServiceRequest);
            final Gson gson = new Gson();
            String data = gson.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(data);
            Log.d("Allnews object",jsonObject.toString());
            AndroidNetworking.enableLogging();
            // Only the endpoint differs. The success path still overwrites the "newslist" cache,
            // so a later offline load shows these cards.
            AndroidNetworking.post(Globals.baseurl + "get_cards")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, JSONObject response) {
                            Log.w("DATASAM",response.toString());
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                if(response.getInt("success")==1) {
                                    JSONArray news_array = response.getJSONArray("news");

                                    Type listType = new TypeToken<ArrayList<News>>() {
                                    }.getType();
                                    ArrayList<News> news = gson.fromJson(news_array.toString(), listType);
                                    newslist.addAll(news);
                                    adapter.notifyDataSetChanged();
                                    sp.edit().putString("newslist", gson.toJson(newslist)).apply();

                                    // Shares first_web_url_check with loadNews, so whichever of
                                    // the two succeeds first sends the only first link.
                                    if(!first_web_url_check){
                                        mysendurl.onsendurl(newslist.get(0).getSourceLink(),false);
                                        first_web_url_check=true;
                                    }

                                }
                                else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }


                    });
        }
        else {

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> myall_news = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(myall_news);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }


    /**
     * Search loader. It reads searchText from the field. It does not send the notification id and
     * does not write the cache, so results found online are not available offline.
     */
    private void getSearchNews(int page_no) throws JSONException {

        if(Helper.isInternetAvailable(getActivity())){
            final ServiceRequest mServiceRequest = new ServiceRequest();
            User myuser = Helper.getUser(getActivity());
            final Map<String, String> params = new HashMap<>();

            params.put("page", page_no + "");
            // Appending "" turns a null into the text "null"; searchText starts as "", so that
            // does not happen on the first search.
            params.put("stext", searchText + "");

            if (myuser == null) {
                params.put("user_id", "0");
            } else {
                params.put("user_id", myuser.getUserId());
            }

            mServiceRequest.setParams(params);
            final AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(mServiceRequest);
            final Gson gson = new Gson();

            String data = gson.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(data);
            AndroidNetworking.enableLogging();
            // Posts to search_news. The response headers are also logged before the body is
            // parsed.
            AndroidNetworking.post(Globals.baseurl + "search_news")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("DATASAM",response.toString());
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONArray news_array = response.getJSONArray("news");

                                    Type listType = new TypeToken<ArrayList<News>>() {
                                    }.getType();
                                    ArrayList<News> news = gson.fromJson(news_array.toString(), listType);
                                    newslist.addAll(news);
                                    adapter.notifyDataSetChanged();

                                    // Uses its own guard, separate from the general feed's. A
                                    // search can therefore send its first link even after the feed
                                    // has already sent one.
                                    if(!searchfirst_web_url_check){
                                        mysendurl.onsendurl(newslist.get(0).getSourceLink(),false);
                                        searchfirst_web_url_check=true;
                                    }

                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }


                    });
        }
        else {
            // Offline, a search shows the cached general feed, because there is no local search.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> myall_news = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(myall_news);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }


    /**
     * Same pattern as getSearchNews, with "bydate" in place of "stext". It sends no first link and
     * writes no cache.
     */
    private void getDateNews(int page_no) throws JSONException {

        if(Helper.isInternetAvailable(getActivity())){
            final ServiceRequest mServiceRequest = new ServiceRequest();
            User myuser = Helper.getUser(getActivity());
            final Map<String, String> params = new HashMap<>();

            params.put("page", page_no + "");
            params.put("bydate", searchdateText + "");

            if (myuser == null) {
                params.put("user_id", "0");
            } else {
                params.put("user_id", myuser.getUserId());
            }

            mServiceRequest.setParams(params);
            final AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(mServiceRequest);
            final Gson gson = new Gson();

            String data = gson.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(data);
            AndroidNetworking.enableLogging();
            // Posts to news_bydate. Results are appended after the existing items, so page 1 needs
            // an empty list first, which GetNewsbyDate and onRefresh both provide.
            AndroidNetworking.post(Globals.baseurl + "news_bydate")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("DATASAM",response.toString());
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONArray news_array = response.getJSONArray("news");

                                    Type listType = new TypeToken<ArrayList<News>>() {
                                    }.getType();
                                    ArrayList<News> news = gson.fromJson(news_array.toString(), listType);
                                    newslist.addAll(news);
                                    adapter.notifyDataSetChanged();


                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }


                    });
        }
        else {
            // With no connection the date filter is ignored and the cached feed is appended.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> myall_news = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(myall_news);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }



    /**
     * Category loader, following the date and search pattern: it sends no first link, writes no
     * cache, and reads use_catid from the field.
     */
    private void getCatNews(int page_no) throws JSONException {

        if(Helper.isInternetAvailable(getActivity())) {
            final ServiceRequest mServiceRequest = new ServiceRequest();
            User myuser = Helper.getUser(getActivity());
            final Map<String, String> params = new HashMap<>();

            params.put("page", page_no + "");
            // The category id comes from the last LoadCatNews call, which lets paging keep asking
            // for the same category.
            params.put("cat_id", use_catid + "");
            if (myuser == null) {
                params.put("user_id", "0");
            } else {
                params.put("user_id", myuser.getUserId());
            }

            mServiceRequest.setParams(params);
            final AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(mServiceRequest);
            final Gson gson = new Gson();

            String data = gson.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(data);
            AndroidNetworking.enableLogging();
            Log.d("catdata",jsonObject.toString());
            // Posts to cat_news, after the body is logged under the "catdata" tag.
            AndroidNetworking.post(Globals.baseurl + "cat_news")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("DATASAM", response.toString());
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONArray news_array = response.getJSONArray("news");

                                    Type listType = new TypeToken<ArrayList<News>>() {
                                    }.getType();
                                    ArrayList<News> news = gson.fromJson(news_array.toString(), listType);
                                    newslist.addAll(news);
                                    adapter.notifyDataSetChanged();


                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }


                    });
        }
        else {
            // Offline, the category is ignored and the cached general feed is appended.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> myall_news = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(myall_news);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Month loader, the same as getCatNews with "month_name" taken from use_month.
     */
    private void getMonthNews(int page_no) throws JSONException {

        if(Helper.isInternetAvailable(getActivity())) {
            final ServiceRequest mServiceRequest = new ServiceRequest();
            final Map<String, String> params = new HashMap<>();
            User myuser = Helper.getUser(getActivity());

            params.put("page", page_no + "");
            params.put("month_name", use_month + "");
            if (myuser == null) {
                params.put("user_id", "0");
            } else {
                params.put("user_id", myuser.getUserId());
            }

            mServiceRequest.setParams(params);
            final AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(mServiceRequest);
            final Gson gson = new Gson();

            String data = gson.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(data);
            AndroidNetworking.enableLogging();
            // Posts to month_news. Success appends the decoded items, and a failure keeps the
            // current list and shows the internet error.
            AndroidNetworking.post(Globals.baseurl + "month_news")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("DATASAM", response.toString());
                            swipeRefreshLayout.setRefreshing(false);
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONArray news_array = response.getJSONArray("news");

                                    Type listType = new TypeToken<ArrayList<News>>() {
                                    }.getType();
                                    ArrayList<News> news = gson.fromJson(news_array.toString(), listType);
                                    newslist.addAll(news);
                                    adapter.notifyDataSetChanged();


                                } else {
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), getActivity());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            swipeRefreshLayout.setRefreshing(false);
                            Helper.showInternetError(getActivity());
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }


                    });
        }
        else {
            // With no connection the month filter is ignored, the cached general feed is appended,
            // and the spinner stops.
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            ArrayList<News> myall_news = gson.fromJson(sp.getString("newslist", "[]"), listType);
            newslist.addAll(myall_news);
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);

        }
    }

}
