/*
 * Stand-in for the progress timer base of the geniusgithub media player library (no registry here
 * serves it): while started, sends the message `what` to the given handler at a fixed interval.
 */
package com.geniusgithub.mediaplayer.player;

import android.os.Handler;
import android.os.Looper;

public class ProgressTimerBase {
    private final Handler timerHandler;
    private final long interval;
    private Handler target;
    private int what;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                target.sendEmptyMessage(what);
                timerHandler.postDelayed(this, interval);
            }
        }
    };

    protected ProgressTimerBase(Looper looper, long interval) {
        this.timerHandler = new Handler(looper);
        this.interval = interval;
    }

    public void setHandler(Handler handler, int what) {
        this.target = handler;
        this.what = what;
    }

    public void start() {
        if (running || target == null) {
            return;
        }
        running = true;
        timerHandler.post(tick);
    }

    public void stop() {
        running = false;
        timerHandler.removeCallbacks(tick);
    }
}
