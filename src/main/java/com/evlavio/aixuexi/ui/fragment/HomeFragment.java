/*
 * Builds the home tab: a banner pager and a column of content sections (books, nursery, two class
 * lists and a teacher list), filled from network responses with a cached copy as fallback. Control
 * runs from onCreateView to initView, which starts the banner request and the home-data request;
 * each successful response is displayed and then saved under "Home_Banner" or "Home_Data", and a
 * failed request redisplays that saved copy when one exists. initListData parses each JSON array
 * into its list field and calls the matching init method, which adds a section only for a
 * non-empty list. The book section also registers download and book-list callbacks that merge
 * progress into mBookList and refresh its adapter. The bannerPath and teacherPath fields are set
 * from the responses and read by the adapters when they load images.
 */
package com.evlavio.aixuexi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvetor.plugin.ui.horizontalpager.AutoPagerAdapter;
import com.ixvetor.plugin.ui.horizontalpager.AutoScrollViewPager;
import com.ixvetor.plugin.ui.horizontalpager.BannerInfo;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.ClassInfo;
import com.evlavio.aixuexi.bean.LLBannerInfo;
import com.evlavio.aixuexi.bean.NurseryInfo;
import com.evlavio.aixuexi.bean.TeacherInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;
import com.evlavio.aixuexi.common.RefreshViewCallBack;
import com.evlavio.aixuexi.common.UIHelper;
import com.evlavio.aixuexi.ui.NurserySchoolActivity;
import com.evlavio.aixuexi.ui.book.BookListActivity;
import com.evlavio.aixuexi.ui.book.download.DownloadCallback;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.book.download.DownloadState;
import com.evlavio.aixuexi.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.adapter.CBaseAdapter;
import net.ixvetor.app.base.BaseUmengFragment;
import net.ixvetor.app.bean.ResultList;

/**
 * Acts as the click listener for the two action-bar icons set up in initView; the inner adapters
 * read this fragment's list and path fields directly.
 */
public class HomeFragment extends BaseUmengFragment implements LoveLearnSyncImg, OnClickListener {
    private ImageView iv_right2;
    private ImageView iv_right1;

    /**
     * Holds only the book section, while the other four sections are appended to container in the
     * order initListData builds them.
     */
    private LinearLayout book_container;
    private LinearLayout container;
    private AutoScrollViewPager banner;
    /**
     * Stays null until initBookListView runs with a non-empty mBookList, which is why
     * RefreshViewTask checks it before notifying.
     */
    private BaseAdapter mBookAdapter;
    private NurseryListAdapter mNurseryAdapter;

    /**
     * Set only from a successful banner response, and prepended by BannerAutoPagerAdapter to each
     * banner's tupian to form the image URL.
     */
    private String bannerPath;
    /**
     * Set from "lsimgurl" just before the teacher section is built, so TeacherInfoAdapter can
     * prefix each tupian with it when rows are drawn.
     */
    private String teacherPath;

