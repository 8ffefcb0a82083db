/*
 * Stand-in for the playback controller of the geniusgithub media player library (no registry here
 * serves it): plays one MediaItem at a time with android.media.MediaPlayer and reports what happens
 * to a PlaybackListener; buffering and errors also go to the media player listener.
 */
package com.geniusgithub.mediaplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.geniusgithub.mediaplayer.upnp.MediaItem;

public class PlaybackController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private MediaItem currentItem;
    private boolean prepared;
    private PlaybackListener listener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnErrorListener errorListener;

    public PlaybackController(Context context) {
        this.context = context;
    }

    public <T extends MediaPlayer.OnBufferingUpdateListener & MediaPlayer.OnErrorListener> void setMediaPlayerListener(T l) {
        bufferingListener = l;
        errorListener = l;
    }

    public void setPlaybackListener(PlaybackListener l) {
        listener = l;
    }

    /** Plays the item from its start, in place of whatever was playing. */
    public void setCurrentItem(MediaItem item) {
        release();
        currentItem = item;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(item.getUri()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** The item moved to by the playlist: reported as changed, then played. */
    public void changeItem(MediaItem item) {
        listener.onItemChanged(item);
        setCurrentItem(item);
    }

    public void play() {
        if (mediaPlayer == null) {
            if (currentItem != null) {
                setCurrentItem(currentItem);
            }
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            listener.onStarted(currentItem);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            listener.onPaused(currentItem);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            release();
            listener.onStopped(currentItem);
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        listener.onPrepared(currentItem);
        mp.start();
        listener.onStarted(currentItem);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onCompleted(currentItem);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
        listener.onFailed(currentItem);
        return true;
    }
}
