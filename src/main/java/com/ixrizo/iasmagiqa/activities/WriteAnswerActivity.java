/*
 * Runs a timed answer-writing session for one question and submits the answer either as typed text
 * or as uploaded photos. onCreate parses the question from the intent, then runs a 10-second
 * reading countdown, a 30-second structuring countdown and a 10-minute writing countdown, with a
 * stopwatch counting up the whole time. Three TextWatchers keep a combined word count for the
 * introduction, body and conclusion fields against a 200-word limit. Photos come from the camera,
 * cropped with UCrop, or from a gallery picker, up to five in total, and are held in two parallel
 * lists. The submit button posts the three text fields, while the next button uploads the photos
 * one at a time through uploadPic and, after the last one succeeds, posts the returned filenames
 * through addAnswerimage.
 */
package com.ixrizo.iasmagiqa.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeWarningDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.adapters.PhotosAdapter;
import com.ixrizo.iasmagiqa.models.Question;
import com.ixrizo.iasmagiqa.models.User;
import com.ixrizo.iasmagiqa.others.OnPhotoSelectListener;
import com.ixrizo.iasmagiqa.others.StopwatchTextView;
import com.sdsmdg.tastytoast.TastyToast;
import com.yalantis.ucrop.UCrop;

import in.myinnos.awesomeimagepicker.activities.AlbumSelectActivity;
import in.myinnos.awesomeimagepicker.models.Image;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds the whole writing session. Timer stage, word counts, selected photos and upload progress
 * are all kept in fields, which the listeners set up in onCreate read and change.
 */
public class WriteAnswerActivity extends AppCompatActivity {

    String userid = "";
    /**
     * Sum of words1, words2 and words3. Each TextWatcher recomputes it after updating its own
     * field's count, so it always reflects all three fields.
     */
    int totalwords = 0;
    /**
     * Word counts of the introduction, body and conclusion fields, in that order. Each is written
     * only by that field's TextWatcher.
     */
    int words1 = 0;
    int words2 = 0;
    int words3 = 0;

    Toolbar toolbar;
    StopwatchTextView stopwatch;
    CountdownView mCvCountdownView;
    CountdownView mycountdown_total2;
    TextView question_title, word_count, timertitle, newstopwatch1;


    EditText input_introduction, input_answerbody, input_conclusion;

    RelativeLayout bottomstrip;

    MediaPlayer mPlayer, mPlayer2;

    String quesdata;
    Question myques;
    User user;

    /**
     * Timer stage: 1 while reading, 2 while preparing the structure, 3 while writing. Each
     * countdown end moves it on by one, and the first countdown's listener picks its branch from
     * this value.
     */
    int counterstage = 1;

    AppCompatButton submit_answer_btn;
    AppCompatButton but_next;

    String send_ans_intro = "";
    String send_answer = "";
    String send_ans_conc = "";
    /**
     * Sent as the time taken if nothing replaces it. The submit and next buttons overwrite it with
     * the stopwatch text before sending.
     */
    String send_time_taken = "00:10:00";

    boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magiqa_activity_writeanswer);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("MagiQA");

        // The question arrives as a JSON string under "quesdata" and is parsed into a Question
        // with Gson. Its id is kept in send_qus_id for both save requests.
        quesdata = getIntent().getStringExtra("quesdata");
        Log.d("dealdata", quesdata);
        user = Helper.getUser(this);

        Gson gson = new Gson();
        myques = gson.fromJson(quesdata, Question.class);
        send_qus_id = myques.getQuestionId();

        //timer ting sound effect
        mPlayer = MediaPlayer.create(this, R.raw.ting);
        mPlayer2 = MediaPlayer.create(this, R.raw.classbell);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit();
        userid = prefs.getString("user_id", "0");


        bottomstrip = findViewById(R.id.bottomstrip);
        question_title = findViewById(R.id.question_title);
        word_count = findViewById(R.id.word_count);
        timertitle = findViewById(R.id.timertitle);

        newstopwatch1 = findViewById(R.id.newstopwatch1);

        input_introduction = findViewById(R.id.input_introduction);
        input_answerbody = findViewById(R.id.input_answerbody);
        input_conclusion = findViewById(R.id.input_conclusion);

        submit_answer_btn = findViewById(R.id.submit_answer_btn);

        // The stopwatch writes into newstopwatch1 on a 1000 ms tick. That text is read back as the
        // time taken when an answer is sent.
        stopwatch = new StopwatchTextView(newstopwatch1, 1000);

        stopwatch.start();

        question_title.setText(myques.getQuesTitle());

        //countdown timer
        mCvCountdownView = findViewById(R.id.mycountdown_total);
        mycountdown_total2 = findViewById(R.id.mycountdown_total2);

        mycountdown_total2.setVisibility(View.GONE);

        // Shows 10 seconds without starting, so the full reading time is on screen during the
        // one-second delay before the countdown runs.
        mCvCountdownView.updateShow(10 * 1000);
        Handler handler = new Handler();
        // Starts the reading countdown one second after onCreate, together with the instruction
        // toast.
        handler.postDelayed(new Runnable() {
            public void run() {
                TastyToast.makeText(getApplicationContext(), "Read and understand the question!", TastyToast.LENGTH_LONG, TastyToast.DEFAULT);
                mCvCountdownView.start(10 * 1000); // Millisecond
            }
        }, 1000);


        // One CountdownView is reused for both the reading and structuring stages. Each time it
        // ends, counterstage decides whether to start the 30-second structuring stage or hand over
        // to the 10-minute writing countdown.
        mCvCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {

                // Stage 1 has just ended (10 s of reading). The same view restarts at 30 s for
                // structuring, and the toolbar and bottom strip switch to the stage2 colour.
                if (counterstage == 1) {
                    //game playing ting effect
                    mPlayer.start();

                    TastyToast.makeText(getApplicationContext(), "Prepare structure for Answer!", TastyToast.LENGTH_LONG, TastyToast.DEFAULT);
                    mCvCountdownView.updateShow(30 * 1000);
                    mCvCountdownView.start(30 * 1000); // Millisecond
                    counterstage++;
                    timertitle.setText("Prepare Structure for Answer");

                    //Stage changes
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stage2));
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stage2));

                } else if (counterstage == 2) {
                    //focus on main text field
                    input_introduction.requestFocus();
                    // Opens the soft keyboard on the introduction field so writing can start at
                    // once.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input_introduction, InputMethodManager.SHOW_IMPLICIT);


                    // Start writing answer
                    mPlayer.start();
                    TastyToast.makeText(getApplicationContext(), "Start writing your answer", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                    //move to next countdown
                    mCvCountdownView.setVisibility(View.GONE);
                    mycountdown_total2.setVisibility(View.VISIBLE);
                    // 10 * 60 * 1000 = 600000 ms, which is ten minutes of writing time on the
                    // second countdown view. The first view is hidden in favour of this one.
                    mycountdown_total2.updateShow(10 * 60 * 1000);
                    mycountdown_total2.start(10 * 60 * 1000); // Millisecond
                    counterstage++;
                    timertitle.setText("Start writing answer");

                    //Stage changes
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stage3));
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stage3));

                } else if (counterstage == 3) {
                    TastyToast.makeText(getApplicationContext(), " TIME FINISH !", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    counterstage++;
                }
            }
        });

        // Ends the writing stage: plays the class bell and shows the time-up toast. Neither the
        // text fields nor submission are locked here.
        mycountdown_total2.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                mPlayer2.start();
                TastyToast.makeText(getApplicationContext(), " TIME FINISH !", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                counterstage++;
            }
        });

        //Word limit: 200 applied here
        input_introduction.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("WORDCOUNT", "" + countWords(s.toString()));

                // Only this field's count is replaced. The other two keep their last values, so,
                // for example, 50 + 120 + 40 gives 210, which is over the limit.
                words1 = countWords(s.toString());
                totalwords = words1 + words2 + words3;

                word_count.setText(totalwords + "/200 Words");

                // Above 200 words the strips turn to the error colour. At 200 or fewer they go
                // back to the stage3 colour, even if typing happens during an earlier stage.
                if (totalwords > 200) {
                    //error color changes
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stageerror));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stageerror));

                    // wordlimiterror makes the warning toast appear once each time the total
                    // crosses above 200, not on every keystroke. It is cleared as soon as the
                    // total drops back to 200 or below.
                    if (!wordlimiterror) {
                        TastyToast.makeText(getApplicationContext(), "Word Limit has exceeded!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        wordlimiterror = true;
                    }
                } else {
                    //correct color changes
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stage3));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stage3));
                    wordlimiterror = false;
                }
            }
        });

        //Word limit: 200 applied here
        input_answerbody.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("WORDCOUNT", "" + countWords(s.toString()));

                // Same handling as the introduction watcher, but it updates the body's share,
                // words2.
                words2 = countWords(s.toString());
                totalwords = words1 + words2 + words3;

                word_count.setText(totalwords + "/200 Words");

                if (totalwords > 200) {
                    //error color changes
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stageerror));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stageerror));

                    if (!wordlimiterror) {
                        TastyToast.makeText(getApplicationContext(), "Word Limit has exceeded!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        wordlimiterror = true;
                    }
                } else {
                    //correct color changes
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stage3));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stage3));
                    wordlimiterror = false;
                }
            }
        });

        //Word limit: 200 applied here
        input_conclusion.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("WORDCOUNT", "" + countWords(s.toString()));

                // Same handling again, for the conclusion's share, words3. All three watchers
                // share wordlimiterror, so only one toast shows per crossing, whichever field
                // caused it.
                words3 = countWords(s.toString());
                totalwords = words1 + words2 + words3;

                word_count.setText(totalwords + "/200 Words");

                if (totalwords > 200) {
                    //error color changes
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stageerror));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stageerror));

                    if (!wordlimiterror) {
                        TastyToast.makeText(getApplicationContext(), "Word Limit has exceeded!", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                        wordlimiterror = true;
                    }
                } else {
                    //correct color changes
                    bottomstrip.setBackgroundColor(getResources().getColor(R.color.stage3));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.stage3));
                    wordlimiterror = false;
                }
            }
        });

        //answer submit button
        submit_answer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the three fields and the stopwatch text into fields, because addAnswer
                // reads them from there rather than taking arguments.
                send_ans_intro = input_introduction.getText().toString();
                send_answer = input_answerbody.getText().toString();
                send_ans_conc = input_conclusion.getText().toString();
                send_time_taken = newstopwatch1.getText().toString();

                // Blocks submission only when all three fields are exactly empty. Text with only
                // spaces passes this check.
                if (send_ans_intro.equals("") && send_answer.equals("") && send_ans_conc.equals("")) {
                    new AwesomeWarningDialog(WriteAnswerActivity.this)
                            .setTitle("Nothing Entered")
                            .setMessage("Cant submit blank answer. Please write your answer.")
                            .setColoredCircle(R.color.dialogNoticeBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_notice, R.color.white)
                            .setCancelable(true)
                            .setButtonText(getString(R.string.dialog_ok_button))
                            .setButtonBackgroundColor(R.color.primary)
                            .setButtonText(getString(R.string.dialog_ok_button))
                            .setWarningButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .show();
                } else {

                    // Stops both countdowns and pauses the stopwatch before the request, so the
                    // time shown in the success dialog matches the time that was sent.
                    mCvCountdownView.stop();
                    mycountdown_total2.stop();
                    stopwatch.pause();


                    try {
                        addAnswer();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (mListener != null) {
            mListener.onAddPhotosInitalised();
        }

        camera = findViewById(R.id.but_camera);
        gallery = findViewById(R.id.but_gallery);
        mainImageView = findViewById(R.id.img_selectedPhoto);
        removeButton = findViewById(R.id.but_removeImage);
        nextButton = findViewById(R.id.but_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no photo there is nothing to upload.
                if (fileArrayList.isEmpty()) {
                    Helper.showErrorAlertWithMessage("No Photos Added", WriteAnswerActivity.this);
                    return;
                }

                // Keys are numbered from 1 in the order of fileArrayList. For example, three
                // photos give event_image1, event_image2 and event_image3.
                imagess = new LinkedHashMap<>();

                int i = 1;
                for (File file : fileArrayList) {
                    imagess.put("event_image" + i, file);
                    i++;
                }

                // totalImages tells uploadPic which index is the last, after which the answer is
                // saved.
                totalImages = imagess.size();

                // The map keeps insertion order, so uploads follow the order the photos were
                // added.
                keys = new ArrayList<>(imagess.keySet());
                send_time_taken = newstopwatch1.getText().toString();

                mCvCountdownView.stop();
                mycountdown_total2.stop();
                stopwatch.pause();
                // Each press starts the uploads afresh, also after one that failed part way.
                currentUpload = 0;
                imageList = new JSONArray();
                uploadPic();
            }
        });

        removeButton.setVisibility(View.GONE);
        imagesRecyclerView = findViewById(R.id.recycler_photos);
        // The adapter is given uriArrayList itself, so adding to or removing from that list,
        // followed by notifyDataSetChanged, is what updates the thumbnail strip.
        adapter = new PhotosAdapter(uriArrayList, new OnPhotoSelectListener() {
            @Override
            public void onPhotoSelected(int currentPosition, Uri imageUri) {

                // Tapping a thumbnail records its index. The remove button later deletes the photo
                // at that index, so the main image and currentPos have to stay in step.
                currentPos = currentPosition;
                Glide.with(WriteAnswerActivity.this)
                        .load(uriArrayList.get(currentPos))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .into(mainImageView);
            }

        }, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecyclerView.setLayoutManager(linearLayoutManager);
        imagesRecyclerView.setAdapter(adapter);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same index is removed from both lists, which works because every add appends
                // one entry to each.
                uriArrayList.remove(currentPos);
                fileArrayList.remove(currentPos);
                // After a removal the selection moves back one place. For example, removing index
                // 2 of 3 leaves currentPos 1 and currentCount 2. Removing index 0 keeps currentPos
                // 0, which now holds the photo that was at index 1.
                if (currentPos > 0) {
                    currentPos--;
                    currentCount--;
                    adapter.imageRemoved();
                    adapter.notifyDataSetChanged();
                } else {
                    currentCount--;
                    adapter.notifyDataSetChanged();
                }
                // When the last photo is gone, position, count and adapter state are reset, the
                // main image is cleared and the remove button is hidden. Otherwise the photo now
                // at currentPos is shown.
                if (uriArrayList.size() == 0) {
                    currentPos = 0;
                    currentCount = 0;
                    adapter.reset();
                    mainImageView.setImageBitmap(null);
                    adapter.notifyDataSetChanged();
                    removeButton.setVisibility(View.GONE);
                } else {
                    Glide.with(WriteAnswerActivity.this)
                            .load(uriArrayList.get(currentPos))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .fitCenter()
                            .into(mainImageView);
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five-photo cap is checked against currentCount before the picker or camera
                // opens.
                if (currentCount < 5) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    if (EasyPermissions.hasPermissions(WriteAnswerActivity.this, perms)) {
                        Intent intent = new Intent(WriteAnswerActivity.this, AlbumSelectActivity.class);
                        //set limit on number of images that can be selected
                        intent.putExtra("limit", 5 - currentCount);
                        // Request code 2000 is matched in onActivityResult to read the picked
                        // images. The "limit" extra is the room left, for example 5 - 2 = 3 when
                        // two photos are already added.
                        startActivityForResult(intent, 2000);
                    } else {
                        // The same request code 1011 and the same two permissions are asked for
                        // here and from the camera button.
                        EasyPermissions.requestPermissions(WriteAnswerActivity.this, "External storage permission", 1011, perms);
                    }
                } else {
                    Helper.showErrorAlertWithMessage("Max 5 Allowed", WriteAnswerActivity.this);
                }
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Helper.isCameraAvailable(WriteAnswerActivity.this)) {
                    if (currentCount < 5) {
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        if (EasyPermissions.hasPermissions(WriteAnswerActivity.this, perms)) {
                            // The camera is launched only if some app can handle the capture
                            // intent and the target file could be created. Otherwise nothing
                            // happens.
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = null;
                                try {
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                // Continue only if the File was successfully created
                                if (photoFile != null) {
                                    // The file is shared through the FileProvider authority
                                    // "com.ixrizo.iasmagiqa.fileprovider", and EXTRA_OUTPUT tells
                                    // the camera app to write the full image into it. That is why
                                    // onActivityResult reads mCurrentPhotoPath and not the intent
                                    // data.
                                    Uri photoURI = FileProvider.getUriForFile(WriteAnswerActivity.this,
                                            "com.ixrizo.iasmagiqa.fileprovider",
                                            photoFile);
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                }
                            }
                        } else {
                            EasyPermissions.requestPermissions(WriteAnswerActivity.this, "Camera permission", 1011, perms);
                        }
                    } else {
                        Helper.showErrorAlertWithMessage("Max 5 Allowed", WriteAnswerActivity.this);
                    }
                } else {
                    Snackbar.make(view, "CAMERA NOT AVAILABLE", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    //counting words without splitting method
    public static int countWords(String s) {
        // Counts runs of letters as words, using Character.isLetter, in a single pass. Any
        // non-letter ends a word. For example, "hi there" gives 2, "don't" gives 2, "well-known"
        // gives 2 and "2024" gives 0.
        int wordCount = 0;
        // For an empty string this is -1, the loop body never runs and the result is 0.
        int endingIndex = s.length() - 1;

        boolean word = false;

        // A letter at the last index is counted directly, because no following non-letter will
        // close that word. For example, in "ab" the 'b' at index 1 adds the only count, and "a"
        // alone gives 1.
        for (int i = 0; i < s.length(); i++) {
            // if the char is a letter, word = true.
            //&& check if last letter
            if (Character.isLetter(s.charAt(i)) && i != endingIndex) {
                word = true;
            }
            // if char isn't a letter and there have been letters before,
            // counter goes up.
            else if (!Character.isLetter(s.charAt(i)) && word) {
                wordCount++;
                word = false;

            } // last word of String;
            // if it doesn't end with a non letter, it wouldn't count without this.
            else if (Character.isLetter(s.charAt(i)) && i == endingIndex) {
                wordCount++;
            }
        }
        return wordCount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button, and the call still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set once the over-limit toast has been shown, and cleared when the total is back within 200.
     * It is shared by all three TextWatchers.
     */
    boolean wordlimiterror = false;

    String send_qus_id = "";
    String send_user_id = "";

    /**
     * Number of photos held, capped at 5 by the camera and gallery buttons. onActivityResult sets
     * it to uriArrayList.size(), and the remove button lowers it by one.
     */
    int currentCount = 0;
    PhotosAdapter adapter;
    RecyclerView imagesRecyclerView;
    CardView camera, gallery;
    ImageView mainImageView;
    AppCompatButton removeButton, nextButton;
    /**
     * Index into uriArrayList and fileArrayList of the photo shown in the main image. The remove
     * button acts on this index.
     */
    int currentPos = 0;
    /**
     * Upload key to file. It is rebuilt as a LinkedHashMap on each press of the next button.
     */
    HashMap<String, File> imagess;
    int totalImages;
    /**
     * The keys of imagess in insertion order. uploadPic uses keys.get(currentUpload) to pick the
     * file for each step.
     */
    List<String> keys = new ArrayList<>();

    /**
     * Set by createImageFile before the camera starts, and read when the capture result arrives,
     * to find the photo.
     */
    String mCurrentPhotoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hello!", "ggg1");
        // A camera result starts a crop. The cropped photo comes back in a later onActivityResult
        // call with UCrop.REQUEST_CROP, and only then is it added.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Log.d("hello!", "ggg2");
            Uri sourceUri = Uri.fromFile(new File(mCurrentPhotoPath));
            BitmapFactory.Options option = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills in only outWidth and outHeight and
            // loads no pixels. The size is used only for the log line.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrentPhotoPath, option);
            int width = option.outWidth;
            int height = option.outHeight;
            Log.d("PIC_SIZE", "WIDTH: " + width + ", HEIGHT: " + height);

            Uri destinationUri;
            try {
                // The cropped output goes to a new file from createFinalFile. If that file can't
                // be created, the crop is skipped and the captured photo is not added.
                destinationUri = Uri.fromFile(createFinalFile());

                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                // Free-style cropping lets the crop box be resized freely, and
                // useSourceImageAspectRatio makes the starting box follow the photo's own
                // proportions.
                options.setFreeStyleCropEnabled(true);

                UCrop.of(sourceUri, destinationUri)
                        .useSourceImageAspectRatio()
                        .withOptions(options)
                        .start(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Each crop result appends one Uri and one File, so both lists stay the same length and
        // the remove button's shared index stays valid.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Log.d("hello!", "ggg3");
            Uri resultUri = UCrop.getOutput(data);

            uriArrayList.add(resultUri);
            currentCount = uriArrayList.size();

            fileArrayList.add(new File(resultUri.getPath()));

            adapter.notifyDataSetChanged();
            Log.d("myFiles: ", fileArrayList.get(0).getAbsolutePath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
        }

        // Gallery results also append to both lists in the same order, one file and one Uri per
        // picked image.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            //The array list has the selected images with their paths
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            for (int i = 0; i < images.size(); i++) {
                File file = new File(images.get(i).path);
                fileArrayList.add(file);
                Uri uri = Uri.fromFile(file);

                uriArrayList.add(uri);

            }
            currentCount = uriArrayList.size();
            adapter.notifyDataSetChanged();
        }

        // After any result, the photo at currentPos is shown and the remove button is revealed
        // whenever at least one photo is held.
        if (uriArrayList.size() > 0) {
            Glide.with(this)
                    .load(uriArrayList.get(currentPos))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(mainImageView);
            removeButton.setVisibility(View.VISIBLE);
        }
    }


    private File createFinalFile() throws IOException {
        // Files are named "JPEG_" plus a yyyyMMdd_HHmmss timestamp. createTempFile adds a unique
        // part before ".jpg", so two files made in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Cropped photos go into a "PhotosApp" folder under the external storage root. mkdirs
        // creates it if needed, and its return value is not checked.
        File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PhotosApp" + File.separator);
        rootFile.mkdirs();
        return File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                rootFile        /* directory */
        );
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Camera captures go to the app's own external pictures directory, unlike the cropped
        // copies.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path so the captured photo can be read back
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Parallel lists: the same index refers to the same photo in both. The Uri drives the
     * thumbnails and main image, and the File is what gets uploaded.
     */
    ArrayList<Uri> uriArrayList = new ArrayList<>();
    ArrayList<File> fileArrayList = new ArrayList<>();

    private void addAnswer() throws JSONException {

        // If no connection is found, only the internet error is shown. Timers stopped by the
        // caller stay stopped.
        if (Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);

            HashMap<String, String> params = new HashMap<>();
            params.put("ans_intro", send_ans_intro);
            params.put("answer", send_answer);
            params.put("ans_conclusion", send_ans_conc);
            // "00:" is put in front of the stopwatch text before it is sent as time_taken.
            params.put("time_taken", "00:" + send_time_taken);
            params.put("qus_id", send_qus_id);
            params.put("user_id", user.getUserId());

            // The params are wrapped as AppRequest → ServiceRequest → params and turned into a
            // JSON string with Gson. That string is then parsed into a JSONObject so it can be
            // sent as the request body.
            ServiceRequest serviceRequest = new ServiceRequest();
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);

            Gson gsonn = new Gson();
            String jsonstring = gsonn.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(jsonstring);

            Log.d("JORDAN_ANS", jsonObject.toString());

            AndroidNetworking.enableLogging();
            // POSTs to Globals.baseurl + "save_answer", with caching turned off and the response
            // taken only from the network.
            AndroidNetworking.post(Globals.baseurl + "save_answer")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject obj) {

                            Log.w("HEADERS", response.headers().toString());
                            Log.d("ANSWER RESPONSE", obj.toString());

                            try {
                                // The answer is treated as saved only when "success" is 1. If the
                                // key is missing, getInt throws, and the exception is only
                                // printed.
                                if (obj.getInt("success") == 1) {

                                    Helper.hideProgressDialog();
                                    TastyToast.makeText(getApplicationContext(), "Answer Added successfully!", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);


                                    //show success dialog
                                    new AwesomeSuccessDialog(WriteAnswerActivity.this)
                                            .setTitle("Thank You")
                                            .setMessage("You took " + send_time_taken + " to answer. \nYour answer is under evaluation and you will be intimated via email.")
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText("WRITE MORE ANSWERS")
                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setNegativeButtonText("GO TO HOME")
                                            .setNegativeButtonbackgroundColor(R.color.dark_grey)
                                            .setNegativeButtonTextColor(R.color.white)
                                            .setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {

                                                    //back to the questions list
                                                    startActivity(new Intent(WriteAnswerActivity.this, QuestionsActivity.class));
                                                    finish();
                                                }
                                            })
                                            .setNegativeButtonClick(new Closure() {
                                                @Override
                                                public void exec() {

                                                    //back to the questions list
                                                    startActivity(new Intent(WriteAnswerActivity.this, QuestionsActivity.class));
                                                    finish();
                                                }
                                            })
                                            .show();

                                } else {
                                    // Any other value of "success" hides the progress dialog and
                                    // shows a general error.
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage("Error occured ", WriteAnswerActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode() + "");

                            // On a network or HTTP error the progress dialog is hidden and the
                            // internet error alert is shown, whatever the error actually was.
                            Helper.hideProgressDialog();
                            Helper.showInternetError(WriteAnswerActivity.this);
                        }
                    });

        } else {
            Helper.showInternetError(this);
        }
    }

    JSONArray imageList = new JSONArray();

    private void addAnswerimage() throws JSONException {

        if (Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);

            // Sends only the photo filenames, time, question id and user id. The three text fields
            // are not part of this request.
            HashMap<String, String> params = new HashMap<>();
            Log.d("ANSIMAGES", imageList.toString());
            // imageList holds the filenames the server returned from each upload, in upload order,
            // and is sent as a JSON array string. For example, two uploads give a two-element
            // array.
            params.put("ans_images", imageList.toString());
            params.put("time_taken", "00:" + send_time_taken);
            params.put("qus_id", send_qus_id);
            params.put("user_id", user.getUserId());

            ServiceRequest serviceRequest = new ServiceRequest();
            serviceRequest.setParams(params);
            AppRequest appRequest = new AppRequest();
            appRequest.setServiceRequest(serviceRequest);

            Gson gsonn = new Gson();
            String jsonstring = gsonn.toJson(appRequest);
            final JSONObject jsonObject = new JSONObject(jsonstring);

            Log.d("JORDAN_ANS", jsonObject.toString());

            AndroidNetworking.enableLogging();
            // Same request handling as addAnswer, but sent to the "save_answer_image" endpoint.
            AndroidNetworking.post(Globals.baseurl + "save_answer_image")
                    .addJSONObjectBody(jsonObject)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject obj) {

                            Log.w("HEADERS", response.headers().toString());


                            try {
                                // Success gives the same thank-you dialog and navigation as a
                                // typed answer.
                                if (obj.getInt("success") == 1) {

                                    Helper.hideProgressDialog();
                                    TastyToast.makeText(getApplicationContext(), "Answer Added successfully!", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);


                                    //show success dialog
                                    new AwesomeSuccessDialog(WriteAnswerActivity.this)
                                            .setTitle("Thank You")
                                            .setMessage("You took " + send_time_taken + " to answer. \nYour answer is under evaluation and you will be intimated via email.")
                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                            .setCancelable(true)
                                            .setPositiveButtonText("WRITE MORE ANSWERS")
                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                            .setPositiveButtonTextColor(R.color.white)
                                            .setNegativeButtonText("GO TO HOME")
                                            .setNegativeButtonbackgroundColor(R.color.dark_grey)
                                            .setNegativeButtonTextColor(R.color.white)
                                            .setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {

                                                    //back to the questions list
                                                    startActivity(new Intent(WriteAnswerActivity.this, QuestionsActivity.class));
                                                    finish();
                                                }
                                            })
                                            .setNegativeButtonClick(new Closure() {
                                                @Override
                                                public void exec() {

                                                    //back to the questions list
                                                    startActivity(new Intent(WriteAnswerActivity.this, QuestionsActivity.class));
                                                    finish();
                                                }
                                            })
                                            .show();

                                } else {
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage(getString(R.string.invalid_login_details), WriteAnswerActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode() + "");

                            Helper.hideProgressDialog();
                            Helper.showInternetError(WriteAnswerActivity.this);
                        }
                    });

        } else {
            Helper.showInternetError(this);
        }
    }

    /**
     * Index into keys of the photo being uploaded. The next button sets it to 0, and each
     * successful upload moves it on by one.
     */
    int currentUpload = 0;

    /**
     * Uploads one photo per call. Each success calls this method again for the next index, so
     * uploads run one after another, and the chain ends in addAnswerimage.
     */
    private void uploadPic() {
        if (Helper.isInternetAvailable(this)) {
            Helper.showProgressDialog(this);
            AndroidNetworking.enableLogging();
            // The file for the current index is sent as the multipart part "filedata".
            AndroidNetworking.upload(Globals.baseurl + "upload_image")
                    .addMultipartFile("filedata", imagess.get(keys.get(currentUpload)))
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .setUploadProgressListener(new UploadProgressListener() {
                        @Override
                        public void onProgress(long bytesUploaded, long totalBytes) {
                            // Whole-number percent, worked out in long arithmetic. For example,
                            // 512 of 2048 bytes gives 51200 / 2048 = 25.
                            long progress = bytesUploaded * 100 / totalBytes;

                            Helper.percentProgressDialog((int) progress);
                        }
                    })
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject obj) {
                            Log.w("HEADERS", response.headers().toString());

                            try {
                                if (obj.getInt("success") == 1) {
                                    // The returned filename is stored before moving on, so
                                    // imageList has one entry for each upload that succeeded.
                                    imageList.put(obj.getString("filename"));
                                    // upload the remaining images one by one, then save the answer
                                    if (currentUpload < totalImages - 1) {
                                        // More photos remain when currentUpload is below
                                        // totalImages - 1. With 3 photos, indexes 0, 1 and 2 are
                                        // uploaded, and after index 2 the answer is saved.
                                        currentUpload++;
                                        uploadPic();
                                    } else {
                                        addAnswerimage();
                                    }
                                } else {
                                    // A rejected upload stops the chain. Pressing next again
                                    // starts from the first photo with an empty imageList.
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage(getString(R.string.error), WriteAnswerActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A failed request also stops the chain without saving the answer.
                            Helper.hideProgressDialog();
                            Helper.showInternetError(WriteAnswerActivity.this);
                            Log.e("ERROR", "" + error.getErrorBody());
                            Log.e("ERROR", error.getErrorDetail());
                            Log.e("ERROR", error.getErrorCode() + "");
                        }
                    });

        } else {
            Helper.showInternetError(this);
        }

    }

    /**
     * onCreate calls this listener only when it is not null.
     */
    private OnPhotosInteractionListener mListener;

    /**
     * Callback with a single method, called when photo setup begins in onCreate.
     */
    public interface OnPhotosInteractionListener {
        void onAddPhotosInitalised();
    }

    /**
     * Request code for the camera capture. It must differ from 2000, the gallery code, so
     * onActivityResult can tell the results apart.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
}
