/*
 * Shows two package price cards and swaps their texts between a monthly and a yearly offer when
 * the segmented control changes. Until the first change, each text view keeps whatever the layout
 * gives it; after that, every change rewrites all seven texts.
 */
package com.ixrizo.iasmagiqa.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrizo.iasmagiqa.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class BuyPackageActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * The first three views make up one card, and the four p_e_ views make up the other, which has
     * an extra description line.
     */
    TextView p_rate, p_rate_period,p_rate_desc, p_e_rate, p_e_rate_period, p_e_rate_desc1, p_e_rate_desc2;
    SegmentedGroup segmented;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_package);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("Packages");

        p_rate = findViewById(R.id.p_rate);
        p_rate_period = findViewById(R.id.p_rate_period);
        p_rate_desc = findViewById(R.id.p_rate_desc);

        p_e_rate  =  findViewById(R.id.p_e_rate);
        p_e_rate_period  =  findViewById(R.id.p_e_rate_period);
        p_e_rate_desc1 = findViewById(R.id.p_e_rate_desc1);
        p_e_rate_desc2 = findViewById(R.id.p_e_rate_desc2);

        segmented = findViewById(R.id.segmented2);
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // button21 selects the monthly texts. Any other checked id goes to the yearly set,
                // including -1, which a radio group reports when it is cleared.
                if(checkedId == R.id.button21){
                    p_rate.setText("₹100");
                    p_rate_period.setText(" /month");
                    p_rate_desc.setText("• Write Unlimited Answers");

                    p_e_rate.setText("₹500");
                    p_e_rate_period.setText(" /month");
                    p_e_rate_desc1.setText("• Write Unlimited Answers");
                    p_e_rate_desc2.setText("• 3 Answers Evaluation");
                }else {
                    p_rate.setText("₹1000");
                    p_rate_period.setText(" /year");
                    p_rate_desc.setText("• Write Unlimited Answers");

                    p_e_rate.setText("₹5000");
                    p_e_rate_period.setText(" /year");
                    p_e_rate_desc1.setText("• Write Unlimited Answers");
                    p_e_rate_desc2.setText("• 40 Answers Evaluation");
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like the back button before the super call runs.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
