/*
 * Shows a grid of videos for one unit. After the view is built, it requests the video list with
 * gradeType, unit and ddgid, parses the JSON reply into VideoBean objects and refreshes the grid.
 * The fragment and the adapter share the videos list, so new data appears by filling that list and
 * calling notifyDataSetChanged. Tapping a cell opens BookVideoPlayerActivity with that video's gid
 * and path.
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
import android.widget.GridView;
import android.widget.ImageView;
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

public class VideoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * These defaults apply only when the fragment has no arguments; newInstance puts all three
     * values.
     */
    String ddgid = "";
    int unit = 1;
    GridView gridView;
    private BaseAdapter adapter;
    private int gradeType;
    private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();

    public static VideoGridFragment newInstance(String ddgid, int unit, int gradeType) {
        VideoGridFragment f = new VideoGridFragment();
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

        View view = inflatter.inflate(R.layout.relation_dh, container, false);
        gridView = (GridView) view.findViewById(R.id.base_list);
        // The adapter must be attached before loadVideos runs, because the success callback
        // notifies it.
        initAdapter();
        initData();
        return view;
    }

    private void initAdapter() {
        adapter = new GridVideoAdapter(getActivity(), videos);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    private void initData() {
        loadVideos();
    }

    public void loadVideos() {
        // The numbers are sent as strings; for example, gradeType 3 and unit 1 become "3" and "1".
        AppContext.getInstance().getVideoList(gradeType + "", unit + "", ddgid, new ApiCallback(getActivity(), true) {
            @Override
            public void onSuccess(int httpstatus, String data) throws Exception {
                // Clearing before adding makes a repeated load replace the list instead of
                // appending to it.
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
        // The grid has no header, so the clicked position indexes videos directly.
        intent.putExtra("gid", videos.get(position).gid);
        intent.putExtra("MediaItemRes", videos.get(position).path);
        startActivity(intent);
    }

    class GridVideoAdapter extends BaseListAdapter<VideoBean> implements ImageOptions {
        private int itemWidth;

        public GridVideoAdapter(Activity context, List<VideoBean> datas) {
            super(context, datas);
            this.itemWidth = Navigator.gridItemSize(context)[0];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridVideoHolder holder = null;
            if (convertView == null) {
                holder = new GridVideoHolder();
                convertView = inflater.inflate(R.layout.listitem_nursery_grid_dh, parent, false);
                holder.cover = (ImageView) convertView.findViewById(R.id.item_img);
                holder.name=  (TextView) convertView.findViewById(R.id.item_name);
                holder.partName=  (TextView) convertView.findViewById(R.id.item_part_name);
                holder.time=  (TextView) convertView.findViewById(R.id.item_time);
                convertView.setTag(holder);
            } else {
                holder = (GridVideoHolder) convertView.getTag();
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
            // When partname is empty the name view is not written, so a recycled cell keeps its
            // earlier text.
            if(!TextUtils.isEmpty(item.partname)){
                holder.name.setText(""+item.partname);
            }

            // The folder depends on gradeType: 3 uses "tongbdh/" and any other value uses
            // "tongbkt/". For example, cover "u1" with gradeType 3 gives the host followed by
            // "img/tongbdh/u1.png".
            String tempurl = ApiClient.getHost() + "img/" + (gradeType == 3 ? "tongbdh/" : "tongbkt/") + item.cover + ".png";
            Log.e("resTra", "url = " + tempurl);
            // Each cover is half the screen width minus 15dp, with a 16:9 height. On a 1080px-wide
            // screen at density 3, the width is 1080 / 2 − 45 = 495 and the height is 495 × 9 / 16
            // = 278 after integer division; these params replace the height set above.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppContext.getInstance().getScreenWidth() / 2 - DensityUtil.dip2px(15), (AppContext.getInstance().getScreenWidth() / 2 - DensityUtil.dip2px(15)) * 9 / 16);
            holder.cover.setLayoutParams(lp);
            imageLoader.displayImage(tempurl, holder.cover, itemOptions);
            return convertView;
        }

        /**
         * Holds the cell's views in its tag so recycled cells skip findViewById.
         */
        class GridVideoHolder {
            ImageView cover;
            TextView name;
            TextView partName;
            TextView time;
        }
    }
}
