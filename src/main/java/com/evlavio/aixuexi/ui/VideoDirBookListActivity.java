/*
 * Shows one book's header and its units as expandable groups of video parts, with arrows to step
 * to the previous or next book. Books load as on the book grid: downloaded books first, otherwise
 * the server's list. The intent's "position" picks the book to show. showBook fills the header,
 * then fetches the book's units with getTbkt, stores the image base address and expands every
 * group. The arrows move position with wraparound and call showBook again. The adapter shares
 * units and uses imageBaseUrl for the teacher face images.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.bean.VideoPart;
import com.evlavio.aixuexi.bean.VideoUnit;
import com.evlavio.aixuexi.ui.book.download.DownloadManager;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.widget.ComGridImageView;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.ApiClient;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.ImageItem;
import net.ixvetor.app.bean.ResultList;

public class VideoDirBookListActivity extends BaseActivity implements View.OnClickListener, ImageOptions {

    private List<BookInfo> books = new ArrayList<>();
    private List<VideoUnit> units = new ArrayList<>();
    private int position;
    private ImageView bookImage;
    private TextView bookNameView, bookContentView;
    private DownloadManager downloadManager;
    private View progressView;
    private ExpandableListView expandableListView;
    private UnitExpandableAdapter unitAdapter;
    /**
     * colors and icons both have five entries and are indexed by group position mod 5, so the
     * sixth unit reuses the first color and icon.
     */
    private String[] colors = {"#4e93fb", "#ffa47f", "#ffd475", "#c3e87d", "#86ceca"};
    private int[] icons = {R.drawable.ic_cir_blue, R.drawable.ic_cir_oran1, R.drawable.ic_cir_oran2, R.drawable.ic_cir_green, R.drawable.ic_cir_green1};
    /**
     * Set from each getTbkt response's tupianurl and used as the prefix for every part's lstp
     * image.
     */
    private String imageBaseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_dir_video_list);

        // Index into books; 0 when the caller gives none.
        position = getIntent().getIntExtra("position", 0);
        downloadManager = DownloadService.getDownloadManager();
        TextView head_title = (TextView) findViewById(R.id.head_title);

        head_title.setText(R.string.str_book_list);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        progressView = findViewById(R.id.progressContainer);
        expandableListView = (ExpandableListView) findViewById(R.id.pinned_listView);
        unitAdapter = new UnitExpandableAdapter(this, units);
        View headView = getLayoutInflater().inflate(R.layout.activity_book_dir_video_header, null);
        bookImage = (ImageView) headView.findViewById(R.id.book_img);
        bookNameView = (TextView) headView.findViewById(R.id.book_name);
        bookContentView = (TextView) headView.findViewById(R.id.book_content);
        // The header is added before setAdapter, which older ListView versions require.
        expandableListView.addHeaderView(headView);
        expandableListView.setAdapter(unitAdapter);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        loadBooks();
    }

    /**
     * Used both at first load and on every book switch, so the old units are hidden while new ones
     * load.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
    }

    private void loadBooks() {
        showProgress();
        new Thread() {
            @Override
            public void run() {
                books.clear();
                // The downloaded-book lookup runs off the UI thread; the result decides whether
                // the server is asked at all.
                books.addAll(downloadManager.getDownloadedBooks());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (books.size() > 0) {
                            showBook();
                        } else {
                            // showBook runs only from onSuccess here, so the progress view stays
                            // up until the server list arrives.
                            AppContext.getInstance().getTapReadList(1, new ApiCallback(VideoDirBookListActivity.this, false) {
                                @Override
                                public void onSuccess(int code, String s) throws Exception {
                                    BaseDataList dataList = JSON.parseObject(s, BaseDataList.class);
                                    ResultList<BookInfo> resultList = new ResultList<>();
                                    resultList.parse(dataList.list, BookInfo.class);
                                    books.addAll(resultList.getList());
                                    showBook();
                                }
                            });
                        }
                    }
                });
            }
        }.start();
    }

    private void showBook() {
        // The list is hidden at once, but units is only replaced when the response arrives.
        showProgress();
        // position must lie in 0..books.size()-1; the arrows keep it there through wrapIndex.
        final BookInfo book = books.get(position);
        bookNameView.setText(book.mcheng);
        bookContentView.setText(book.jshao);
        String url = URLs.book_img_url + book.tupian;
        imageLoader.displayImage(url, bookImage, itemOptions);
        // Units are fetched by the shown book's gid. On success the list is revealed and its
        // contents replaced, unless an arrow has moved on to another book meanwhile.
        AppContext.getInstance().getTbkt(book.gid, new ApiCallback(this, false) {
            @Override
            public void onSuccess(int code, String s) throws Exception {
                if (book != books.get(position)) {
                    return;
                }
                progressView.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
                units.clear();
                BaseDataList dataList = JSON.parseObject(s, BaseDataList.class);
                ResultList<VideoUnit> resultList = new ResultList<>();
                imageBaseUrl = dataList.tupianurl;
                resultList.parse(dataList.list, VideoUnit.class);
                units.addAll(resultList.getList());
                // Every group is expanded so all parts are visible without tapping each unit.
                for (int group = 0; group < units.size(); group++) {
                    expandableListView.expandGroup(group);
                }
                unitAdapter.notifyDataSetChanged();
            }
        });
    }

    // 书本索引越界时循环到另一端
    private int wrapIndex(int i) {
        if (i < 0) {
            i = books.size() - 1;
        }

        if (i >= books.size()) {
            return 0;
        }

        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Steps back one book with wraparound, then reloads the header and units for the
                // new position. While there are no books the arrows do nothing.
                if (books.isEmpty()) {
                    break;
                }
                position = position - 1;
                position = wrapIndex(position);
                showBook();
                break;
            case R.id.iv_right:
                if (books.isEmpty()) {
                    break;
                }
                position = position + 1;
                position = wrapIndex(position);
                showBook();
                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }

    class UnitExpandableAdapter extends BaseExpandableListAdapter {

        /**
         * The constructor replaces this initial list with the activity's units list itself, so
         * changes there show up after notifyDataSetChanged.
         */
        protected List<VideoUnit> units = new ArrayList<>();
        protected LayoutInflater inflater;

        public UnitExpandableAdapter(Activity activity, List<VideoUnit> objects) {
            inflater = LayoutInflater.from(activity);
            units = objects;
        }

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A unit's children are its list of parts; an empty list gives a group with no rows.
            return units.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            PartChildViewHolder holder = null;
            if (convertView == null) {
                holder = new PartChildViewHolder();
                convertView = inflater.inflate(R.layout.listitem_book_dir_video_part_item, null);
                holder.partNameView = (TextView) convertView.findViewById(R.id.part_name);
                holder.teacherNameView = (TextView) convertView.findViewById(R.id.tea_name);
                holder.faceView = (ImageView) convertView.findViewById(R.id.iv_teaface);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.lineView = convertView.findViewById(R.id.iv_line);
                holder.circleView = (ImageView) convertView.findViewById(R.id.iv_cir);
                holder.photosView = (ComGridImageView) convertView.findViewById(R.id.gv_photos);
                convertView.setTag(holder);
            } else {
                holder = (PartChildViewHolder) convertView.getTag();
            }

            // Because icons also has five entries, this picks the same index as the icon line. For
            // example, group 7 uses entry 2 for both.
            holder.lineView.setBackgroundColor(Color.parseColor(colors[groupPosition % icons.length]));
            holder.circleView.setImageResource(icons[groupPosition % 5]);

            final VideoPart part = units.get(groupPosition).list.get(childPosition);
            holder.partNameView.setText(part.mcheng);
            holder.teacherNameView.setText(part.zhanghao);
            // imageBaseUrl comes from the latest getTbkt response and is joined directly with the
            // part's lstp.
            String url = imageBaseUrl + part.lstp;
            imageLoader.displayImage(url, holder.faceView, itemOptions);
            // The time is hidden first and shown only when sj is non-empty, so a recycled row
            // never keeps another part's time.
            holder.timeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(part.sj)) {
                holder.timeView.setVisibility(View.VISIBLE);
                // Appends the minutes unit "分" to the value.
                holder.timeView.setText(part.sj + "分");
            }

            // The photo grid shows no add button and at most five images.
            holder.photosView.hideAddButton();
            holder.photosView.setImgMaxSize(5);
            List<ImageItem> imageItems = new ArrayList<>();
            String placeholder = ApiClient.getHost() + "demo/houtai.aspx";
            imageItems.add(new ImageItem(false, placeholder));
            imageItems.add(new ImageItem(false, placeholder));
            imageItems.add(new ImageItem(false, placeholder));
            imageItems.add(new ImageItem(false, placeholder));
            holder.photosView.setImgList(imageItems);
            // A new listener per bind captures this row's part, so recycled rows open the right
            // video by its gid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openClassVideo(VideoDirBookListActivity.this, part.gid);
                }
            });
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            UnitGroupViewHolder holder = null;
            if (convertView == null) {
                holder = new UnitGroupViewHolder();
                convertView = inflater.inflate(R.layout.listitem_video_book_dir_unit_section, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.name);
                holder.expandIcon = convertView.findViewById(R.id.iv_exp);
                convertView.setTag(holder);
            } else {
                holder = (UnitGroupViewHolder) convertView.getTag();
            }

            VideoUnit unit = units.get(groupPosition);
            // Units without parts hide the arrow but keep its space. Otherwise the arrow's
            // selected state follows isExpanded, switching its drawable.
            if (unit.list.size() <= 0) {
                holder.expandIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.expandIcon.setVisibility(View.VISIBLE);
                holder.expandIcon.setSelected(isExpanded);
            }
            holder.titleView.setText(unit.umcheng);
            // The group header takes its color from the same five-color palette as its children's
            // lines, so a unit and its parts match.
            convertView.setBackgroundColor(Color.parseColor(colors[groupPosition % 5]));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true makes every part row selectable.
            return true;
        }

        class UnitGroupViewHolder {
            public TextView titleView;
            public View expandIcon;
        }

        class PartChildViewHolder {
            public TextView partNameView;
            public TextView teacherNameView;
            public ImageView faceView;
            public TextView timeView;
            public View lineView;
            public ImageView circleView;
            public ComGridImageView photosView;
        }
    }
}
