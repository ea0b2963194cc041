/*
 * Shows a list of Question objects as RecyclerView rows and sends each tap to the right screen.
 * Each bind fills the title, answer count, view count, category and a reformatted date. The
 * question is then serialized with Gson, and that JSON is passed as the "quesdata" extra to the
 * single-question or write-answer screen. Writing an answer and opening the row menu both need the
 * user read from Helper when the adapter is built; without one, the tap opens the login screen
 * with "goto" set to "ques". The menu opens a report dialog, which stores the chosen reason in
 * selectReport and hands it to reportQuestion, which posts it to the report_post endpoint.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.gson.Gson;
import com.isapanah.awesomespinner.AwesomeSpinner;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.activities.SingleQuestionActivity;
import com.ixrizo.iasmagiqa.activities.WriteAnswerActivity;
import com.ixrizo.iasmagiqa.models.Question;
import com.ixrizo.iasmagiqa.models.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
    Context ctx;
    ArrayList<Question> catlist;
    /**
     * The signed-in user is read once, in the constructor, and no shown code updates it; every
     * click handler tests this field.
     */
    User user;

    /**
     * The caller's list is kept by reference, so getItemCount and every bind read it as it stands
     * at that moment.
     */
    public QuestionAdapter(Context ctx,ArrayList<Question> list){
        this.ctx = ctx;
        this.catlist = list;
        user = Helper.getUser(ctx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_question,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.question_title.setText(catlist.get(position).getQuesTitle());
        holder.ans_count.setText(catlist.get(position).getTotalans());
        holder.views_count.setText(catlist.get(position).getViews());
        holder.category.setText(catlist.get(position).getCategoryName());

        // The server sends the date as yyyy-MM-dd and the row shows it as dd-MM-yyyy. Only the
        // field order changes. A date that doesn't parse is shown as it came.
        String qAddedOn = catlist.get(position).getQAddedOn();
        Date date1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // DateFormat.parse(String) reads from the start and may stop before the end of the
            // text, so anything after the date, such as a time part, is dropped from the shown
            // value.
            date1 = sdf.parse(qAddedOn);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat tt = new SimpleDateFormat("dd-MM-yyyy");
        String viewAddedOn = date1 == null ? qAddedOn : tt.format(date1);
        holder.ques_date.setText(viewAddedOn);




        Gson gson = new Gson();
        // The question is serialized at bind time, and the listeners below capture that string, so
        // a tap sends the item as it was when bound.
        final String snddata = gson.toJson(catlist.get(position));

        // Tapping the title and tapping the answer-count box do the same thing: both open the
        // single-question screen with the same JSON.
        holder.question_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(ctx, SingleQuestionActivity.class);
                intent.putExtra("quesdata",snddata);
                ctx.startActivity(intent);
            }
        });

        holder.writeanswerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user means no one is signed in; the login screen gets "goto" = "ques"
                // instead of the write-answer screen being opened.
                if (user == null){
                    Intent intent  = new Intent(ctx, LoginActivity.class);
                    intent.putExtra("goto","ques");
                    ctx.startActivity(intent);
                }else {

                    Intent intent = new Intent(ctx, WriteAnswerActivity.class);
                    intent.putExtra("quesdata",snddata);
                    ctx.startActivity(intent); }
            }
        });

        holder.totalansbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(ctx, SingleQuestionActivity.class);
                intent.putExtra("quesdata",snddata);
                ctx.startActivity(intent);
            }
        });

        holder.source_link_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the list when the tap happens, at the position captured in
                // this bind, and shown with an ACTION_VIEW intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(catlist.get(position).getSourceLink()));
                ctx.startActivity(browserIntent);
            }
        });

        holder.topic_explain_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(catlist.get(position).getExplainLink()));
                ctx.startActivity(browserIntent);
            }
        });

        // Both branches set visibility because holders are recycled, and a reused row may still
        // carry GONE from an item that had no link.
        if (catlist.get(position).getSourceLink().equals("")) {
            holder.source_link_box.setVisibility(View.GONE);
        }else {
            holder.source_link_box.setVisibility(View.VISIBLE);
        }

        if (catlist.get(position).getExplainLink().equals("")) {
            holder.topic_explain_box.setVisibility(View.GONE);
        }else {
            holder.topic_explain_box.setVisibility(View.VISIBLE);
        }



        holder.menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only signed-in users reach showPopupMenu, and reportQuestion relies on this
                // check when it calls user.getUserId().
                if (user == null){
                    Intent intent = new Intent(ctx, LoginActivity.class);
                    intent.putExtra("goto","ques");
                    ctx.startActivity(intent);
                }else {
                    showPopupMenu(holder.menu, position, catlist.get(position).getQuestionId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return catlist.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every holder loads both fonts from assets when it is created, so each new row reads two
         * font files.
         */
        Typeface lato_semibold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

        TextView question_title,ans_count,views_count,category,source_link,topic_explain,ques_date,writeanswerrr;
        LinearLayout source_link_box,topic_explain_box,writeanswerbutton,totalansbox;

        ImageView menu;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question_title = itemView.findViewById(R.id.question_title);
            ans_count = itemView.findViewById(R.id.ans_count);
            views_count = itemView.findViewById(R.id.views_count);
            category = itemView.findViewById(R.id.category);
            source_link = itemView.findViewById(R.id.source_link);
            topic_explain = itemView.findViewById(R.id.topic_explain);
            source_link_box = itemView.findViewById(R.id.source_link_box);
            topic_explain_box = itemView.findViewById(R.id.topic_explain_box);
            writeanswerbutton = itemView.findViewById(R.id.writeanswerbutton);
            totalansbox = itemView.findViewById(R.id.totalansbox);
            ques_date = itemView.findViewById(R.id.ques_date);
            writeanswerrr = itemView.findViewById(R.id.writeanswerrr);
            // The row's menu icon is the imbPopUp view; bind attaches the report menu to it.
            menu = (ImageView)itemView.findViewById(R.id.imbPopUp);

            question_title.setTypeface(lato_semibold);
            ans_count.setTypeface(lato_regular);
            views_count.setTypeface(lato_regular);
            category.setTypeface(lato_semibold);
            source_link.setTypeface(lato_semibold);
            topic_explain.setTypeface(lato_regular);
            ques_date.setTypeface(lato_regular);
            writeanswerrr.setTypeface(lato_regular);

        }
    }

    /**
     * Reason picked in the report spinner, cleared whenever a report dialog opens. Empty means
     * nothing has been picked, and the Report button will not send.
     */
    String selectReport = "";
    /**
     * Inflates reportmenu and anchors it at the end side of the icon. Every item opens the same
     * report dialog, because the click handler never looks at which item was clicked.
     */
    private void showPopupMenu(View view, final int position, final String refId) {

        final PopupMenu menu = new PopupMenu(ctx, view, Gravity.END);
        //now inflate the proper menu resource
        menu.getMenuInflater().inflate(R.menu.reportmenu, menu.getMenu());

        //adding click listener
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final Dialog dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.dialog_report);
                dialog.setTitle("Report");
                selectReport = "";

                final AwesomeSpinner spinner = dialog.findViewById(R.id.my_spinner);
                final AppCompatButton report = dialog.findViewById(R.id.report);
                final EditText details = dialog.findViewById(R.id.input_moredetails);

                // The seven reasons are fixed here, and the label the user picks is sent unchanged
                // as the "reason" parameter.
                List<String> arrayList = new ArrayList<>();
                arrayList.add("Hate Speech");
                arrayList.add("False Information");
                arrayList.add("Harrasment");
                arrayList.add("Violence / Terrorism");
                arrayList.add("Suicide or Self Injury");
                arrayList.add("Spam");
                arrayList.add("Other");
                ArrayAdapter<String> arrayAdapterState = new ArrayAdapter<String>(ctx,
                        android.R.layout.simple_spinner_item, arrayList);
                spinner.setAdapter(arrayAdapterState);


                spinner.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        // The spinner's own position parameter hides the outer one; only the label
                        // text is kept.
                        selectReport = itemAtPosition;
                    }
                });


                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty reason blocks the send with a toast and leaves the dialog open
                        // so a reason can be picked.
                        if (selectReport.equals("")) {
                            Toast.makeText(ctx, "Select Reason", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is closed before the request starts, and reportQuestion
                            // shows its own progress dialog while the request is in flight.
                            dialog.dismiss();
                            try {
                                reportQuestion(selectReport, details.getText().toString(), refId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });



                dialog.show();
                Window window = dialog.getWindow();
                // Widens the dialog to the screen width while its height follows its content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        menu.show();
    }

    /**
     * Checks connectivity first; when offline, the internet error is shown and nothing is sent.
     * Otherwise it builds the params map, wraps it in ServiceRequest inside AppRequest, converts
     * that to a JSONObject through Gson and posts it. The progress dialog is hidden on a success
     * reply, on a failure reply and on a network error.
     */
    private void reportQuestion(String reason, String details,String refId) throws JSONException {

        if (Helper.isInternetAvailable(ctx)) {
            Helper.showProgressDialog(ctx);
            // The server gets five fields: the reporter's id, the reason, the free-text details
            // (possibly empty), the fixed type "question" and the question id as ref_id.
            HashMap<String, String> p = new HashMap<>();
            p.put("user_id", user.getUserId());
            p.put("reason", reason);
            p.put("details", details);
            p.put("report_type", "question");
            p.put("ref_id", refId);

            ServiceRequest serviceRequest = new ServiceRequest();
            serviceRequest.setParams(p);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);

            Gson gson = new Gson();
            // The body's shape follows the Gson field names of AppRequest and ServiceRequest, with
            // the params map nested inside.
            JSONObject jsonObject = new JSONObject(gson.toJson(appRequest));
            Log.d("JORDAN_ANS", jsonObject.toString());

            AndroidNetworking.enableLogging();
            // doNotCacheResponse and getResponseOnlyFromNetwork make every report go to the
            // network; no cached reply is used.
            AndroidNetworking.post(Globals.baseurl + "report_post")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject result) {
                            String cookie = response.headers().toString();
                            Log.w("HEADERS", cookie);
                            Log.d("ANSWER RESPONSE", result.toString());



                            try {
                                // Only success == 1 counts as done, and any other value shows the
                                // error alert. A reply without an integer "success" field throws
                                // JSONException and is only printed.
                                int success = result.getInt("success");
                                if (success == 1) {
                                    Helper.hideProgressDialog();
                                    Toast.makeText(ctx, "Report Post successfully!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage("Error occured ", ctx);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                            Helper.hideProgressDialog();
                            Helper.showInternetError(ctx);
                        }
                    });
        } else {
            Helper.showInternetError(ctx);
        }


    }

}
