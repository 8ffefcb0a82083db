/*
 * Shows the detail page for one nursery audio item, which arrives in the intent under "data". It
 * fetches detail rows by the item's gid and fills the list. From the same response it builds a
 * two-track playlist, with the theme music first and the item's own audio second, and starts
 * playback at index 0. Two header rows (layout_top for index 0, layout_music for index 1) are
 * restyled to mark the current track, both from onTrackSelected and from taps. The current icon
 * spins while playing; the spin is cleared in onStop and switched by the string events "stopplay"
 * and "playplay".
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.common.ImageOptions;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.ShiPinDetail;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.ui.base.BaseMediaPlayerActivity;
import com.geniusgithub.mediaplayer.upnp.MediaItem;

import de.greenrobot.event.EventBus;

import net.ixvetor.app.widget.BaseListAdapter;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 幼儿园详情页
 *
 */
public class NurseryDetailActivity extends BaseMediaPlayerActivity implements View.OnClickListener, ImageOptions {
    private TextView tvTitleTop;
    private TextView tvHeadTitle;
    private ListView listView;
    private ImageView ivCurrentIcon;
    private TextView tvCurrentName;
    LinearLayout layoutMusic;
    LinearLayout layoutTop;
    private ImageView ivPlayTwo;
    private TextView tvTitleTwo;
    private ImageView ivPlayOne;
    private ImageView ivPlayTitleTwo;
    private ImageView ivPlayTitle;
    /**
     * Rebuilt by loadAudioList before every playList call. Index 0 is the theme music and index 1
     * is the intent's item, which is what the literal 0 and 1 in onClick rely on.
     */
    private ArrayList<MediaItem> playList = new ArrayList<>();
    private List<ShiPinDetail> detailList = new ArrayList<>();
    ShiPinDetailAdapter detailAdapter;
    TextView tvThemeTitle;
    /**
     * Read in onCreate, which names both rows and keys the detail request by its gid.
     */
    AudioData audioData;
    /**
     * Stays empty until the detail request succeeds, so a tap on iv_play_title before then passes
     * an empty string to playUrl.
     */
    String playUrl = "";

