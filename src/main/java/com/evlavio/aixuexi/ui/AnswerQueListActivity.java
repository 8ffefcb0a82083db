/*
 * Shows the answers to one question page by page through BaseListActivity: loadPage fetches a page
 * for gid, stores the image URL prefixes the response carries and hands the parsed list to
 * handleResult, and AnswerAdapter renders each answer with those prefixes. The 回答 button opens
 * AskQuestionActivity in reply mode; when that screen posts ReAnQueListstion over EventBus, this
 * list reloads via onRefresh.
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
import net.ixvetor.app.widget.BaseListAdapter;

/**
 * 一个提问（gid）的回答列表；“回答”打开 AskQuestionActivity 回复，回复成功后刷新。
 */
public class AnswerQueListActivity extends BaseListActivity<Question> implements View.OnClickListener {
    private String gid;
    /**
     * Image prefixes from the latest page response, read by AnswerAdapter at bind time: hyUrl for
     * images attached to an answer, tupianUrl for the answerer's avatar.
     */
    private String hyUrl;
    private String tupianUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so reply events reach this screen for as
        // long as it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_que_list);
        gid = getIntent().getStringExtra("gid");
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("回答列表");
        initViews();
    }

    @Override
    protected void initViews() {
        Button rightButton = (Button) findViewById(R.id.btn_right2);
        rightButton.setText("回答");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        // The right button is set up first, then the base views, and onRefresh starts the first
        // load last.
        super.initViews();
        onRefresh();
    }

    /**
     * EventBus delivers this on the main thread because of the method name; events other than
     * ReAnQueListstion are ignored.
     */
    public void onEventMainThread(LLActionEvent event) {
        if (event == LLActionEvent.ReAnQueListstion) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.btn_right2:
                // Mode 1 tells AskQuestionActivity to post a reply to this question's gid rather
                // than a new question.
                Navigator.openAskQuestion(this, 1, gid);
                break;
        }
    }

    @Override
    public BaseAdapter createAdapter(List<Question> listData) {
        return new AnswerAdapter(this, listData);
    }

    @Override
    public void loadPage(int pageNum) {
        AppContext.getInstance().getTwhfList(gid, pageNum + "", new ApiCallback(this, false) {
            @Override
            public void onSuccess(int errorCode, String data) throws Exception {
                JSONObject jsonObject = JSON.parseObject(data);
                // Both prefixes are stored before handleResult, so rows bound for this page
                // already see them.
                tupianUrl = jsonObject.getString("tupianurl");
                hyUrl = jsonObject.getString("hyurl");
                ResultList<Question> answers = new ResultList<Question>();
                answers.parse(jsonObject.getString("list"), Question.class);
                handleResult(answers.getPageSize(), answers);
            }

            @Override
            public void onFailure(int errorCode, String data) {
                // Failure passes -1 and no list to the base class.
                handleResult(-1, null);
            }
        });
    }

    @Override
    public boolean isSameItem(Question item1, Question item2) {
        return false;
    }

    /**
     * Being an inner class, getView reads the activity's current hyUrl and tupianUrl; implementing
     * ImageOptions brings itemOptions into scope unqualified.
     */
    class AnswerAdapter extends BaseListAdapter<Question> implements ImageOptions {

        public AnswerAdapter(Activity context, List<Question> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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

            Question answer = items.get(position);
            holder.nameView.setText(answer.nicheng);
            holder.contentView.setText(answer.nrong);
            // The images layout gets the attachment list and the hyUrl prefix; an avatar URL is
            // tupianUrl plus the answer's tupian.
            holder.imagesLayout.setImages(inflater, imageLoader, itemOptions, hyUrl, answer.list);
            imageLoader.displayImage(tupianUrl + answer.tupian, holder.icon, itemOptions);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView nameView, contentView;
            SnsImagesLayout imagesLayout;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
