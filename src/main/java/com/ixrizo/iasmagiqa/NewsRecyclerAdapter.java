/*
 * Supplies a RecyclerView with a mixed feed of News items. Each item's type string is mapped to a
 * view type, a matching holder is inflated, and onBindViewHolder fills it from the item. Click
 * listeners attached during binding drive the actions: votes and likes go to the server through
 * sendVote and likeNews, image shares go through the Save_share background task, and file
 * downloads go through file_download. Bookmarks are stored as a Gson-serialised News list in
 * default SharedPreferences and read back on each bind. The typefaces and the download dialog are
 * created during binding, so gettypeface and file_download rely on an earlier bind.
 */
package com.ixrizo.iasmagiqa;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.share.widget.LikeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrizo.iasmagiqa.activities.QuestionsActivity;
import com.ixrizo.iasmagiqa.models.McqOption;
import com.ixrizo.iasmagiqa.models.MyAns;
import com.ixrizo.iasmagiqa.models.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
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
 * Extends the generic RecyclerView.ViewHolder so one adapter can return six holder classes. Code
 * must cast a holder according to getItemViewType before it reads holder fields.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int lastposition = -1;
    /**
     * Backing list, held by reference. Binds and clicks read it by index, and a vote click writes
     * an updated item back into it with set.
     */
    List<News> newslist;
    Context ctx;
    MyInterface myin;
    /**
     * Loaded from assets at the start of onBindViewHolder. They are null until the first bind, so
     * gettypeface returns null before then.
     */
    Typeface boogaloo, bubblegum, chewy, gotham, timmana;
    /**
     * pDialog belongs to the current Save_share run and is created in its onPreExecute. pd is
     * replaced on each bind and is the dialog that file_download shows and hides.
     */
    ProgressDialog pDialog,pd;
    /**
     * Written on the background thread by Save_share.doInBackground, along with the three strings
     * below, and read back in onPostExecute. A later run that fetches without throwing overwrites
     * them.
     */
    Bitmap bitmapp;
    String sourcelink1, newstitle1,newscontent1;
    /**
     * Boxed flag that each share click sets to true before starting Save_share. onPostExecute
     * opens the share chooser only when it is true.
     */
    Boolean shareFlag;
    /**
     * Receives getNewsLink calls, with an item's source link or with the marker string from the
     * more-MCQ button.
     */
    SampleFragmentTwoNew fragment;
    /**
     * Default preferences, fetched once. They hold the bookmark list under the key bookmarklist as
     * a JSON array of News.
     */
    SharedPreferences sp;
    /**
     * One field shared by all rows and set by each bookmark lookup during binding, so it holds the
     * result of the last row whose lookup ran.
     */
    boolean is_bookmarked;
    /**
     * Replaced with a freshly decoded copy on each bookmark click, then edited and written back.
     */
    List<News> bookmarkedlist = new ArrayList<>();

    /**
     * The list is kept by reference, so the caller's later changes appear once the adapter is
     * notified. The preferences are fetched here once for all binds and clicks.
     */
    public NewsRecyclerAdapter(List<News> newslist, Context ctx, SampleFragmentTwoNew fragment) {
        this.newslist = newslist;
        this.ctx = ctx;
        this.fragment = fragment;
        this.sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Maps the font file name stored on an item to one of the loaded faces. For example, chewy.ttf
     * gives chewy. Any other name, including gotham.ttf, falls through to gotham. A null name
     * throws from equals.
     */
    public Typeface gettypeface(String fontname) {
        if (fontname.equals("boogaloo.ttf")) {
            return boogaloo;
        } else if (fontname.equals("bubblegum.ttf")) {
            return bubblegum;
        } else if (fontname.equals("chewy.ttf")) {
            return chewy;
        } else if (fontname.equals("timmana.ttf")) {
            return timmana;
        } else {
            return gotham;
        }
    }

    /**
     * Stores the interface; binding does not depend on it being set.
     */
    public void setInterface(MyInterface myin) {
        this.myin = myin;
    }

    /**
     * Translates the item's type string into a view type: mcq 1, ad 2, infographics 3, news 4,
     * facts 6, cards 7. Any other string also gives 4, so it renders as news, and no type maps to
     * 5. A null type string throws.
     */
    @Override
    public int getItemViewType(int position) {
        if (newslist.get(position).getNewsType().equals("mcq")) {
            return 1;
        } else if (newslist.get(position).getNewsType().equals("ad")) {
            return 2;
        } else if (newslist.get(position).getNewsType().equals("infographics")) {
            return 3;
        } else if (newslist.get(position).getNewsType().equals("news")) {
            return 4;
        } else if (newslist.get(position).getNewsType().equals("facts")) {
            return 6;
        }else if(newslist.get(position).getNewsType().equals("cards")){
            return 7;
        }
        else {
            return 4;
        }
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. The else branch
     * repeats type 4, so an unexpected type still gets a NewsHolder and the cast in
     * onBindViewHolder's final branch stays valid.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder v;

        if(viewType == 1) {
            v = new PollHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_poll, parent, false),ctx);
        } else if(viewType == 2) {
            v = new AdsHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_ads, parent, false),ctx);
        } else if(viewType == 3) {
            v = new InfographicHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_infographic, parent, false),ctx);
        } else if(viewType == 4) {
            v = new NewsHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_main, parent, false),ctx);
        } else if(viewType == 6) {
            v = new FactHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_fact, parent, false),ctx);
        }else if(viewType == 7) {
            v = new CardHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_cards, parent, false),ctx);
        }else {
            v = new NewsHolder(LayoutInflater.from(ctx)
                    .inflate(R.layout.content_main, parent, false),ctx);
        }
        return v;
    }

    /**
     * Fills a holder for one position by branching on its view type. It then attaches click
     * listeners that capture this position and holder, so a click reads newslist at the index the
     * row had when it was last bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // All five faces are rebuilt from assets on each call before any branch runs, so the fact
        // branch below finds them loaded.
        boogaloo = Typeface.createFromAsset(ctx.getAssets(), "fonts/boogaloo.ttf");
        bubblegum = Typeface.createFromAsset(ctx.getAssets(), "fonts/bubblegum.ttf");
        chewy = Typeface.createFromAsset(ctx.getAssets(), "fonts/chewy.ttf");
        gotham = Typeface.createFromAsset(ctx.getAssets(), "fonts/gotham.ttf");
        timmana = Typeface.createFromAsset(ctx.getAssets(), "fonts/timmana.ttf");
        // Each bind replaces pd with a new dialog, so a later download shows and hides the dialog
        // from the most recent bind.
        pd = new ProgressDialog(ctx);
        pd.setMessage("Download in progress ...");

        if(holder.getItemViewType()==1){
            // The user is read once per bind and captured by the vote listener, so a login after
            // binding takes effect only once the row is bound again.
            final User user = Helper.getUser(ctx);
            final PollHolder pollholder = (PollHolder) holder;
            pollholder.newsTitle.setText(newslist.get(position).getNewsTitle());
            pollholder.likecount.setText(newslist.get(position).getLikecount());
            Glide.with(ctx)
                    .load(Globals.imagebaseurl + newslist.get(position).getNewsImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .into(pollholder.newsImage);

            // Color.parseColor accepts forms such as #RRGGBB or a known colour name and throws
            // IllegalArgumentException for anything else.
            pollholder.itemView.setBackgroundColor(Color.parseColor(newslist.get(position).getBgColor()));

            Glide.with(ctx).load(Globals.imagebaseurl+newslist.get(position).getBgImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(pollholder.bgimg);

            // An empty image path swaps the picture for the MCQ logo. The Glide load above still
            // runs with just the base URL.
            if(newslist.get(position).getNewsImage().equals("")){
                pollholder.newsImage.setVisibility(View.GONE);
                pollholder.mcqlogo.setVisibility(View.VISIBLE);
            }
            else {
                pollholder.newsImage.setVisibility(View.VISIBLE);
                pollholder.mcqlogo.setVisibility(View.GONE);
            }

            // one radio button per option, its id being the option id
            pollholder.rgp.removeAllViews();
            // Old buttons are cleared first because holders are recycled; without this, options
            // from an earlier item would remain in the group. Each option id must parse as an int,
            // because the view id later becomes the vote sent to the server.
            int radiotot = newslist.get(position).getMcqOptions().size();
            for(int k=0; k<radiotot; k++) {
                RadioButton radiobtn = new RadioButton(ctx);
                radiobtn.setId(Integer.parseInt(newslist.get(position).getMcqOptions().get(k).getOptionId()));
                radiobtn.setLayoutParams(new ViewGroup.MarginLayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                radiobtn.setText(newslist.get(position).getMcqOptions().get(k).getOptionTitle());
                radiobtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.result_font));
                pollholder.rgp.addView(radiobtn);
            }

            // The added-on text is parsed as year-month-day and shown as day-month-year after the
            // Posted on prefix. A parse failure is only printed.
            String newstime = newslist.get(position).getNewsAddedOn();
            Date nwdate = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            nwdate = null;
            try {
                nwdate = formatter.parse(newstime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String datee = new SimpleDateFormat("dd-MM-yyyy").format(nwdate);
            pollholder.newsdate.setText("Posted on " + datee);

            // Vote flow: when an option is checked and a user is logged in, the vote is sent. The
            // result panel is then built locally without waiting for the server's reply.
            pollholder.sendvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked. findViewById
                    // then finds no button, and the else branch asks for a selection.
                    int selectedId = pollholder.rgp.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) pollholder.rgp.findViewById(selectedId);
                    if (radioButton != null) {
                        if(user == null)
                            Toast.makeText(ctx, "Please Login to Vote", Toast.LENGTH_SHORT).show();
                        else {
                            try {
                                // The button's view id is the option id, so that is what the
                                // server receives as mcq_option.
                                sendVote(newslist.get(position).getNewsId(), radioButton.getId() + "", user.getUserId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            pollholder.poll.setVisibility(View.GONE);
                            pollholder.pollresult.setVisibility(View.VISIBLE);
                            pollholder.yourvotetext.setText("Your Answer: " + radioButton.getText());
                            pollholder.ans_desc.setText(newslist.get(position).getMcqDescription());
                            // The child index, not the option id, locates the option in
                            // getMcqOptions, because the buttons were added in list order.
                            int radioselectedId = pollholder.rgp.indexOfChild(radioButton);
                            List<McqOption> moplist = newslist.get(position).getMcqOptions();
                            // The stored vote count is a string. It is raised locally so the item
                            // reflects this vote; for example, 12 becomes 13.
                            int count = Integer.parseInt(moplist.get(radioselectedId).getMcqcount());
                            count = count + 1;
                            moplist.get(radioselectedId).setMcqcount(count + "");
                            // correct option is 1-based, child index is 0-based
                            if (Integer.parseInt(newslist.get(position).getCorrectOption()) - 1 == radioselectedId) {
                                pollholder.response_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.correct));
                                pollholder.response_msg.setText("Correct Answer");
                                pollholder.correct_ans_text.setVisibility(View.GONE);
                            } else {
                                pollholder.response_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cancel));
                                pollholder.response_msg.setText("Wrong Answer");
                                pollholder.correct_ans_text.setVisibility(View.VISIBLE);
                                pollholder.correct_ans_text.setText("Correct Answer: " + newslist.get(position).getcorrectans_text());
                            }
                            // Marking the item voted and storing the chosen title and index lets a
                            // later bind of this row go straight to the result panel.
                            News n = newslist.get(position);
                            n.setIsVoted("1");
                            MyAns myans = new MyAns();
                            myans.setOptionTitle(radioButton.getText() + "");
                            myans.setMcqOption(radioselectedId + "");
                            n.setMyAns(myans);
                            newslist.set(position, n);
                        }
                    } else {
                        Toast.makeText(ctx, "Select an option", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // For an already voted item, the result panel is shown. Correctness here is decided by
            // comparing the correct answer text with the stored option title, not by index, so the
            // two strings must match exactly.
            if(newslist.get(position).getIsVoted().equals("1")){
                pollholder.poll.setVisibility(View.GONE);
                pollholder.pollresult.setVisibility(View.VISIBLE);
                pollholder.yourvotetext.setText("Your Answer: "+newslist.get(position).getMyAns().getOptionTitle());
                pollholder.ans_desc.setText(newslist.get(position).getMcqDescription());
                Log.d("CHECK1", newslist.get(position).getcorrectans_text());
                Log.d("CHECK1", newslist.get(position).getMyAns().getOptionTitle());
                if(newslist.get(position).getcorrectans_text().equals(newslist.get(position).getMyAns().getOptionTitle())){
                    pollholder.response_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.correct));
                    pollholder.response_msg.setText("Correct Answer");
                    pollholder.correct_ans_text.setVisibility(View.GONE);
                }else{
                    pollholder.response_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.cancel));
                    pollholder.response_msg.setText("Wrong Answer");
                    pollholder.correct_ans_text.setVisibility(View.VISIBLE);
                    pollholder.correct_ans_text.setText("Correct Answer: "+newslist.get(position).getcorrectans_text());
                }
            }
            else{
                // Not voted: the options panel is shown again, since a recycled holder may have
                // hidden it.
                pollholder.poll.setVisibility(View.VISIBLE);
                pollholder.pollresult.setVisibility(View.GONE);
            }
            // The like count is parsed from the displayed text and raised before the request, so
            // the figure changes even when likeNews sends nothing for lack of a connection. Only a
            // JSONException from building the request is caught.
            pollholder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Helper.getUser(ctx) == null)
                        Toast.makeText(ctx, "Please Login to Like", Toast.LENGTH_SHORT).show();
                    else {
                        try {
                            int likecount = Integer.parseInt(pollholder.likecount.getText().toString());
                            likecount = likecount + 1;
                            pollholder.likecount.setText(likecount + "");
                            likeNews(newslist.get(position).getNewsId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Passes a fixed marker string, not a link, to the fragment's getNewsLink.
            pollholder.moremcqbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.getNewsLink("moremcqclick");
                }
            });

            // Sets the bookmark icon by searching the stored list for this item's id, and stops at
            // the first match. With an empty stored list the loop body never runs, and the icon
            // keeps whatever it showed before.
            is_bookmarked = false;
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<News>>(){}.getType();
            // The default of [] makes a missing key decode to an empty list.
            List<News> configList = gson.fromJson(sp.getString("bookmarklist", "[]"), type) ;
            for(int j = 0; j < configList.size(); j++){
                if(configList.get(j).getNewsId().equals(newslist.get(position).getNewsId())){
                    pollholder.bookmarkimage.setImageResource(R.drawable.bookmarkselect);
                    is_bookmarked = true;
                    break;
                } else {
                    pollholder.bookmarkimage.setImageResource(R.drawable.bookmark);
                    is_bookmarked = false;
                }
            }

            // toggles the item in the bookmark list stored in preferences
            pollholder.bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<News>>(){}.getType();
                    // Re-reads the stored list at click time, so bookmarks changed elsewhere since
                    // binding are kept.
                    bookmarkedlist = gson.fromJson(sp.getString("bookmarklist", "[]"), type) ;
                    boolean flag = false;

                    // Matching entries are removed and the icon is cleared. If no match was found,
                    // the whole item is appended. In both cases the list is written back with
                    // apply, which updates the in-memory preferences at once and writes to disk in
                    // the background.
                    for(int j = 0; j < bookmarkedlist.size(); j++){
                        if(bookmarkedlist.get(j).getNewsId().equals(newslist.get(position).getNewsId())){
                            bookmarkedlist.remove(j);
                            Log.d("dev","found bookmark");
                            flag = true;
                            pollholder.bookmarkimage.setImageResource(R.drawable.bookmark);
                        }
                    }
                    if(!flag){
                        bookmarkedlist.add(newslist.get(position));
                        Log.d("dev","inbookmark");
                        pollholder.bookmarkimage.setImageResource(R.drawable.bookmarkselect);
                    }
                    sp.edit().putString("bookmarklist", gson.toJson(bookmarkedlist)).apply();
                }
            });

            // Shares text only through a chooser: the title after an MCQ: prefix, followed by a
            // fixed promotional message.
            pollholder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download IAS Buzz");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "MCQ: " + newslist.get(position).getNewsTitle() + ".\n Download IAS Buzz app to stay updated with latest MCQs, IAS news & articles. \n https://app.example/download");
                    sendIntent.setType("text/plain");
                    ctx.startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });

        } else if(holder.getItemViewType()==2){
            AdsHolder adsholder = (AdsHolder) holder;
            Glide.with(ctx)
                    .load(Globals.imagebaseurl+newslist.get(position).getNewsImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .centerCrop()
                    .into(adsholder.adImage);

            // Opens the item's ad URL with ACTION_VIEW. A URL that no installed app handles makes
            // startActivity throw ActivityNotFoundException.
            adsholder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newslist.get(position).getAdUrl()));
                    ctx.startActivity(browserIntent);
                }
            });
        }else if(holder.getItemViewType()==3){
            InfographicHolder infoholder = (InfographicHolder) holder;
            Glide.with(ctx)
                    .load(Globals.imagebaseurl+newslist.get(position).getNewsImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .centerCrop()
                    .into(infoholder.adImage);
            // The four strings must stay in this order (image URL, title, source link, content
            // excerpt) because doInBackground reads them by index.
            infoholder.share.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    shareFlag = true;
                    new Save_share().execute(Globals.imagebaseurl + newslist.get(position).getNewsImage(),
                            newslist.get(position).getNewsTitle(),
                            newslist.get(position).getSourceLink(),Globals.truncateAfterWords(15,newslist.get(position).getNewsContent()));
                }
            });
            // For infographics the image itself is downloaded. Its relative path also serves as
            // the file name that isInsideFolder checks.
            infoholder.downloadpdf.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    file_download(Globals.imagebaseurl+newslist.get(position).getNewsImage(),
                            newslist.get(position).getNewsImage(), ctx);
                }
            });
        }else if(holder.getItemViewType()==6){
            FactHolder factholder = (FactHolder) holder;
            // Background, text colours and font all come from the item. gettypeface picks the font
            // by file name, so an unknown name renders in gotham.
            factholder.fact_bg.setBackgroundColor(Color.parseColor(newslist.get(position).getBgColor()));
            factholder.fact_title.setText(newslist.get(position).getNewsTitle());
            factholder.fact_credits.setText(newslist.get(position).getCredits());
            factholder.fact_bottomcredits.setText(newslist.get( position).getBottomCredits());
            factholder.fact_credits.setTextColor(Color.parseColor(newslist.get(position).getTitleColor()));
            factholder.fact_bottomcredits.setTextColor(Color.parseColor(newslist.get(position).getTitleColor()));
            factholder.fact_title.setTextColor(Color.parseColor(newslist.get(position).getTitleColor()));
            factholder.fact_title.setTypeface(gettypeface(newslist.get(position).getCFont()));
            factholder.fact_credits.setTypeface(gettypeface(newslist.get(position).getCFont()));
            factholder.fact_bottomcredits.setTypeface(gettypeface(newslist.get(position).getCFont()));

            factholder.share.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Builds a text-only share from the title between asterisks, then the content
                    // shortened by Globals.truncateAfterWords with a count of 15. The HTML is
                    // converted to plain text and line separators are replaced by spaces, followed
                    // by an ellipsis and a fixed promotional line.
                    String textsend = "*" + newslist.get(position).getNewsTitle() + "* \n" + Html.fromHtml(Globals.truncateAfterWords(15, newslist.get(position).getNewsContent())).toString().replaceAll(System.getProperty("line.separator"), " ") + "... \n\n*Download India's best IAS current affairs and video classes app.* Download IASbuzz @ https://app.example/download";
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, newslist.get(position).getNewsTitle());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textsend );
                    ctx.startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });

        } else if(holder.getItemViewType()==7) {
            CardHolder cardholder = (CardHolder) holder;
            Glide.with(ctx)
                    .load(Globals.imagebaseurl + newslist.get(position).getNewsImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.mdtp_done_text_color_disabled)
                    .centerCrop()
                    .into(cardholder.card_img);

            // This button only opens the source link in a viewer app; it does not go through
            // file_download.
            cardholder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( newslist.get(position).getSourceLink()));
                    ctx.startActivity(intent);}
            });

            cardholder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the same Save_share path as the other image shares, sending the card
                    // image with its title and excerpt.
                    shareFlag = true;
                    new Save_share().execute(Globals.imagebaseurl + newslist.get(position).getNewsImage(),
                            newslist.get(position).getNewsTitle(),
                            newslist.get(position).getSourceLink(),
                            Globals.truncateAfterWords(15, newslist.get(position).getNewsContent())
                    );
                }

            });
        }else {
            // Also the fallback for unknown type strings, matching onCreateViewHolder.
            final NewsHolder newsviewholder = (NewsHolder) holder;
            Log.d("devnew","a"+newslist.get(position).getVideoUrlId() + newslist.get(position).getNewsTitle());
            // With no video id, the play button is hidden and the image gets an empty listener.
            // That listener replaces any video listener a recycled holder kept from an earlier
            // item.
            if(newslist.get(position).getVideoUrlId().equals("")){
                Log.d("devnew","intext");
                newsviewholder.playbutton.setVisibility(View.GONE);
                newsviewholder.newsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
            }
            else {
                Log.d("devnew","video");
                // Image and play button both open a watch page, built by appending the item's
                // video id to a fixed video URL.
                newsviewholder.newsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + newslist.get(position).getVideoUrlId())));
                }

                });
                newsviewholder.playbutton.setVisibility(View.VISIBLE);

                newsviewholder.playbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + newslist.get(position).getVideoUrlId())));
                    }
                });
            }
            newsviewholder.newsTitle.setText(newslist.get(position).getNewsTitle());
            Glide.with(ctx)
                    .load(Globals.imagebaseurl + newslist.get(position).getNewsImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loadingad)
                    .into(newsviewholder.newsImage);

            // Html.fromHtml turns the stored markup into styled text. Views and likes go through
            // it too, and the like handler later parses the like figure back from the shown text.
            newsviewholder.newsDesc.setText(Html.fromHtml(newslist.get(position).getNewsContent()));

            newsviewholder.totalviews.setText(Html.fromHtml(newslist.get(position).getViews()));
            newsviewholder.likecount.setText(Html.fromHtml(newslist.get(position).getLikecount()));
            // Same conversion as in the poll branch, from year-month-day to day-month-year, but
            // shown without a prefix.
            String newsdatetime = newslist.get(position).getNewsAddedOn();
            Date date = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = null;
            try {
                date = formatter.parse(newsdatetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String datee = new SimpleDateFormat("dd-MM-yyyy").format(date);
            newsviewholder.newsdate.setText(datee);

            // Same bookmark lookup as the poll row, with the same result for an empty stored list.
            is_bookmarked = false;
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<News>>(){}.getType();
            List<News> configList = gson.fromJson(sp.getString("bookmarklist", "[]"), type) ;
            for(int i1 = 0; i1 < configList.size(); i1++){
                if(configList.get(i1).getNewsId().equals(newslist.get(position).getNewsId())){
                    newsviewholder.bookmarkimage.setImageResource(R.drawable.bookmarkselect);
                    is_bookmarked = true;
                    break;
                } else {
                    newsviewholder.bookmarkimage.setImageResource(R.drawable.bookmark);
                    is_bookmarked = false;
                }
            }

            // toggles the item in the bookmark list stored in preferences
            newsviewholder.bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<News>>(){}.getType();
                    bookmarkedlist = gson.fromJson(sp.getString("bookmarklist", "[]"), type) ;
                    boolean flag = false;

                    // Same toggle as the poll row: matching entries are removed, otherwise the
                    // item is appended, and the list is written back either way.
                    for(int j = 0; j < bookmarkedlist.size(); j++){
                        if(bookmarkedlist.get(j).getNewsId().equals(newslist.get(position).getNewsId())){
                            bookmarkedlist.remove(j);
                            Log.d("dev","found bookmark");
                            flag = true;
                            newsviewholder.bookmarkimage.setImageResource(R.drawable.bookmark);
                        }
                    }
                    if(!flag){
                        bookmarkedlist.add(newslist.get(position));
                        Log.d("dev","inbookmark");
                        newsviewholder.bookmarkimage.setImageResource(R.drawable.bookmarkselect);
                    }
                    sp.edit().putString("bookmarklist", gson.toJson(bookmarkedlist)).apply();
                }
            });

            // Shares the news image together with the title, source link and an excerpt through
            // Save_share.
            newsviewholder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFlag = true;
                    new Save_share().execute(Globals.imagebaseurl + newslist.get(position).getNewsImage(),
                            newslist.get(position).getNewsTitle(),
                            newslist.get(position).getSourceLink(),Globals.truncateAfterWords(15,newslist.get(position).getNewsContent())
                    );
                }
            });

            // Opens QuestionsActivity with no extras; it does not depend on the item.
            newsviewholder.magiqalink.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, QuestionsActivity.class);
                    ctx.startActivity(intent);
                }
            });

            // The link text and the title both pass the item's source link to the fragment, which
            // decides how to show it.
            newsviewholder.fullnewslink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.getNewsLink(newslist.get(position).getSourceLink());
                }
            });
            newsviewholder.newsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.getNewsLink(newslist.get(position).getSourceLink());
                }
            });

            // Same like flow as the poll row: the count is raised on screen first, then the
            // request is sent.
            newsviewholder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Helper.getUser(ctx) == null)
                        Toast.makeText(ctx, "Please Login to Like", Toast.LENGTH_SHORT).show();
                    else {
                        try {
                            int likecount = Integer.parseInt(newsviewholder.likecount.getText().toString());
                            likecount = likecount + 1;
                            newsviewholder.likecount.setText(likecount + "");
                            likeNews(newslist.get(position).getNewsId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Downloads the item's attached file. Its relative path is also used as the local file
            // name.
            newsviewholder.downloadpdf.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    file_download(Globals.imagebaseurl+newslist.get(position).getNewsFile(),
                            newslist.get(position).getNewsFile(), ctx);
                }
            });
            // An empty file path hides the button, so the listener above cannot be reached for
            // items without a file.
            if(newslist.get(position).getNewsFile().equals(""))
                newsviewholder.downloadpdf.setVisibility(View.GONE);
            else
                newsviewholder.downloadpdf.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Downloads a file into a fixed folder in external storage and opens it as a PDF when done.
     * Only spaces in the URL are encoded; for example, notes 1.pdf becomes notes%201.pdf, while
     * the local file name keeps its space.
     */
    public void file_download(String uRl, String filename, Context context) {
        uRl = uRl.replace(" ", "%20");

        // The name is checked before any request. A name that is null, empty or resolves outside
        // the folder gets the error toast and no download.
        if (!isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/IASBuzz"), filename)) {
            Toast.makeText(ctx, "Error downloading the file", Toast.LENGTH_SHORT).show();
            return;
        }

        AndroidNetworking.download(uRl, Environment.getExternalStorageDirectory() +"/IASBuzz",filename)
                .setTag("downloadTest")
                .addHeaders( "Content-Type", "application/pdf")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    // Called repeatedly while bytes arrive, and show is repeated each time. The
                    // dialog therefore first appears with the first progress report, not when the
                    // request starts.
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        pd.show();
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // A viewer app needs a content URI with a read grant, so the saved file is
                        // exposed through the app's FileProvider authority.
                        pd.hide();

                        Toast.makeText(ctx, "Download completed", Toast.LENGTH_SHORT).show();
                        Uri path = FileProvider.getUriForFile(ctx, "com.ixrizo.iasmagiqa.fileprovider",
                                new File(Environment.getExternalStorageDirectory() + "/IASBuzz/" + filename));
                        Log.i("Fragment2", path + "");
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The file stays in the folder whether or not a viewer opens it.
                        try {
                            ctx.startActivity(pdfIntent);
                        } catch (ActivityNotFoundException e) {
                            // no app installed that can open the PDF
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        pd.hide();
                        Toast.makeText(ctx, "Error downloading the file", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Accepts a name only when it resolves to a path strictly below baseDir. Canonical paths
     * collapse .. segments and symbolic links. For example, with base /sdcard/X, a/b.pdf gives
     * /sdcard/X/a/b.pdf and passes, while ../b.pdf gives /sdcard/b.pdf and fails.
     */
    private boolean isInsideFolder(File baseDir, String filename) {
        if (filename == null || filename.isEmpty()) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(baseDir, filename).getCanonicalPath();
            // The appended separator stops a sibling folder such as /sdcard/X2 from matching as a
            // prefix. It also rejects a name of . which resolves to the base folder itself.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each entry is one row, including ads, facts and cards.
     */
    @Override
    public int getItemCount() {
        return newslist.size();
    }

    /**
     * Views of the fact layout, looked up once when the holder is created and refilled on each
     * bind.
     */
    public class FactHolder extends RecyclerView.ViewHolder {
        TextView fact_title, fact_credits, fact_bottomcredits;
        RelativeLayout fact_bg;
        LinearLayout share;

        public FactHolder(View itemView, Context ctx) {
            super(itemView);
            fact_bg = (RelativeLayout) itemView.findViewById(R.id.fact_bg);
            fact_title = (TextView) itemView.findViewById(R.id.fact_title);
            fact_credits = (TextView) itemView.findViewById(R.id.fact_credits);
            fact_bottomcredits = (TextView) itemView.findViewById(R.id.fact_bottomcredits);
            share = (LinearLayout) itemView.findViewById(R.id.share);
        }
    }

    /**
     * poll and pollresult are the two panels switched between the question and the answered state.
     * rgp is emptied and refilled with buttons on each bind.
     */
    public class PollHolder extends RecyclerView.ViewHolder {
        ImageView bgimg, newsImage;
        RadioGroup rgp;
        TextView newsTitle;
        AppCompatButton sendvote;
        TextView likecount, yourvotetext, ans_desc, response_msg, correct_ans_text, newsdate;
        ImageView response_icon, mcqlogo, moremcqbtn, bookmarkimage;
        LinearLayout poll, pollresult, share, bookmark;
        RelativeLayout like;

        public PollHolder(View itemView, Context ctx) {
            super(itemView);
            this.bgimg = (ImageView) itemView.findViewById(R.id.bgimg);
            this.newsImage = (ImageView) itemView.findViewById(R.id.newsImage);
            this.rgp = (RadioGroup) itemView.findViewById(R.id.radioPoll);
            this.newsTitle = (TextView) itemView.findViewById(R.id.newsTitle);
            this.sendvote = (AppCompatButton) itemView.findViewById(R.id.sendvote);
            this.likecount = (TextView) itemView.findViewById(R.id.likecount);
            this.like = (RelativeLayout) itemView.findViewById(R.id.like);
            this.poll = (LinearLayout) itemView.findViewById(R.id.poll);
            this.pollresult = (LinearLayout) itemView.findViewById(R.id.pollresult);
            this.yourvotetext = (TextView) itemView.findViewById(R.id.yourvotetext);
            this.ans_desc = (TextView) itemView.findViewById(R.id.ans_desc);
            this.response_icon = (ImageView) itemView.findViewById(R.id.response_icon);
            this.response_msg = (TextView) itemView.findViewById(R.id.response_msg);
            this.correct_ans_text = (TextView) itemView.findViewById(R.id.correct_ans_text);
            this.mcqlogo = (ImageView) itemView.findViewById(R.id.mcqlogo);
            this.newsdate = (TextView) itemView.findViewById(R.id.newsdate);
            this.moremcqbtn = (ImageView) itemView.findViewById(R.id.moremcqbtn);
            this.share = (LinearLayout) itemView.findViewById(R.id.share);
            this.bookmark = (LinearLayout) itemView.findViewById(R.id.bookmark);
            this.bookmarkimage = (ImageView) itemView.findViewById(R.id.bookmarkimage);

        }
    }

    /**
     * Keeps only the image; the ad's click listener is attached to itemView.
     */
    public class AdsHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        public AdsHolder(View itemView, Context ctx) {
            super(itemView);
            this.adImage = (ImageView) itemView.findViewById(R.id.adImage);
        }
    }

    /**
     * Here adImage holds the infographic picture, under the same field name as in AdsHolder.
     */
    public class InfographicHolder extends RecyclerView.ViewHolder {
        ImageView adImage;
        LinearLayout share;
        LinearLayout downloadpdf;

        public InfographicHolder(View itemView, Context ctx) {
            super(itemView);
            this.adImage = (ImageView) itemView.findViewById(R.id.adImage);
            this.share = (LinearLayout) itemView.findViewById(R.id.share);
            this.downloadpdf = (LinearLayout) itemView.findViewById(R.id.downloadpdf);
        }
    }

    /**
     * The card image plus two actions: download opens the source link, and share goes through
     * Save_share.
     */
    public class CardHolder extends RecyclerView.ViewHolder {
        ImageView card_img;
        LinearLayout share;
        LinearLayout download;

        public CardHolder(View itemView, Context ctx) {
            super(itemView);
            this.card_img = (ImageView) itemView.findViewById(R.id.card_img);
            this.share = (LinearLayout) itemView.findViewById(R.id.share);
            this.download = (LinearLayout) itemView.findViewById(R.id.download);

        }
    }
    /**
     * newsImage also launches the video when the item has a video id. playbutton is shown only in
     * that case.
     */
    public class NewsHolder extends RecyclerView.ViewHolder {
        TextView newsTitle;
        TextView newsDesc, fullnewslink;
        TextView newsdate, totalviews, likecount;
        ImageView newsImage, bookmarkimage;
        LinearLayout share;
        LinearLayout bookmark;
        RelativeLayout like;
        LinearLayout downloadpdf;
        ImageView likeImageView, playbutton, magiqalink;
        LikeView likeView;

        public NewsHolder(View itemView, Context ctx) {
            super(itemView);
            this.newsTitle = (TextView) itemView.findViewById(R.id.newsTitle);
            this.newsDesc = (TextView) itemView.findViewById(R.id.newsDesc);
            this.fullnewslink = (TextView) itemView.findViewById(R.id.fullnewslink);
            this.newsdate = (TextView) itemView.findViewById(R.id.newsdate);
            this.totalviews = (TextView) itemView.findViewById(R.id.totalviews);
            this.likecount = (TextView) itemView.findViewById(R.id.likecount);
            this.newsImage = (ImageView) itemView.findViewById(R.id.newsImage);
            this.bookmarkimage = (ImageView) itemView.findViewById(R.id.bookmarkimage);
            this.share = (LinearLayout) itemView.findViewById(R.id.share);
            this.bookmark = (LinearLayout) itemView.findViewById(R.id.bookmark);
            this.like = (RelativeLayout) itemView.findViewById(R.id.like);
            this.downloadpdf = (LinearLayout) itemView.findViewById(R.id.downloadpdf);
            this.likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            this.playbutton = (ImageView) itemView.findViewById(R.id.playbutton);
            this.magiqalink = (ImageView) itemView.findViewById(R.id.magiqalink);

        }
    }

    // downloads the image, saves it to storage and opens the share chooser
    private class Save_share extends AsyncTask<String, String, Bitmap> {
        /**
         * Runs on the UI thread before the fetch. Each run creates a new dialog in pDialog so that
         * onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage("Loading...");
            pDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            try {
                // f_url must hold four strings: image URL, title, source link and content. Any
                // exception, including a failed fetch, is logged and gives null.
                URL url = new URL(f_url[0]);
                // The fetched content is cast to an InputStream and decoded. A null decode result
                // is returned as it is, and onPostExecute reports it as a network error.
                bitmapp = BitmapFactory.decodeStream((InputStream) url.getContent());
                // These copies happen only when the fetch did not throw, so after an exception the
                // previous run's strings remain.
                newstitle1 = f_url[1].toString();
                sourcelink1 = f_url[2].toString();
                newscontent1 = f_url[3].toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return bitmapp;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            // This runs on the UI thread. The bitmap is saved to storage first, because the share
            // intent needs a content URI for a file, not a Bitmap.
            if (image != null) {
                pDialog.dismiss();
                // saveBitmapToSD returns a path, which is wrapped as a File to build the
                // FileProvider URI below.
                String fileName = Globals.saveBitmapToSD(ctx, image);
                // When shareFlag is not true, the image is saved but no chooser opens.
                if (shareFlag) {
                    Uri bmpUri = FileProvider.getUriForFile(ctx, "com.ixrizo.iasmagiqa.fileprovider", new File(fileName));
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("image/*");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, newstitle1);
                    // Same text layout as the fact share: the title in asterisks, the excerpt
                    // flattened to one line, an ellipsis, then the promotional line.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "*"+newstitle1 + "* \n" + Html.fromHtml(newscontent1).toString().replaceAll(System.getProperty("line.separator"), " ") + "... \n\n*Download India's best IAS current affairs and video classes app.* Download IASbuzz @ https://app.example/download");
                    ctx.startActivity(Intent.createChooser(sendIntent, "Share image using"));
                }
            } else {
                pDialog.dismiss();
                Toast.makeText(ctx, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts one vote to the post_vote endpoint. Without a connection it returns and sends nothing.
     * The click handler updates the row regardless of what happens here.
     */
    private void sendVote(String pollId, String option, String userid) throws JSONException {
        if (Helper.isInternetAvailable(ctx)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            // The params are wrapped in ServiceRequest, then AppRequest, and serialised by Gson.
            // Parsing that text into a JSONObject is where the declared JSONException can arise.
            final ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<String,String>();
            User user = Helper.getUser(ctx);
            params.put("post_id", pollId);
            params.put("mcq_option", option);
            params.put("user_id", userid);
            serviceRequest.setParams(params);

            AppRequest app = new AppRequest();
            app.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            String input = gson.toJson(app);
            JSONObject mJsonObject = new JSONObject(input);
            Log.d("devpost", mJsonObject.toString());

            AndroidNetworking.enableLogging();
            // Caching is off and the response must come from the network, so each call makes a
            // request. The reply is ignored and only errors are logged.
            AndroidNetworking.post(Globals.baseurl + "post_vote")
                    .addJSONObjectBody(mJsonObject).doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject responce) {
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode()+"");
                        }
                    });
        }
    }

    /**
     * Same request shape as sendVote, sent to like_news with the news id and the logged-in user's
     * id. The user is read again here; both click handlers check that it is not null before
     * calling.
     */
    private void likeNews(String postid) throws JSONException {
        if (Helper.isInternetAvailable(ctx)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            final ServiceRequest serviceRequest = new ServiceRequest();
            HashMap<String, String> params = new HashMap<String,String>();
            User user = Helper.getUser(ctx);
            params.put("news_id", postid);
            params.put("user_id", user.getUserId());
            serviceRequest.setParams(params);

            AppRequest app = new AppRequest();
            app.setServiceRequest(serviceRequest);
            Gson gson = new Gson();
            String input = gson.toJson(app);
            JSONObject mJsonObject = new JSONObject(input);
            Log.d("devpost", mJsonObject.toString());

            AndroidNetworking.enableLogging();
            // As with votes, the reply body is not used, so the locally raised like count is never
            // corrected from the server.
            AndroidNetworking.post(Globals.baseurl + "like_news")
                    .addJSONObjectBody(mJsonObject).doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject responce) {
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode()+"");
                        }
                    });
        }
    }
}
