// Stand-in for the ChatVoicePlayer library's VoicePlayerView: a play/pause button, a seek bar and
// the time, playing the audio at a URL with MediaPlayer.
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class VoicePlayerView extends LinearLayout {

    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final TextView time;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                time.setText(format(player.getCurrentPosition()));
                handler.postDelayed(this, 500);
            }
        }
    };
    private String url;
    private MediaPlayer player;
    private boolean prepared;

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription("Play");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        addView(playButton);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser && prepared) {
                    player.seekTo(value);
                    time.setText(format(value));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        time = new TextView(context);
        time.setText(format(0));
        addView(time);
    }

    /** Sets the audio to play; a player already set up for another URL is released. */
    public void setAudio(String url) {
        if (url != null && url.equals(this.url)) {
            return;
        }
        release();
        this.url = url;
        seekBar.setProgress(0);
        time.setText(format(0));
    }

    private void togglePlay() {
        if (player == null) {
            start();
        } else if (prepared && player.isPlaying()) {
            player.pause();
            showPlaying(false);
        } else if (prepared) {
            player.start();
            showPlaying(true);
        }
    }

    /** Prepares the player off the main thread and starts it when ready. */
    private void start() {
        if (url == null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                seekBar.setMax(mp.getDuration());
                mp.start();
                showPlaying(true);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlaying(false);
                seekBar.setProgress(0);
                time.setText(format(mp.getDuration()));
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("VoicePlayerView", "cannot play " + url + " (" + what + ", " + extra + ")");
                release();
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VoicePlayerView", "cannot play " + url, e);
            release();
        }
    }

    private void showPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playButton.setContentDescription(playing ? "Pause" : "Play");
        handler.removeCallbacks(progress);
        if (playing) {
            handler.post(progress);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        showPlaying(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private static String format(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
