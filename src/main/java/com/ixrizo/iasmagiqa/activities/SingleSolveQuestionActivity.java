/*
 * Shows a solved question taken from the quesdata JSON extra, with its title, introduction, answer
 * and conclusion each in its own text view, and offers sharing from the menu. The title uses the
 * Lato font and the three answer parts use the Satisfy font, both loaded from assets. Nothing is
 * fetched over the network: everything shown comes from the intent.
 */
package com.ixrizo.iasmagiqa.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.models.SolveQuestion;

public class SingleSolveQuestionActivity extends AppCompatActivity {

    Toolbar toolbar;
    String quesdata;
    SolveQuestion myques;
    Typeface lato_regular, satisfy;
    TextView question_title, introduction, answer, conclusion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magica_activity_singlesolvequestion);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("MagiQA");

        Helper.getUser(this);
        lato_regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

        satisfy = Typeface.createFromAsset(getAssets(), "fonts/satisfy.ttf");

        // The extra must hold SolveQuestion JSON. myques is filled once here and is read again by
        // the share action.
        quesdata = getIntent().getStringExtra("quesdata");
        Log.d("dealdata", quesdata);
        Gson gson = new Gson();
        myques = gson.fromJson(quesdata, SolveQuestion.class);

        question_title = findViewById(R.id.question_title);
        introduction = findViewById(R.id.introduction);
        answer = findViewById(R.id.answer);
        conclusion = findViewById(R.id.conclusion);

        // The title and the answer parts get different faces, so they stand apart on screen.
        question_title.setTypeface(lato_regular);
        introduction.setTypeface(satisfy);
        answer.setTypeface(satisfy);
        conclusion.setTypeface(satisfy);


        // The four parts map one to one from the parsed fields onto the four views.
        question_title.setText(myques.getQuesTitle());
        introduction.setText(myques.getAnsIntro());
        answer.setText(myques.getAnswer());
        conclusion.setText(myques.getAnsConclusion());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.singlemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_share:
                // The share text is the question title followed by a fixed line and a store link.
                String shareBody = myques.getQuesTitle() + " Read Answers @ IAS Q/A- Magiqa. Download here: https://play.google.com/store/apps/details?id=com.ixrizo.iasmagiqa";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Questions Answers @ MagiQA");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                break;
        }
        // Any other item, including a report entry, falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
