/*
 * Shows the comments on one answer and lets a signed-in user post a new one. onCreate reads the
 * answer id from the "ans_id" intent extra and binds commentList to the adapter in a reversed
 * vertical list. It asks for page 1 itself and leaves later pages to the endless scroll listener.
 * getComments and addComment both put their parameters in a ServiceRequest inside an AppRequest,
 * turn it into JSON with Gson and POST it, and their callbacks change commentList, which the
 * adapter also reads. The submit button is enabled only while the box holds text, and posting
 * needs a stored user, otherwise the login screen opens.
 */
package com.ixrizo.iasmagiqa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.adapters.CommentsListAdapter;
import com.ixrizo.iasmagiqa.models.Comment;
import com.ixrizo.iasmagiqa.models.User;
import com.ixrizo.iasmagiqa.others.EndlessRecyclerViewScrollListener;
import com.ixrizo.iasmagiqa.others.WrapContentLinearLayoutManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCommentsActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Answer id from the launching intent, or null if the extra is absent. It is sent under the
     * key "ans_id" when reading comments and under "ansid" when posting one.
     */
    String ans_id;
    RecyclerView recyclerView;
    CommentsListAdapter adapter;
    /**
     * Same list object the adapter draws. Index 0 is the newest comment and fetched pages are
     * appended after it, so every change here must be followed by an adapter notify call.
     */
    List<Comment> commentList = new ArrayList<>();
    EditText commentEditText;
    AppCompatImageButton submitCommentButton;
    /**
     * Progress view shown while a page of comments is fetched and hidden again in both the
     * response and error callbacks.
     */
    View loading;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_comments);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Called right after setSupportActionBar, so the action bar it reads has just been set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ans_id = getIntent().getStringExtra("ans_id");
        loading = findViewById(R.id.loading);

        adapter = new CommentsListAdapter(AnswerCommentsActivity.this, commentList);

        recyclerView = findViewById(R.id.recycler_comments);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(AnswerCommentsActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With reverse layout, position 0 is drawn at the bottom, so the newest comment sits next
        // to the input box and older rows rise above it.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.containerComments);
        try {
            // Page 1 is requested directly here; the listener below passes its own page numbers
            // for later loads.
            getComments(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each time the listener asks for more, the page it passes is fetched and its rows are
        // appended to commentList.
        EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                try {
                    getComments(page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);


        commentEditText =findViewById(R.id.input_comment);

        submitCommentButton = findViewById(R.id.but_submit_comment);
        // Starts disabled because the box is empty; the watcher below keeps the button in step
        // with the text.
        submitCommentButton.setEnabled(false);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character enables posting, so a comment of a single space is accepted; only
                // an empty box disables the button.
                if(s.toString().length() > 0){
                    submitCommentButton.setEnabled(true);
                }else{
                    submitCommentButton.setEnabled(false);
                }
            }
        });

        submitCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                final String comment = commentEditText.getText().toString();
                User user = Helper.getUser(AnswerCommentsActivity.this);
                // Without a stored user the login screen opens and the typed text stays in the
                // box. addComment relies on this check, because it reads the user id without
                // testing for null.
                if(user == null){
                    Intent intent = new Intent(AnswerCommentsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    try {
                        addComment(comment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Posts one comment for ans_id and, on success, inserts it into the list locally instead of
     * fetching the page again. It needs a stored user. The progress dialog shown here is hidden in
     * the success branch, the failure branch and onError.
     */
    private void addComment(final String comment) throws JSONException {
        if(Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);
            ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("anstext", comment);
            params.put("ansid", ans_id);
            // Helper.getUser is read again here rather than passed in, so the user must still be
            // stored when this runs.
            params.put("user_id", Helper.getUser(AnswerCommentsActivity.this).getUserId());
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            // Gson gives the JSON text of the request wrapper, which is parsed again into a
            // JSONObject because the request builder takes a JSONObject body. A JSONException
            // thrown here goes back to the click handler.
            JSONObject dataJsonObject = new JSONObject(gson.toJson(appRequest));
            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.URL_ADDCOMMENT)
                    .addJSONObjectBody(dataJsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response response, JSONObject apiResponse) {
                            Log.w("HEADERS", response.headers().toString());
                            try {

                                // Only a success value of 1 counts as posted. Any other value
                                // shows the generic error string and leaves the typed text in the
                                // box so it can be sent again.
                                if (apiResponse.getInt("success") == 1) {
                                    Helper.hideProgressDialog();

                                    User user = Helper.getUser(AnswerCommentsActivity.this);
                                    // The new row is built from the stored user and the typed
                                    // text. Only comment_id comes from the response, so the row
                                    // can be shown without another fetch.
                                    Comment comm = new Comment();
                                    comm.setCommentId(apiResponse.getString("comment_id"));
                                    comm.setUserId(user.getUserId());
                                    comm.setProfilePic(user.getProfilePic());
                                    comm.setCommentText(comment);
                                    comm.setFirstname(user.getFirstname());
                                    comm.setLastname(user.getLastname());
                                    // Formats the current time in UTC with zero-padded fields; for
                                    // example, nine o'clock becomes "09". The English locale keeps
                                    // the digits Western whatever the device language is.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    df.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                                    comm.setAddedOn(df.format(new Date()));
                                    // Inserted at index 0 so it becomes the newest row, which the
                                    // reversed layout draws at the bottom. Scrolling to 0 then
                                    // brings it into view.
                                    commentList.add(0, comm);
                                    adapter.notifyItemInserted(0);
                                    // Clearing the box also fires the watcher, which disables the
                                    // button again.
                                    commentEditText.setText("");
                                    submitCommentButton.setEnabled(false);
                                    recyclerView.scrollToPosition(0);
                                } else {
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), AnswerCommentsActivity.this);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The dialog is dismissed before the network error alert is shown.
                            Helper.hideProgressDialog();
                            Helper.showInternetError(AnswerCommentsActivity.this);
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }
                    });

        } else{
            Helper.showInternetError(AnswerCommentsActivity.this);
        }
    }

    /**
     * Fetches one page of comments for ans_id and appends it to commentList. Nothing is ever
     * cleared here, so if the same page is requested twice, its rows appear twice.
     */
    private void getComments(final int page) throws JSONException {
        if(Helper.isInternetAvailable(this)) {
            loading.setVisibility(View.VISIBLE);
            ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("ans_id", ans_id);
            // The page number is sent as a decimal string; for example, 3 becomes "3".
            params.put("page", page + "");
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            JSONObject dataJsonObject = new JSONObject(gson.toJson(appRequest));
            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.GET_COMMENTS)
                    .addJSONObjectBody(dataJsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response response, JSONObject apiResponse) {
                            Log.w("HEADERS", response.headers().toString());
                            try {
                                // Hidden before parsing, so the progress view also goes away when
                                // the response is malformed or reports failure.
                                loading.setVisibility(View.GONE);
                                if (apiResponse.getInt("success") == 1) {

                                    JSONArray jsonArray = apiResponse.getJSONArray("comments");

                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // Comment objects rather than maps.
                                    Type listType = new TypeToken<ArrayList<Comment>>() {
                                    }.getType();
                                    final ArrayList<Comment> dataModelArrayList = gson.fromJson(jsonArray.toString(), listType);
                                    // Appended rows have higher indexes, so in the reversed layout
                                    // each older page appears further up the screen. Only the first
                                    // page scrolls to the newest comment.
                                    commentList.addAll(dataModelArrayList);
                                    adapter.notifyDataSetChanged();
                                    if (page == 1) recyclerView.scrollToPosition(0);
                                } else {
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), AnswerCommentsActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            loading.setVisibility(View.GONE);
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                            Helper.showInternetError(AnswerCommentsActivity.this);

                        }
                    });
        } else{
            Helper.showInternetError(AnswerCommentsActivity.this);
        }
    }
}
