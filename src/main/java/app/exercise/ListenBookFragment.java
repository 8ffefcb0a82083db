/*
 * Lists the audio items of one group page by page under a header that shows a book image, and lets
 * the user pick one item at a time. newInstance puts the group id and image URL in the fragment
 * arguments and sets the listener field directly, and onCreate reads the arguments back before the
 * header and pages are built. loadPage asks AppContext for a page, parses the response's "list"
 * field into AudioData and passes it to handleResult. A click runs selectItem, which moves the
 * isSelect flag to the clicked row and refreshes AudioAdapter, and only a changed selection
 * reaches the listener.
 */
package app.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.widget.BaseListAdapter;
import app.common.ImageOptions;

public class ListenBookFragment extends BaseListFragment<AudioData> implements ImageOptions {


    private ImageView bookImage;
    private String bookImageUrl;
    private String listGroupId;

    /**
     * Set only by newInstance and not stored in the arguments, so an instance made any other way
     * holds null here when onItemClick calls it.
     */
    private OnAudioSelectListener listener;
    /**
     * Kept so selectItem can refresh the rows after moving the selection flag.
     */
    private BaseAdapter adapter;

    public static ListenBookFragment newInstance(String lgid, String btupian, OnAudioSelectListener listener) {
        ListenBookFragment fragment = new ListenBookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lgid", lgid);
        bundle.putString("lbtupian", btupian);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            listGroupId = bundle.getString("lgid");
            bookImageUrl = bundle.getString("lbtupian");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nur_list, null);
    }


    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.activity_listenbook_header, null);
        bookImage = (ImageView) headerView.findViewById(R.id.book_img);
        // bookImageUrl is filled in onCreate, so the header has to be built after onCreate for the
        // image request to have a URL.
        imageLoader.displayImage(bookImageUrl, bookImage, displayOptions);
        return headerView;
    }

    @Override
    public void loadPage(int p) {
        // The page number goes to the API as a string, e.g. page 2 becomes "2".
        AppContext.getInstance().getYplist(listGroupId, p+"", new ApiCallback(getActivity(), false) {
            @Override
            public void onSuccess(int errorNo, String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                ResultList<AudioData> results = new ResultList<AudioData>();
                results.parse(object.getString("list"), AudioData.class);
                // The page size parsed from the response goes along with the results for the base
                // list's paging; a failed call passes -1 and null instead.
                handleResult(results.getPageSize(), results);
            }

            @Override
           public void onFailure(int errorNo, String errorMsg) {
                handleResult(-1, null);
           }
        });
    }


    public interface OnAudioSelectListener {
        void onItemSelected(int position, AudioData item, List<AudioData> datas);
    }


    @Override
    public BaseAdapter createAdapter(List<AudioData> items) {
        adapter = new AudioAdapter(getActivity());
        return adapter;
    }

    @Override
    public void onItemClick(int position, AudioData item) {
        // selectItem returns false when the row is already selected, so tapping the selected row
        // again does not notify the listener a second time.
        if(selectItem(position, false)) {
            listener.onItemSelected(position, item, items);
        }

    }

    @Override
    public boolean areItemsTheSame(AudioData oldItem, AudioData newItem) {
        return false;
    }

    /**
     * Clears isSelect on every item and sets it on the one at position, so at most one item is
     * selected; returns false without change when the list is null or empty or that item is
     * already selected. position has to lie within items, since items.get runs before anything
     * else checks it. With scrollToSelected the list scrolls in a posted Runnable, after the
     * adapter has been told of the change.
     */
    public boolean selectItem(final int position, boolean scrollToSelected) {
        boolean ret = false;
        if (items == null || items.size() == 0
                || items.get(position).isSelect)
            return ret;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelect = false;
            if (i == position) {
                items.get(i).isSelect = true;
            }
        }
        adapter.notifyDataSetChanged();
        if (scrollToSelected) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(position);
                }
            });
        }
        ret = true;
        return ret;
    }


    public AudioData getItem(int position) {
        return items.get(position);
    }

    @Override
    public String getPageName() {
        return "ListenBookFragment";
    }


    class AudioAdapter extends BaseListAdapter<AudioData> implements ImageOptions {
        public AudioAdapter(Activity cx) {
            // Shares the fragment's own items list rather than the createAdapter argument, so the
            // flags changed by selectItem show on the next notifyDataSetChanged.
            super(cx, ListenBookFragment.this.items);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new rows inflate the layout and cache their views in a ViewHolder tag; recycled
            // rows reuse the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_listenbook_layout, null);
                holder.root = convertView.findViewById(R.id.ll_root);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.play = (TextView) convertView.findViewById(R.id.item_play);
                holder.collect = (TextView) convertView.findViewById(R.id.item_collect);
                holder.praise = (TextView) convertView.findViewById(R.id.item_praise);
                holder.lock = (ImageView) convertView.findViewById(R.id.iv_lock);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AudioData item = dataList.get(position);
            // The root view's selected state mirrors isSelect, which is how the single selection
            // from selectItem is drawn.
            holder.root.setSelected(item.isSelect);
            holder.name.setText(item.mcheng);

            holder.play.setText(item.fwl);
            holder.collect.setText(item.sc);
            holder.praise.setText(item.zan);
            return convertView;
        }

        class ViewHolder {
            View root;
            TextView name;
            TextView play;
            TextView collect;
            TextView praise;
            ImageView lock; //锁图标
        }
    }
}
