/*
 * Composes a question or an answer, picks images through the base chooser, and submits in two
 * steps: the chosen files are uploaded first, then the returned image names go into addTiwen or
 * addTwhf, and on success an EventBus event tells the matching list to reload before the screen
 * closes. images is the one list both the grid and the upload read.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.LLActionEvent;
import com.evlavio.aixuexi.widget.ComGridImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseImageChooseActivity;
import net.ixvetor.app.bean.ImageItem;

import org.apache.http.Header;

/**
 * 提问（opType 0，gid 为视频 gid）或回答一个提问（opType 1，gid 为提问 gid）：
 * 先上传所选图片，再提交 addtiwen / addtwhf，成功后通知列表刷新并关闭。
 */
public class AskQuestionActivity extends BaseImageChooseActivity implements View.OnClickListener {

    /**
     * 0 means a new question about gid; any other value means a reply to the question gid.
     */
    private int opType;
    private String gid;
    private EditText titleEdit, contentEdit;
    private ComGridImageView photosView;
    /**
     * Each chosen path is appended here and the grid is given the list again; submit uploads these
     * same items.
     */
    private List<ImageItem> images = new ArrayList<ImageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        opType = getIntent().getIntExtra("opType", 0);
        gid = getIntent().getStringExtra("gid");
        ((TextView) findViewById(R.id.head_title)).setText(opType == 0 ? "提问" : "回答");
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        findViewById(R.id.btn_right2).setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        // Replies have no title: the field is hidden and submit doesn't require it.
        if (opType != 0) {
            titleEdit.setVisibility(View.GONE);
        }
        photosView = (ComGridImageView) findViewById(R.id.gv_photos);
        photosView.setOnItemImgListener(new ComGridImageView.ItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // -1 为末尾的“添加”格
                if (position == -1) {
                    chooseImageListener.onClick(photosView);
                }
            }
        });
        photosView.setImgList(images);
    }

    @Override
    public void onImageChosen(String path) {
        images.add(new ImageItem(true, path));
        photosView.setImgList(images);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.btn_right2:
                submit();
                break;
        }
    }

    private void submit() {
        final String title = titleEdit.getText().toString().trim();
        final String content = contentEdit.getText().toString().trim();
        // Input is trimmed first, so whitespace-only text fails these checks.
        if (opType == 0 && TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without images the upload is skipped and the text goes out with an empty image list.
        if (images.isEmpty()) {
            send(title, content, "");
            return;
        }
        List<File> files = new ArrayList<File>();
        for (ImageItem item : images) {
            files.add(new File(item.getPath()));
        }
        // 上传的应答是未加密的 JSON，tupian 为逗号分隔的图片名
        AppContext.getInstance().uploadImageList(files, new ApiCallback(this, true) {
            private String tplist;

            @Override
            public void onResponse(int statusCode, Header[] headers, byte[] body) {
                try {
                    // A body that isn't JSON throws and is swallowed, leaving tplist null; JSON
                    // without tupian also leaves it null.
                    tplist = JSON.parseObject(new String(body)).getString("tupian");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Any tplist found in onResponse is sent here; a null tplist shows the upload
                // error and nothing is submitted.
                if (tplist != null) {
                    send(title, content, tplist);
                } else {
                    Toast.makeText(AskQuestionActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void send(String title, String content, String tplist) {
        ApiCallback callback = new ApiCallback(this, true) {
            @Override
            public void onSuccess(int code, String data) throws Exception {
                // New questions post ReQueListstion, replies post ReAnQueListstion, which
                // AnswerQueListActivity answers with onRefresh; the screen closes only on success.
                EventBus.getDefault().post(opType == 0 ? LLActionEvent.ReQueListstion : LLActionEvent.ReAnQueListstion);
                finish();
            }
        };
        // The same gid goes to both calls but names the video for a question and the question for
        // a reply.
        if (opType == 0) {
            AppContext.getInstance().addTiwen(gid, title, content, tplist, callback);
        } else {
            AppContext.getInstance().addTwhf(gid, content, tplist, callback);
        }
    }
}
