/*
 * Shows a paged list of ClassInfo loaded from one of two video-list endpoints. newInstance stores
 * three filter strings and a source selector in the arguments, and onCreate copies them into
 * fields. loadPage is called by BaseListFragment with a page index, and each response goes to
 * handleResult. A tap opens the details screen for that item.
 */
package app.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.adapter.ClassInfoAdapter;
import com.evlavio.aixuexi.bean.ClassInfo;

import java.util.List;

import app.common.Navigator;
import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.R;
import net.ixvetor.app.base.BaseListFragment;
import net.ixvetor.app.bean.ResultList;

public class TinyClassFragment extends BaseListFragment<ClassInfo> {
    private String schoolType, gradeType, classType;
    private int tinyOrEx;
    private BaseAdapter adapter;

    public static TinyClassFragment newInstance(int isTinyOrEx, String schoolType, String gradeType, String classType) {
        TinyClassFragment fragment = new TinyClassFragment();
        Bundle args = new Bundle();
        args.putString("schoolType", schoolType);
        args.putString("gradeType", gradeType);
        args.putString("classType", classType);
        args.putInt("isTinyOrEx", isTinyOrEx);
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            schoolType = bundle.getString("schoolType");
            gradeType = bundle.getString("gradeType");
            classType = bundle.getString("classType");
            // A missing selector defaults to 0, which picks the getWeikeVideoList source.
            tinyOrEx = bundle.getInt("isTinyOrEx", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_list_layout, null);
    }

    @Override
    public void loadPage(int pageIndex) {
        // 0 calls getWeikeVideoList, and any other value calls getYoukeVideoList. Both take the
        // same filters and the page index as a string, and both handle responses the same way.
        if (tinyOrEx == 0) {
            AppContext.getInstance().getWeikeVideoList(schoolType, gradeType, classType, "" + pageIndex, new ApiCallback(getActivity(), false) {
                @Override
                public void onSuccess(int requestId, String resultString) throws Exception {
                    ResultList<ClassInfo> resultList = new ResultList<>();
                    // Only the "list" field of the response object is parsed, and the page size
                    // for handleResult comes from the parsed ResultList.
                    resultList.parse(JSON.parseObject(resultString).getString("list"), ClassInfo.class);
                    handleResult(resultList.getPageSize(), resultList);
                }

                @Override
                public void onFailure(int requestId, String errorMsg) {
                    // -1 with a null list is the value handed to handleResult on failure.
                    handleResult(-1, null);
                }
            });
        } else {
            AppContext.getInstance().getYoukeVideoList(schoolType, gradeType, classType, "" + pageIndex, new ApiCallback(getActivity(), false) {
                @Override
                public void onSuccess(int requestId, String resultString) throws Exception {
                    ResultList<ClassInfo> resultList = new ResultList<>();
                    resultList.parse(JSON.parseObject(resultString).getString("list"), ClassInfo.class);
                    handleResult(resultList.getPageSize(), resultList);
                }

                @Override
                public void onFailure(int requestId, String errorMsg) {
                    handleResult(-1, null);
                }
            });
        }
    }

    @Override
    public BaseAdapter createAdapter(List<ClassInfo> itemList) {
        // The adapter is also kept in a field, wrapping whatever list BaseListFragment supplies.
        adapter = new ClassInfoAdapter(getActivity(), itemList);
        return adapter;
    }

    @Override
    public void onItemClick(int position, ClassInfo item) {

        // Passes the selector through, so the details screen is opened for the same source the
        // list came from.
        Navigator.openTinyDetails(this, tinyOrEx, item.gid);
    }

    @Override
    public boolean areItemsTheSame(ClassInfo data1, ClassInfo data2) {
        return false;
    }

    @Override
    public String getPageName() {
        return "TinyClassFragment";
    }
}
