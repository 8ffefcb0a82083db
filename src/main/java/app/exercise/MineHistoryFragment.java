/*
 * Pages through records of the given type from AppContext.getCollectList and opens each one's
 * detail screen on click. newInstance stores type in the arguments and onCreate reads it back
 * before loadPage uses it. The response's "list" field is parsed into HistoryInfo and handed to
 * handleResult with its page size, while a failed call passes -1 and null.
 */
package app.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.HistoryInfo;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.R;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;
import com.evlavio.aixuexi.adapter.HistoryInfoAdapter;
import app.common.Navigator;

public class MineHistoryFragment extends BaseListFragment<HistoryInfo> {

    private String type;
    private BaseAdapter adapter;

    public static MineHistoryFragment newInstance(String type) {
        MineHistoryFragment fragment = new MineHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_list_layout, null);
    }


    @Override
    public void loadPage(int p) {
        // String.valueOf(p) turns page 3 into "3" for the request.
        AppContext.getInstance().getCollectList(type, String.valueOf(p), new ApiCallback(getActivity(), false) {

            @Override
            public void onSuccess(int errorNo, String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                ResultList<HistoryInfo> results = new ResultList<HistoryInfo>();
                results.parse(object.getString("list"), HistoryInfo.class);
                handleResult(results.getPageSize(), results);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                handleResult(-1, null);
            }
        });
    }

    @Override
    public void onItemClick(int position, HistoryInfo item) {
        // lx 1 opens the tiny detail screen with 0 and lygid; any other lx opens teacher class
        // details with lygid, jshao and tupian, the fields TeacherClassFragment fills when it
        // saves a record with lx 2.
        if (item.lx == 1) {
            Navigator.openTinyDetails(this, 0, item.lygid);
        } else {//跳转到个体详情
            Navigator.openTeacherClassDetails(this, item.lygid, item.jshao, item.tupian);
        }
    }

    @Override
    public BaseAdapter createAdapter(List<HistoryInfo> items) {
        // Here the list handed in by the base class feeds HistoryInfoAdapter directly.
        adapter = new HistoryInfoAdapter(getActivity(), items);
        return adapter;
    }

    @Override
    public boolean areItemsTheSame(HistoryInfo oldItem, HistoryInfo newItem) {
        return false;
    }

    @Override
    public String getPageName() {
        return "MineHistoryFragment";
    }
}
