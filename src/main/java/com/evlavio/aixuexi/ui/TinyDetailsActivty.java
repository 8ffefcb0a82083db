/*
 * Plays a single tiny or excellent class video, chosen by the isTinyOrEx extra, with a details tab
 * and a comments tab. onCreate reads the extras, builds the pager and requests the video detail.
 * On success it stores mClassInfo, builds a one-item playlist, saves a history record to the local
 * database, tells the base player the playlist is ready and rebuilds both tabs. Collect and share
 * act on the base class's currentItem, and the collect view's selected flag decides whether to add
 * or cancel. When destroyed it reports the viewing period from mStartTime to now, keyed by
 * mTinyOrEx+1.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import app.common.Navigator;

import app.exercise.CommentListFragment;
import app.exercise.MediaDetailFragment;

import app.history.LocalDbManager;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.bean.HistoryInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.widget.ToastUtil;
import com.geniusgithub.mediaplayer.upnp.MediaItem;
import com.geniusgithub.mediaplayer.video.BaseVideoListPlayerActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixvetor.app.ApiCallback;

/**
 * 微课/优课详情
 *
 */
public class TinyDetailsActivty extends
        BaseVideoListPlayerActivity implements View.OnClickListener {

    private static final String[] TAB_TITLES = new String[]{"详情", "评论"};

    private FragmentStatePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;

    private View mBackView, mCollectView, mShareView;
    private String mGid;
    /**
     * Defaults to 0 when the extra is absent; onDestroy sends mTinyOrEx+1, so 0 becomes "1" and 1
     * becomes "2".
     */
    private int mTinyOrEx = 0;// 0:微课 ， 1： 优课
    private Date mStartTime = new Date();

    /**
     * Null until the detail response arrives; the details tab checks it and shows empty text until
     * then.
     */
    private ClassInfo mClassInfo;
    private List<MediaItem> mPlayList = new ArrayList<MediaItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_class_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTinyOrEx = getIntent().getIntExtra("isTinyOrEx", 0);
        mGid = getIntent().getStringExtra("gid");
        initViews();
        AppContext.getInstance().getVideoDetail(mGid, new ApiCallback(this, false) {

            @Override
            public void onSuccess(int code, String result) throws Exception {
                // Here the whole response body is parsed directly as one ClassInfo, unlike the
                // list responses elsewhere, which read a "list" field.
                mClassInfo = JSON.parseObject(result, ClassInfo.class);
                MediaItem item = new MediaItem();
                item.resource.url = mClassInfo.url;
                item.id = mClassInfo.gid;
                item.title = mClassInfo.mcheng;
                item.collectFlag = mClassInfo.sc;
                // The picture uses the book image base URL with the video's own tupian, whereas
                // the teacher series uses the teacher image base with the teacher image.
                item.imageUrl = URLs.book_img_url+mClassInfo.tupian;
                mPlayList.add(item);

                // Copies the display fields of the loaded video into a history record, with lx set
                // to 1.
                HistoryInfo historyInfo = new HistoryInfo();
                historyInfo.fwl = mClassInfo.fwl;
                historyInfo.jshao = mClassInfo.jshao;
                historyInfo.lx = 1;
                historyInfo.lygid = mClassInfo.gid;
                historyInfo.mcheng = mClassInfo.mcheng;
                historyInfo.tupian = mClassInfo.tupian;
                historyInfo.url = mClassInfo.url;

                // The record is written on every successful load of this screen, before the player
                // is told about the playlist.
                LocalDbManager.getInstance().db.saveOrUpdate(historyInfo);

                // The playlist holds its single item before the base player is told, and the tabs
                // are rebuilt afterwards so the details page is recreated with mClassInfo.
                onPlayListLoaded();
                notifyTabsChanged();
            }

            @Override
            public void onFailure(int code, String result) {

            }
        });
    }

    private void initViews() {

        mPagerAdapter = new TinyDetailsPagerAdapter(getSupportFragmentManager());
        mTabIndicator = (TabPageIndicator) findViewById(R.id.base_indicator);
        mViewPager = (ViewPager) findViewById(R.id.base_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mTabIndicator.setViewPager(mViewPager);

        mBackView = findViewById(R.id.ll_back);
        mCollectView = findViewById(R.id.ll_collect);
        mShareView = findViewById(R.id.ll_share);
        mBackView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_collect:
                if (currentItem != null) {
                    onCollectClick(mCollectView, currentItem);
                }
                break;
            case R.id.ll_share:
                if (currentItem != null) {
                    onShare(currentItem);
                }
                break;
            default:
                break;
        }
    }

    class TinyDetailsPagerAdapter extends FragmentStatePagerAdapter {

        public TinyDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate both pages, so the details page is
            // rebuilt once mClassInfo is set.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            // Page 0 is the details fragment, filled from mClassInfo's mcheng, xxmc, lsmc and
            // jshao once loaded, or with five empty strings before that; page 1 is the comment
            // list keyed by mGid, which comes from the intent and so does not wait for the load.
            return i == 0 ? (mClassInfo != null ? MediaDetailFragment.newInstance(
                    mClassInfo.mcheng, "", mClassInfo.xxmc, mClassInfo.lsmc,
                    mClassInfo.jshao) : MediaDetailFragment.newInstance("", "", "", "",
                    ""))
                    : CommentListFragment.newInstance(mGid);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

    }

    private void notifyTabsChanged() {
        mTabIndicator.notifyDataSetChanged();
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected List<MediaItem> getPlayList() {
        return mPlayList;
    }

    @Override
    protected void onShare(MediaItem item) {
        Navigator.shareContent(this, item.title, item.description, item.imageUrl, "http://app-site.example/xiazai.html");
    }

    @Override
    protected void updateCollectState(View view, MediaItem item) {
        if (item != null) {
            // Only the exact string "1" counts as collected; null or any other value shows as not
            // collected.
            boolean isCollect = TextUtils.equals("1", item.collectFlag);
            setCollected(isCollect);
            mCollectView.setSelected(isCollect);
        }
    }

    @Override
    protected void onCollectClick(View view, MediaItem item) {
        if (!view.isSelected()) {
            // The selected state decides the action: adding uses mGid from the intent, while
            // cancelling uses item.id, which was set from mClassInfo.gid.
            AppContext.getInstance().addCollect("1", mGid, "", new ApiCallback(this, true) {
                @Override
                public void onSuccess(int code, String result) throws Exception {
                    setCollected(true);
                    mCollectView.setSelected(true);
                    ToastUtil.show("添加收藏成功");
                }

                @Override
                public void onFailure(int code, String result) {

                }
            });
        } else {
            AppContext.getInstance().cancelCollect(item.id,new ApiCallback(this, true) {
                @Override
                public void onSuccess(int code, String result) throws Exception {
                    setCollected(false);
                    mCollectView.setSelected(false);
                    ToastUtil.show("已取消收藏");
                }

                @Override
                public void onFailure(int code, String result) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy; for example a tiny class (mTinyOrEx 0) is reported as "1"
        // with its start time and the current time.
        AppContext.getInstance().addCzjl((mTinyOrEx+1)+"", mGid, mStartTime, new Date(), new ApiCallback(this, true) {
        });
        super.onDestroy();
    }
}
