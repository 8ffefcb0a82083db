/*
 * Lets the user pick one of two stages by tapping a row and shows a check icon on the tapped row
 * only. goNext stores the choice through AppContext.setGradeId, sets result code 500 and closes
 * the screen. Until a row is tapped, selectedGrade stays -1 and goNext only shows a short toast.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

import net.ixvetor.app.base.BaseActivity;

public class ChooseGradeActivity extends BaseActivity implements View.OnClickListener {

	ImageView primaryCheck;
	ImageView nurseryCheck;

	/**
	 * -1 means no choice yet; layout_xx sets it to 1 and layout_yey sets it to 0, and the last tap
	 * wins.
	 */
	int selectedGrade = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_grade);

		primaryCheck = (ImageView) findViewById(R.id.iv_select_xx);
		nurseryCheck = (ImageView) findViewById(R.id.iv_select_yey);
		
		findViewById(R.id.layout_xx).setOnClickListener(this);
		findViewById(R.id.layout_yey).setOnClickListener(this);
	}

	public void goNext(View v) {
		if (selectedGrade == -1) {
			Toast.makeText(this, "请选择阶段", Toast.LENGTH_SHORT).show();
		} else {
			AppContext.getInstance().setGradeId(selectedGrade);
			setResult(500);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_xx:
			// INVISIBLE rather than GONE keeps the hidden icon's space, so the row layout does not
			// shift when the choice changes.
			primaryCheck.setVisibility(View.VISIBLE);
			nurseryCheck.setVisibility(View.INVISIBLE);
			selectedGrade = 1;
			break;
		case R.id.layout_yey:
			selectedGrade = 0;
			primaryCheck.setVisibility(View.INVISIBLE);
			nurseryCheck.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
