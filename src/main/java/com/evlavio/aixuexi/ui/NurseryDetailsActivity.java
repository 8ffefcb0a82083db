/*
 * Specialises MusicPlayerActivity for nursery audio. It supplies the layout id, takes the playlist
 * and start index from intent extras, and overrides the hooks that update the header, cover and
 * lyric rows. On creation it makes the action bar transparent with a white back arrow, sizes the
 * cover area as a square and starts a slow endless rotation. For each item it fetches timed text
 * lines by id and passes them on as lyric rows. The onDubbingClick() hook shows a notice that dubbing is not
 * yet available.
 */
package com.evlavio.aixuexi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.BitmapUtils;
import app.common.ImageOptions;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.LLSrt;
import com.evlavio.aixuexi.bean.URLs;
import com.geniusgithub.mediaplayer.music.MusicPlayerActivity;
import com.geniusgithub.mediaplayer.music.lrc.LyricView;
import com.geniusgithub.mediaplayer.music.lrc.LyricLine;
import com.geniusgithub.mediaplayer.upnp.MediaItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.bean.ResultList;

import ui.dialog.SimpleAlertDialog;

public class NurseryDetailsActivity extends MusicPlayerActivity implements View.OnClickListener, ImageOptions {
    ImageView ivBack;
    TextView tvHeadTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nursery_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.action_bar_back);
        ivBack.setImageResource(R.drawable.base_white_action_bar_back);
        ivBack.setOnClickListener(this);
        findViewById(R.id.base_action_bar_root).setBackgroundColor(Color.parseColor("#00000000"));
        tvHeadTitle = (TextView) findViewById(R.id.head_title);
        tvHeadTitle.setTextColor(Color.WHITE);
        // 封面区域设为正方形
        View albumLayout = findViewById(R.id.rl_album);
        ViewGroup.LayoutParams params = albumLayout.getLayoutParams();
        // The cover side is the screen width minus getImageWidth60(), applied to both height and
        // width. For example, a 1080 px screen with a 180 px value gives a 900 by 900 box.
        params.height = AppContext.getInstance().getScreenWidth() - AppContext.getImageWidth60();
        params.width = params.height;
        // The rotation starts as soon as the screen is built, before any track is loaded.
        views.albumImage.startAnimation(createRotateAnimation());
    }

    /**
     * Two full turns (0 to 720 degrees) about the view centre take 60000 ms, one turn every 30 s,
     * at constant speed and repeating forever.
     */
    public static Animation createRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(60000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    @Override
    public List<MediaItem> getPlayList() {
        // Unchecked cast: the "MediaItemList" extra must be an ArrayList of MediaItem. When the
        // extra is absent the result is null.
        return (ArrayList<MediaItem>) this.getIntent().getSerializableExtra("MediaItemList");
    }

    @Override
    public int getStartIndex() {
        // The start index defaults to 0 when the launching intent sets none.
        return this.getIntent().getIntExtra("CurPlayIndex", 0);
    }

    @Override
    public void updateHeader(String title, String iconUrl) {
        tvHeadTitle.setText(title);
        String imgUrl = URLs.book_img_url + iconUrl;
        imageLoader.displayImage(imgUrl, views.albumImage, roundedOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap newLoadedImage = BitmapUtils.createBackground(NurseryDetailsActivity.this, imageUri, loadedImage);
                views.background.setBackgroundDrawable(new BitmapDrawable(newLoadedImage));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Decoding the fallback can throw OutOfMemoryError, which is caught along with any
                // exception, so a failed fallback only leaves the background unchanged.
                try {
                    Bitmap loadedImage = BitmapFactory.decodeResource(NurseryDetailsActivity.this.getResources(), R.drawable.bg_default_audio_icon);
                    Bitmap newLoadedImage = BitmapUtils.createBackground(NurseryDetailsActivity.this, imageUri, loadedImage);
                    views.background.setBackgroundDrawable(new BitmapDrawable(newLoadedImage));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void loadLyrics(final MediaItem mediaItem) {
        // Lines are requested by the item's id. The row list always begins with a time-0 row
        // holding the item title. After it comes one row per LLSrt, with kssj converted by
        // LyricView.parseTime and zw as the text. On failure nothing is passed on.
        AppContext.getInstance().getQpyPz(mediaItem.id, new ApiCallback(this, false) {
            @Override
            public void onSuccess(int what, String result) throws Exception {
                ResultList<LLSrt> resultList = new ResultList<>();
                resultList.parse(result, LLSrt.class);
                List<LyricLine> dataSource = new ArrayList<>();
                LyricLine item = new LyricLine();
                item.beginTime = 0;
                item.text = mediaItem.title;
                dataSource.add(item);
                for (LLSrt l : resultList.getList()) {
                    item = new LyricLine();
                    item.beginTime = LyricView.parseTime(l.kssj);
                    item.text = l.zw;
                    dataSource.add(item);
                }
                NurseryDetailsActivity.this.setLyrics(mediaItem, dataSource);
            }

            @Override
            public void onFailure(int what, String error) {

            }
        });
    }


    @Override
    protected void onDubbingClick() {
        super.onDubbingClick();
        // 配音功能暂未开放，弹出提示
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this, new SimpleAlertDialog.ButtonListener() {
            @Override
            public void onPosBtnClick() {


            }

            @Override
            public void onNegBtnClick() {

            }
        }, "爱配音功能很快开放给你使用，敬请期待。", "好的", "");
        simpleAlertDialog.hideCancelButton();
        simpleAlertDialog.setCancelable(false);
        simpleAlertDialog.setCanceledOnTouchOutside(false);
        simpleAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; any other view routed here does nothing.
        switch (v.getId()) {

            case R.id.action_bar_back:
                finish();
                break;
        }
    }

}