    @Override
    public void onTrackSelected(int currentPos, MediaItem track) {
        if (null != track) {
            tvCurrentName.setText(track.title);
            String imgUrl = URLs.book_img_url + track.imageUrl;
            imageLoader.displayImage(imgUrl, ivCurrentIcon, roundedStretchOptions);
            // Tracks are matched by index. The item's own track (index 1) highlights the second
            // row in FF962F and greys the top row. The theme track does the reverse.
            if (currentPos == 1) {
                tvTitleTop.setTextColor(Color.parseColor("#333333"));
                tvTitleTwo.setTextColor(Color.parseColor("#FF962F"));
                ivPlayTitleTwo.setImageResource(R.drawable.icon_communicate_play);
                ivPlayTitle.setImageResource(R.drawable.icon_song_play);
                ivPlayOne.setVisibility(View.GONE);
                ivPlayTwo.setVisibility(View.VISIBLE);
            } else {
                tvTitleTop.setTextColor(Color.parseColor("#FF962F"));
                tvTitleTwo.setTextColor(Color.parseColor("#333333"));
                ivPlayTitleTwo.setImageResource(R.drawable.icon_song_play);
                ivPlayTitle.setImageResource(R.drawable.icon_communicate_play);
                ivPlayOne.setVisibility(View.VISIBLE);
                ivPlayTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from the detail callback with index 0, so the theme track plays first. The playlist
     * is rebuilt before it is handed over, then the spin starts on the current icon.
     */
    public void startPlayback(int index, List<AudioData> dataList) {
        loadAudioList(dataList);
        playList(index, playList);
        // A fresh animation is loaded on every call; starting it replaces any animation already
        // running on the view.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
        operatingAnim.setInterpolator(new LinearInterpolator());
        if (operatingAnim != null) {
            ivCurrentIcon.startAnimation(operatingAnim);
        }
    }

    /**
     * Copies each AudioData into a new MediaItem in the same order, so list position equals play
     * index. gid goes to id, url to resource.url, mcheng to title (the name shown in
     * onTrackSelected), and tupian to imageUrl (appended to URLs.book_img_url for the icon).
     */
    private void loadAudioList(List<AudioData> dataList) {
        player.stop();
        playList.clear();
        int size = dataList.size();
        for (int j = 0; j < size; j++) {
            AudioData data = dataList.get(j);
            MediaItem item = new MediaItem();
            item.id = data.gid;
            item.resource.url = data.url;
            item.title = data.mcheng;
            item.imageUrl = data.tupian;
            playList.add(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the spin when the activity leaves the screen. In this class only startPlayback or
        // a "playplay" event start it again.
        ivCurrentIcon.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selects index 0, the theme-music entry built in the detail callback, and applies the
            // same styling that onTrackSelected gives a non-item track.
            case R.id.layout_top:
                player.stop();
                player.play(0);
                tvTitleTop.setTextColor(Color.parseColor("#FF962F"));
                tvTitleTwo.setTextColor(Color.parseColor("#333333"));
                ivPlayTitleTwo.setImageResource(R.drawable.icon_song_play);
                ivPlayTitle.setImageResource(R.drawable.icon_communicate_play);
                ivPlayOne.setVisibility(View.VISIBLE);
                ivPlayTwo.setVisibility(View.GONE);
                break;

            // Plays the stored theme URL directly instead of going through the playlist index; the
            // same URL is playlist entry 0.
            case R.id.iv_play_title:
                player.pause();
                playUrl(playUrl);
                break;

            case R.id.layout_music:
                player.stop();
                // Index 1 is the intent's own item, appended second in the detail callback.
                player.play(1);
                tvTitleTop.setTextColor(Color.parseColor("#333333"));
                tvTitleTwo.setTextColor(Color.parseColor("#FF962F"));
                ivPlayTitleTwo.setImageResource(R.drawable.icon_communicate_play);
                ivPlayTitle.setImageResource(R.drawable.icon_song_play);
                ivPlayOne.setVisibility(View.GONE);
                ivPlayTwo.setVisibility(View.VISIBLE);
                break;

            case R.id.action_bar_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the EventBus call at the top of onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only two string values matter: "stopplay" clears the spin and "playplay" restarts it with
     * the same rotate animation used by startPlayback. Any other string, or null, does nothing.
     */
    public void onEventMainThread(String event) {
        if (TextUtils.equals("stopplay", event)) {
            ivCurrentIcon.clearAnimation();
        } else if (TextUtils.equals("playplay", event)) {
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
            operatingAnim.setInterpolator(new LinearInterpolator());
            if (operatingAnim != null) {
                ivCurrentIcon.startAnimation(operatingAnim);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_nurserydetail);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        tvHeadTitle = (TextView) findViewById(R.id.head_title);
        // The intent must carry a Serializable AudioData under "data"; it is dereferenced below
        // without a null check.
        audioData = (AudioData) getIntent().getSerializableExtra("data");
        ivCurrentIcon = (ImageView) findViewById(R.id.iv_curmiscicon);
        tvCurrentName = (TextView) findViewById(R.id.tv_curmiscname);
        tvCurrentName.setOnClickListener(this);
        ivCurrentIcon.setOnClickListener(this);
        layoutMusic = (LinearLayout) findViewById(R.id.layout_music);
        layoutMusic.setOnClickListener(this);
        layoutTop = (LinearLayout) findViewById(R.id.layout_top);
        layoutTop.setOnClickListener(this);
        ivPlayTwo = (ImageView) findViewById(R.id.iv_play_two);
        ivPlayOne = (ImageView) findViewById(R.id.iv_image_play_one);
        ivPlayTitleTwo = (ImageView) findViewById(R.id.iv_play_title_two);
        ivPlayTitle = (ImageView) findViewById(R.id.iv_play_title);
        findViewById(R.id.iv_play_title).setOnClickListener(this);
        tvHeadTitle.setText("每天十分钟");
        tvThemeTitle = (TextView) findViewById(R.id.themetitle);
        tvTitleTop = (TextView) findViewById(R.id.tv_title_top);
        tvTitleTwo = (TextView) findViewById(R.id.tv_title_two);
        listView = (ListView) findViewById(R.id.base_list);
        detailAdapter = new ShiPinDetailAdapter(this, detailList);
        listView.setAdapter(detailAdapter);
        tvThemeTitle.setText(audioData.mcheng);
        // The request is keyed by the item's gid. BaseDataList holds its list as a JSON string,
        // which is parsed a second time into ShiPinDetail rows. The same response supplies
        // themetitle for the top row and titlemusic for the theme track URL.
        AppContext.getInstance().getDetailList(audioData.gid, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int what, String result) throws Exception {
                BaseDataList dataList = JSON.parseObject(result, BaseDataList.class);
                detailList.clear();
                detailList.addAll(JSON.parseArray(dataList.list, ShiPinDetail.class));
                detailAdapter.notifyDataSetChanged();
                tvTitleTop.setText("目标：" + dataList.themetitle);
                // The theme URL is the server's yey upload path with titlemusic appended. It is also
                // kept in playUrl for the iv_play_title button.
                playUrl = ApiClient.getHost() + "uploadfiles/yey/" + dataList.titlemusic;
                List<AudioData> tracks = new ArrayList<>();
                AudioData data = new AudioData();
                data.mcheng = dataList.themetitle;
                data.url = playUrl;
                data.gid = audioData.gid;
                // Entry 0 reuses the item's gid and image, so both tracks show the same icon. Only
                // the name and URL tell them apart.
                data.tupian = audioData.tupian;
                tracks.add(data);
                tracks.add(audioData);
                startPlayback(0, tracks);
            }

            @Override
            public void onFailure(int what, String error) {

            }
        });
        setUp();
        // kemu picks the label prefix for the second row. "90" gives story, "91" song and "92"
        // nursery rhyme. Null, empty or any other value falls back to song.
        if (!TextUtils.isEmpty(audioData.kemu)) {
            if (audioData.kemu.equals("90")) {
                tvTitleTwo.setText("故事：" + audioData.mcheng);
            } else if (audioData.kemu.equals("91")) {
                tvTitleTwo.setText("歌曲：" + audioData.mcheng);
            } else if (audioData.kemu.equals("92")) {
                tvTitleTwo.setText("童谣：" + audioData.mcheng);
            } else {
                tvTitleTwo.setText("歌曲：" + audioData.mcheng);
            }
        } else {
            tvTitleTwo.setText("歌曲：" + audioData.mcheng);
        }
    }

    /**
     * 详情列表适配器
     */
    class ShiPinDetailAdapter extends BaseListAdapter<ShiPinDetail> implements ImageOptions {

        public ShiPinDetailAdapter(Activity context, List<ShiPinDetail> beans) {
            super(context, beans);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_iterm_detail, parent, false);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShiPinDetail bean = items.get(position);
            holder.tvTitle.setText(bean.title);
            holder.tvContent.setText(bean.content);
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvContent;
        }

    }
}
