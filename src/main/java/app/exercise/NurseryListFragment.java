/*
 * Lists the audio items of one nursery class page by page, with single selection, rows past the
 * first ten selectable only for a paid class, and a double-tap gesture. newInstance serializes the
 * NurseryInfo and stores classType and a starting page of 1, and onCreate copies them into fields,
 * including the base class's page. loadPage requests audio by the class's nianji and classType,
 * and ends at once with -1 and null when there is no nursery. onItemClick, selectItem and
 * setUserVisibleHint share the isSelect flags on items and the last click's id and time.
 */
package app.exercise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.AudioData;
import com.evlavio.aixuexi.bean.NurseryInfo;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;
import com.evlavio.aixuexi.adapter.AudioAdapter;

public class NurseryListFragment extends BaseListFragment<AudioData> {

    private String classType;
    private NurseryInfo nursery;
    private OnNurseryItemListener listener;
    private BaseAdapter adapter3;
    /**
     * Id and time of the last click, compared by onItemClick to detect a double tap.
     */
    private String lastClickedId;
    private long lastClickTime = 0;

    public static NurseryListFragment newInstance(NurseryInfo nclass, String classType, OnNurseryItemListener listener) {
        NurseryListFragment fragment = new NurseryListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("NurseryInfo", nclass);
        bundle.putString("classType", classType);
        bundle.putInt("mCurrentPage", 1);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            classType = bundle.getString("classType");
            // Restores page from the argument, which newInstance always sets to 1.
            page = bundle.getInt("mCurrentPage");
            nursery = (NurseryInfo) bundle.getSerializable("NurseryInfo");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nur_list, null);

        return rootView;
    }


    @Override
    public void loadPage(int p) {
        // Without a NurseryInfo no request is made and the load ends at once with -1 and null.
        if (nursery != null) {
            AppContext.getInstance().getYouryuanAudioList(String.valueOf(nursery.nianji), classType, String.valueOf(p), "", new ApiCallback(getActivity(), false) {
                @Override
                public void onSuccess(int errorNo, String response) throws Exception {
                    JSONObject object = JSON.parseObject(response);
                    ResultList<AudioData> results = new ResultList<AudioData>();
                    results.parse(object.getString("list"), AudioData.class);
                    handleResult(results.getPageSize(), results);
                }

                @Override
                public void onFailure(int errorNo, String errorMsg) {
                    handleResult(-1,(ResultList<AudioData>) null);
                }
            });
        } else {
            handleResult(-1,(ResultList<AudioData>) null);
        }
    }

    public interface OnNurseryItemListener {
        void onItemSelected(int position, AudioData item, List<AudioData> items);

        void OnDoubleClick( List<AudioData> items);
    }


    @Override
    public BaseAdapter createAdapter(List<AudioData> items) {
        // payzt from the nursery, or 0 when there is none, goes to the adapter along with the
        // items.
        adapter3 = new AudioAdapter(getActivity(), nursery != null ? nursery.payzt : 0, items);
        return adapter3;
    }

    @Override
    public void onItemClick(int position, AudioData item) {
        // selectItem returns false only for an empty list or an already selected row within the
        // selectable range, so the else branch handles repeat taps on the selected row. Example: a
        // tap at t=0 selects a row; a second tap on the same gid at t=600 ms gives 600 < 1000 and
        // fires OnDoubleClick, while one at t=1500 ms does not.
        if(selectItem(position,false)){
            listener.onItemSelected(position,item,items);
            lastClickedId = item.gid;
            lastClickTime = System.currentTimeMillis();
        }else {
            // a second click on the same item within one second counts as a double click
            long currentTimeMillis = System.currentTimeMillis();
            if (Math.abs(currentTimeMillis - lastClickTime) < 1000) {
                // The double tap counts only for a paid class (payzt 1) or one of the first ten
                // rows.
                if (TextUtils.equals(lastClickedId, item.gid) && (nursery.payzt == 1 || position < 10)) {
                    listener.OnDoubleClick( items);
                }
            }
            // The time is updated on every repeat tap, so each gap is measured from the previous
            // tap, not from the selecting one.
            lastClickedId = item.gid;
            lastClickTime = currentTimeMillis;
        }
    }

    @Override
    public boolean areItemsTheSame(AudioData oldItem, AudioData newItem) {
        return false;
    }

    /**
     * For a paid class or positions 0 to 9, moves the isSelect flag to position and refreshes,
     * returning false if it was already there. For other positions, e.g. position 12 in an unpaid
     * class, nothing changes but the method still returns true, so onItemClick passes the tap on
     * to the listener.
     */
    public boolean selectItem(final int position, boolean scrollToSelected) {
        boolean ret = false;
        if (items == null || items.size() == 0) return ret;
        AudioData item = items.get(position);
        //付费模块或者可见模块
        if(nursery.payzt==1||position<10){
            // an already selected item reports false
            if (item.isSelect) {
                return ret;
            }
            for (int i = 0; i < items.size(); i++) {
                items.get(i).isSelect = false;
                if (i == position) {
                    items.get(i).isSelect = true;
                }
            }

            adapter3.notifyDataSetChanged();
            if (scrollToSelected) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(position);
                    }
                });
            }
        }
        ret = true;
        return ret;
    }


    @Override
    public void setUserVisibleHint(boolean hidden) {
        super.setUserVisibleHint(hidden);
        // When called with true while items are loaded and the adapter exists, every selection
        // flag is cleared, so no row stays highlighted from an earlier visit.
        if (hidden && items != null && items.size() > 0 && adapter3 != null) {

            for (int i = 0; i < items.size(); i++) {
                items.get(i).isSelect = false;
            }
            adapter3.notifyDataSetChanged();

        }
    }


    public AudioData getItem(int position) {
        return items.get(position);
    }




    @Override
    public String getPageName() {
        return "NuresListFragment";
    }
}
