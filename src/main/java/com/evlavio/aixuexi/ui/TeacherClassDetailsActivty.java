/*
 * Plays a teacher's series of videos as a playlist and shows it in three tabs: details, chapter
 * list and comments. onCreate reads the gid, content and teaImg extras, builds the pager, then
 * requests the series. On success it fills mClassInfos and mPlayList in the same order, hands the
 * playlist to the base player with onPlayListLoaded, and rebuilds all tabs. The bottom bar's
 * collect and share buttons act on the base class's currentItem, and collect state is kept both in
 * the view's selected flag and in the item's collectFlag. When the screen is destroyed it reports
 * a viewing period from mStartTime to the current time.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.common.Navigator;

import app.exercise.ClassListFragment;
import app.exercise.CommentListFragment;
import app.exercise.MediaDetailFragment;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.widget.ToastUtil;
import com.geniusgithub.mediaplayer.upnp.MediaItem;
import com.geniusgithub.mediaplayer.video.BaseVideoListPlayerActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.bean.ResultList;

/**
 * 名师讲堂-视频详情
 *
 */
public class TeacherClassDetailsActivty extends
        BaseVideoListPlayerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String[] TAB_TITLES = new String[]{"详情", "章节", "评论"};

    private FragmentStatePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabPageIndicator mTabIndicator;

    private View mBackView, mCollectView, mShareView;
    private String mGid, mTeacherImg, mContent;
    /**
     * Set when the activity instance is created; onDestroy sends it as the start of the viewing
     * period.
     */
    private Date mStartTime = new Date();

    /**
     * mPlayList and mClassInfos are filled together from one response, so row n in the chapter
     * list and index n in the playlist are the same video, which onItemClick relies on.
     */
    private List<MediaItem> mPlayList = new ArrayList<MediaItem>();
    private List<ClassInfo> mClassInfos = new ArrayList<ClassInfo>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_class_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGid = getIntent().getStringExtra("gid");
        mContent = getIntent().getStringExtra("content");
        mTeacherImg = getIntent().getStringExtra("teaImg");
        initViews();
        AppContext.getInstance().getTeachersPList(mGid, new ApiCallback(this, false) {
            @Override
            public void onSuccess(int code, String result) throws Exception {
                ResultList<ClassInfo> list = new ResultList<ClassInfo>();
                // The response is a JSON object whose "list" field holds the ClassInfo array.
                list.parse(JSON.parseObject(result).getString("list"), ClassInfo.class);
                mClassInfos.addAll(list.getList());
                for (ClassInfo info : list.getList()) {
                    MediaItem item = new MediaItem();
                    item.resource.url = info.url;
                    item.id = info.gid;
                    // Every item shares the series content as its description and the teacher
                    // image as its picture, so sharing any chapter sends the same text and image.
                    item.description = mContent;
                    item.title = info.mcheng;
                    item.collectFlag = info.sc;
                    item.imageUrl = URLs.book_tea_img_url+mTeacherImg;
                    mPlayList.add(item);
				}

                // The playlist is complete before the base player is told, and the tabs are
                // rebuilt afterwards so the chapter and comment pages are created with the loaded
                // data.
                onPlayListLoaded();
                notifyTabsChanged();
            }

            @Override
            public void onFailure(int code, String result) {

            }
        });
        // Sent right away with a null callback, so its outcome is not observed here.
        AppContext.getInstance().addCollectMsjt("2", mGid, "", null);
    }

    private void initViews() {

        mPagerAdapter = new TeacherClassDetailsPagerAdapter(getSupportFragmentManager());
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
                // Collect and share need a current item; while currentItem is null the click is
                // ignored.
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

    class TeacherClassDetailsPagerAdapter extends FragmentStatePagerAdapter {

        public TeacherClassDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which is
            // how the pages pick up the list and current item after loading.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            // Pages read activity state when they are created: page 0 gets the content text, page
            // 1 gets the shared mClassInfos list with this activity as its item-click listener,
            // and page 2 gets the current item's id, or "" when there is no current item yet.
            return i == 0 ? MediaDetailFragment.newInstance(mContent, "", "", "", "")
                    : i == 1 ? ClassListFragment.newInstance(mClassInfos,
                    TeacherClassDetailsActivty.this) : CommentListFragment.newInstance(currentItem != null ? currentItem.id : "");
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row position indexes mPlayList directly, matching the chapter list order.
        play(position);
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
            // Only the exact string "1" counts as collected; null, "0" or any other value shows as
            // not collected.
            boolean isCollect = TextUtils.equals("1", item.collectFlag);
            setCollected(isCollect);
            mCollectView.setSelected(isCollect);
        }
    }

    @Override
    protected void onCollectClick(View view, final MediaItem item) {
        // The view's selected state decides the action: not selected adds the item with "1" as
        // first argument, selected cancels by the item's id.
        if (!view.isSelected()) {
            AppContext.getInstance().addCollect("1", item.id, "", new ApiCallback(this, false) {
                @Override
                public void onSuccess(int code, String result) throws Exception {
                    // Updating collectFlag keeps the item in step, so a later updateCollectState
                    // call for this item shows the new state.
                    item.collectFlag = "1";
                    setCollected(true);
                    mCollectView.setSelected(true);
                    ToastUtil.show("添加收藏成功");
                }

                @Override
                public void onFailure(int code, String result) {

                }
            });
        } else {
            AppContext.getInstance().cancelCollect(item.id,new ApiCallback(this, false) {
                @Override
                public void onSuccess(int code, String result) throws Exception {
                    item.collectFlag = "0";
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
        // Reports the gid with the start time and the current time before the base class is torn
        // down.
        AppContext.getInstance().addCzjl("3", mGid, mStartTime, new Date(), new ApiCallback(this, true) {
        });
        super.onDestroy();
    }
}
