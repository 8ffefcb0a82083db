/*
 * Shows a pull-to-refresh grid of Chinese picture books loaded page by page from getHuiben. Each
 * response carries a base image URL, stored in imageBaseUrl, that the grid adapter prepends to
 * every book's tupian file name. Tapping a cell opens the book detail through Navigator with the
 * book's name and gid. onCreate sets the layout and title, then calls initViews before onRefresh.
 */
package com.evlavio.aixuexi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.PictureBook;

import java.util.List;

import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BasePullGridActivity;
import net.ixvetor.app.bean.ResultList;

/**
 * 语文绘本
 */
public class PictureBookActivity extends BasePullGridActivity<PictureBook> implements View.OnClickListener{

	private BaseAdapter adapter;
	private ImageView searchIcon;
	/**
	 * Replaced on every successful page load and read while cells bind, so all cells use the base
	 * URL from the most recent response.
	 */
	private String imageBaseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_book);
		((TextView)findViewById(R.id.head_title)).setText(R.string.str_picture_book);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		initViews();
		onRefresh();
	}

	@Override
	protected void initViews(){
		// The header search icon is set up before super.initViews runs. Its click reaches onClick,
		// which acts only on the back button.
		searchIcon = (ImageView) findViewById(R.id.iv_right2);
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setOnClickListener(this);
		searchIcon.setImageResource(R.drawable.ic_search_normal);
		super.initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			this.finish();
			break;
		}
	}

	@Override
	public BaseAdapter createAdapter(List<PictureBook> list) {
			adapter = new PictureBookAdapter(this,list);
		return adapter;
	}

	@Override
	public void loadPage(int page) {
		AppContext.getInstance().getHuiben(page+"", new ApiCallback(this,false){

			@Override
			public void onSuccess(int code, String msg) throws Exception {
				JSONObject json = JSON.parseObject(msg);
				// The base URL is stored before handleResult so that cells bound from this result
				// already see it.
				imageBaseUrl = json.getString("tupianurl");
				ResultList<PictureBook> rl = new ResultList<PictureBook>();
				rl.parse(json.getString("list"), PictureBook.class);
				// A failure passes -1 and null to handleResult, like the other list screens.
				handleResult(rl.getPageSize(), rl);
			}

			@Override
			public void onFailure(int code, String msg) {
				handleResult(-1, null);
			}
		});
	}
	
	class PictureBookAdapter extends BaseListAdapter<PictureBook> implements ImageOptions{

		public PictureBookAdapter(Activity activity,List<PictureBook> list) {
			super(activity,list);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
	

			// Recycled rows reuse the ViewHolder kept in the view tag, so the child lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.listitem_task_book_grid_layout, parent,
						false);

				holder.image = (ImageView) convertView
						.findViewById(R.id.item_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PictureBook book = items.get(position);
			holder.name.setText(book.mcheng);
			String image = imageBaseUrl + book.tupian;
			imageLoader.displayImage(image, holder.image, itemOptions);
			// The click listener is set again on every bind, so a recycled cell always opens the
			// book it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Navigator.openPictureBookDetail(PictureBookActivity.this, book.mcheng, book.gid);
				}
			});
			return convertView;

		}

		class ViewHolder {

			View root;
			ImageView image;
			TextView name;
		}
		
	}


	@Override
	public boolean isSameItem(PictureBook item1, PictureBook item2) {
		// Reports that no two books are equal.
		return false;
	}
	

}