    /**
     * These lists are handed to the adapters by reference, so clearing and refilling them in place
     * followed by notifyDataSetChanged updates the shown rows.
     */
    private List<BookInfo> mBookList = new ArrayList<BookInfo>();
    private List<NurseryInfo> mNurseryList = new ArrayList<NurseryInfo>();
    private List<ClassInfo> tinyClassList = new ArrayList<ClassInfo>();
    private List<ClassInfo> excellentClassList = new ArrayList<ClassInfo>();
    private List<TeacherInfo> teacherClassList = new ArrayList<TeacherInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);

        // Reuses the action bar's back slot to show the home logo.
        ImageView iv_back = (ImageView)view.findViewById(R.id.action_bar_back);
        iv_back.setImageResource(R.drawable.home_heard_logo);
        view.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
        TextView tv_left1 = (TextView)view.findViewById(R.id.tv_left1);
        tv_left1.setVisibility(View.VISIBLE);
        tv_left1.setText(getString(R.string.tab_home));
        
        initView(view);
        return view;
    }

    private void initView(View view) {
        iv_right2 = (ImageView)view.findViewById(R.id.iv_right2);
        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setOnClickListener(this);
        iv_right2.setImageResource(R.drawable.ic_search_normal);
        iv_right1 = (ImageView)view.findViewById(R.id.iv_right1);
        iv_right1.setVisibility(View.VISIBLE);
        iv_right1.setOnClickListener(this);
        iv_right1.setImageResource(R.drawable.main_history);

        book_container = (LinearLayout)view.findViewById(R.id.book_container);
        container = (LinearLayout)view.findViewById(R.id.container);
        banner = (AutoScrollViewPager)view.findViewById(R.id.banner);
        // The params object is changed in place before the first layout pass, so the new height
        // applies without calling setLayoutParams.
        ViewGroup.LayoutParams mParams = banner.getLayoutParams();
        // Makes the banner half as tall as the screen is wide, e.g. a 1080 px wide screen gives a
        // 540 px high banner, a 2:1 frame.
        mParams.height = AppContext.getInstance().getScreenWidth() / 2;
        // The adapter is attached while empty; setPagerData later supplies the banner items from
        // the response or the cache.
        BannerAutoPagerAdapter mAdapter = new BannerAutoPagerAdapter(getActivity());
        banner.setAdapter(mAdapter);

        // The two requests are independent, so the banner and the sections can appear in either
        // order.
        initBannerData();
        initListDataView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right1:
                UIHelper.showMineHistoryActivity(getActivity());
                break;
            case R.id.iv_right2:
                UIHelper.showSearchActivity(this);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化焦点图片
     */
    private void initBannerData() {
        // The handler's onSuccess shows and caches the fresh banners, and onFailure falls back to
        // the last saved list.
        AppContext.getInstance().getBannerInfo(1, new OperationResponseHandler(getActivity(), false) {
            @Override
            public void onSuccess(int code, String result) throws Exception {
                // The response carries the image path prefix in tupianurl and the banner entries
                // in list; the entries are parsed into LLBannerInfo objects.
                BaseDataList mData = JSON.parseObject(result, BaseDataList.class);
                bannerPath = mData.tupianurl;
                ResultList<LLBannerInfo> list = new ResultList<LLBannerInfo>();
                list.parse(mData.list, LLBannerInfo.class);
                ArrayList<LLBannerInfo> mBannerList = new ArrayList<LLBannerInfo>();
                mBannerList.addAll(list.getList());
                banner.setPagerData(mBannerList);
                // Saving happens after display, so only a banner list that parsed and was set on
                // the pager gets cached.
                AppContext.getInstance().saveObject(mBannerList, "Home_Banner");
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // The read yields null when nothing was ever saved, for example on a first start
                // without network, and the banner then stays empty.
                ArrayList<LLBannerInfo> mBannerList = (ArrayList<LLBannerInfo>)AppContext.getInstance().readObject("Home_Banner");
                if (mBannerList != null) {
                    banner.setPagerData(mBannerList);
                }
            }
        });
    }

    /**
     * 初始化列表数据
     */
    private void initListDataView() {
        // Both containers are emptied first because every section is added with addView, so
        // sections from an earlier build would otherwise stay on screen.
        container.removeAllViews();
        book_container.removeAllViews();
        AppContext.getInstance().getShouye(new OperationResponseHandler(getActivity(), true) {
            @Override
            public void onSuccess(int code, String result) throws Exception {
                JSONObject root = JSON.parseObject(result);
                initListData(root);
                // The root is saved only after initListData returns, so a response that throws
                // while being parsed into the lists is not cached.
                AppContext.getInstance().saveObject(root, "Home_Data");
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Rebuilds the sections from the last saved response; with no saved copy the page
                // shows only the banner.
                JSONObject root = (JSONObject)AppContext.getInstance().readObject("Home_Data");
                if (root != null) {
                    initListData(root);
                }
            }
        });
    }

    /**
     * 设置列表显示数据
     * 
     * @param root
     */
    private void initListData(JSONObject root) {
        // Each block replaces one list's contents and then builds its section, so the screen order
        // follows the call order: books in book_container, then nursery, "weike", "youke" and
        // "msjt" in container.
        mBookList.clear();
        mBookList.addAll(JSON.parseArray(root.getString("diandu"), BookInfo.class));
        initBookListView();

        mNurseryList.clear();
        mNurseryList.addAll(JSON.parseArray(root.getString("yey"), NurseryInfo.class));
        initNurseryClass();

        tinyClassList.clear();
        tinyClassList.addAll(JSON.parseArray(root.getString("weike"), ClassInfo.class));
        initTinyClass();

        excellentClassList.clear();
        excellentClassList.addAll(JSON.parseArray(root.getString("youke"), ClassInfo.class));
        initExcellentClass();

        // Assigned before initTeacherInfoClass creates TeacherInfoAdapter, whose rows build image
        // URLs from this prefix.
        teacherPath = root.getString("lsimgurl");
        teacherClassList.clear();
        teacherClassList.addAll(JSON.parseArray(root.getString("msjt"), TeacherInfo.class));
        initTeacherInfoClass();
    }

    /**
     * 初始化书籍列表
     */
    private void initBookListView() {
        // With no books, no section is added, no download callbacks are registered and
        // mBookAdapter stays null.
        if (mBookList.size() != 0) {
            CourseListViewHelper courseViewHelper = CourseListViewHelper.createInstance(getActivity(),
                    R.drawable.home_book, "点读");
            courseViewHelper.setMoreCourseBtnListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showBookList(HomeFragment.this);
                }
            });
            courseViewHelper.setItemCourseBtnListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The state to act on is the full-book state when isDownFullBook is true,
                    // otherwise the plain state; a book with no state ignores the click.
                    BookInfo bookInfo = mBookList.get(position);
                    DownloadState state = bookInfo.getState();
                    if (bookInfo.isDownFullBook()) {
                        state = bookInfo.getFullstate();
                    }
                    if (state == null) {
                        return;
                    }
                    // FINISHED opens the reader; STOPPED and ERROR show a toast and open the book
                    // list; DOWN asks for a download first and opens the book list; every other
                    // state does nothing.
                    switch (state) {
                        case FINISHED:
                            UIHelper.showBookReadActivity(HomeFragment.this, bookInfo);
                            break;
                        case STOPPED:
                        case ERROR:
                            Toast.makeText(getActivity(), "下载已暂定，请开启", Toast.LENGTH_SHORT).show();
                            UIHelper.showBookList(HomeFragment.this);
                            break;
                        case DOWN:
                            Toast.makeText(getActivity(), "请先下载该书本", Toast.LENGTH_SHORT).show();
                            UIHelper.showBookList(HomeFragment.this);
                            break;
                        default:
                            break;
                    }
                }
            });
            // The section view is added before the adapter is set; the adapter wraps mBookList
            // itself, so later merges show up after a notify.
            book_container.addView(courseViewHelper.getView());
            mBookAdapter = new BookListAdapter(getActivity(), mBookList);
            courseViewHelper.setAdapter(mBookAdapter);

            // Registered under the key "HomeFragment"; each download update runs a RefreshViewTask
            // that copies the item's progress into the matching book.
            DownloadCallback.setDownloadRequestCallBack("HomeFragment",
                    new DownloadCallback.DownloadRequestCallBack() {
                        @Override
                        public void refreshView(BookInfo item) {
                            new RefreshViewTask().execute(item);
                        }
                    });
            // When BookListActivity fires this static callback, the whole download-manager list is
            // merged back in through refreshBookListData.
            BookListActivity.setRefreshViewCallBack(new RefreshViewCallBack() {
                @Override
                public void refreshView(Object obj) {
                    refreshBookListData();
                }
            });

            // The first merge makes the grid show the progress of downloads the download manager
            // already tracks as soon as the section appears.
            refreshBookListData();
        }
    }

    /**
     * 刷新书籍显示数据
     */
    private void refreshBookListData() {
        // Returns early when detached or with no books, because the worker thread below uses the
        // activity and mBookAdapter, and both are only set up once the book section has been
        // built.
        if (getActivity() == null || mBookList == null || mBookList.size() == 0) {
            return;
        }
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // Every book is compared with every downloaded entry by gid; for each match the
                // price, payment flag, both states, progress and lengths are copied. With books A
                // and B and a manager list holding only B, only B changes; if several entries
                // share a gid, the last one wins.
                List<BookInfo> mList = DownloadService.getDownloadManager().getBookInfoList();
                if (mList.size() > 0) {
                    for (int i = 0; i < mBookList.size(); i++) {
                        BookInfo book = mBookList.get(i);
                        for (int j = 0; j < mList.size(); j++) {
                            BookInfo downloaded = mList.get(j);
                            if (TextUtils.equals(book.gid, downloaded.gid)) {
                                book.jiage = downloaded.jiage;
                                book.payzt = downloaded.payzt;
                                book.setState(downloaded.getState());
                                book.setFullstate(downloaded.getFullstate());
                                book.setProgress(downloaded.getProgress());
                                book.setFileLength(downloaded.getFileLength());
                                book.setFullProgress(downloaded.getFullProgress());
                                book.setFullFileLength(downloaded.getFullFileLength());
                            }
                        }
                    }
                }
                // Posts the adapter refresh back to the UI thread, because the merge above runs on
                // a plain worker thread and an adapter may only notify its views from the main
                // thread. It uses the activity taken before the worker started, which stays set
                // even if the fragment is detached meanwhile.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBookAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();

    }

    /**
     * 初始化幼儿园列表
     */
    private void initNurseryClass() {
        // Built with createWidthInstance instead of the createInstance used for the book grid.
        if (mNurseryList.size() != 0) {
            CourseListViewHelper courseViewHelper = CourseListViewHelper.createWidthInstance(getActivity(),
                    R.drawable.home_nursery, "幼儿园");
            courseViewHelper.setMoreCourseBtnListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showNurserySchoolActivity(HomeFragment.this);
                }
            });
            courseViewHelper.setItemCourseBtnListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NurseryInfo nurseryInfo = mNurseryList.get(position);
                    // A payzt of 1 opens the list for the entry's nianji; any other value opens
                    // the nursery school screen and shows the "请先购买" toast.
                    if (nurseryInfo.payzt == 1) {
                        UIHelper.showNurseryListActivity(getActivity(), nurseryInfo.nianji);
                    } else {
                        UIHelper.showNurserySchoolActivity(HomeFragment.this);
                        Toast.makeText(getActivity(), "请先购买", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            container.addView(courseViewHelper.getView());
            mNurseryAdapter = new NurseryListAdapter(getActivity(), mNurseryList);
            courseViewHelper.setAdapter(mNurseryAdapter);

            // NurserySchoolActivity returns an updated list through this callback; an empty list
            // is ignored, so the section keeps its previous entries rather than going blank.
            NurserySchoolActivity.setRefreshNurCallBack(new NurserySchoolActivity.RefreshNurCallBack() {
                @Override
                public void refreshView(List<NurseryInfo> list) {
                    if (list.size() > 0) {
                        mNurseryList.clear();
                        mNurseryList.addAll(list);
                        mNurseryAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 微课
     */
    private void initTinyClass() {
        // "More" opens the class screen with argument 0, while the "youke" section uses 1; both
        // sections open details by the item's gid.
        if (tinyClassList.size() != 0) {
            CourseViewHelper courseViewHelper = CourseViewHelper.createInstance(getActivity(), R.drawable.home_tiny,
                    "微课");
            courseViewHelper.setMoreCourseBtnListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showTinyClassActivity(getActivity(), 0);
                }
            });
            courseViewHelper.setItemCourseBtnListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassInfo data = tinyClassList.get(position);
                    UIHelper.showTinyDetailsActivty(HomeFragment.this, data.gid);
                }
            });
            container.addView(courseViewHelper.getView());
            courseViewHelper.setAdapter(new ClassAdapter(getActivity(), tinyClassList));
        }
    }

    /**
     * 优课
     */
    private void initExcellentClass() {
        // Built like the "weike" section but over excellentClassList, with argument 1 for the
        // "more" screen.
        if (excellentClassList.size() != 0) {
            CourseViewHelper courseViewHelper = CourseViewHelper.createInstance(getActivity(), R.drawable.home_teacher,
                    "优课");
            courseViewHelper.setMoreCourseBtnListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showTinyClassActivity(getActivity(), 1);
                }
            });
            courseViewHelper.setItemCourseBtnListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ClassInfo data = excellentClassList.get(position);
                    UIHelper.showTinyDetailsActivty(HomeFragment.this, data.gid);
                }
            });
            container.addView(courseViewHelper.getView());
            courseViewHelper.setAdapter(new ClassAdapter(getActivity(), excellentClassList));
        }
    }

    /**
     * 名师讲堂
     */
    private void initTeacherInfoClass() {
        // Rows are drawn by TeacherInfoAdapter, which takes its image prefix from teacherPath
        // rather than URLs.book_img_url.
        if (teacherClassList.size() != 0) {
            CourseViewHelper courseViewHelper = CourseViewHelper.createInstance(getActivity(), R.drawable.home_teacher,
                    "名师讲堂");
            courseViewHelper.setMoreCourseBtnListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showTeacherClassActivity(getActivity());
                }
            });
            courseViewHelper.setItemCourseBtnListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TeacherInfo data = teacherClassList.get(position);
                    // Besides the gid, the teacher's jshao value is passed to the details screen.
                    UIHelper.showTeacherClassDetailsActivty(HomeFragment.this, data.gid, data.jshao);
                }
            });
            container.addView(courseViewHelper.getView());
            courseViewHelper.setAdapter(new TeacherInfoAdapter(getActivity(), teacherClassList));
        }
    }

    @Override
    public String getPagename() {
        // Returns the fixed name this fragment reports to BaseUmengFragment.
        return "HomeFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 36 and a non-empty "gid" extra acts, starting
        // BookListActivity with the gid, subject and price extras; all other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 36:
                if (data != null) {
                    final String gid = data.getStringExtra("gid");
                    final String subject = data.getStringExtra("subject");
                    final String price = data.getStringExtra("price");
                    if (!TextUtils.isEmpty(gid)) {
                        // onActivityResult is already delivered on the main thread, so
                        // runOnUiThread runs this Runnable at once.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), BookListActivity.class);
                                intent.putExtra("gid", gid);
                                intent.putExtra("subject", subject);
                                intent.putExtra("price", price);
                                startActivity(intent);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    /**
     * 书籍列表控件适配器
     */
    class BookListAdapter extends CBaseAdapter<BookInfo> implements LoveLearnSyncImg {
        /**
         * Taken from the first element of UIHelper.getImagesPixels and applied as the width of
         * each grid cell.
         */
        private int imageWidth;

        public BookListAdapter(Activity activity, List<BookInfo> data) {
            super(activity, data);
            imageWidth = UIHelper.getImagesPixels(activity)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated against the parent without attaching, so the cell gets layout params
                // that getView can resize below.
                convertView = listContainer.inflate(R.layout.listitem_book_grid_layout, parent, false);
                holder.item_img = (ImageView)convertView.findViewById(R.id.item_img);
                holder.item_name = (TextView)convertView.findViewById(R.id.item_name);
                holder.pb_linear = (LinearLayout)convertView.findViewById(R.id.pb_linear);
                holder.pb = (RoundProgressBar)convertView.findViewById(R.id.pb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Every bound cell, new or recycled, is given the same width.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = imageWidth;

            final BookInfo bookInfo = listItems.get(position);
            holder.item_name.setText(bookInfo.mcheng);

            // A recycled cell may still carry the paused look from another book, so the pause flag
            // is reset here and set again only for STOPPED or ERROR.
            holder.pb.setDownPause(false);
            // Progress is read from the full-book or the plain download, matching the state chosen
            // below; a length of 0 shows 0 instead of the stored progress.
            if (bookInfo.isDownFullBook()) {
                if (bookInfo.getFullFileLength() > 0) {
                    holder.pb.setProgress(bookInfo.getFullProgress());
                } else {
                    holder.pb.setProgress(0);
                }
            } else {
                if (bookInfo.getFileLength() > 0) {
                    holder.pb.setProgress(bookInfo.getProgress());
                } else {
                    holder.pb.setProgress(0);
                }
            }

            DownloadState state = bookInfo.getState();
            if (bookInfo.isDownFullBook()) {
                state = bookInfo.getFullstate();
            }
            // WAITING, STARTED, STOPPED and ERROR show the progress overlay, FINISHED and DOWN
            // hide it; with a null state the cell keeps whatever visibility it had.
            if (state != null) {
                switch (state) {
                case WAITING:
                case STARTED:
                    holder.pb_linear.setVisibility(View.VISIBLE);
                    break;
                case FINISHED:
                    holder.pb_linear.setVisibility(View.GONE);
                    break;
                case STOPPED:
                case ERROR:
                    holder.pb.setDownPause(true);
                    holder.pb_linear.setVisibility(View.VISIBLE);
                    break;
                case DOWN:
                    holder.pb_linear.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }

            // Book images use the fixed URLs.book_img_url prefix, unlike banners and teachers,
            // whose prefixes come from the responses.
            String url = URLs.book_img_url + bookInfo.tupian;
            imageLoader.displayImage(url, holder.item_img, itemOptions);

            return convertView;
        }

        class ViewHolder {
            View root_view;
            TextView item_name;
            ImageView item_img;
            LinearLayout pb_linear;
            RoundProgressBar pb;
        }
    }

    /**
     * 幼儿园控件适配器
     */
    class NurseryListAdapter extends CBaseAdapter<NurseryInfo> implements LoveLearnSyncImg {
        private int imageWidth;

        public NurseryListAdapter(Activity activity, List<NurseryInfo> data) {
            super(activity, data);
            // Used for both the width and the height of each nursery image, so the images are
            // square.
            imageWidth = UIHelper.getImagesPixels(activity)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.listitem_nursery_grid_layout, parent, false);
                holder.item_img = (ImageView)convertView.findViewById(R.id.item_img);
                holder.item_name = (TextView)convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Resizes the image rather than the cell, so each nursery image is imageWidth square.
            ViewGroup.LayoutParams params = holder.item_img.getLayoutParams();
            params.width = imageWidth;
            params.height = imageWidth;

            NurseryInfo nurseryInfo = listItems.get(position);
            holder.item_name.setText(nurseryInfo.mcheng);

            String url = URLs.book_img_url + nurseryInfo.tupian;
            imageLoader.displayImage(url, holder.item_img, itemOptions);

            return convertView;
        }

        class ViewHolder {
            ImageView item_img;
            TextView item_name;
        }
    }

    /**
     * 课程
     */
    class ClassAdapter extends CBaseAdapter<ClassInfo> implements LoveLearnSyncImg {

        public ClassAdapter(Activity activity, List<ClassInfo> data) {
            super(activity, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, unlike the grid adapters, and its size is left to the
                // layout.
                convertView = listContainer.inflate(R.layout.listitem_home_class, null);
                holder.item_icon = (ImageView)convertView.findViewById(R.id.item_icon);
                holder.item_name = (TextView)convertView.findViewById(R.id.item_name);
                holder.item_class_name = (TextView)convertView.findViewById(R.id.item_class_name);
                holder.item_play = (TextView)convertView.findViewById(R.id.item_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            ClassInfo classInfo = listItems.get(position);
            holder.item_name.setText(classInfo.mcheng);
            // fwl goes into item_play and fubiao into item_class_name, with mcheng as the title.
            holder.item_play.setText(classInfo.fwl);
            holder.item_class_name.setText(classInfo.fubiao);
            String url = URLs.book_img_url + classInfo.tupian;
            imageLoader.displayImage(url, holder.item_icon, itemOptions);

            return convertView;
        }

        class ViewHolder {
            ImageView item_icon;
            TextView item_name;
            TextView item_class_name;
            TextView item_play;
        }
    }

    /**
     * 名师讲堂
     */
    class TeacherInfoAdapter extends CBaseAdapter<TeacherInfo> implements LoveLearnSyncImg {

        public TeacherInfoAdapter(Activity activity, List<TeacherInfo> data) {
            super(activity, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Reuses the class row layout; item_play is found but never written, so it keeps
                // whatever text the layout defines.
                convertView = listContainer.inflate(R.layout.listitem_home_class, null);
                holder.item_icon = (ImageView)convertView.findViewById(R.id.item_icon);
                holder.item_name = (TextView)convertView.findViewById(R.id.item_name);
                holder.item_play = (TextView)convertView.findViewById(R.id.item_play);
                holder.item_class_name = (TextView)convertView.findViewById(R.id.item_class_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            TeacherInfo teacherInfo = listItems.get(position);
            // The row title is zhanghao, the subtitle fubiao.
            holder.item_name.setText(teacherInfo.zhanghao);
            holder.item_class_name.setText(teacherInfo.fubiao);
            // Relies on teacherPath being set by initListData before this adapter draws any row.
            String url = teacherPath + teacherInfo.tupian;
            imageLoader.displayImage(url, holder.item_icon, itemOptions);

            return convertView;
        }

        class ViewHolder {
            ImageView item_icon;
            TextView item_name;
            TextView item_play;
            TextView item_class_name;
        }
    }

    /**
     * Banner适配器
     */
    class BannerAutoPagerAdapter extends AutoPagerAdapter {

        public BannerAutoPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public void getView(ImageView target, BannerInfo bannerInfo) {
            // The pager is fed only LLBannerInfo lists, so the cast matches what setPagerData
            // received; FIT_XY stretches each image to the 2:1 frame set in initView.
            LLBannerInfo info = (LLBannerInfo)bannerInfo;
            target.setScaleType(ScaleType.FIT_XY);
            imageLoader
                    .displayImage(bannerPath + info.tupian, target, itemOptions);
        }
    }

    /**
     * Merges one download update into mBookList off the main thread, then refreshes the book grid
     * on the main thread in onPostExecute.
     */
    class RefreshViewTask extends AsyncTask<BookInfo, Void, Integer> {
        @Override
        protected Integer doInBackground(BookInfo... items) {
            // Only the first item is read; each update from the download callback starts its own
            // task.
            BookInfo item = items[0];
            for (int i = 0; i < mBookList.size(); i++) {
                BookInfo book = mBookList.get(i);
                // Every book with a matching gid gets the item's state, full state, progress and
                // lengths; unlike refreshBookListData, jiage and payzt are not copied.
                if (TextUtils.equals(book.gid, item.gid)) {
                    book.setState(item.getState());
                    book.setFullstate(item.getFullstate());
                    book.setProgress(item.getProgress());
                    book.setFileLength(item.getFileLength());
                    book.setFullProgress(item.getFullProgress());
                    book.setFullFileLength(item.getFullFileLength());
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The task can finish when no book section exists yet, so the adapter is notified only
            // when it has been created.
            if (mBookAdapter != null) {
                mBookAdapter.notifyDataSetChanged();
            }
        }
    }
}
