/*
 * Plays AudioData list items through a MusicPlayer and mirrors playback on play, pause, previous
 * and next buttons, a seek bar and two time labels. setUp builds the ListPlayerControls first,
 * binding views from the layout already set, then creates the ProgressTimer, PlaybackController
 * and MusicPlayer. The controller reports playback state to ListPlayerEventListener, which drives
 * the controls, while the timer posts progress messages to a Handler that polls the current
 * position. Subclasses start playback with playList, playUrl or playNewItem and learn of each
 * selection or reset through onTrackSelected.
 */
package com.evlavio.aixuexi.ui.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.geniusgithub.mediaplayer.player.PlaybackController;
import com.geniusgithub.mediaplayer.player.PlaybackListener;
import com.geniusgithub.mediaplayer.player.ProgressTimer;
import com.geniusgithub.mediaplayer.player.ProgressTimerBase;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;
import com.geniusgithub.mediaplayer.music.MusicPlayer;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import app.common.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.base.BaseListActivity;

public abstract class BaseListMediaPlayerActivity extends
		BaseListActivity<AudioData> implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnErrorListener {
	/**
	 * Public so subclasses can drive playback directly; created in initPlayer, so it stays null
	 * until setUp runs.
	 */
	public MusicPlayer player;
	private PlaybackController playbackController;
	private ListPlayerEventListener eventListener;
	private ProgressTimerBase progressTimer;
	private Context context;
	private Handler handler;
	/**
	 * The URI loaded for track info on start and the title and image that playUrl copies come from
	 * here; playList, playUrl, playNewItem and onItemChanged replace it.
	 */
	private MediaItem currentItem = new MediaItem();
	public ListPlayerControls controls;

	/**
	 * What code the ProgressTimer posts to the handler on each tick.
	 */
	private static final int MSG_PROGRESS = 1;
	public static final String EXTRA_PLAYER_INDEX = "player_index";
	/**
	 * What code handed to MusicLoader; the handler's switch acts only on MSG_PROGRESS.
	 */
	private static final int MSG_TRACK_INFO = 6;

	/**
	 * Must run after the layout is set, since the controls look up their views in it; the controls
	 * are built first so that playback events arriving later find them in place.
	 */
	public void setUp() {
		initControls();
		initPlayer();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
        // Both objects are created in setUp, so it must have run before the activity is destroyed.
        progressTimer.stop();
        player.release();
		super.onDestroy();
	}

	public void initControls() {
		context = this;
		controls = new ListPlayerControls();
	}

	public void initPlayer() {
		progressTimer = new ProgressTimer(this);
        // Bound to the looper of the thread running initPlayer, normally the main thread, so
        // updateProgress touches the views there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        updateProgress();
                        break;
                }
            }
        };
        progressTimer.setHandler(handler, MSG_PROGRESS);

        playbackController = new PlaybackController(this);
        // The activity is passed as the media player listener, matching the buffering and error
        // interfaces it implements.
        playbackController.setMediaPlayerListener(this);
        eventListener = new ListPlayerEventListener();
        playbackController.setPlaybackListener(eventListener);

        player = new MusicPlayer(this);
        player.setPlaybackController(playbackController);
	}

	private class ListPlayerEventListener implements PlaybackListener {
		public void onStarted(MediaItem mediaItem) {
			// Progress polling runs only from here until the next stop, pause, item change,
			// prepare or completion; track info is loaded for currentItem, not for the passed
			// item.
			progressTimer.start();
			com.geniusgithub.mediaplayer.music.MusicLoader.load(
					currentItem.getUri(), handler, MSG_TRACK_INFO);
			controls.updatePlayPauseButton(false);
		}

		public void onStopped(MediaItem mediaItem) {
			progressTimer.stop();
			controls.updatePlayPauseButton(true);
			controls.resetUi();
		}

		public void onPaused(MediaItem mediaItem) {
			progressTimer.stop();
			controls.updatePlayPauseButton(true);
		}

		public void onItemChanged(MediaItem mediaItem) {
			progressTimer.stop();
			controls.resetAndPlay(mediaItem);
			controls.updatePlayPauseButton(false);
			currentItem = mediaItem;
		}

		/**
		 * Until now the seek bar range is the placeholder 100 from resetAndPlay; the duration in
		 * milliseconds becomes the max, so progress, position and time labels share one unit, e.g.
		 * a 185000 ms track gives a max of 185000.
		 */
		public void onPrepared(MediaItem mediaItem) {
			progressTimer.stop();
			int duration = playbackController.getDuration();
			controls.setMaxProgress(duration);
			controls.showTotalTime(duration);
		}

		public void onCompleted(MediaItem mediaItem) {
			progressTimer.stop();
			// Completion ends playback here rather than moving on to the next item.
			player.stop();
		}

		public void onFailed(MediaItem mediaItem) {
			// Only refresh the controls when there is no next track to fall back to
			if (!player.playNext()) {
				controls.resetAndPlay(mediaItem);
				controls.updatePlayPauseButton(true);
			}
		}
	}

	/**
	 * Holds the player views and turns their clicks and seek gestures into player calls; every
	 * view lookup happens in the constructor, so an instance can only be made once the layout is
	 * set.
	 */
	public class ListPlayerControls implements View.OnClickListener,
			OnSeekBarChangeListener {
		/**
		 * True while the user drags the thumb, so timer ticks do not pull it back under the
		 * finger.
		 */
		private boolean tracking = false;
		public ImageView playButton;
		public ImageView pauseButton;
		public ImageView prevButton;
		public ImageView nextButton;
		public SeekBar seekBar;
		public TextView curTimeText;
		public TextView totalTimeText;
		public TranslateAnimation translateAnim;
		public AlphaAnimation alphaAnim;

		public ListPlayerControls() {
			bindViews();
		}

		public void bindViews() {
			playButton = (ImageView) findViewById(R.id.btn_play);
			pauseButton = (ImageView) findViewById(R.id.btn_pause);
			prevButton = (ImageView) findViewById(R.id.btn_playpre);
			nextButton = (ImageView) findViewById(R.id.btn_playnext);

			playButton.setOnClickListener(this);
			pauseButton.setOnClickListener(this);
			prevButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);

			seekBar = (SeekBar) findViewById(R.id.playback_seeker);
			curTimeText = (TextView) findViewById(R.id.tv_curTime);
			totalTimeText = (TextView) findViewById(R.id.tv_totalTime);
			setSeekListener(this);

			// Slides 200 pixels down and fades to transparent, each over one second; built here
			// for subclasses to start.
			translateAnim = new TranslateAnimation(0, 0, 0, 200);
			translateAnim.setDuration(1000);
			alphaAnim = new AlphaAnimation(1f, 0);
			alphaAnim.setDuration(1000);
		}

		public void onClick(View v) {
			if (v.getId() == R.id.btn_play) {
                player.play();
				return;
			}
			if (v.getId() == R.id.btn_pause) {
                player.pause();
				return;
			}
			// Stopping first ends the current track before the player switches item.
			if (v.getId() == R.id.btn_playpre) {
                player.stop();
                player.playPrevious();
				return;
			}
			if (v.getId() == R.id.btn_playnext) {
                player.stop();
                player.playNext();
				return;
			}
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Fires for drags and for programmatic setProgress alike, so the current-time label
			// follows the bar either way.
			controls.showCurrentTime(progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			tracking = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Cleared before seeking so that the setProgress call inside seekTo is not skipped.
			tracking = false;
			seekTo(seekBar.getProgress());
		}

		public void updatePlayPauseButton(boolean isPlayShow) {
			if (isPlayShow) {
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Reads playback state from which button is visible; isShown is also false when an
		 * ancestor view is hidden, and then this pauses.
		 */
		public void togglePlayback() {
			if (playButton.isShown()) {
                player.play();
			} else {
                player.pause();
			}
		}

		public void setProgress(int progress) {
			if (!tracking) {
				seekBar.setProgress(progress);
			}
		}

		public void setBufferProgress(int bufferProgress) {
			seekBar.setSecondaryProgress(bufferProgress);
		}

		public void setMaxProgress(int max) {
			seekBar.setMax(max);
		}

		public void showCurrentTime(int timeInMilliseconds) {
			String playTime = TimeFormatter.format(
					timeInMilliseconds);
			curTimeText.setText(playTime);
		}

		public void showTotalTime(int timeInMilliseconds) {
			String totalTime = TimeFormatter.format(
					timeInMilliseconds);
			totalTimeText.setText(totalTime);
		}

		public void resetAndPlay(MediaItem item) {
			showCurrentTime(0);
			showTotalTime(0);
			// The placeholder range of 100 holds until onPrepared sets the real duration.
			setMaxProgress(100);
			setProgress(0);
			onTrackSelected(player.getCurrentIndex(), item);
		}

		public void resetUi() {
			showCurrentTime(0);
			showTotalTime(0);
			setMaxProgress(100);
			setProgress(0);
			// Index -1 and a null item tell the subclass that nothing is selected.
			onTrackSelected(-1, null);
		}

		public void setSeekListener(OnSeekBarChangeListener listener) {
			seekBar.setOnSeekBarChangeListener(listener);
		}
	}

	public void playList(int index,
			List<MediaItem> items) {
		// items.get throws for a bad index before any state changes.
		currentItem = items.get(index);
        player.setPlaylist(index, items);
		controls.resetAndPlay(currentItem);
		playbackController.setCurrentItem(currentItem);
	}

	protected void playUrl(String url) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		// A new item, so that the item of the earlier playlist keeps its own address
		MediaItem item = new MediaItem();
		item.title = currentItem.title;
		item.imageUrl = currentItem.imageUrl;
		item.resource.url = url;
		currentItem = item;
		items.add(currentItem);
        // A one-item playlist, so the new address is always at index 0.
        player.setPlaylist(0, items);
		controls.resetAndPlay(currentItem);
		playbackController.setCurrentItem(currentItem);
	}

	/**
	 * Starts a one-item playlist from a fresh MediaItem, dropping the title and image that playUrl
	 * would carry over.
	 */
	protected void playNewItem() {
		List<MediaItem> items = new ArrayList<MediaItem>();
		currentItem = new MediaItem();
		items.add(currentItem);
        player.setPlaylist(0, items);
		controls.resetAndPlay(currentItem);
		playbackController.setCurrentItem(currentItem);
	}

	/**
	 * Called on every timer tick through the handler; setProgress skips it while the user drags.
	 */
	public void updateProgress() {
		int playPosition = playbackController.getCurrentPosition();
		controls.setProgress(playPosition);
	}

	public void seekTo(int progress) {
        player.seekTo(progress);
		// Moves the thumb at once instead of waiting for the next tick.
		controls.setProgress(progress);
	}

	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		// Converts the buffered percentage to the seek bar's millisecond scale: 40 percent of a
		// 200000 ms track gives 80000. The product is an int computed before dividing, so it stays
		// in range only for durations below about 21474836 ms.
		int secondaryProgress = percent * playbackController.getDuration()
				/ 100;
		controls.setBufferProgress(secondaryProgress);
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled under MediaPlayer's listener contract.
		return false;
	}

	/**
	 * Called from resetAndPlay with the player's current index and the item, and from resetUi with
	 * -1 and null.
	 */
	public abstract void onTrackSelected(int index,
			MediaItem item);
}
