/*
 * Stand-in for com.geniusgithub.mediaplayer.music.MusicPlayer of the geniusgithub media player
 * library (no registry here serves it): a playlist of MediaItems played one after another through
 * a PlaybackController.
 */
package com.geniusgithub.mediaplayer.music;

import android.content.Context;
import android.os.Handler;

import com.geniusgithub.mediaplayer.player.PlaybackController;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {
    private final Handler handler;
    private PlaybackController controller;
    private List<MediaItem> items = new ArrayList<MediaItem>();
    private int index = -1;

    public MusicPlayer(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setPlaybackController(PlaybackController controller) {
        this.controller = controller;
    }

    /** Sets the list and its current index; the controller's setCurrentItem plays it. */
    public void setPlaylist(int index, List<MediaItem> items) {
        handler.removeCallbacksAndMessages(null);
        this.items = items;
        this.index = index;
    }

    public void play() {
        controller.play();
    }

    /** Plays the item at this index of the list. */
    public void play(int index) {
        if (index >= 0 && index < items.size()) {
            handler.removeCallbacksAndMessages(null);
            this.index = index;
            controller.changeItem(items.get(index));
        }
    }

    public void pause() {
        controller.pause();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        controller.stop();
    }

    /** false when the current item is the last one */
    public boolean playNext() {
        if (index + 1 >= items.size()) {
            return false;
        }
        play(index + 1);
        return true;
    }

    public void playPrevious() {
        play(index - 1);
    }

    /** Moves to the next item at once and starts it after the delay. */
    public void playNextDelayed(long delayMillis) {
        if (index + 1 >= items.size()) {
            return;
        }
        final int next = ++index;
        handler.postDelayed(() -> play(next), delayMillis);
    }

    public void seekTo(int msec) {
        controller.seekTo(msec);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        controller.release();
    }

    public int getCurrentIndex() {
        return index;
    }

    public MediaItem getCurrentItem() {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getItemCount() {
        return items.size();
    }
}
