package com.ixrizo.iasmagiqa.others;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Calls onTick on the handler's looper every interval ms with the time since start or the last
 * reset, until stop removes the queued message.
 */
public abstract class CountUpTimer {
    private static final int MSG = 1;

    private final long interval;
    private long base;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (CountUpTimer.this) {
                final long millisElapsed = SystemClock.elapsedRealtime() - base;
                // Rescheduling here keeps the timer running; ticks end only when stop clears MSG.
                // It comes before onTick, so a stop called from onTick clears it too.
                sendMessageDelayed(obtainMessage(MSG), interval);
                onTick(millisElapsed);
            }
        }
    };

    public CountUpTimer(long interval) {
        this.interval = interval;
    }

    public void start() {
        base = SystemClock.elapsedRealtime();
        handler.sendMessage(handler.obtainMessage(MSG));
    }

    public void stop()
    {
        handler.removeMessages(MSG);
    }

    public void reset()
    {
        synchronized (CountUpTimer.this)
        {
            // Guarded so a tick never reads base halfway through a reset.
            base = SystemClock.elapsedRealtime();
        }
    }

    public abstract void onTick(long millisElapsed);
}
