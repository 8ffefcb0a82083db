/*
 * Stand-in for com.geniusgithub.mediaplayer.video.BaseVideoListPlayerActivity of the geniusgithub
 * media player library (no registry here serves it): a screen of getLayoutId() that plays the
 * subclass's getPlayList() one video after another in a VideoView placed in the layout's
 * video_container. The bar views ll_back, ll_collect and ll_share close the screen, call
 * onCollectClick and onShare for the current item (a subclass may set its own listeners).
 */
package com.geniusgithub.mediaplayer.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evlavio.aixuexi.R;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import java.util.List;

public abstract class BaseVideoListPlayerActivity extends FragmentActivity {
    protected MediaItem currentItem;
    private int currentIndex = -1;
    private VideoView videoView;
    private View collectView;

    protected abstract int getLayoutId();

    protected abstract List<MediaItem> getPlayList();

    protected abstract void onShare(MediaItem item);

    /** Shows whether the item is collected (called when an item starts). */
    protected abstract void updateCollectState(View view, MediaItem item);

    protected abstract void onCollectClick(View view, MediaItem item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        videoView = new VideoView(this);
        ((ViewGroup) findViewById(R.id.video_container)).addView(videoView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(mp -> {
            if (currentIndex + 1 < getPlayList().size()) {
                play(currentIndex + 1);
            }
        });

        collectView = findViewById(R.id.ll_collect);
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        collectView.setOnClickListener(v -> {
            if (currentItem != null) {
                onCollectClick(v, currentItem);
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(v -> {
            if (currentItem != null) {
                onShare(currentItem);
            }
        });
    }

    /** The play list has been filled: its first video starts if none plays yet. */
    protected void onPlayListLoaded() {
        if (currentItem == null && !getPlayList().isEmpty()) {
            play(0);
        }
    }

    protected void play(int index) {
        currentIndex = index;
        currentItem = getPlayList().get(index);
        updateCollectState(collectView, currentItem);
        videoView.setVideoURI(Uri.parse(currentItem.getUri()));
        videoView.start();
    }

    protected void setCollected(boolean collected) {
        collectView.setSelected(collected);
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
