/*
 * Adapts a city picker to this app's layout, title and back button. A picked city is returned to
 * the caller as the "city" extra with RESULT_OK before the screen closes. The action-bar back
 * button closes the screen without setting a result here.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.talritix.plugin.city.testui.CityActivity;

public class LLCityActivity extends CityActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.head_title)).setText(R.string.str_city);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_city;
	}

	@Override
	public void onCityPicked(String city) {
		Intent data = new Intent();
		data.putExtra("city", city);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		}
	}
}
