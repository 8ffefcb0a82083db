/*
 * Collects a feedback text, an optional contact and up to four chosen images, then submits them.
 * The image list drives the four fixed ImageViews: showImages shows the chosen images, puts one
 * add slot after them and hides the rest. Tapping a slot either removes its image or opens the
 * chooser, whose result arrives in onImageChosen. On submit an empty description is rejected. With
 * no images the feedback goes straight to addYjfk; otherwise the images are uploaded first and the
 * returned names are sent with it. A successful submit closes the screen.
 */
package com.evlavio.aixuexi.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseImageChooseActivity;

import org.apache.http.Header;

/**
 * 意见反馈：问题描述、联系方式和最多 4 张图片；先上传图片，再把图片名随反馈提交
 */
public class FeedbackActivity extends BaseImageChooseActivity implements
		View.OnClickListener, ImageOptions {

	/**
	 * Must match the number of slots bound in onCreate, which fill indexes 0 to 3.
	 */
	private static final int MAX_IMAGES = 4;

	private EditText contentInput;
	private EditText contactInput;
	private ImageView[] imageViews = new ImageView[MAX_IMAGES];
	/**
	 * Local file paths in the order they were chosen; the path at index i is shown in
	 * imageViews[i].
	 */
	private List<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.head_title)).setText(R.string.str_mine_feebackmsg);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		findViewById(R.id.tv_my_feedback).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		contentInput = (EditText) findViewById(R.id.edit_feedback_content);
		contactInput = (EditText) findViewById(R.id.edit_feedback_contact);
		imageViews[0] = (ImageView) findViewById(R.id.iv_feedback_img_0);
		imageViews[1] = (ImageView) findViewById(R.id.iv_feedback_img_1);
		imageViews[2] = (ImageView) findViewById(R.id.iv_feedback_img_2);
		imageViews[3] = (ImageView) findViewById(R.id.iv_feedback_img_3);
		for (ImageView imageView : imageViews) {
			imageView.setOnClickListener(this);
		}
		// With no images yet, slot 0 shows the add icon and slots 1 to 3 are hidden.
		showImages();
	}

	/**
	 * 已选图片依次显示，其后一格为添加按钮，再后面的隐藏
	 */
	private void showImages() {
		for (int i = 0; i < MAX_IMAGES; i++) {
			if (i < imagePaths.size()) {
				imageViews[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage("file://" + imagePaths.get(i), imageViews[i], itemOptions);
			} else if (i == imagePaths.size()) {
				imageViews[i].setVisibility(View.VISIBLE);
				// Cancels any pending load, so an image meant for this slot before a removal
				// cannot land over the add icon.
				imageLoader.cancelDisplayTask(imageViews[i]);
				imageViews[i].setImageResource(android.R.drawable.ic_input_add);
			} else {
				imageViews[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onImageChosen(String path) {
		// A fifth path is dropped without notice.
		if (imagePaths.size() < MAX_IMAGES) {
			imagePaths.add(path);
			showImages();
		}
	}

	private void submitFeedback() {
		final String content = contentInput.getText().toString();
		final String contact = contactInput.getText().toString();
		// Only the description is required; the contact may be empty.
		if (TextUtils.isEmpty(content)) {
			Navigator.showToast(this, "请输入问题描述！");
			return;
		}
		if (imagePaths.isEmpty()) {
			// An empty tplist means no images are attached.
			sendFeedback(content, contact, "");
			return;
		}
		List<File> files = new ArrayList<File>();
		for (String path : imagePaths) {
			files.add(new File(path));
		}
		AppContext.getInstance().uploadImageList(files, new ApiCallback(this, true) {
			@Override
			public void onResponse(int statusCode, Header[] headers, byte[] btContent) {
				// 上传的应答是明文 JSON，tupian 为逗号分隔的图片名
				JSONObject json = JSON.parseObject(new String(btContent));
				String tplist = json.getString("tupian");
				// When "tupian" is missing or empty, the server's desc is shown and the feedback
				// is not sent.
				if (TextUtils.isEmpty(tplist)) {
					Navigator.showToast(FeedbackActivity.this, "图片上传失败：" + json.getString("desc"));
				} else {
					sendFeedback(content, contact, tplist);
				}
			}
		});
	}

	private void sendFeedback(String content, String contact, String tplist) {
		AppContext.getInstance().addYjfk(content, contact, tplist, new ApiCallback(this, true) {
			@Override
			public void onSuccess(int code, String result) throws Exception {
				Navigator.showToast(FeedbackActivity.this, "提交成功，感谢您的反馈");
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.tv_my_feedback:
			Navigator.openFeeBack(this);
			break;
		case R.id.btn_submit:
			submitFeedback();
			break;
		default:
			// Any other clicked view is matched against the slot array to find its index.
			for (int i = 0; i < MAX_IMAGES; i++) {
				if (v == imageViews[i]) {
					if (i < imagePaths.size()) {
						// 点已选的图片将其移除
						imagePaths.remove(i);
						showImages();
					} else {
						// Only the add slot is visible past the chosen images, because hidden
						// slots take no clicks.
						chooseImageListener.onClick(v);
					}
				}
			}
			break;
		}
	}
}
