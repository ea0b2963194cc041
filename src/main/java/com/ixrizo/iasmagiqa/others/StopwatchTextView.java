package com.ixrizo.iasmagiqa.others;

import android.widget.TextView;

import java.util.Locale;

/**
 * Writes the time since start into a TextView as MM:SS every interval ms, driven by CountUpTimer.
 * pause stops the ticks and leaves the last time shown.
 */
public class StopwatchTextView {

    private final TextView textView;
    private final CountUpTimer timer;

    public StopwatchTextView(TextView textView, long interval) {
        this.textView = textView;
        this.timer = new CountUpTimer(interval) {
            @Override
            public void onTick(long millisElapsed) {
                long seconds = millisElapsed / 1000;
                StopwatchTextView.this.textView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }
        };
    }

    public void start() {
        timer.start();
    }

    public void pause() {
        timer.stop();
    }
}
