/*
 * Shows the videos for one book and one unit, loaded from the server, and opens a player when a
 * row is tapped. On creation it fetches the book list, makes the first book the selection and
 * loads that book's videos for unit "1". The select-grade button opens a full-screen popup with
 * two wheels, one for the book and one for the unit. Submitting it, once the books have arrived,
 * updates selectedGid and unitNo and loads the videos again. The books and videos lists are shared
 * with the picker and the adapter. Each load changes these lists in place and then notifies the
 * adapter.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.ShipinType;
import com.evlavio.aixuexi.bean.VideoBean;
import com.evlavio.aixuexi.ui.book.BookVideoPlayerActivity;
import com.evlavio.aixuexi.widget.ArrayWheelAdapter;
import com.evlavio.aixuexi.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.ApiClient;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.ResultList;

import org.xutils.common.util.DensityUtil;

import net.ixvetor.app.widget.BaseListAdapter;

public class TongbuListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener, ImageOptions {
    private TextView titleView; // 页头标题
    /**
     * Read once in onCreate and never changed afterwards; it is also sent as a string to
     * getVideoList and chooses the cover image folder in VideoItemAdapter.
     */
    private int gradeType; // 页面类型 (3为同步动画, 其他为同步课堂)

    ShipinType shipinType;

    private BaseAdapter adapter;
    ListView listView;
    /**
     * The adapter holds this same list object, so loads must clear and refill it rather than
     * assign a new list, or the screen would keep showing the old rows.
     */
    private ArrayList<VideoBean> videos = new ArrayList<>(); //视频列表

    /**
     * Filled once from getTapReadList; its order defines the first picker wheel, so wheel index n
     * always means books.get(n).
     */
    public ArrayList<BookInfo> books = new ArrayList<BookInfo>(); //年级列表书本信息

    public static final int PAGE_SIZE = 10;

    private TextView gradeView; // 年级
    private TextView unitNameView;// 单元

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongbu_list);

        findViewById(R.id.action_bar_back).setOnClickListener(this);

        // Falls back to 3 when the caller gives no extra.
        gradeType = getIntent().getIntExtra("gradeType", 3);

        findViewById(R.id.select_grade).setOnClickListener(this);

        // Must run after gradeType is read, because initViews sets the title from it and starts
        // the first network request.
        initViews();


        // The order of this list fixes the unit numbers sent to the server, because wheel position
        // n becomes unitNo n+1. For example, "Review 1" at index 4 sends "5" and "Unit 5" sends
        // "6".
        unitNames.add("Unit 1");
        unitNames.add("Unit 2");
        unitNames.add("Unit 3");
        unitNames.add("Unit 4");
        unitNames.add("Review 1");
        unitNames.add("Unit 5");
        unitNames.add("Unit 6");
        unitNames.add("Unit 7");
        unitNames.add("Unit 8");
        unitNames.add("Review 2");
        unitNames.add("Story Time");
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.head_title);
        gradeView = (TextView) findViewById(R.id.tv_grade);
        unitNameView = (TextView) findViewById(R.id.tv_unit_name);
        listView = (ListView) findViewById(R.id.base_list);

        if (gradeType == 3) {
            titleView.setText("同步动画");
        } else {
            titleView.setText("同步课堂");
        }

        // On success the first book becomes the default selection and triggers the first video
        // load. On failure nothing happens and the list stays empty.
        AppContext.getInstance().getTapReadList(1, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String s) throws Exception {
                BaseDataList dataList = JSON.parseObject(s, BaseDataList.class);
                ResultList<BookInfo> resultList = new ResultList<>();
                resultList.parse(dataList.list, BookInfo.class);

                books.addAll(resultList.getList());
                // unitNo still holds its initial "1" here, so the first load is for the first
                // book's first unit.
                selectedGid = books.get(0).gid;
                gradeView.setText(books.get(0).mcheng);

                reloadVideos();
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });

        // The adapter wraps the videos list directly; rows appear once loadVideos fills it.
        adapter = new VideoItemAdapter(this, videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void reloadVideos() {
        loadVideos(); //重新载入数据
    }

    ArrayList<String> unitNames = new ArrayList<>();
    /**
     * Stays empty until the book list arrives; both values are read by every loadVideos call.
     */
    String selectedGid = "";
    String unitNo = "1";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_grade:

                // Labels are built in books order so the picker's first index maps straight back
                // to books.get(first).
                ArrayList<String> bookNames = new ArrayList<>();
                for (BookInfo book : books) {
                    bookNames.add(book.mcheng);
                }

                showOptionPicker(this, bookNames, unitNames, new OptionSelectListener() {
                    @Override
                    public void onClick(View v, int first, int second) {
                        // No book to choose before the book list has arrived: the choice is dropped.
                        if (books.isEmpty()) {
                            return;
                        }
                        unitNameView.setText(unitNames.get(second));
                        gradeView.setText(books.get(first).mcheng + "");
                        // Converts the zero-based wheel index to the server's one-based unit
                        // number, for example second = 4 gives "5".
                        unitNo = (second + 1) + "";
                        selectedGid = books.get(first).gid;
                        loadVideos();
                    }
                });
                break;

            case R.id.action_bar_back:
                finish();
                break;
            default:
                break;

        }
    }

    //获取视频列表
    public void loadVideos() {
        Log.e("resTra", "unit = " + unitNo);
        Log.e("resTra", "ddgid = " + selectedGid);
        // Sends gradeType, unitNo and selectedGid as they stand at call time. A failed request
        // leaves the previous rows on screen.
        AppContext.getInstance().getVideoList(gradeType + "", unitNo, selectedGid, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String s) throws Exception {
                // Clearing first keeps results from the previous book or unit from mixing with the
                // new ones.
                videos.clear();
                videos.addAll(JSON.parseArray(s, VideoBean.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
    }

    // 弹出年级和单元的选择框
    public void showOptionPicker(Context context, ArrayList<?> firstOptions, ArrayList<?> secondOptions, final OptionSelectListener listener) {

        // The popup fills the whole screen. The transparent area above the wheel container acts as
        // the tap-to-close region handled below.
        final PopupWindow popupWindow = new PopupWindow();
        View content = LayoutInflater.from(context).inflate(R.layout.layout_bottom_wheel_option, null);

        TextView btnSubmit = (TextView) content.findViewById(R.id.btnSubmit);
        final WheelView optionWheel = (WheelView) content.findViewById(R.id.wv_option);
        final WheelView optionWheel2 = (WheelView) content.findViewById(R.id.wv_option2);

        optionWheel.setAdapter(new ArrayWheelAdapter<>(firstOptions));
        optionWheel.setCyclic(false);
        optionWheel.setTextSize(18);

        optionWheel2.setAdapter(new ArrayWheelAdapter<>(secondOptions));
        optionWheel2.setCyclic(false);
        optionWheel2.setTextSize(18);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Dismisses first, then reports the current index of each wheel as (book, unit).
                listener.onClick(v, optionWheel.getCurrentItem(), optionWheel2.getCurrentItem());
            }
        });
        content.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 点击选择框上方的区域时关闭弹窗
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Compares the touch y with the container's top in the content view's coordinates.
                // With a top of 900, lifting the finger at y = 400 closes the popup, while y =
                // 1000 does not. Returning true consumes every touch on the content view.
                int containerTop = v.findViewById(R.id.ll_container).getTop();
                int y = (int) ev.getY();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (y < containerTop) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        popupWindow.setContentView(content);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that outside-touch and back-key dismissal work on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //显示
        View target = ((Activity) context).findViewById(android.R.id.content);
        popupWindow.showAtLocation(((ViewGroup) target).getChildAt(0), Gravity.CENTER, 0, 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到播放界面
        Intent intent = new Intent(this, BookVideoPlayerActivity.class);
        // position indexes videos directly because the list has no header rows. The tapped video's
        // gid and path are passed to the player.
        intent.putExtra("gid", videos.get(position).gid);
        intent.putExtra("MediaItemRes", videos.get(position).path);
        this.startActivity(intent);

    }

    /**
     * Receives the chosen book index first and the unit index second, both zero-based.
     */
    public interface OptionSelectListener {
        void onClick(View v, int first, int second);
    }

    class VideoItemAdapter extends BaseListAdapter<VideoBean> implements ImageOptions {
        private int screenWidth;

        public VideoItemAdapter(Activity activity, List<VideoBean> beanList) {
            super(activity, beanList);
            screenWidth = Navigator.gridItemSize(activity)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoItemViewHolder holder = null;
            if (convertView == null) {
                holder = new VideoItemViewHolder();
                convertView = inflater.inflate(R.layout.listitem_nursery_grid_layout, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.partNameView = (TextView) convertView.findViewById(R.id.item_part_name);
                convertView.setTag(holder);
            } else {
                holder = (VideoItemViewHolder) convertView.getTag();
            }
            // The image height is half of the screen width minus 20dp. On a 1080px screen at
            // density 3 this gives (1080 - 60) * 0.5 = 510px.
            int availableWidth = AppContext.getInstance().getScreenWidth() - DensityUtil.dip2px(20);
            int imageHeight = (int) (availableWidth * 0.5);
            holder.imageView.getLayoutParams().height = imageHeight;

            // 填充数据
            VideoBean bean = items.get(position);
            // Parts 1 to 3 show A to C; any other value shows "Part A".
            switch (bean.part) {
                case 1:
                    holder.partNameView.setText("Part A");
                    break;
                case 2:
                    holder.partNameView.setText("Part B");
                    break;
                case 3:
                    holder.partNameView.setText("Part C");
                    break;
                default:
                    holder.partNameView.setText("Part A");
            }

            // The name is written only when partname is non-empty.
            if (!TextUtils.isEmpty(bean.partname)) {
                holder.nameView.setText(bean.partname + "");
            }

            // 封面图片地址
            String imageUrl = ApiClient.getHost() + "img/";

            if (gradeType == 3) {
                imageUrl += "tongbdh/";
            } else {
                imageUrl += "tongbkt/";
            }

            imageUrl += bean.cover + ".png";

            Log.e("resTra", "url = " + imageUrl);

            // imageLoader comes from BaseListAdapter and itemOptions from ImageOptions.
            imageLoader.displayImage(imageUrl, holder.imageView, itemOptions);

            return convertView;
        }

        class VideoItemViewHolder {
            ImageView imageView;
            TextView nameView;
            TextView partNameView; // part的名称
        }
    }
}
