/*
 * Pages through the teacher list for a class type and records each opened teacher in the local
 * history database. newInstance stores classType in the arguments and onCreate reads it back.
 * loadPage parses the response's "list" into TeacherInfo and gives its "tupianurl" field to the
 * adapter before calling handleResult, so createAdapter has to have run before the first response
 * arrives.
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
import com.evlavio.aixuexi.bean.TeacherInfo;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.R;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;
import com.evlavio.aixuexi.adapter.TeacherInfoAdapter;
import app.common.Navigator;
import app.history.LocalDbManager;

import org.xutils.ex.DbException;

public class TeacherClassFragment extends BaseListFragment<TeacherInfo> {


    private String classType;
    private TeacherInfoAdapter adapter;


    public static TeacherClassFragment newInstance(String classType) {
        TeacherClassFragment fragment = new TeacherClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classType", classType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            classType = bundle.getString("classType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_list_layout, null);
    }


    @Override
    public void loadPage(int p) {
        // String concatenation turns a null classType into the text "null"; the page number
        // becomes its decimal string.
        AppContext.getInstance().getLectureRoomTeacherList(classType + "", p + "", new ApiCallback(getActivity(), false) {

            @Override
            public void onSuccess(int errorNo, String response) throws Exception {
                JSONObject object = JSON.parseObject(response);
                ResultList<TeacherInfo> results = new ResultList();
                results.parse(object.getString("list"), TeacherInfo.class);
                // The image path is set on the adapter before handleResult, so rows drawn for the
                // new page can use it.
                adapter.setTeacherPath(object.getString("tupianurl"));
                handleResult(results.getPageSize(), results);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
               handleResult(-1, null);

            }
        });
    }


    @Override
    public BaseAdapter createAdapter(List<TeacherInfo> items) {
        adapter = new TeacherInfoAdapter(getActivity(), items);
        return adapter;
    }

    @Override
    public void onItemClick(int position, TeacherInfo item) {
        // Details open first, then a HistoryInfo with lx 2 is built from the teacher, which
        // MineHistoryFragment later routes to teacher class details because lx is not 1.
        Navigator.openTeacherClassDetails(this, item.gid, item.jshao, item.tupian);
        HistoryInfo record = new HistoryInfo();
        record.jshao = item.jshao;
        record.lx = 2;
        record.lygid = item.gid;
        record.mcheng = item.zhanghao;
        record.tupian = item.tupian;
        try {
            // saveOrUpdate updates the stored row instead of adding one when the record's key
            // matches; a DbException is only printed, and the details screen has already been
            // opened.
            LocalDbManager.getInstance().db.saveOrUpdate(record);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean areItemsTheSame(TeacherInfo oldItem, TeacherInfo newItem) {
        return false;
    }

    @Override
    public String getPageName() {
        return "TeacherClassFragment";
    }
}
