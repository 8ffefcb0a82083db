/*
 * Lists the user's vouchers and lets a new one be redeemed from a typed code, a scanned barcode or
 * a dialog. Any of these leads to redeemVoucher, and a successful redemption dismisses the dialog
 * if it is shown and reloads the list. The type extra sets couponType, which is sent with every
 * page request and passed to VoucherAdapter. When a type was given, tapping a usable voucher
 * returns its gid and jiage to the caller as RESULT_OK and closes the screen. Without one, taps do
 * nothing.
 */
package com.evlavio.aixuexi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavio.aixuexi.adapter.VoucherAdapter;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.VoucherInfo;
import com.evlavio.aixuexi.ui.dialog.BarcodeInputDialog;
import com.plugin.zxing.CaptureActivity;

import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseListFragmentActivity;
import net.ixvetor.app.bean.ResultList;

public class MineVoucherActivity extends BaseListFragmentActivity<VoucherInfo> implements View.OnClickListener{

	private int couponType;
	private Button barcodeButton;
	private EditText barcodeEditText;
	private Button addButton;
	private BarcodeInputDialog barcodeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		((TextView)findViewById(R.id.head_title)).setText(R.string.str_mine_coupon);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		// This is -1 when the launcher passed no type, and loadPage then sends "-1" as the type.
		couponType = getIntent().getIntExtra("type", -1);
		initViews();
		onRefresh();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		addButton = (Button)findViewById(R.id.btn_right2);
		addButton.setText("添加");
		// Set to GONE here. When clicked, it opens the code dialog handled in onClick.
		addButton.setVisibility(View.GONE);
		addButton.setOnClickListener(this);
		
		barcodeButton = (Button)findViewById(R.id.btn_barcode);
		barcodeEditText = (EditText)findViewById(R.id.et_barcode);
		findViewById(R.id.ll_input_barcode).setSelected(true);
		findViewById(R.id.btn_affirm).setOnClickListener(this);
		barcodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_barcode:
			// Request code 0x26 is matched again in onActivityResult to read the scanned code.
			startActivityForResult(new Intent(MineVoucherActivity.this, CaptureActivity.class), 0x26);
			break;
		case R.id.btn_affirm:
			// An empty field shows a toast instead of calling the server.
			if(!TextUtils.isEmpty(barcodeEditText.getText().toString())){
				redeemVoucher(barcodeEditText.getText().toString());
			}
			else
			{
				Toast.makeText(this, "请输入的学习卡码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.btn_right2:
			// A new dialog is created on each click and kept in barcodeDialog, so a successful
			// redemption can dismiss it.
			barcodeDialog = BarcodeInputDialog.newInstance();
			barcodeDialog.setListener(new BarcodeInputDialog.CodeSubmitListener() {
				
				@Override
				public void onSubmit(String code) {
					redeemVoucher(code);
				}
			});
			barcodeDialog.show(getSupportFragmentManager(), "BarcodeViewFragment");
			break;
			
		default:
			break;
		}
	}

	@Override
	public BaseAdapter createAdapter(List<VoucherInfo> list) {
		return new VoucherAdapter(this, couponType, list);
	}

	@Override
	public void onItemClick(int position, VoucherInfo voucher) {
		if(couponType != -1){
			// A voucher is rejected when zt is 1 or 3, or when yhqlx is neither couponType nor 0
			// or 7. For example, with couponType 2, a voucher with zt 2 and yhqlx 7 is returned.
			// One with yhqlx 5 is rejected. One with zt 0 and yhqlx 2 matches neither branch, so
			// nothing happens.
			if(voucher.zt == 1 || voucher.zt == 3 || (voucher.yhqlx != couponType && voucher.yhqlx != 0 && voucher.yhqlx != 7)){
				Toast.makeText(this, "该卷无法使用", Toast.LENGTH_SHORT).show();
			}else if( voucher.zt == 2){
				Intent intent = new Intent();
				intent.putExtra("gid", voucher.gid);
				intent.putExtra("jiage", voucher.jiage);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void loadPage(int page) {
		AppContext.getInstance().getYhq(couponType + "", page+"", new ApiCallback(this, false) {
			@Override
			public void onSuccess(int resultCode, String ret)
					throws Exception {
				ResultList<VoucherInfo> result = new ResultList<VoucherInfo>();
				result.parse(JSON.parseObject(ret).getString("list"),VoucherInfo.class);
				handleResult(result.getPageSize(), result);
			}
			
			@Override
			public void onFailure(int resultCode, String ret) {
				handleResult(-1, null);
			}
		});
	}

	@Override
	public boolean isSameItem(VoucherInfo s1, VoucherInfo s2) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 0x26:
				if(data!=null)
					redeemVoucher(data.getStringExtra("CAPTURE_CODE"));
				break;
				
			}
		}
	}

	private void redeemVoucher(String code){
		AppContext.getInstance().checkQuanhao(code, new ApiCallback(this, true) {
			@Override
			public void onSuccess(int resultCode, String ret) throws Exception {
				if(barcodeDialog != null && barcodeDialog.isAdded()){
					barcodeDialog.dismiss();
				}
				// Reloads the list after a successful redemption. The empty onFailure leaves it
				// unchanged.
				onRefresh();
			}
			@Override
			public void onFailure(int resultCode, String ret) {
			}
		});
	}
	
}
