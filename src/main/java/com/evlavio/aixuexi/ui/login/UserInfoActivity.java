/*
 * Profile editing screen for the logged-in user: it fills nickname, city, avatar, sex and grade
 * from AppContext's login user, lets the user change them, and saves them through AppContext.
 * Grade names come from the shared AppContext.gradeList, which is fetched only when it is empty
 * and then matched against the user's stored grade value. A grade is picked through
 * GradeSelectFragment, a city through a screen that returns a result, and sex through a
 * single-choice dialog. Saving validates the input, copies the fields into the user object,
 * uploads a chosen image first if there is one, and then submits the profile. On success the
 * returned user replaces the stored one and the screen finishes with RESULT_OK.
 */
package com.evlavio.aixuexi.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.io.File;
import java.util.ArrayList;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseImageChooseActivity;
import net.ixvetor.app.bean.LLUser;

import org.apache.http.Header;

public class UserInfoActivity extends BaseImageChooseActivity implements
		View.OnClickListener, ImageOptions {
	private Button saveButton;
	private EditText nicknameEdit;
	private TextView birthdayView, gradeView, cityView, sexView;
	private ImageView avatarView;
	private LLUser user;
	/**
	 * Sex code, "1" for male and "2" for female as set by the sex dialog; it starts as the user's
	 * stored value.
	 */
	private String sexValue;
	/**
	 * Grade value to submit. It is set only when the user's stored grade matches a loaded entry or
	 * a grade is picked, and saveProfile stops while it is empty.
	 */
	private String gradeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		TextView titleView = (TextView) findViewById(R.id.head_title);
		titleView.setText(R.string.str_userinfo);

		findViewById(R.id.action_bar_back).setOnClickListener(this);
		
		initViews();
	}

	private void initViews() {
		findViewById(R.id.ll_avator).setOnClickListener(chooseImageListener);

		nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
		avatarView = (ImageView) findViewById(R.id.iv_avator);
		sexView = (TextView) findViewById(R.id.tv_sex);
		birthdayView = (TextView) findViewById(R.id.tv_birthday);
		gradeView = (TextView) findViewById(R.id.tv_grade);
		cityView = (TextView) findViewById(R.id.tv_city);
		saveButton = (Button) findViewById(R.id.btn_save);

		gradeView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		sexView.setOnClickListener(this);

		user = AppContext.getInstance().getLoginUser();
		// With no logged-in user nothing is prefilled and grades are not loaded.
		if (user != null) {
			sexValue = user.xingbie;
			nicknameEdit.setText(user.nicheng);
			cityView.setText(user.shi);
			if (!TextUtils.isEmpty(user.tupian)) {
				imageLoader.displayImage(user.tupian, avatarView,
						roundedAvatarOptions);
			}
			if (!TextUtils.isEmpty(user.xingbie)) {
				// Any stored value other than "1" is shown as female.
				sexView.setText(TextUtils.equals(sexValue, "1") ? getString(R.string.str_male)
						: getString(R.string.str_female));
			}
			loadGrades();
		}
	}

	private void loadGrades() {
		// The grade list is cached in AppContext. Only an empty list triggers a network fetch, and
		// in that case the name lookup runs inside the success callback.
		if (AppContext.gradeList.size() == 0) {
			AppContext.getInstance().getGradeList(new ApiCallback(this, true) {
				@Override
				public void onSuccess(int statusCode, String content)
						throws Exception {
					// Cleared before adding, so a repeated response does not duplicate entries.
					AppContext.gradeList.clear();
					ArrayList<GradeInfo> grades = (ArrayList<GradeInfo>) JSON.parseArray(
							content, GradeInfo.class);
					AppContext.gradeList.addAll(grades);
					selectGradeName();
				}
			});
		} else {
			selectGradeName();
		}
	}

	private void selectGradeName() {
		// Searches every nested grade. If several match, the last one wins; if none match,
		// gradeView and gradeValue stay unchanged.
		for (GradeInfo grade : AppContext.gradeList) {
			for (GradeInfo nianji : grade.nianji) {
				if (TextUtils.equals(nianji.value, user.nianji)) {
					gradeView.setText(nianji.name);
					gradeValue = user.nianji;
				}
			}
		}
	}

	private void saveProfile() {
		String nickname = nicknameEdit.getText().toString();
		String city = cityView.getText().toString();
		// Checks run in the order nickname, grade, city; the first one that fails shows a message
		// and stops the save.
		if (TextUtils.isEmpty(nickname)) {
			Navigator.showMessageDialog(this, "帐昵称不能为空！");
			return;
		}
		if (TextUtils.isEmpty(gradeValue)) {
			Navigator.showMessageDialog(this, "请选择年级！");
			return;
		}
		if (TextUtils.isEmpty(city)) {
			Navigator.showMessageDialog(this, "请选择城市！");
			return;
		}
		user.nicheng = nickname;
		user.xingbie = sexValue;
		user.nianji = gradeValue;
		// The avatar URL is reset, so an empty tupian is submitted unless the upload callback
		// fills it in.
		user.tupian = "";
		user.shi = city;
		
		// imagePath comes from the base image chooser. When it is set, submission waits for the
		// upload; otherwise it runs at once.
		if (!TextUtils.isEmpty(imagePath)) {
			try {
				File file = new File(imagePath);
				AppContext.getInstance().uploadImage(file,
						new ApiCallback(this, true) {

							@Override
							public void onResponse(int statusCode,
									Header[] headers, byte[] btContent) {
								try {
									String content = new String(btContent);
									JSONObject jsonObject = JSON.parseObject(content);
									// A response that cannot be parsed leaves tupian empty, and
									// the exception is ignored.
									user.tupian = jsonObject.getString("tupian");
								} catch (Exception ex) {
									
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Submission is chained from onFinish rather than onResponse, so
								// it follows the upload attempt once that finishes.
								submitProfile();
							}
							
						});
			} catch (Exception ex) {
				submitProfile();
			}
		} else {
			submitProfile();
		}
	}
	
	private void submitProfile() {
		AppContext.getInstance().modifyUserInfo(user.nicheng, sexValue,
				gradeValue, user.tupian, user.shi,
				new ApiCallback(this, true) {

					@Override
					public void onSuccess(int statusCode, String content)
							throws Exception {
						LLUser info = JSON.parseObject(content, LLUser.class);
						// gid is copied from the current user onto the parsed one before the
						// parsed user replaces it in AppContext.
						info.gid = user.gid;
						AppContext.getInstance().setUser(info);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_grade:
			final GradeSelectFragment fragment = GradeSelectFragment
					.newInstance(AppContext.gradeList);
			fragment.setListener(new GradeSelectFragment.GradeSelectListener() {

				@Override
				public void onGradeSelected(GradeInfo grade) {
					// Only the selection is stored here; it is sent when the profile is saved.
					gradeValue = grade.value;
					gradeView.setText(grade.name);
					fragment.dismiss();
				}
			});
			fragment.show(getSupportFragmentManager(),
					"SelectGradeFragment");
			break;
		case R.id.tv_city:
			Navigator.openCityForResult(this);
			break;
		case R.id.btn_save:
			saveProfile();
			break;
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.tv_sex:
			String oldSex = sexView.getText().toString();
			
			// Preselects index 0 when the current label is male and 1 otherwise, including when no
			// sex is shown yet.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.please_choose_sex))
					.setSingleChoiceItems(
							new String[] { getString(R.string.str_male),
									getString(R.string.str_female) },
							TextUtils.equals(oldSex,
									getString(R.string.str_male)) ? 0 : 1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										// Index 0 maps to code "1" and index 1 to code "2",
										// matching the check in initViews.
										sexValue = "1";
										sexView.setText(R.string.str_male);
									} else if (which == 1) {
										sexValue = "2";
										sexView.setText(R.string.str_female);
									}
									dialog.dismiss();
								}
							}
							).show();
			break;
		}
	}

	@Override
	public void onImageChosen(String filePath) {
		// Only a preview; the chosen file itself is uploaded from imagePath in saveProfile.
		imageLoader.displayImage("file://" + filePath, avatarView, roundedAvatarOptions);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// city picker result
		case Navigator.REQUEST_CITY:
			// The city arrives in the "city" extra. A result without data leaves the city
			// unchanged.
			if (data != null) {
				String shi = data.getStringExtra("city");
				cityView.setText(shi);
			}
			break;

		}
	}
}
