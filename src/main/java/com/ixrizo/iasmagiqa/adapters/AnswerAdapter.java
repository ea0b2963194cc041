/*
 * Renders one question followed by its answers in a RecyclerView. Row 0 shows the question title,
 * and every later row shows catlist entry position - 1, either as a text answer (introduction,
 * body, conclusion) or, when the answer carries uploads, as one or two answer images. Both answer
 * layouts show the writer, a word count, the time taken, the posting time, an evaluation block
 * with six ratings, up to two comment previews and buttons that open the comments, the writer's
 * answers or a report menu. Reporting runs through showPopupMenu, whose dialog stores the chosen
 * reason in the shared selectReport field, and then reportQuestion, which posts it to the server.
 * Guests are sent to the login screen before they can add a comment or report.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.isapanah.awesomespinner.AwesomeSpinner;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.activities.AnswerCommentsActivity;
import com.ixrizo.iasmagiqa.LoginActivity;
import com.ixrizo.iasmagiqa.activities.MyAnswersActivity;
import com.ixrizo.iasmagiqa.models.Answer;
import com.ixrizo.iasmagiqa.models.Question;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter with three row layouts. The header row shifts every answer index by one, so getItemCount
 * adds one and every catlist lookup subtracts one.
 */
public class AnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, load images, start activities and show dialogs and toasts; the
     * holders' font initializers also read this field.
     */
    Context ctx;
    /**
     * Answers shown after the header; row n shows catlist.get(n - 1), and whether an entry's
     * upload list is null picks its layout.
     */
    ArrayList<Answer> catlist;
    /**
     * Reason picked in the report dialog's spinner. It starts empty, and the Report button refuses
     * to send while it is empty. It lives on the adapter, so every dialog this adapter opens reads
     * and writes the same value.
     */
    String selectReport = "";
    /**
     * Question whose title fills the header row at position 0.
     */
    Question myques;

    public AnswerAdapter(Context ctx, ArrayList<Answer> catlist, Question myques) {
        this.ctx = ctx;
        this.catlist = catlist;
        this.myques = myques;
    }

    /**
     * Maps a row to a layout code: 2 for the header at position 0, 1 for an answer whose upload
     * list is null, 0 for an answer with uploads. For example, with answers [text, photo],
     * position 1 reads catlist.get(0) and returns 1, and position 2 reads catlist.get(1) and
     * returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0)
        {
            return 2;
        }
        else if (catlist.get(position - 1).getAnsUpload() == null) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Inflates the layout for the code from getItemViewType; any code other than 2 or 1 gets the
     * photo layout, so both methods must agree on these numbers.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 2)
        {
            View v = LayoutInflater.from(ctx).inflate(R.layout.item_recycler_singlequestion, parent, false);
            return new QuestionViewHolder(v, ctx);
        }
        else if(viewType == 1) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.item_recycler_answer, parent, false);
            return new AnswerViewHolder(v, ctx);
        }
        else
        {
            View v = LayoutInflater.from(ctx).inflate(R.layout.item_recycler_answerimages, parent, false);
            return new PhotoAnswerViewHolder(v, ctx);

        }
    }

    /**
     * Fills a holder according to its view type. Every click listener is set again on each bind,
     * so a recycled holder acts on the answer it now shows; each listener captures this bind's
     * position and myans as final values.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 2)
        {
            QuestionViewHolder qholder = (QuestionViewHolder) holder;
            qholder.question_title.setText(myques.getQuesTitle());
            Log.d("RACHITT", "her1");

        }
        else if(holder.getItemViewType() == 1)
        {
            final AnswerViewHolder ansholder = (AnswerViewHolder) holder;

            // The header takes position 0, hence the minus one.
            final Answer myans = catlist.get(position-1);
            // Intro, body and conclusion arrive as HTML markup and are shown as styled text.
            ansholder.introduction.setText(Html.fromHtml(myans.getAnsIntro()));
            ansholder.answer.setText(Html.fromHtml(myans.getAnswer()));
            ansholder.conclusion.setText(Html.fromHtml(myans.getAnsConclusion()));
            // Sums three separate counts taken on the raw strings, not on the rendered text, so
            // letters inside tags count as well; for example "<p>Hi</p>" gives 3 (p, Hi, p). Each
            // part must be non-null, because countWords calls length() on it.
            ansholder.words_count.setText(countWords(myans.getAnsIntro()) + countWords(myans.getAnswer()) + countWords(myans.getAnsConclusion()) + " words");

            ansholder.timetaken.setText("Time Taken " + myans.getTimeTaken());
            ansholder.username.setText(Html.fromHtml(myans.getFirstname()));

            // The evaluation flag is compared as a string: exactly "0" means not evaluated, and
            // any other value shows the scores. Both blocks get a visibility in either case,
            // because a recycled holder may have shown the other one.
            if(myans.getIsEvaluated().equals("0"))
            {
                ansholder.eval_no.setVisibility(View.VISIBLE);
                ansholder.eval_yes.setVisibility(View.GONE);
            }
            else
            {
                ansholder.eval_no.setVisibility(View.GONE);
                ansholder.eval_yes.setVisibility(View.VISIBLE);

                // Marks and total marks are strings and are put in as they are.
                ansholder.score_rec.setText(myans.getMarks());
                ansholder.score_total.setText(myans.getTotalMarks());

                // Each rating is a numeric string parsed with Float.parseFloat; a null value
                // throws NullPointerException and a non-numeric one throws NumberFormatException.
                ansholder.rating_facts.setRating(Float.parseFloat(myans.getFacts()));
                ansholder.rating_analysis.setRating(Float.parseFloat(myans.getAnalysis()));
                ansholder.rating_application.setRating(Float.parseFloat(myans.getApplication()));
                ansholder.rating_flow.setRating(Float.parseFloat(myans.getFlow()));
                ansholder.rating_vocab.setRating(Float.parseFloat(myans.getVocabulary()));
                ansholder.rating_relevancy.setRating(Float.parseFloat(myans.getRelevancy()));
            }

            // The posting time is read as "yyyy-MM-dd HH:mm:ss" and shown as "dd-MM-yyyy HH:mm",
            // so the day moves first and the seconds are dropped.
            String dateInString = myans.getAnsAddedOn();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(dateInString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            // If parsing failed, date is still null and the raw server string is shown as it came.
            String finalString = date == null ? dateInString : newFormat.format(date);
            ansholder.answertime.setText(finalString);

            // The profile picture path is appended to the image base URL; the placeholder stays
            // until loading ends, and DiskCacheStrategy.ALL keeps both the source and the resized
            // image on disk.
            Glide.with(ctx).load(Globals.imagebaseurl + myans.getProfilePic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .centerCrop()
                    .into(ansholder.userimg);


            // Tapping the writer's box opens that user's answers, passing their id, picture path
            // and first name as extras.
            ansholder.user_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, MyAnswersActivity.class);
                    intent.putExtra("user_id", myans.getUserId());
                    intent.putExtra("user_img", myans.getProfilePic());
                    intent.putExtra("user_fname", myans.getFirstname());
                    ctx.startActivity(intent);
                }
            });

            // The total arrives as a string: "0" shows the empty-state text, and any other value
            // such as "5" gives "View 5 Comments".
            if (myans.getTotalComments().equals("0")) {
                ansholder.text_all_comments.setText("No Comments Yet");
            } else {
                ansholder.text_all_comments.setText("View " + myans.getTotalComments() + " Comments");
            }

            // Previews the first entries of getComments(): none, one or two rows. Each branch sets
            // the visibility of both rows, so a recycled holder does not keep a row from its
            // previous answer.
            if (myans.getComments().size() == 0) {
                ansholder.comment1.setVisibility(View.GONE);
                ansholder.comment2.setVisibility(View.GONE);

            } else if (myans.getComments().size() == 1) {
                ansholder.comment1.setVisibility(View.VISIBLE);
                ansholder.comment2.setVisibility(View.GONE);

                ansholder.comment1_text.setText(myans.getComments().get(0).getCommentText());
                ansholder.comment1_date.setText(myans.getComments().get(0).getAddedOn());
                // The commenter is shown as first name and last name joined by one space.
                ansholder.comment1_user.setText(myans.getComments().get(0).getFirstname() + " " + myans.getComments().get(0).getLastname());

                Glide.with(ctx).load(Globals.imagebaseurl + myans.getComments().get(0).getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .centerCrop()
                        .into(ansholder.comment1_img);

            } else if (myans.getComments().size() == 2) {
                ansholder.comment1.setVisibility(View.VISIBLE);
                ansholder.comment2.setVisibility(View.VISIBLE);

                ansholder.comment1_text.setText(myans.getComments().get(0).getCommentText());
                ansholder.comment1_date.setText(myans.getComments().get(0).getAddedOn());
                ansholder.comment1_user.setText(myans.getComments().get(0).getFirstname() + " " + myans.getComments().get(0).getLastname());

                Glide.with(ctx).load(Globals.imagebaseurl + myans.getComments().get(0).getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .centerCrop()
                        .into(ansholder.comment1_img);

                ansholder.comment2_text.setText(myans.getComments().get(1).getCommentText());
                ansholder.comment2_date.setText(myans.getComments().get(1).getAddedOn());
                ansholder.comment2_user.setText(myans.getComments().get(1).getFirstname() + " " + myans.getComments().get(1).getLastname());

                Glide.with(ctx).load(Globals.imagebaseurl + myans.getComments().get(1).getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .centerCrop()
                        .into(ansholder.comment2_img);
            }

            // The count text opens this answer's full comment list without a login check, while
            // add_comment below checks for a stored user first.
            ansholder.text_all_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, AnswerCommentsActivity.class);
                    intent.putExtra("ans_id", myans.getAnsId());
                    ctx.startActivity(intent);
                }
            });

            ansholder.add_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stored user, the tap opens the login screen instead of the comments
                    // screen.
                    if (Helper.getUser(ctx) == null) {
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ctx, AnswerCommentsActivity.class);
                        intent.putExtra("ans_id", myans.getAnsId());
                        ctx.startActivity(intent);
                    }
                }
            });

            ansholder.imbPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer id passed here becomes the ref_id of any report sent from this
                    // menu.
                    showPopupMenu(ansholder.imbPopUp, position, myans.getAnsId());
                }
            });

        }
        else
        {
            // Photo answers show uploaded images in place of the three text parts; the rest of
            // this branch repeats the text branch, so a change to one usually needs the same
            // change in the other.
            final PhotoAnswerViewHolder ansholder = (PhotoAnswerViewHolder) holder;

            final Answer myans = catlist.get(position-1);


            // Index 0 of the upload list is read unconditionally. This layout is chosen only when
            // the list is non-null, and it must also hold at least one entry.
            Log.d("ANSWER IMAGE", Globals.answersimagebaseurl + myans.getAnsUpload().get(0).toString());
            Glide.with(ctx).load(Globals.answersimagebaseurl + myans.getAnsUpload().get(0).toString())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .into(ansholder.ansimg);

            // A second image appears only with two or more uploads; setting GONE otherwise hides
            // an image a recycled holder may still show. Uploads beyond the second are not
            // displayed.
            if(myans.getAnsUpload().size() > 1)
            {
                ansholder.ansimg2.setVisibility(View.VISIBLE);
                Glide.with(ctx).load(Globals.answersimagebaseurl + myans.getAnsUpload().get(1).toString())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .into(ansholder.ansimg2);
            }
            else
            {
                ansholder.ansimg2.setVisibility(View.GONE);
            }




            // The count is still computed from the text parts, but the view is hidden in this
            // layout.
            ansholder.words_count.setText(countWords(myans.getAnsIntro()) + countWords(myans.getAnswer()) + countWords(myans.getAnsConclusion()) + " words");
            ansholder.words_count.setVisibility(View.GONE);

            ansholder.timetaken.setText("Time Taken " + myans.getTimeTaken());
            ansholder.username.setText(Html.fromHtml(myans.getFirstname()));

            if(myans.getIsEvaluated().equals("0"))
            {
                ansholder.eval_no.setVisibility(View.VISIBLE);
                ansholder.eval_yes.setVisibility(View.GONE);
            }
            else
            {
                ansholder.eval_no.setVisibility(View.GONE);
                ansholder.eval_yes.setVisibility(View.VISIBLE);

                ansholder.score_rec.setText(myans.getMarks());
                ansholder.score_total.setText(myans.getTotalMarks());

                ansholder.rating_facts.setRating(Float.parseFloat(myans.getFacts()));
                ansholder.rating_analysis.setRating(Float.parseFloat(myans.getAnalysis()));
                ansholder.rating_application.setRating(Float.parseFloat(myans.getApplication()));
                ansholder.rating_flow.setRating(Float.parseFloat(myans.getFlow()));
                ansholder.rating_vocab.setRating(Float.parseFloat(myans.getVocabulary()));
                ansholder.rating_relevancy.setRating(Float.parseFloat(myans.getRelevancy()));
            }

            String dateInString = myans.getAnsAddedOn();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(dateInString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String finalString = date == null ? dateInString : newFormat.format(date);
            ansholder.answertime.setText(finalString);

            // Unlike the text row, there is no centerCrop here, so the picture is fitted by the
            // ImageView's own scale type.
            Glide.with(ctx).load(Globals.imagebaseurl + myans.getProfilePic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .into(ansholder.userimg);


            ansholder.user_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, MyAnswersActivity.class);
                    intent.putExtra("user_id", myans.getUserId());
                    intent.putExtra("user_img", myans.getProfilePic());
                    intent.putExtra("user_fname", myans.getFirstname());
                    ctx.startActivity(intent);
                }
            });

            if (myans.getTotalComments().equals("0")) {
                ansholder.text_all_comments.setText("No Comments Yet");
            } else {
                ansholder.text_all_comments.setText("View " + myans.getTotalComments() + " Comments");
            }

            if (myans.getComments().size() == 0) {
                ansholder.comment1.setVisibility(View.GONE);
                ansholder.comment2.setVisibility(View.GONE);

            } else if (myans.getComments().size() == 1) {
                ansholder.comment1.setVisibility(View.VISIBLE);
                ansholder.comment2.setVisibility(View.GONE);

                ansholder.comment1_text.setText(myans.getComments().get(0).getCommentText());
                ansholder.comment1_date.setText(myans.getComments().get(0).getAddedOn());
                ansholder.comment1_user.setText(myans.getComments().get(0).getFirstname() + " " + myans.getComments().get(0).getLastname());

                Glide.with(ctx).load(Globals.imagebaseurl + myans.getComments().get(0).getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .centerCrop()
                        .into(ansholder.comment1_img);

            } else if (myans.getComments().size() == 2) {
                ansholder.comment1.setVisibility(View.VISIBLE);
                ansholder.comment2.setVisibility(View.VISIBLE);

                ansholder.comment1_text.setText(myans.getComments().get(0).getCommentText());
                ansholder.comment1_date.setText(myans.getComments().get(0).getAddedOn());
                ansholder.comment1_user.setText(myans.getComments().get(0).getFirstname() + " " + myans.getComments().get(0).getLastname());

                Glide.with(ctx).load(Globals.imagebaseurl + myans.getComments().get(0).getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .centerCrop()
                        .into(ansholder.comment1_img);

                ansholder.comment2_text.setText(myans.getComments().get(1).getCommentText());
                ansholder.comment2_date.setText(myans.getComments().get(1).getAddedOn());
                ansholder.comment2_user.setText(myans.getComments().get(1).getFirstname() + " " + myans.getComments().get(1).getLastname());

                Glide.with(ctx).load(Globals.imagebaseurl + myans.getComments().get(1).getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .centerCrop()
                        .into(ansholder.comment2_img);
            }

            ansholder.text_all_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, AnswerCommentsActivity.class);
                    intent.putExtra("ans_id", myans.getAnsId());
                    ctx.startActivity(intent);
                }
            });

            ansholder.add_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.getUser(ctx) == null) {
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ctx, AnswerCommentsActivity.class);
                        intent.putExtra("ans_id", myans.getAnsId());
                        ctx.startActivity(intent);
                    }
                }
            });

            // As in the text branch, the report menu gets this row's position and answer id.
            ansholder.imbPopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(ansholder.imbPopUp, position, myans.getAnsId());
                }
            });
        }
    }

    /**
     * One extra row for the question header; an empty catlist still yields one row showing only
     * the question.
     */
    @Override
    public int getItemCount() {
        return catlist.size() + 1;
    }

    /**
     * Opens the report menu anchored to the tapped view. Any item in the menu opens the same
     * report dialog, and refId travels through the Report button into reportQuestion.
     */
    private void showPopupMenu(View view, final int pos, final String refId) {
        // Reporting needs a stored user: a guest gets the login screen, as in QuestionAdapter.
        if (Helper.getUser(ctx) == null) {
            Intent intent = new Intent(ctx, LoginActivity.class);
            intent.putExtra("goto", "ques");
            ctx.startActivity(intent);
            return;
        }
        // END gravity aligns the popup with the end edge of the tapped view.
        PopupMenu popup = new PopupMenu(ctx, view, Gravity.END);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.reportmenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // A new dialog is built on each menu click, holding a spinner of fixed reasons, an
                // optional details box and a Report button.
                final Dialog dialog = new Dialog(ctx);
                dialog.setContentView(R.layout.dialog_report);
                dialog.setTitle("Report");

                AwesomeSpinner myReport = (AwesomeSpinner) dialog.findViewById(R.id.my_spinner);
                AppCompatButton report = (AppCompatButton) dialog.findViewById(R.id.report);
                final EditText input_details = (EditText) dialog.findViewById(R.id.input_moredetails);

                // The chosen string itself, for example "Spam", is sent as the reason, so these
                // texts are what the server receives.
                List<String> strings = new ArrayList<>();
                strings.add("Hate Speech");
                strings.add("False Information");
                strings.add("Harrasment");
                strings.add("Violence / Terrorism");
                strings.add("Suicide or Self Injury");
                strings.add("Spam");
                strings.add("Other");

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, strings);
                myReport.setAdapter(spinnerArrayAdapter);

                // Only a spinner pick writes selectReport; the Report button reads it later.
                myReport.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
                    @Override
                    public void onItemSelected(int position, String itemAtPosition) {
                        selectReport = itemAtPosition;
                    }
                });

                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With no reason chosen, a toast appears and the dialog stays open so the
                        // user can pick one.
                        if(selectReport.equals(""))
                        {
                            Toast.makeText(ctx,"Select Reason",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The dialog closes before the request starts; the progress dialog
                            // opened in reportQuestion then covers the wait.
                            dialog.dismiss();
                            try {
                                reportQuestion(selectReport, input_details.getText().toString(), refId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                dialog.show();
                // The window is sized after show(): full screen width, with the height following
                // the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Returns false, reporting the item click as not consumed; the dialog is already
                // showing by then.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Sends one report about an answer with the stored user's id, the reason, the details text
     * (possibly empty), the report_type "answer" and ref_id. It relies on a stored user, which
     * showPopupMenu checks before any dialog opens. It throws JSONException if the Gson output
     * cannot be parsed into a JSONObject.
     */
    private void reportQuestion(String reason, String details, String refId) throws JSONException {

        // Without a connection nothing is sent and the internet error alert shows; no progress
        // dialog is opened on that path.
        if (Helper.isInternetAvailable(ctx)) {
            Helper.showProgressDialog(ctx);

            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", Helper.getUser(ctx).getUserId());
            params.put("reason", reason);
            params.put("details", details);
            params.put("report_type", "answer");
            params.put("ref_id", refId);

            // The map is wrapped in a ServiceRequest inside an AppRequest. Gson turns that nesting
            // into a JSON string, and JSONObject parses the string so it can go out as a JSON
            // body.
            ServiceRequest serviceRequest = new ServiceRequest();
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);

            Gson gson = new Gson();
            String json = gson.toJson(appRequest);
            JSONObject postparams = new JSONObject(json);
            Log.d("RACHIT_ANS", postparams.toString());

            AndroidNetworking.enableLogging();
            // POSTs to the base URL plus "report_post". doNotCacheResponse and
            // getResponseOnlyFromNetwork keep the HTTP cache out, so each report reaches the
            // server and the reply is fresh.
            AndroidNetworking.post(Globals.baseurl + "report_post")
                    .addJSONObjectBody(postparams)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                @Override
                public void onResponse(Response response, JSONObject jsonObject) {
                    Log.w("HEADERS", response.headers().toString());
                    Log.d("ANSWER RESPONSE", jsonObject.toString());
                    try {
                        if (jsonObject.getInt("success") == 1) {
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
                    Log.e("ERROR", "" + anError.getErrorDetail());
                    Log.e("ERROR", anError.getErrorCode() + "");

                    Helper.hideProgressDialog();
                    Helper.showInternetError(ctx);
                }
            });

        } else {
            Helper.showInternetError(ctx);
        }
    }

    /**
     * Counts runs of letters, as judged by Character.isLetter, so digits, spaces and punctuation
     * all separate words. Trace for "Hi all": H and i set isWord, the space counts 1, a and the
     * first l set isWord, and the final l at endOfLine counts 2, so the result is 2. An empty
     * string skips the loop and returns 0; a null text throws at text.length().
     */
    public static int countWords(String text)  {
        int count = 0;
        boolean isWord = false;
        // Index of the last character; a letter there closes the final word, since no following
        // non-letter will.
        int endOfLine = text.length() - 1;

        for (int i = 0; i < text.length(); i++) {
            // if the char is a letter, word = true.
            if (Character.isLetter(text.charAt(i)) && i != endOfLine) {
                isWord = true;
                // if char isn't a letter and there have been letters before,
                // counter goes up.
            } else if (!Character.isLetter(text.charAt(i)) && isWord) {
                count++;
                isWord = false;
                // last word of String; if it doesn't end with a non letter, it
                // wouldn't count without this.
            } else if (Character.isLetter(text.charAt(i)) && i == endOfLine) {
                count++;
            }
        }
        return count;
    }

    /**
     * Header holder: finds the title view and applies Lato Light once at creation. It is an inner
     * class, so its font initializer runs before the constructor body and reads the adapter's ctx;
     * the constructor's ctx parameter is not in scope there. Each new holder loads the font from
     * assets again.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {
        Typeface lato_light = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Light.ttf");
        TextView question_title;

        public QuestionViewHolder(View itemView, Context ctx) {
            super(itemView);
            question_title = (TextView) itemView.findViewById(R.id.question_title);
            question_title.setTypeface(lato_light);
        }
    }

    /**
     * Holder for photo answers: it has the same info, evaluation, comment and menu views as the
     * text holder, but two answer image views replace the three text parts. Its views are found
     * once here and filled by onBindViewHolder.
     */
    class PhotoAnswerViewHolder extends RecyclerView.ViewHolder {
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
        LinearLayout user_box, eval_no, eval_yes;
        ImageView ansimg, userimg, ansimg2;
        TextView words_count, timetaken, username, answertime, score_rec, score_total;
        SimpleRatingBar rating_facts, rating_analysis, rating_application, rating_flow, rating_vocab, rating_relevancy;
        LinearLayout comment1, comment2;
        ImageView comment1_img, comment2_img;
        TextView comment1_user, comment1_date, comment1_text, comment2_user, comment2_date, comment2_text, text_all_comments;
        AppCompatButton add_comment;
        ImageView imbPopUp;

        public PhotoAnswerViewHolder(View itemView, Context ctx) {
            super(itemView);

            user_box = (LinearLayout) itemView.findViewById(R.id.user_box);
            ansimg = (ImageView) itemView.findViewById(R.id.ansimg);
            ansimg2 = (ImageView) itemView.findViewById(R.id.ansimg2);
            words_count = (TextView) itemView.findViewById(R.id.words_count);
            timetaken = (TextView) itemView.findViewById(R.id.timetaken);
            username = (TextView) itemView.findViewById(R.id.username);
            answertime = (TextView) itemView.findViewById(R.id.answertime);
            userimg = (ImageView) itemView.findViewById(R.id.userimg);

            score_rec = (TextView) itemView.findViewById(R.id.score_rec);
            score_total = (TextView) itemView.findViewById(R.id.score_total);
            rating_facts = (SimpleRatingBar) itemView.findViewById(R.id.rating_facts);
            rating_analysis = (SimpleRatingBar) itemView.findViewById(R.id.rating_analysis);
            rating_application = (SimpleRatingBar) itemView.findViewById(R.id.rating_application);
            rating_flow = (SimpleRatingBar) itemView.findViewById(R.id.rating_flow);
            rating_vocab = (SimpleRatingBar) itemView.findViewById(R.id.rating_vocab);
            rating_relevancy = (SimpleRatingBar) itemView.findViewById(R.id.rating_relevancy);
            eval_no = (LinearLayout) itemView.findViewById(R.id.eval_no);
            eval_yes = (LinearLayout) itemView.findViewById(R.id.eval_yes);
            // Starts with the scores block hidden; every bind then shows exactly one of eval_no
            // and eval_yes.
            eval_yes.setVisibility(View.GONE);

            comment1 = (LinearLayout) itemView.findViewById(R.id.comment1);
            comment2 = (LinearLayout) itemView.findViewById(R.id.comment2);
            comment1_img = (ImageView) itemView.findViewById(R.id.comment1_img);
            comment2_img = (ImageView) itemView.findViewById(R.id.comment2_img);
            comment1_user = (TextView) itemView.findViewById(R.id.comment1_user);
            comment1_date = (TextView) itemView.findViewById(R.id.comment1_date);
            comment1_text = (TextView) itemView.findViewById(R.id.comment1_text);
            comment2_user = (TextView) itemView.findViewById(R.id.comment2_user);
            comment2_date = (TextView) itemView.findViewById(R.id.comment2_date);
            comment2_text = (TextView) itemView.findViewById(R.id.comment2_text);
            text_all_comments = (TextView) itemView.findViewById(R.id.text_all_comments);
            add_comment = (AppCompatButton) itemView.findViewById(R.id.add_comment);
            imbPopUp = (ImageView) itemView.findViewById(R.id.imbPopUp);
        }
    }

    /**
     * Holder for text answers: it finds the intro, body and conclusion views along with the shared
     * info, evaluation, comment and menu views.
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder {
        Typeface lato_semibold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");
        Typeface satisfy = Typeface.createFromAsset(ctx.getAssets(), "fonts/satisfy.ttf");
        TextView introduction, answer, conclusion,words_count, timetaken, username,answertime,
                score_rec,score_total;
        ImageView userimg;
        LinearLayout user_box, eval_no, eval_yes;
        SimpleRatingBar rating_facts,rating_analysis,rating_application,rating_flow,rating_vocab,rating_relevancy;
        LinearLayout comment1,comment2;
        ImageView comment1_img,comment2_img;
        TextView comment1_user,comment1_date,comment1_text,comment2_user,comment2_date,comment2_text,text_all_comments;
        AppCompatButton add_comment;
        ImageView imbPopUp;

        public AnswerViewHolder(View itemView, Context ctx) {
            super(itemView);
            user_box = (LinearLayout) itemView.findViewById(R.id.user_box);
            introduction = (TextView) itemView.findViewById(R.id.introduction);
            answer = (TextView) itemView.findViewById(R.id.answer);
            conclusion = (TextView) itemView.findViewById(R.id.conclusion);
            words_count = (TextView) itemView.findViewById(R.id.words_count);
            timetaken = (TextView) itemView.findViewById(R.id.timetaken);
            username = (TextView) itemView.findViewById(R.id.username);
            answertime = (TextView) itemView.findViewById(R.id.answertime);
            userimg = (ImageView) itemView.findViewById(R.id.userimg);

            score_rec=(TextView)itemView.findViewById(R.id.score_rec);
            score_total=(TextView)itemView.findViewById(R.id.score_total);
            rating_facts=(SimpleRatingBar) itemView.findViewById(R.id.rating_facts);
            rating_analysis=(SimpleRatingBar) itemView.findViewById(R.id.rating_analysis);
            rating_application=(SimpleRatingBar)itemView.findViewById(R.id.rating_application);
            rating_flow=(SimpleRatingBar) itemView.findViewById(R.id.rating_flow);
            rating_vocab=(SimpleRatingBar) itemView.findViewById(R.id.rating_vocab);
            rating_relevancy=(SimpleRatingBar) itemView.findViewById(R.id.rating_relevancy);
            eval_no=(LinearLayout)itemView.findViewById(R.id.eval_no);
            eval_yes=(LinearLayout)itemView.findViewById(R.id.eval_yes);
            eval_yes.setVisibility(View.GONE);

            comment1=(LinearLayout)itemView.findViewById(R.id.comment1);
            comment2=(LinearLayout)itemView.findViewById(R.id.comment2);
            comment1_img=(ImageView)itemView.findViewById(R.id.comment1_img);
            comment2_img=(ImageView)itemView.findViewById(R.id.comment2_img);
            comment1_user=(TextView)itemView.findViewById(R.id.comment1_user);
            comment1_date=(TextView)itemView.findViewById(R.id.comment1_date);
            comment1_text=(TextView)itemView.findViewById(R.id.comment1_text);
            comment2_user=(TextView)itemView.findViewById(R.id.comment2_user);
            comment2_date=(TextView)itemView.findViewById(R.id.comment2_date);
            comment2_text=(TextView)itemView.findViewById(R.id.comment2_text);
            text_all_comments=(TextView)itemView.findViewById(R.id.text_all_comments);
            add_comment=(AppCompatButton)itemView.findViewById(R.id.add_comment);
            imbPopUp = (ImageView) itemView.findViewById(R.id.imbPopUp);

            // Fonts are applied once at creation; binding later changes only text, images and
            // visibility.
            words_count.setTypeface(lato_regular);
            timetaken.setTypeface(lato_regular);
            username.setTypeface(lato_regular);
            answertime.setTypeface(lato_regular);
        }
    }
}
