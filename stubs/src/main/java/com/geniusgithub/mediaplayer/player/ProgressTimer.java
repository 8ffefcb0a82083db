/*
 * Stand-in for the progress timer of the geniusgithub media player library (no registry here serves
 * it): ticks every half second on the main thread of the given context.
 */
package com.geniusgithub.mediaplayer.player;

import android.content.Context;

public class ProgressTimer extends ProgressTimerBase {
    public ProgressTimer(Context context) {
        super(context.getMainLooper(), 500);
    }
}
