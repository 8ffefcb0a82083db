/*
 * Stand-in for com.geniusgithub.mediaplayer.music.MusicPlayerActivity of the geniusgithub media
 * player library (no registry here serves it): a full-screen music player over the layout
 * getLayoutId() gives (views iv_album, lyric_view, btn_play, btn_pause, btn_playpre, btn_playnext,
 * btn_dubbing, playback_seeker, tv_curTime, tv_totalTime). It plays getPlayList() from
 * getStartIndex(), asks the subclass for each item's header and lyrics, and shows progress and the
 * current lyric line.
 */
package com.geniusgithub.mediaplayer.music;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.geniusgithub.mediaplayer.music.lrc.LyricLine;
import com.geniusgithub.mediaplayer.music.lrc.LyricView;
import com.geniusgithub.mediaplayer.player.PlaybackController;
import com.geniusgithub.mediaplayer.player.PlaybackListener;
import com.geniusgithub.mediaplayer.player.ProgressTimer;
import com.geniusgithub.mediaplayer.player.ProgressTimerBase;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class MusicPlayerActivity extends Activity {
    protected PlayerViews views;
    private MusicPlayer player;
    private PlaybackController controller;
    private ProgressTimerBase progressTimer;
    private MediaItem shownItem;

    public static class PlayerViews {
        /** the root of the layout */
        public View background;
        public ImageView albumImage;
        LyricView lyricView;
        View playButton, pauseButton;
        SeekBar seekBar;
        TextView curTime, totalTime;
    }

    public abstract int getLayoutId();

    public abstract List<MediaItem> getPlayList();

    public abstract int getStartIndex();

    /** Shows the item's title and cover. */
    public abstract void updateHeader(String title, String iconUrl);

    /** Fetches the item's lyrics and hands them to setLyrics. */
    public abstract void loadLyrics(MediaItem item);

    /** The dubbing button: playback pauses. */
    protected void onDubbingClick() {
        player.pause();
    }

    /** Shows the lyrics if the item is still the one playing. */
    public void setLyrics(MediaItem item, List<LyricLine> lines) {
        if (item == shownItem) {
            views.lyricView.setLyrics(lines);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        views = new PlayerViews();
        views.background = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        views.albumImage = (ImageView) findViewById(R.id.iv_album);
        views.lyricView = (LyricView) findViewById(R.id.lyric_view);
        views.playButton = findViewById(R.id.btn_play);
        views.pauseButton = findViewById(R.id.btn_pause);
        views.seekBar = (SeekBar) findViewById(R.id.playback_seeker);
        views.curTime = (TextView) findViewById(R.id.tv_curTime);
        views.totalTime = (TextView) findViewById(R.id.tv_totalTime);

        controller = new PlaybackController(this);
        controller.setPlaybackListener(new Events());
        player = new MusicPlayer(this);
        player.setPlaybackController(controller);
        progressTimer = new ProgressTimer(this);
        progressTimer.setHandler(new Handler(getMainLooper(), msg -> {
            int position = controller.getCurrentPosition();
            views.seekBar.setProgress(position);
            views.lyricView.setTime(position);
            return true;
        }), 0);

        views.playButton.setOnClickListener(v -> player.play());
        views.pauseButton.setOnClickListener(v -> player.pause());
        findViewById(R.id.btn_playpre).setOnClickListener(v -> player.playPrevious());
        findViewById(R.id.btn_playnext).setOnClickListener(v -> player.playNext());
        findViewById(R.id.btn_dubbing).setOnClickListener(v -> onDubbingClick());
        views.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                views.curTime.setText(formatTime(progress));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                progressTimer.stop();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
                progressTimer.start();
            }
        });
        showPlaying(false);

        List<MediaItem> items = getPlayList();
        if (items != null && !items.isEmpty()) {
            int start = getStartIndex();
            player.setPlaylist(start, items);
            showItem(items.get(start));
            controller.setCurrentItem(items.get(start));
        }
    }

    private void showItem(MediaItem item) {
        shownItem = item;
        views.lyricView.setLyrics(new ArrayList<LyricLine>());
        updateHeader(item.title, item.imageUrl);
        loadLyrics(item);
    }

    private void showPlaying(boolean playing) {
        if (!playing) {
            progressTimer.stop();
        }
        views.playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        views.pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private static String formatTime(int msec) {
        int seconds = msec / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private class Events implements PlaybackListener {
        public void onStarted(MediaItem item) {
            progressTimer.start();
            showPlaying(true);
        }

        public void onStopped(MediaItem item) {
            showPlaying(false);
        }

        public void onPaused(MediaItem item) {
            showPlaying(false);
        }

        public void onItemChanged(MediaItem item) {
            showItem(item);
        }

        public void onPrepared(MediaItem item) {
            views.seekBar.setMax(controller.getDuration());
            views.totalTime.setText(formatTime(controller.getDuration()));
        }

        public void onCompleted(MediaItem item) {
            if (!player.playNext()) {
                showPlaying(false);
            }
        }

        public void onFailed(MediaItem item) {
            if (!player.playNext()) {
                showPlaying(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        progressTimer.stop();
        player.release();
        super.onDestroy();
    }
}
