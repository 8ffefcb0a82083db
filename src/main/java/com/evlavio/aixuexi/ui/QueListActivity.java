/*
 * Lists the questions of one group page by page through BaseListActivity, with a button to ask a
 * new question; tapping an item opens that question's answers. loadPage fetches a page for the
 * group id from the intent and stores the avatar and image URL prefixes that QueListAdapter joins
 * with each question's paths. The activity is registered on EventBus from onCreate to onDestroy,
 * so a ReQueListstion event posted elsewhere refreshes the list.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.LLActionEvent;
import com.evlavio.aixuexi.bean.Question;
import com.evlavio.aixuexi.widget.SnsImagesLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListActivity;
import net.ixvetor.app.bean.ResultList;

public class QueListActivity extends BaseListActivity<Question> implements View.OnClickListener {
    private String gid;
    /**
     * Static, so the value is shared by all instances of this activity; each successful page load
     * overwrites it.
     */
    private static String hyUrl;
    /**
     * Prefix for question avatar paths, set from each page response.
     */
    private String tupianUrl;
    private BaseAdapter adapter;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_que_list);
        gid = getIntent().getStringExtra("gid");
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_que_list);
        initViews();
    }

    @Override
    protected void initViews() {
        rightButton = (Button) findViewById(R.id.btn_right2);
        rightButton.setText("提问");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        // The button is set up before super.initViews, and the first refresh runs only after the
        // base list views exist.
        super.initViews();
        onRefresh();  //第一次加载数据
    }

    /**
     * EventBus delivers this on the main thread, so onRefresh can touch the list directly; other
     * event values are ignored.
     */
    public void onEventMainThread(LLActionEvent event) {
        switch (event) {
            case ReQueListstion:
                onRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(int position, Question info) {
        Navigator.openAnswerList(this, info.gid);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.btn_right2:
                // Passes 0 and this screen's group id to the ask-question screen.
                Navigator.openAskQuestion(this, 0, gid);
                break;

        }

    }

    @Override
    public BaseAdapter createAdapter(List<Question> listData) {
        adapter = new QueListAdapter(this, listData);
        return adapter;
    }

    @Override
    public void loadPage(int pageNum) {
        // The page number is sent to the API as a string.
        AppContext.getInstance().getTwList(gid, pageNum + "", new ApiCallback(
                this, false) {
            @Override
            public void onSuccess(int errorCode, String data) throws Exception {
                final com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                // Both prefixes are overwritten by every page response, so rows drawn later use
                // the latest values.
                tupianUrl = jsonObject.getString("tupianurl");
                hyUrl = jsonObject.getString("hyurl");
                ResultList<Question> questions = new ResultList<Question>();
                questions.parse(jsonObject.getString("list"), Question.class);
                // A successful page passes its page size; the failure path passes -1 and null
                // instead.
                QueListActivity.this.handleResult(questions.getPageSize(), questions);
            }

            @Override
            public void onFailure(int errorCode, String data) {
                QueListActivity.this.handleResult(-1, null);
            }
        });
    }

    @Override
    public boolean isSameItem(Question item1, Question item2) {
        return false;
    }

    public class QueListAdapter extends net.ixvetor.app.widget.BaseListAdapter<Question> implements ImageOptions {

        public QueListAdapter(Activity mContext, List<Question> mDatas) {
            super(mContext, mDatas);
        }

        /**
         * Reuses a recycled row and its tagged ViewHolder when one is given, and inflates the row
         * and caches its four child views only for new rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_que_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
                holder.imagesLayout = (SnsImagesLayout) convertView.findViewById(R.id.images_li);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Question question = items.get(position);
            holder.nameView.setText(question.nicheng);
            holder.contentView.setText(question.nrong);
            // The attached-image strip uses hyUrl while the avatar below uses tupianUrl, each
            // taken from the latest page response.
            holder.imagesLayout.setImages(inflater, imageLoader, itemOptions, hyUrl, question.list);
            String uri = tupianUrl + question.tupian;
            imageLoader.displayImage(uri, holder.icon, itemOptions);

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView nameView, contentView;
            public SnsImagesLayout imagesLayout;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
