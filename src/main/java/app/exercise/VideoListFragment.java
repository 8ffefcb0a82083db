/*
 * Shows a single-column list of videos for one unit. When the view is created, it requests the
 * video list with gradeType, unit and ddgid, parses the JSON reply into VideoBean objects and
 * refreshes the list. The fragment and the adapter share the videos list, so replacing its
 * contents and calling notifyDataSetChanged updates the rows. Tapping a row opens
 * BookVideoPlayerActivity with that video's gid and path.
 */
package app.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.VideoBean;
import com.evlavio.aixuexi.ui.book.BookVideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

import app.common.ImageOptions;
import app.common.Navigator;
import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.ApiClient;

public class VideoListFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView listView;
    private BaseAdapter adapter;
    private int gradeType;
    private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
    /**
     * ddgid and unit keep these defaults only when no arguments are set; newInstance puts all
     * three values.
     */
    String ddgid = "";
    int unit = 1;

    public static VideoListFragment newInstance(String ddgid, int unit, int gradeType) {
        VideoListFragment f = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("unit", unit);
        args.putInt("gradeType", gradeType);
        args.putString("ddgid", ddgid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        Bundle b = getArguments();
        if (b != null) {
            unit = b.getInt("unit");
            gradeType = b.getInt("gradeType");
            ddgid = b.getString("ddgid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflatter, ViewGroup container, Bundle savedInstanceState) {

        View view = inflatter.inflate(R.layout.relation_friend, container, false);
        listView = (ListView) view.findViewById(R.id.base_list);

        // The adapter is attached first because the success callback of loadVideos notifies it.
        initAdapter();
        initData();
        return view;
    }

    private void initAdapter() {
        adapter = new ListVideoAdapter(getActivity(), videos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        loadVideos();
    }

    public void loadVideos() {
        // Logs the request parameters before each load.
        Log.e("resTra", "unit = " + unit);
        Log.e("resTra", "ddgid = " + ddgid);

        // The numbers are sent as strings; for example, gradeType 3 and unit 1 become "3" and "1".
        AppContext.getInstance().getVideoList(gradeType + "", unit + "", ddgid, new ApiCallback(getActivity(), true) {
            @Override
            public void onSuccess(int httpstatus, String data) throws Exception {
                // Clearing before adding makes a repeated load replace the rows instead of
                // appending to them.
                videos.clear();
                videos.addAll(JSON.parseArray(data, VideoBean.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), BookVideoPlayerActivity.class);
        // The list has no header, so the clicked position indexes videos directly.
        intent.putExtra("gid", videos.get(position).gid);
        intent.putExtra("MediaItemRes", videos.get(position).path);
        startActivity(intent);
    }

    class ListVideoAdapter extends BaseListAdapter<VideoBean> implements ImageOptions {
        private int itemWidth;

        public ListVideoAdapter(Activity context, List<VideoBean> datas) {
            super(context, datas);
            this.itemWidth = Navigator.gridItemSize(context)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListVideoHolder holder = null;
            if (convertView == null) {
                holder = new ListVideoHolder();
                convertView = inflater.inflate(R.layout.listitem_nursery_grid_layout, parent, false);
                holder.cover = (ImageView) convertView.findViewById(R.id.item_img);
                holder.name=  (TextView) convertView.findViewById(R.id.item_name);
                holder.partName=  (TextView) convertView.findViewById(R.id.item_part_name);
                convertView.setTag(holder);
            } else {
                holder = (ListVideoHolder) convertView.getTag();
            }
            holder.cover.getLayoutParams().height = (int) ((AppContext.getInstance().getScreenWidth() - DensityUtil.dip2px(20)) * 0.5);

            VideoBean item = dataList.get(position);
            // Part numbers 1, 2 and 3 map to "Part A", "Part B" and "Part C"; any other value also
            // shows "Part A".
            switch (item.part) {
                case 1:
                    holder.partName.setText("Part A");
                    break;
                case 2:
                    holder.partName.setText("Part B");
                    break;
                case 3:
                    holder.partName.setText("Part C");
                    break;
                default:
                    holder.partName.setText("Part A");
                    break;
            }
            if(!TextUtils.isEmpty(item.partname)){
                holder.name.setText(""+item.partname);
            } else {
                holder.name.setText("");
            }
            // The folder depends on gradeType: 3 uses "tongbdh/" and any other value uses
            // "tongbkt/". For example, cover "u1" with gradeType 1 gives the host followed by
            // "img/tongbkt/u1.png".
            String tempurl = ApiClient.getHost() + "img/" + (gradeType == 3 ? "tongbdh/" : "tongbkt/") + item.cover + ".png";
            Log.e("resTra", "url = " + tempurl);
            imageLoader.displayImage(tempurl, holder.cover, itemOptions);
            // Each cover is full screen width with a 16:9 height; on a 1080px-wide screen the
            // height is 1080 × 9 / 16 = 607 after integer division. These params replace the
            // height set above.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppContext.getInstance().getScreenWidth(), AppContext.getInstance().getScreenWidth() * 9 / 16);
            holder.cover.setLayoutParams(lp);
            return convertView;
        }

        /**
         * Holds the row's views in its tag so recycled rows skip findViewById.
         */
        class ListVideoHolder {
            ImageView cover;
            TextView name;
            TextView partName;
        }
    }
}
