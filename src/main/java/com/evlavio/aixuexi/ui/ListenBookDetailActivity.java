package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.exercise.ListenBookFragment;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;
import com.evlavio.aixuexi.ui.base.BaseMediaPlayerActivity;
import com.geniusgithub.mediaplayer.upnp.c_2;

import java.util.ArrayList;
import java.util.List;

public class ListenBookDetailActivity extends BaseMediaPlayerActivity implements View.OnClickListener, ListenBookFragment.OnAudioSelectListener{

	private TextView miscNameView;
	private ListenBookFragment  playerFragment; 
	
	private String bookId;
	private String bookName;
	private String bookCover;

	private ArrayList<c_2> playlist = new ArrayList<c_2>();

	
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
		g().a().b(R.id.main, playerFragment).h();
		miscNameView = (TextView) findViewById(R.id.tv_curmiscname);
	}

	@Override
	public void onItemSelected(int position, AudioData audio, List<AudioData> playList) {
		loadPlaylist(playList);
		playList(position,playlist);
	}

	private void loadPlaylist(List<AudioData> playList) {
		player.d();
		
		playlist.clear();
		for(int i=0;i < playList.size();i++){
			AudioData audio = playList.get(i);
			c_2 item = new c_2();
			item.a = audio.gid;
			item.l.d = audio.url;
			item.b = audio.mcheng;
			item.f = audio.tupian;
			playlist.add(item);
		}
	}

	@Override
	public void onTrackSelected(int position, c_2 audio) {
		if (audio != null&&playerFragment!=null) {
			miscNameView.setText(audio.b);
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
