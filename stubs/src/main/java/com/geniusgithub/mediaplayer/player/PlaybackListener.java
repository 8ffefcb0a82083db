/*
 * Stand-in for the playback listener of the geniusgithub media player library (no registry here
 * serves it): the events PlaybackController reports about the item it plays.
 */
package com.geniusgithub.mediaplayer.player;

import com.geniusgithub.mediaplayer.upnp.MediaItem;

public interface PlaybackListener {
    void onStarted(MediaItem item);

    void onStopped(MediaItem item);

    void onPaused(MediaItem item);

    /** MusicPlayer moved to another item of its playlist. */
    void onItemChanged(MediaItem item);

    void onPrepared(MediaItem item);

    void onCompleted(MediaItem item);

    void onFailed(MediaItem item);
}
