/*
 * Renders a scrolling list whose first row is a header for one user (name and profile picture) and
 * whose later rows are that user's answers, with row n bound from catlist index n - 1.
 * getItemViewType picks a layout per row: the header at position 0, a text layout when an answer
 * has no uploads, and a photo layout otherwise. onCreateViewHolder inflates the holder for that
 * type number, and onBindViewHolder casts back to it using the same number. getItemCount adds one
 * for the header so every answer index stays in range. Both answer layouts share the evaluation
 * block, date reformatting, avatar loading, click-through to MyAnswersActivity and an optional
 * audio player.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.activities.MyAnswersActivity;
import com.ixrizo.iasmagiqa.models.Answer;
import com.ixrizo.iasmagiqa.models.User;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView;

// Shows a user header followed by that user's answers
public class MyAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, to load images through Glide, to read font assets in every holder and
     * to start MyAnswersActivity from a click.
     */
    Context ctx;

    /**
     * The answers, stored as given rather than copied; row n of the list shows element n - 1.
     */
    ArrayList<Answer> catlist;
    /**
     * Read only when binding the header row at position 0.
     */
    User user;

    public MyAnswerAdapter(Context ctx, ArrayList<Answer> catlist, User user) {
        this.ctx = ctx;
        this.catlist = catlist;
        this.user = user;
    }

    // 2 = user header, 1 = text answer, 0 = answer with uploaded photos
    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header whatever the list holds, so an empty answer list still yields
        // one header row.
        if(position == 0) {
            return 2;
        } else {
            // Subtracts one to skip the header; a null upload list selects the text layout, and
            // any non-null list selects the photo layout.
            if (catlist.get(position-1).getAnsUpload() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    // Inflates the layout matching the view type
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // These type numbers must stay in step with getItemViewType and the checks in
        // onBindViewHolder, or a holder would be cast to the wrong class.
        if(viewType == 2) {
            return new UserViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_recycler_user,parent, false), ctx);
        } else {
            if (viewType == 1) {
                return new AnswerViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_recycler_myanswer, parent, false), ctx);
            } else {
                // Every type other than 2 or 1 falls through to the photo holder.
                return new PhotoAnswerViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_recycler_myanswerimages,parent, false), ctx);
            }
        }
    }

    // Fills the views of the holder; answers start at position 1 because of the header
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

        // The holder's own view type is used, so the cast below matches the class that
        // onCreateViewHolder built for it.
        if(holder.getItemViewType() == 2) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            // Html.fromHtml decodes markup and entities, but joining the results with + turns each
            // Spanned into a plain String, so only the decoded text survives and any styling is
            // dropped.
            userViewHolder.user_name.setText(Html.fromHtml(user.getFirstname())+" "+Html.fromHtml(user.getLastname()));
            // The image address is the shared base URL followed by the stored picture name; the
            // placeholder shows until the download finishes.
            Glide.with(ctx)
                    .load(Globals.imagebaseurl + user.getProfilePic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .into(userViewHolder.userimgg);
            Log.d("ANSWERADAPTER", "her1");
        } else {
            if (holder.getItemViewType() == 1) {
                final AnswerViewHolder ansholder = (AnswerViewHolder) holder;
                // The header shifts every answer down one row, so position 3, for example, shows
                // catlist index 2.
                final Answer myans = catlist.get(position - 1);

                ansholder.ques_title.setText(myans.getQuesTitle());
                ansholder.introduction.setText(Html.fromHtml(myans.getAnsIntro()));
                ansholder.answer.setText(Html.fromHtml(myans.getAnswer()));
                ansholder.conclusion.setText(Html.fromHtml(myans.getAnsConclusion()));
                // The three int counts are added before " words" is appended, so 10, 20 and 5 show
                // as "35 words". The counts use the raw strings before HTML parsing, so "<p>Hi
                // there</p>" counts as 4 words because both p tag letters form words.
                ansholder.words_count.setText(countWords(myans.getAnsIntro()) + countWords(myans.getAnswer()) + countWords(myans.getAnsConclusion()) + " words");
                ansholder.timetaken.setText("Time Taken " + myans.getTimeTaken());
                ansholder.username.setText(Html.fromHtml(myans.getFirstname()));

                // "0" means not yet evaluated; any other value shows the score block. Both
                // visibilities are set on every bind because a recycled holder may still show the
                // previous answer's state.
                if (myans.getIsEvaluated().equals("0")) {
                    ansholder.eval_no.setVisibility(View.VISIBLE);
                    ansholder.eval_yes.setVisibility(View.GONE);
                } else {
                    ansholder.eval_no.setVisibility(View.GONE);
                    ansholder.eval_yes.setVisibility(View.VISIBLE);

                    // These setters receive Strings, so they set text rather than resource ids.
                    ansholder.score_rec.setText(myans.getMarks());
                    ansholder.score_total.setText(myans.getTotalMarks());

                    // The six rating fields must hold numeric strings when the answer is
                    // evaluated; Float.parseFloat throws on anything else.
                    ansholder.rating_facts.setRating(Float.parseFloat(myans.getFacts()));
                    ansholder.rating_analysis.setRating(Float.parseFloat(myans.getAnalysis()));
                    ansholder.rating_application.setRating(Float.parseFloat(myans.getApplication()));
                    ansholder.rating_flow.setRating(Float.parseFloat(myans.getFlow()));
                    ansholder.rating_vocab.setRating(Float.parseFloat(myans.getVocabulary()));
                    ansholder.rating_relevancy.setRating(Float.parseFloat(myans.getRelevancy()));
                }

                // Server timestamps are parsed as year-month-day with seconds.
                String ansaddedtime = myans.getAnsAddedOn();
                Date d = null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // If parsing fails, d stays null and the stack trace is printed instead of
                    // failing the bind.
                    d = format.parse(ansaddedtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                DateFormat newformat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                // A parsed time is shown as day-month-year without seconds; if parsing failed, the
                // raw server string is shown unchanged.
                String date = d == null ? ansaddedtime : newformat.format(d);

                ansholder.answertime.setText(date);

                // centerCrop is applied here only; the photo layout loads its avatar without
                // cropping.
                Glide.with(ctx)
                        .load(Globals.imagebaseurl + myans.getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.loadingad)
                        .into(ansholder.userimg);

                // Remarks are set whether or not the answer is evaluated.
                ansholder.remarks.setText(myans.getRemarks());

                // A new listener is attached on every bind, capturing this answer's final myans,
                // so a recycled row opens the answer it currently shows.
                ansholder.user_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MyAnswersActivity for the answer's author, passing id, picture
                        // name and first name as extras.
                        Intent intent = new Intent(ctx, MyAnswersActivity.class);
                        intent.putExtra("user_id", myans.getUserId());
                        intent.putExtra("user_img", myans.getProfilePic());
                        intent.putExtra("user_fname", myans.getFirstname());
                        ctx.startActivity(intent);
                    }
                });

                // The audio URL is built before the empty check, but it is only used when a file
                // name is present.
                String audioUrl = Globals.SOUND_URL + myans.getaudiofile();

                // An empty file name hides the player; visibility is set in both branches because
                // holders are reused across answers.
                if (myans.getaudiofile().equals("")) {
                    ansholder.voicePlayerView.setVisibility(View.GONE);
                } else {
                    ansholder.voicePlayerView.setVisibility(View.VISIBLE);
                    ansholder.voicePlayerView.setAudio(audioUrl);
                }
            } else {
                // This branch is reached only when getAnsUpload() returned non-null.
                final PhotoAnswerViewHolder ansholder = (PhotoAnswerViewHolder) holder;
                final Answer myans = catlist.get(position - 1);

                // The first upload always goes into ansimg; the address is the answers image base
                // URL followed by the stored file name.
                Glide.with(ctx)
                        .load(Globals.answersimagebaseurl + myans.getAnsUpload().get(0).toString())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .into(ansholder.ansimg);

                // The second image is shown only when there are two or more uploads; uploads after
                // the second are not displayed.
                if (myans.getAnsUpload().size() > 1) {
                    ansholder.ansimg2.setVisibility(View.VISIBLE);
                    Glide.with(ctx)
                            .load(Globals.answersimagebaseurl + myans.getAnsUpload().get(1).toString())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.loadingad)
                            .into(ansholder.ansimg2);
                } else {
                    ansholder.ansimg2.setVisibility(View.GONE);
                }

                ansholder.ques_title.setText(myans.getQuesTitle());
                // The count is computed and then hidden straight away, so this layout never shows
                // it.
                ansholder.words_count.setText(countWords(myans.getAnsIntro()) + countWords(myans.getAnswer()) + countWords(myans.getAnsConclusion()) + " words");
                ansholder.words_count.setVisibility(View.GONE);
                ansholder.timetaken.setText("Time Taken " + myans.getTimeTaken());
                ansholder.username.setText(Html.fromHtml(myans.getFirstname()));

                // Same evaluation handling as the text layout: "0" hides the scores, anything else
                // requires numeric rating strings.
                if (myans.getIsEvaluated().equals("0")) {
                    ansholder.eval_no.setVisibility(View.VISIBLE);
                    ansholder.eval_yes.setVisibility(View.GONE);
                } else {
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


                // Same parse-then-reformat path as the text layout, with the raw string shown if
                // parsing fails.
                String ansaddedtime = myans.getAnsAddedOn();
                Date d = null;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    d = format.parse(ansaddedtime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                DateFormat newformat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String date = d == null ? ansaddedtime : newformat.format(d);

                ansholder.answertime.setText(date);

                Glide.with(ctx)
                        .load(Globals.imagebaseurl + myans.getProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loadingad)
                        .into(ansholder.userimg);

                // Rebuilt on every bind so the click always opens the author of the answer now
                // shown in this row.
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

                ansholder.remarks.setText(myans.getRemarks());

                String audioUrl = Globals.SOUND_URL + myans.getaudiofile();

                // An empty audio file name hides the player; otherwise the player is shown and
                // pointed at the built URL.
                if (myans.getaudiofile().equals("")) {
                    ansholder.voicePlayerView.setVisibility(View.GONE);
                } else {
                    ansholder.voicePlayerView.setVisibility(View.VISIBLE);
                    ansholder.voicePlayerView.setAudio(audioUrl);
                }
            }

        }
    }

    // Number of answers plus the user header
    @Override
    public int getItemCount(){
        // One extra row for the header, so an empty list still gives a count of 1.
        return catlist.size()+1;
    }

    /**
     * Counts runs of letters, so any non-letter (space, digit, apostrophe, markup) splits words.
     * "Hi, you" gives 2: the comma closes "Hi" and the final letter closes "you". "don't" also
     * gives 2. An empty string returns 0; a null argument throws when length() is called.
     */
    public static int countWords(String str) {
        boolean word = false;
        // Index of the last character; it is -1 for an empty string, which no loop index matches.
        int endOfLine = str.length() - 1;
        int count = 0;
        for (int i = 0; i < str.length(); i++) {

            if (!Character.isLetter(str.charAt(i)) && word) {
                // A non-letter after letters ends a word
                count++;
                // Cleared so further non-letters do not count the same word again.
                word = false;
            } else if (Character.isLetter(str.charAt(i)) && i == endOfLine) {

                // A letter at the final index closes its word here, because no later non-letter
                // will follow to do it.
                count++;
            } else if (Character.isLetter(str.charAt(i)) && i != endOfLine) {
                // Inside a word
                word = true;
            }
        }
        return count;
    }

    // Holder for an answer with uploaded photos
    class PhotoAnswerViewHolder extends RecyclerView.ViewHolder {

        /**
         * A typeface is loaded from assets each time a holder is constructed.
         */
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

        ImageView ansimg, ansimg2, userimg;
        TextView ques_title, words_count, timetaken, username, answertime;
        TextView score_rec, score_total;
        LinearLayout user_box, eval_yes, eval_no;

        SimpleRatingBar rating_facts, rating_analysis, rating_application, rating_flow, rating_vocab, rating_relevancy;

        TextView remarks;
        VoicePlayerView voicePlayerView;

        public PhotoAnswerViewHolder(View itemView, Context ctx) {
            super(itemView);

            // ansimg2 is hidden or shown per bind, depending on how many uploads the answer has.
            ansimg = (ImageView) itemView.findViewById(R.id.ansimg);
            ansimg2 = (ImageView) itemView.findViewById(R.id.ansimg2);

            user_box = (LinearLayout) itemView.findViewById(R.id.user_box);

            ques_title = (TextView) itemView.findViewById(R.id.ques_title);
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

            // The starting state is unevaluated, and onBindViewHolder overrides it for every
            // answer.
            eval_yes.setVisibility(View.GONE);

            // Only the question title uses the custom font in this layout.
            ques_title.setTypeface(lato_regular);

            remarks = (TextView) itemView.findViewById(R.id.remarks);

            voicePlayerView = (VoicePlayerView) itemView.findViewById(R.id.voicePlayerView);

        }
    }

    // Holder for a text answer
    class AnswerViewHolder extends RecyclerView.ViewHolder {

        Typeface lato_semibold = Typeface.createFromAsset(ctx.getAssets(),"fonts/Lato-Semibold.ttf");
        /**
         * Applied to the question, the answer text sections, the count, the time, the name and the
         * date.
         */
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(),"fonts/Lato-Regular.ttf");

        ImageView userimg;
        TextView ques_title, introduction, answer, conclusion, words_count, timetaken, username, answertime;
        TextView score_rec, score_total;
        LinearLayout user_box, eval_yes, eval_no;

        SimpleRatingBar rating_facts, rating_analysis, rating_application, rating_flow, rating_vocab, rating_relevancy;

        TextView remarks;
        VoicePlayerView voicePlayerView;

        public AnswerViewHolder(View itemView, Context ctx) {
            super(itemView);

            user_box = (LinearLayout) itemView.findViewById(R.id.user_box);

            ques_title = (TextView) itemView.findViewById(R.id.ques_title);
            introduction = (TextView) itemView.findViewById(R.id.introduction);
            answer = (TextView) itemView.findViewById(R.id.answer);
            conclusion = (TextView) itemView.findViewById(R.id.conclusion);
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

            remarks = (TextView) itemView.findViewById(R.id.remarks);

            voicePlayerView = (VoicePlayerView) itemView.findViewById(R.id.voicePlayerView);

            // Hidden until a bind finds an evaluated answer.
            eval_yes.setVisibility(View.GONE);

            ques_title.setTypeface(lato_regular);
            introduction.setTypeface(lato_regular);
            answer.setTypeface(lato_regular);
            conclusion.setTypeface(lato_regular);
            words_count.setTypeface(lato_regular);
            timetaken.setTypeface(lato_regular);
            username.setTypeface(lato_regular);
            answertime.setTypeface(lato_regular);

        }
    }

    // Holder for the user header
    class UserViewHolder extends RecyclerView.ViewHolder {

        /**
         * Loaded from assets each time a header holder is created.
         */
        Typeface lato_light = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Light.ttf");

        TextView user_name;
        ImageView user_image;
        /**
         * This circular view is the one that receives the user's profile picture during binding.
         */
        CircularImageView userimgg;

        public UserViewHolder(View itemView, Context ctx) {
            super(itemView);
            user_name = (TextView) itemView.findViewById(R.id.user_name);

            user_image = (ImageView) itemView.findViewById(R.id.user_image);

            userimgg = (CircularImageView) itemView.findViewById(R.id.userimgg);

            // The light font is applied only to the name in the header.
            user_name.setTypeface(lato_light);


        }
    }
}
