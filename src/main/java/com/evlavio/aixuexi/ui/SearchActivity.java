/*
 * Searches classes by keyword and lists the results page by page through BaseListActivity; tapping
 * a result opens its details. The search type comes from the intent. Tapping the search button
 * stores the typed keyword and refreshes the list, which calls loadPage with that keyword.
 * Touching the list hides the soft keyboard.
 */
package com.evlavio.aixuexi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavio.aixuexi.adapter.ClassInfoAdapter;

import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.ClassInfo;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

public class SearchActivity extends BaseListActivity<ClassInfo> implements View.OnClickListener, View.OnTouchListener {

    private String searchType;
    private EditText searchEdit;
    private ImageView searchBtn;
    private String keyword;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_search);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        searchType = getIntent().getStringExtra("searchType");
        initViews();

        //首次加载数据显示加载进度
        handleResult(-1, null);
        // Fetched after initViews; only the list's touch listener uses it, and touches arrive only
        // after onCreate returns.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchEdit = (EditText) findViewById(R.id.search_edt);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        listView.setOnTouchListener(this);
    }

    /**
     * Returns false so the list still scrolls and handles item clicks after the keyboard is
     * hidden.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                keyword = searchEdit.getText().toString();
                // Empty input does nothing, so the previous results stay on screen.
                if (!TextUtils.isEmpty(keyword)) {
                    onRefresh();
                }
                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }

    @Override
    public BaseAdapter createAdapter(List<ClassInfo> listData) {
        return new ClassInfoAdapter(this, listData);
    }

    @Override
    public void onItemClick(int pos, ClassInfo item) {
        // Passes the fixed 1 and the tapped class's id.
        Navigator.openTinyDetails(this, 1, item.gid);
    }

    @Override
    public void loadPage(int pageNum) {
        // Sends the search type, the current keyword and the page number as a string.
        AppContext.getInstance().searchVideoList(searchType, keyword, pageNum + "", new ApiCallback(
                this, false) {
            @Override
            public void onSuccess(int errorCode, String data) throws Exception {
                // An empty response body counts as zero results and gives an empty list with page
                // size 0 instead of a parse; a failure passes -1 and null.
                if (!TextUtils.isEmpty(data)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                    ResultList<ClassInfo> classes = new ResultList<ClassInfo>();
                    classes.parse(jsonObject.getString("list"), ClassInfo.class);
                    SearchActivity.this.handleResult(classes.getPageSize(), classes);
                } else {
                    SearchActivity.this.handleResult(0, new ResultList<ClassInfo>());
                }
            }

            @Override
            public void onFailure(int errorCode, String data) {
                SearchActivity.this.handleResult(-1, null);
            }
        });
    }

    @Override
    public boolean isSameItem(ClassInfo item1, ClassInfo item2) {
        return false;
    }
}
