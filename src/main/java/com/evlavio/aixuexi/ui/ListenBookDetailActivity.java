/*
 * Plays a book's audio. It reads the book's id, name and cover from the launching intent and hosts
 * a ListenBookFragment that lists the tracks. It feeds the chosen list into the inherited media
 * player. Selection flows both ways. The fragment reports a picked track through onItemSelected,
 * which rebuilds the MediaItem queue and starts playback at that position. The player reports the
 * current track through onTrackSelected, which shows its title and highlights the matching row in
 * the fragment.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.exercise.ListenBookFragment;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;
import com.evlavio.aixuexi.ui.base.BaseMediaPlayerActivity;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ListenBookDetailActivity extends BaseMediaPlayerActivity implements View.OnClickListener, ListenBookFragment.OnAudioSelectListener{

	private TextView miscNameView;
	private ListenBookFragment  playerFragment; 
	
	private String bookId;
	private String bookName;
	private String bookCover;

	/**
	 * The converted player queue is refilled in place on each selection, so playList always
	 * receives this same list object.
	 */
	private ArrayList<MediaItem> playlist = new ArrayList<MediaItem>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_book_detail);

		bookId = getIntent().getStringExtra("lgid");
		bookName = getIntent().getStringExtra("lname");
		bookCover = getIntent().getStringExtra("lbtupian");
		
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		
		((TextView)findViewById(R.id.head_title)).setText(bookName);
		initFragment();
		
		setUp();
	}

	private void initFragment() {
		playerFragment = ListenBookFragment.newInstance(bookId, bookCover, this);
		getSupportFragmentManager().beginTransaction().replace(R.id.main, playerFragment).commit();
		miscNameView = (TextView) findViewById(R.id.tv_curmiscname);
	}

	@Override
	public void onItemSelected(int position, AudioData audio, List<AudioData> playList) {
		loadPlaylist(playList);
		// This passes the converted field playlist, not the AudioData parameter playList; the two
		// names differ only in case.
		playList(position,playlist);
	}

	private void loadPlaylist(List<AudioData> playList) {
		// Playback stops before the shared queue is cleared and refilled.
		player.stop();
		
		playlist.clear();
		for(int i=0;i < playList.size();i++){
			AudioData audio = playList.get(i);
			MediaItem item = new MediaItem();
			item.id = audio.gid;
			item.resource.url = audio.url;
			item.title = audio.mcheng;
			item.imageUrl = audio.tupian;
			playlist.add(item);
		}
	}

	@Override
	public void onTrackSelected(int position, MediaItem audio) {
		// Callbacks with no track, or that arrive before initFragment has created the fragment,
		// are ignored.
		if (audio != null&&playerFragment!=null) {
			miscNameView.setText(audio.title);
			playerFragment.selectItem(position, true);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
			
		default:
			break;
		}
	}
	
}
