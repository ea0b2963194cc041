/*
 * Shows one question's answers in a paged list, with pull-to-refresh, sharing, reporting and a
 * button to write an answer. Each onResume empties the list and reloads it. With a q_id extra it
 * first posts for the question and then for page 1 of its answers; otherwise it parses the
 * question from the quesdata extra and asks for page 1 at once. Every request puts its parameters
 * in a ServiceRequest inside an AppRequest, turns that into JSON with Gson and posts it. Replies
 * with success 1 are used and any other value shows an error alert. catlist, adapter and myques
 * are shared by the loaders, scroll paging, refresh and the menu actions.
 */
package com.ixrizo.iasmagiqa.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isapanah.awesomespinner.AwesomeSpinner;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.adapters.AnswerAdapter;
import com.ixrizo.iasmagiqa.models.Answer;
import com.ixrizo.iasmagiqa.models.Question;
import com.ixrizo.iasmagiqa.models.User;
import com.ixrizo.iasmagiqa.others.EndlessRecyclerViewScrollListener;
import com.ixrizo.iasmagiqa.others.WrapContentLinearLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleQuestionActivity extends AppCompatActivity {

    Toolbar toolbar;
    View loading, noView;
    RecyclerView recyclerView;
    /**
     * Backing list of the answer adapter. It is cleared before each reload from page 1 and grown
     * by every page that arrives, so pages stay in arrival order.
     */
    ArrayList<Answer> catlist = new ArrayList<>();
    AppCompatButton writeanswer;
    /**
     * JSON text of the question, taken from the intent extra or from the single-question reply,
     * and handed unchanged to WriteAnswerActivity.
     */
    String quesdata;
    /**
     * Parsed question. getAnswers reads its id, so it must be set before any answer page is
     * requested.
     */
    Question myques;
    String userid = "";
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    AnswerAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    String q_id;
    /**
     * Reason picked in the report dialog, where empty means none yet. Being a field, it keeps its
     * value after the dialog closes, so a later dialog accepts the earlier pick without a new
     * selection.
     */
    String selectReport="";
    /**
     * Id sent as ref_id with a report. onResume takes it from the q_id extra or from the parsed
     * question.
     */
    String refId="";

    /**
     * Runs on first display and on every return to this screen, for example after
     * WriteAnswerActivity closes, so answers are reloaded from page 1 each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the list and notifying the adapter before the reload keeps old answers from
        // showing twice once page 1 is appended again.
        catlist.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A q_id extra takes precedence. The question has to be fetched first, and getQuestion
        // then requests the answers itself.
        if (getIntent().hasExtra("q_id")) {


            q_id = getIntent().getStringExtra("q_id");
            refId=q_id;
            Log.d("NOTINEWSID", q_id);


            try {
                loading.setVisibility(View.VISIBLE);
                getQuestion(q_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without q_id the question arrives as JSON text, so it is parsed here and answers can
            // be requested directly.
            quesdata = getIntent().getStringExtra("quesdata");
            Log.d("dealdata", quesdata);
            Gson gson = new Gson();
            myques = gson.fromJson(quesdata, Question.class);
            refId=myques.getQuestionId();
            try {
                loading.setVisibility(View.VISIBLE);
                getAnswers(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the views and listeners only. Loading starts in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magica_activity_singlequestion);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("MagiQA");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.edit();
        // A missing stored id reads as "0".
        userid = sharedPref.getString("user_id", "0");

        recyclerView = findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(mLayoutManager);


        loading = findViewById(R.id.loading);
        // Stays hidden until onResume starts a request.
        loading.setVisibility(View.GONE);

        noView = findViewById(R.id.no_view);
        // The user is read once here, so the write-answer button acts on the login state at
        // creation time.
        final User user = Helper.getUser(this);


        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        updateList();
                    }
                }
        );

        // Each page the scroll listener asks for is fetched by getAnswers and appended to catlist,
        // not swapped in.
        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                try {
                    getAnswers(page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);


        writeanswer = findViewById(R.id.writeanswer);
        writeanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;

                // A guest goes to login with goto "ques". A signed-in user gets
                // WriteAnswerActivity with the question's JSON text and goto "magiqa".
                if (user == null) {
                    intent = new Intent(SingleQuestionActivity.this, LoginActivity.class);
                    intent.putExtra("goto", "ques");
                } else {
                    intent = new Intent(SingleQuestionActivity.this, WriteAnswerActivity.class);
                    intent.putExtra("quesdata", quesdata);
                    intent.putExtra("goto", "magiqa");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the page number and question id and appends the returned answers to catlist. myques
     * must already be set. Without a connection no request is sent: the error shows and the
     * loading view and spinner stop.
     */
    private void getAnswers(int page) throws JSONException {

        if (Helper.isInternetAvailable(this)) {
            final ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<String, String>();
            // The page number is sent as text: page 2 becomes "2".
            params.put("page", "" + page);
            params.put("ques_id", myques.getQuestionId());


            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);

            final Gson gson = new Gson();
            // Gson writes the AppRequest as JSON text and org.json parses it back so it can be
            // posted as a JSONObject body. A parse failure throws JSONException to the caller.
            JSONObject obj = new JSONObject(gson.toJson(appRequest));

            Log.w("DATA ANSWERS", obj.toString());

            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.URL_ANSWERS)
                    .addJSONObjectBody(obj) // posting json
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("RESPONSE Answers", response.toString());
                            // The refresh spinner and loading view stop on any reply, before
                            // success is checked.
                            swipeRefreshLayout.setRefreshing(false);
                            loading.setVisibility(View.GONE);
                            try {
                                final int success = response.getInt("success");
                                if (success == 1) {
                                    final JSONArray jsonArray = response.getJSONArray("answers");
                                    Log.d("devlog", jsonArray.toString());
                                    // The TypeToken carries the generic element type that a plain
                                    // class literal would lose, so Gson builds Answer objects
                                    // instead of maps.
                                    Type listType = new TypeToken<ArrayList<Answer>>() {
                                    }.getType();
                                    ArrayList<Answer> mlists = gson.fromJson(jsonArray.toString(), listType);
                                    // The first page to arrive sets the adapter over catlist;
                                    // later pages only notify it, so the list keeps its place.
                                    catlist.addAll(mlists);
                                    if (adapter == null) {
                                        adapter = new AnswerAdapter(SingleQuestionActivity.this, catlist, myques);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }


                                } else {
                                    // Any success value other than 1 shows the generic error and
                                    // leaves catlist as it was.
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), SingleQuestionActivity.this);
                                }
                            } catch (Exception e) {
                                // A missing success or answers key, or answer data Gson cannot
                                // read, ends here. It is only logged and nothing is added.
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // handle error
                            Helper.showInternetError(SingleQuestionActivity.this);
                            // A failed request also clears both progress indicators, so a
                            // pull-to-refresh never stays spinning.
                            swipeRefreshLayout.setRefreshing(false);
                            loading.setVisibility(View.GONE);
                            Log.e("ERROR", anError.toString());
                        }
                    });

        } else {
            // Offline, no request is built; the indicators are stopped here because no callback
            // will run.
            Helper.showInternetError(SingleQuestionActivity.this);
            swipeRefreshLayout.setRefreshing(false);
            loading.setVisibility(View.GONE);
        }


    }

    /**
     * Posts q_id for a single question. On success it keeps the question's JSON text in quesdata,
     * parses it into myques and only then chains getAnswers(1), so the answer request always has
     * an id. It hides the loading view but never touches the refresh spinner.
     */
    private void getQuestion(String q_id) throws JSONException {

        if (Helper.isInternetAvailable(this)) {
            final ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("q_id", q_id);

            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);

            final Gson gson = new Gson();
            JSONObject obj = new JSONObject(gson.toJson(appRequest));

            Log.w("DATA ANSWERS", obj.toString());

            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.URL_SINGLEQUESTION)
                    .addJSONObjectBody(obj) // posting json
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {
                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.w("RESPONSE Answers", response.toString());
                            loading.setVisibility(View.GONE);
                            try {
                                final int success = response.getInt("success");
                                if (success == 1) {

                                    // The question value is read as text so it can both be kept in
                                    // quesdata and parsed by Gson.
                                    quesdata = response.getString("question");
                                    Log.d("dealdata", quesdata);
                                    Gson gson = new Gson();
                                    myques = gson.fromJson(quesdata, Question.class);
                                    try {
                                        // Loading is shown again because the reply above hid it
                                        // and the answer request is still to come.
                                        loading.setVisibility(View.VISIBLE);
                                        getAnswers(1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // On failure myques stays unset and no answers are requested.
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), SingleQuestionActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("EER", e.toString());
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // handle error
                            Helper.showInternetError(SingleQuestionActivity.this);
                            loading.setVisibility(View.GONE);
                            Log.e("ERROR", anError.toString());
                        }
                    });

        } else {
            Helper.showInternetError(SingleQuestionActivity.this);
            loading.setVisibility(View.GONE);
        }


    }
    /**
     * Reports the shown question with the picked reason, free-text details, report_type "question"
     * and refId, under a progress dialog. Both reply branches and onError hide that dialog. It
     * reads the signed-in user's id, so a logged-in user is required; the menu handler checks this
     * before opening the report dialog. Offline, only the internet error appears.
     */
    private void reportQuestion(String reason, String details) throws JSONException {

        if (Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", Helper.getUser(this).getUserId());
            params.put("reason", reason);
            params.put("details", details);
            params.put("report_type", "question");
            // refId comes from onResume, so it names the question currently shown.
            params.put("ref_id", refId);


            ServiceRequest serviceRequest = new ServiceRequest();
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);
            final Gson gson = new Gson();
            JSONObject obj = new JSONObject(gson.toJson(appRequest));

            Log.d("DEVLOG_ANS", obj.toString());

            AndroidNetworking.enableLogging();
            AndroidNetworking.post(Globals.baseurl + "report_post")
                    .addJSONObjectBody(obj) // posting json
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response okHttpResponse, JSONObject response) {

                            Log.w("HEADERS", okHttpResponse.headers().toString());
                            Log.d("ANSWER RESPONSE", response.toString());

                            try {
                                final int success = response.getInt("success");
                                if (success == 1) {
                                    // The progress dialog is hidden in each branch because each
                                    // branch then shows its own message.
                                    Helper.hideProgressDialog();

                                    Toast.makeText(SingleQuestionActivity.this, "Report Post successfully!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Helper.hideProgressDialog();

                                    Helper.showErrorAlertWithMessage("Error occured ", SingleQuestionActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // handle error
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");

                            Helper.hideProgressDialog();
                            Helper.showInternetError(SingleQuestionActivity.this);
                        }
                    });
        } else {
           Helper.showInternetError(this);
        }

    }

    /**
     * Pull-to-refresh handler. It drops every loaded answer and fetches page 1 again, and
     * getAnswers stops the spinner when the reply or error arrives.
     */
    public void updateList() {
        try {
            catlist.clear();
            // The adapter only exists once a first page of answers has loaded
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // This reads myques, so the question must already be loaded.
            getAnswers(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In every case the return value comes from the superclass, after the matching branch has run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                // The share text starts with the title of myques: nothing is shared before the
                // question has loaded.
                if (myques == null) {
                    break;
                }
                // The share text is the question title followed by a fixed line and a store link.
                String shareBody = myques.getQuesTitle() + " Read Answers @ IAS Q/A- Magiqa App. Download here: https://play.google.com/store/apps/details?id=com.ixrizo.iasmagiqa";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Questions Answers @ MagiQA");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                break;
            // Reporting needs a user id, so the dialog opens only for a signed-in user.
            case R.id.action_report:
                // A guest gets the login screen with goto "ques", as for writing an answer.
                if (Helper.getUser(this) == null) {
                    Intent intent = new Intent(SingleQuestionActivity.this, LoginActivity.class);
                    intent.putExtra("goto", "ques");
                    startActivity(intent);
                } else {
                    reportDialog();
                }
                break;
        }
        // Item ids not handled above fall straight through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.singlemenu, menu);
        return true;
    }

    /**
     * Opens a dialog with a spinner of seven fixed report reasons and a details box. Pressing
     * report with a reason selected closes the dialog and calls reportQuestion with the reason and
     * the typed details, which may be empty.
     */
    public void reportDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setTitle("Report");
        AwesomeSpinner awesomeSpinner = dialog.findViewById(R.id.my_spinner);
        AppCompatButton report = dialog.findViewById(R.id.report);

        EditText details = dialog.findViewById(R.id.input_moredetails);
        List<String> lst = new ArrayList<>();
        lst.add("Hate Speech");
        lst.add("False Information");
        lst.add("Harrasment");
        lst.add("Violence / Terrorism");
        lst.add("Suicide or Self Injury");
        lst.add("Spam");
        lst.add("Other");
        // This local adapter feeds the spinner and hides the answer-list field of the same name
        // inside this method.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,android.R.layout.simple_spinner_item,lst);
        awesomeSpinner.setAdapter(adapter);
        awesomeSpinner.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
            @Override
            public void onItemSelected(int position, String itemAtPosition) {
                // The pick is stored in the field so the report button's handler can read it.
                selectReport = itemAtPosition;
            }
        });

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectReport.equals("")) {
                    // Without a reason the dialog stays open and only prompts.
                    Toast.makeText(SingleQuestionActivity.this, "Select Reason", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the request starts, so its progress dialog is shown
                    // alone.
                    dialog.dismiss();
                    try {

                        reportQuestion(selectReport
                                , details.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        dialog.show();
        // The window is sized after show so the dialog spans the screen width and fits its
        // content's height.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

    }
}
