/*
 * Shows a fixed-size prize alert as its own activity, and its look depends on the "type" extra.
 * Tapping details opens either login or the vouchers screen and then closes the alert; the cancel
 * icon just closes it.
 */
package com.evlavio.aixuexi.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.common.Navigator;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;

import net.ixvetor.app.base.BaseActivity;

public class PrizeDialogActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;
	private int dialogType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prize_alert);
		// A missing extra gives 0. Only 1 changes the background, by selecting it.
		dialogType=getIntent().getIntExtra("type", 0);
		initView();
	}

	public void initView() {
		rootView = findViewById(R.id.root_view);
		
		findViewById(R.id.iv_hongbao_cancel).setOnClickListener(this);
		findViewById(R.id.v_detail).setOnClickListener(this);
		if(dialogType==1){
			findViewById(R.id.iv_bg).setSelected(true);
		}
		ViewGroup.LayoutParams params=rootView.getLayoutParams();
		params.width=dpToPx(this, 277);
		params.height=dpToPx(this, 294);
		
	}
	/**
	 * Rounds to the nearest pixel: at density 1.5, 277 dp gives 415.5 + 0.5 = 416 px.
	 */
	public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v_detail:
			if(AppContext.getInstance().getLoginUser()==null){
				Navigator.openLoginForResult(this);
			}else {
				Navigator.openVouchers(this);
			}
			finish();
			break;
		case R.id.iv_hongbao_cancel:
			finish();
			break;

		default:
			break;
		}

	}

}
