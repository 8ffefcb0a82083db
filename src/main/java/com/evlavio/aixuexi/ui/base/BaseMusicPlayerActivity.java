/*
 * Drives a MusicPlayer through a PlaybackController with no player views of its own, creating both
 * in onCreate. MusicPlayerEventListener tracks the current item and advances the playlist: after a
 * completion it waits three seconds, after a failure it moves on at once, and on the last item it
 * calls onPlaylistEnd instead. playList tells the subclass of the selection straight away and
 * hands the playlist to the player 400 ms later. Subclasses hear of each move through
 * onTrackSelected.
 */
package com.evlavio.aixuexi.ui.base;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import com.geniusgithub.mediaplayer.player.PlaybackController;
import com.geniusgithub.mediaplayer.player.PlaybackListener;

import com.geniusgithub.mediaplayer.music.MusicPlayer;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import java.util.List;

import net.ixvetor.app.base.BaseFragmentActivity;

public abstract class BaseMusicPlayerActivity extends BaseFragmentActivity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    public MusicPlayer player;
    private PlaybackController playbackController;
    private MusicPlayerEventListener eventListener;
    /**
     * Updated by onItemChanged and by the delayed part of playList.
     */
    private MediaItem currentItem = new MediaItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlayer();
    }

    public void initPlayer() {
        playbackController = new PlaybackController(this);
        playbackController.setMediaPlayerListener(this);
        eventListener = new MusicPlayerEventListener();
        playbackController.setPlaybackListener(eventListener);

        player = new MusicPlayer(this);
        player.setPlaybackController(playbackController);
    }

    private class MusicPlayerEventListener implements PlaybackListener {
        public void onStarted(MediaItem mediaItem) {
        }

        public void onStopped(MediaItem mediaItem) {
        }

        public void onPaused(MediaItem mediaItem) {
        }

        public void onItemChanged(MediaItem mediaItem) {
            currentItem = mediaItem;
        }

        public void onPrepared(MediaItem mediaItem) {
        }

        public void onCompleted(MediaItem mediaItem) {
            // Any exception from the index checks, onPlaylistEnd or the callbacks run in this
            // block is swallowed.
            try {
                // The current item is the last when index plus one reaches the count: with 5
                // items, index 4 gives 5 >= 5 and ends the playlist.
                if (player.getCurrentIndex() + 1 >= player.getItemCount()) {
                    onPlaylistEnd();
                } else {
                    // Pause briefly before moving on to the next track
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs three seconds later outside the try block, so an exception here
                            // is not caught by it; the index reported next is whatever the player
                            // holds once playNextDelayed returns.
                            player.playNextDelayed(300L);
                            onTrackSelected(player.getCurrentIndex(), player.getCurrentItem());
                        }
                    }, 3000);

                }
            } catch (Exception e) {

            }
        }

        public void onFailed(MediaItem mediaItem) {
            try {
                if (player.getCurrentIndex() + 1 >= player.getItemCount()) {
                    onPlaylistEnd();
                } else {
                    // Unlike completion, a failed track moves on without the three-second wait.
                    player.playNextDelayed(300L);
                    onTrackSelected(player.getCurrentIndex(), player.getCurrentItem());
                }
            } catch (Exception e) {

            }
        }
    }

    public void playList(final int index,
                         final List<MediaItem> items) {
        // Runs before the delay, so the subclass sees the new selection before the player gets the
        // playlist; items.get also throws here for a bad index.
        onTrackSelected(index, items.get(index));
        // The handler uses the calling thread's looper; the list is read again when the runnable
        // runs, so changes made in the 400 ms between are seen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentItem = items.get(index);
                player.setPlaylist(index, items);
                playbackController.setCurrentItem(currentItem);
            }
        }, 400);
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    protected void stopPlayer() {
        player.stop();
    }

    /**
     * Returning false leaves the error unhandled under MediaPlayer's listener contract.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public abstract void onTrackSelected(int index,
                                         MediaItem item);

    public abstract void onPlaylistEnd();
}
