package com.ixrizo.iasmagiqa.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrizo.iasmagiqa.R;

/**
 * A plain screen of one text under its Toolbar title: contact us, privacy policy, refund and terms.
 */
public abstract class InfoActivity extends AppCompatActivity {

    private final int title;
    private final int text;

    InfoActivity(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(title);
        ((TextView) findViewById(R.id.infotext)).setText(text);
    }
}
