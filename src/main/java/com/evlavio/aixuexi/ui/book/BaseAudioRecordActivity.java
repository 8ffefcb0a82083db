/*
 * Plays audio through one MediaPlayer field, which each play call replaces, and records the user's
 * voice with an AudioRecorder into one fixed file under the book save path. The play helpers
 * attach completion listeners that either prepare the same file again, chain a second file, or
 * report back through onPlaybackFinished. Subclasses implement onPlaybackFinished and
 * setRepeating. playRecording plays audioPath and then the recorded file, stopping an active
 * recording first. onDestroy unregisters from EventBus, releases the recorder and player, and
 * deletes the recording.
 */
package com.evlavio.aixuexi.ui.book;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.ui.base.BaseMusicPlayerActivity;

import app.common.AudioRecorder;
import app.update.StorageUtils;
import de.greenrobot.event.EventBus;

import java.io.File;

public abstract class BaseAudioRecordActivity extends BaseMusicPlayerActivity {
	protected AudioRecorder recorder;
	/**
	 * playSequence sets this to 0 while the first file plays and to 1 once the second file has
	 * started.
	 */
	int playStage = 0;
	protected MediaPlayer mediaPlayer;
	/**
	 * playRecording resets this to 0 and its listener raises it to 1 on switching to the
	 * recording, so the next completion ends repetition.
	 */
	private int playCount = 0;
	/**
	 * The initializer runs at construction, so the directory exists before onCreate.
	 */
	protected String recordDir = createRecordDir();
	protected String recordFileName = "record_readbook.amr";
	protected String audioPath;
	protected boolean recording = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		recorder = new AudioRecorder();
	}

	protected void resetPlayer() {
		try {
			// The player is only reset while it is playing; a null or idle player is left alone.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
		}
	}

	protected void playLooped(final String path) {
		try {
			if (!TextUtils.isEmpty(path)) {
				playFile(path);
				// On completion the player is reset and prepared on the same path but not started,
				// so a later start plays it from the beginning.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							mp.stop();
							mp.reset();
							mp.setDataSource(path);
							mp.prepare();
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e) {
		}
	}

	protected void playAndNotify(final int code, final String tag, final String path) {
		try {
			if (!TextUtils.isEmpty(path)) {
				playFile(path);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							mp.stop();
							mp.reset();
							mp.setDataSource(path);
							mp.prepare();
						} catch (Exception e) {
						}

						// This runs even if preparing again failed, because that exception is
						// caught above it.
						onPlaybackFinished(code, tag);
					}
				});
			}
		} catch (Exception e) {
		}
	}

	// Plays path1, then path2, then reports completion.
	protected void playSequence(final int code, final String tag, final String path1, final String path2) {
		try {
			playStage = 0;
			playFile(path1);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						// Example: the first completion sees stage 0, loads path2, starts it and
						// sets stage 1; the second completion sees stage 1 and reports the finish.
						if (playStage == 1) {
							onPlaybackFinished(code, tag);
						} else {
							mp.stop();
							mp.reset();
							mp.setDataSource(path2);
							mp.prepare();
							mp.start();
							playStage = 1;
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	protected void playFile(String path) {
		try {
			// Releasing the old player means listeners set on it never fire, so callers set their
			// listener after this returns.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (Exception e) {
		}
		mediaPlayer.start();
	}

	protected abstract void setRepeating(boolean isRepeat);
	protected abstract void onPlaybackFinished(int code, String tag);

	protected void startRecording() {
		recording = true;
		// The path is built again so the directory is recreated if it was removed since
		// construction.
		recordDir = createRecordDir();
		recorder.startRecording(recordDir, recordFileName);
	}

	protected void stopRecording() {
		recording = false;
		recorder.release();
	}

	// Stops playback and deletes the recorded file.
	private void releaseAndDeleteRecording() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The joined path is valid because createRecordDir ends recordDir with a separator.
		StorageUtils.deleteFile(recordDir + recordFileName);
	}

	private String createRecordDir() {
		String path = BookInfo.getBookSavePath() + "RecorderVoice"
				+ File.separatorChar;

		File fileRecord = new File(path);
		if (!fileRecord.exists()) {
			fileRecord.mkdirs();
		}

		return path;
	}

	// Plays the original audio, then the user's recording once.
	protected void playRecording() {
		if (recording) {
			stopRecording();
		}
		playCount = 0;
		final String filePath = recordDir + recordFileName;
		try {
			if (!TextUtils.isEmpty(filePath)) {
				playFile(audioPath);
				setRepeating(true);
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									// Example: the first completion sees playCount 0, loads the
									// recording and raises the count to 1; the second completion
									// calls setRepeating(false).
									if (playCount > 0) {
										setRepeating(false);
									} else {
										mp.stop();
										mp.reset();
										mp.setDataSource(filePath);
										mp.prepare();
										mp.start();
										playCount++;
									}
								} catch (Exception e) {
								}
							}
						});
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		recorder.release();
		releaseAndDeleteRecording();
	}

}
