/*
 * Lets the user pick lessons for a reading task from books already held by DownloadService. A grid
 * of books is loaded on a background thread. Tapping a finished book switches viewMode to 1, fills
 * the list header and fetches that book's units through AppContext.ddMulu. The parsed BookUnit
 * list is shared by reference between the activity and BookDirectoryAdapter, so the flags set by
 * select-all, group buttons and child rows all land in the same objects. On finish, the selected
 * parts are packed into a SelectionEvent and the activity closes; the back button and back key
 * first return from the directory to the grid.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ImageOptions;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPart;
import com.evlavio.aixuexi.bean.BookUnit;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.book.download.DownloadState;

import de.greenrobot.event.EventBus;
import net.ixvetor.app.widget.BaseListAdapter;
import net.ixvetor.app.ApiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.ixvetor.app.base.BaseActivity;

/** 
 * 阅读任务书本目录
 * 选择已下载书本的章节，并通过事件返回选中的章节列表
 */
public class ReadDirectoryActivity  extends BaseActivity implements OnClickListener, ImageOptions {
	private ImageView bookImage;
	private TextView bookNameView;
	private TextView bookContentView;
	private Button finishButton;
	private ExpandableListView expandableList;
	private BaseAdapter gridAdapter;
	/**
	 * Holds unitList itself, so clearing and refilling unitList is what this adapter shows after
	 * notifyDataSetChanged.
	 */
	private BookDirectoryAdapter unitAdapter;

	private String bookId;
	private String bookName;
	GridView gridView;
	private View selectAllButton;
	/**
	 * Filled once by loadBooks; BookGridAdapter is built on this same list instance, so it must be
	 * changed in place rather than replaced.
	 */
	private List<BookInfo> bookList = new ArrayList<BookInfo>();
	private List<BookUnit> unitList = new ArrayList<BookUnit>();

	/**
	 * Only showBookDirectory sets 1; onClick and onBackPressed reset it to 0, and updateViewMode
	 * reads it to swap the visible views.
	 */
	private int viewMode = 0;//0显示网格 1显示目录列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_directory);
		((TextView) findViewById(R.id.head_title)).setText(R.string.str_read_weektask);
		findViewById(R.id.action_bar_back).setOnClickListener(this);
		initViews();
		loadBooks();
	}

	private void initViews() {
		// 显示书本网格View初始化
		gridView = (GridView) findViewById(R.id.base_grid);
		gridAdapter = new BookGridAdapter(this, bookList);
		gridView.setAdapter(gridAdapter);

		// 书本目录View初始化
		expandableList = (ExpandableListView) findViewById(R.id.pinned_listView);
		unitAdapter = new BookDirectoryAdapter(this, unitList);
		// The header is added before setAdapter, which older Android releases require for list
		// headers; it scrolls with the units and shows the chosen book's cover, name and jshao
		// text.
		View header = getLayoutInflater().inflate(R.layout.activity_book_directory_header, null);
		bookImage = (ImageView) header.findViewById(R.id.book_img);
		bookNameView = (TextView) header.findViewById(R.id.book_name);
		bookContentView = (TextView) header.findViewById(R.id.book_content);
		expandableList.addHeaderView(header);
		expandableList.setAdapter(unitAdapter);
		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		selectAllButton = findViewById(R.id.btn_allselect);
		selectAllButton.setOnClickListener(this);

		// Starts in grid mode, with the directory list and finish button hidden.
		updateViewMode();
	}

	private void loadBooks() {
		// getBooks runs off the UI thread; only the adapter refresh is posted back with
		// runOnUiThread, because views may only be touched on the main thread.
		new Thread() {
			@Override
			public void run() {
				bookList.addAll(DownloadService.getInstance().getBooks());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gridAdapter.notifyDataSetChanged();
					}
				});

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			submitSelection();
			break;
		case R.id.btn_allselect:
		{
			// Flipping the button's selected state first makes the new state the value copied to
			// every unit and part, so a second press clears all selections.
			selectAllButton.setSelected(!selectAllButton.isSelected());
			boolean isSel = selectAllButton.isSelected();
			for (int i = 0; i < unitList.size(); i++) {
				BookUnit unit = unitList.get(i);
				unit.isSelect=isSel;
				for (int j = 0; j < unit.list.size(); j++) {
					BookPart part = unit.list.get(j);
					part.isSelect=isSel;
				}
			}

			unitAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.action_bar_back:
			// Same rule as onBackPressed: from the directory go back to the grid, and from the
			// grid close the activity.
			if (viewMode == 0) {
				finish();
			} else {
				viewMode = 0;
				updateViewMode();
			}
			break;
		default:
			break;
		}
	}

	private void submitSelection() {
		// 遍历列表生成选中的章节列表
		List<BookPart> selectParts = new ArrayList<BookPart>();
		// Only parts are collected; a unit's own isSelect is not read here, so a unit counts only
		// through the parts flagged under it.
		for (int i = 0; i < unitList.size(); i++) {
			BookUnit unit = unitList.get(i);
			for (int j = 0; j < unit.list.size(); j++) {
				BookPart part = unit.list.get(j);
				if (part.isSelect) {
					selectParts.add(part);
				}
			}
		}
		if (selectParts.size() > 0) {
			SelectionEvent evt = new SelectionEvent();
			evt.bookId = bookId;
			// For bookName X and three selected parts the title is X(共3课).
			evt.title = String.format("%s(共%s课)", bookName,selectParts.size());
			evt.parts = selectParts;
			EventBus.getDefault().post(evt);
			finish();
		} else {
			// With nothing selected the activity stays open and only shows a short toast.
			Toast.makeText(this, "请选择课时", Toast.LENGTH_SHORT).show();
		}
	}

	private void updateViewMode() {
		if (viewMode == 1) {
			expandableList.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			expandableList.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	private void showBookDirectory(final BookInfo info) {
		// Any payzt other than "1" hides select-all, and onSuccess then marks units and parts with
		// a page above 9 as not addable.
		if(!TextUtils.equals("1", info.payzt)){//未购买
			selectAllButton.setVisibility(View.GONE);
		}else{
			selectAllButton.setVisibility(View.VISIBLE);
		}
		// bookId and bookName are kept for submitSelection; they are only set here, and the finish
		// button is visible only in directory mode.
		bookId = info.gid;
		bookName = info.mcheng;
		String path = (URLs.book_img_url+info.tupian);
		imageLoader.displayImage(path, bookImage, itemOptions);

		bookNameView.setText(info.mcheng);
		bookContentView.setText(info.jshao);
		// 更换页面布局
		viewMode = 1;
		updateViewMode();

		AppContext.getInstance().ddMulu(info.gid, new ApiCallback(this, true) {
			@Override
			public void onSuccess(int requestTag, String bodyText) throws Exception {
				// Cleared and refilled in place so the adapter's shared reference stays valid.
				unitList.clear();
				unitList.addAll(JSON.parseArray(bodyText, BookUnit.class));
				for (int i = 0; i < unitList.size(); i++) {
					BookUnit unit = unitList.get(i);
					if(!TextUtils.equals("1", info.payzt)){//未购买状态，不允许加为任务
						// For an unpaid book, yema "8,10" locks the unit because 10 > 9, while
						// "3,9" leaves isEnTask as parsed.
						if(hasLockedPart(unit.yema)){
							unit.isEnTask = false;
						}
					}
					for (int j = 0; j < unit.list.size(); j++) {
						BookPart part = unit.list.get(j);
						if(!TextUtils.equals("1", info.payzt)){//未购买状态，不允许加为任务
							if(hasLockedPart(part.yema)){
								part.isEnTask = false;
							}
						}
					}
					// Every group is expanded as it is processed, so all parts show without
					// tapping.
					expandableList.expandGroup(i);
				}
				unitAdapter.notifyDataSetChanged();
			}
		});
	}

	private void onBookClicked(BookInfo info) {
		DownloadState state = info.getState();
		// For a full-book download the full-book state decides; otherwise the item's own state
		// does. Only FINISHED opens the directory, and states not listed do nothing.
		if (info.isDownFullBook()) {
			state = info.getFullstate();
		}
		switch (state) {
		case FINISHED:
			showBookDirectory(info);
			break;
		case STOPPED:
		case ERROR:
			Toast.makeText(ReadDirectoryActivity.this,
					"下载已暂定，请开启", Toast.LENGTH_SHORT)
					.show();
			break;
		case DOWN:
			Toast.makeText(ReadDirectoryActivity.this,
					"请先下载该书本", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * Binds each BookInfo to a cover image and name, reusing cells through a GridItemHolder kept
	 * in the view tag.
	 */
	class BookGridAdapter extends BaseListAdapter<BookInfo> implements
			ImageOptions {

		public BookGridAdapter(Activity context, List<BookInfo> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			GridItemHolder holder;
			if (v == null) {
				holder = new GridItemHolder();
				v = inflater
						.inflate(R.layout.listitem_task_book_grid_layout, parent,
								false);
				holder.itemImage = (ImageView) v.findViewById(R.id.item_img);
				holder.itemName = (TextView) v.findViewById(R.id.item_name);
				v.setTag(holder);
			} else {
				holder = (GridItemHolder) v.getTag();
			}

			final BookInfo info = items.get(position);

			holder.itemName.setText(info.mcheng);
			String path = URLs.book_img_url + info.tupian;
			imageLoader.displayImage(path, holder.itemImage, this.itemOptions);

			// A new listener is set on every bind, so a recycled cell always opens the book now at
			// this position.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onBookClicked(info);
				}
			});

			return v;
		}

		class GridItemHolder {
			View itemView;
			ImageView itemImage;
			TextView itemName;
		}

	};// end grid adapter

	/**
	 * 书本目录(展开列表)
	 */
	class BookDirectoryAdapter extends BaseExpandableListAdapter {

		/**
		 * The constructor replaces this with the activity's unitList, so the initial empty list is
		 * never shown.
		 */
		protected List<BookUnit> units = new ArrayList<BookUnit>();
		protected LayoutInflater inflater;

		public BookDirectoryAdapter(Activity context, List<BookUnit> items) {
			inflater = LayoutInflater.from(context);
			units = items;
		}

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each unit's list must be non-null, as here and in getChildView the parts are read
			// straight from it.
			return units.get(groupPosition).list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return units.get(groupPosition).list.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(
						R.layout.listitem_book_dir_part_item, null);
				holder.partName = (TextView) convertView
						.findViewById(R.id.name);
				holder.payStatus = (TextView) convertView
						.findViewById(R.id.isPay);
				holder.partAddButton = convertView.findViewById(R.id.iv_add);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			final BookPart part = this.units.get(groupPosition).list
					.get(childPosition);
			// A false isEnTask hides the add button and labels the row 未购买; the other branch
			// resets both because rows are recycled.
			if (!part.isEnTask) {
				holder.partAddButton.setVisibility(View.GONE);
				holder.payStatus.setText("未购买");
			}else{
				holder.partAddButton.setVisibility(View.VISIBLE);
				holder.payStatus.setText("");
			}
			holder.partName.setText(part.pmcheng);
			
			
			
			holder.partAddButton.setSelected(part.isSelect);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks the part up again from unitList by position at click time, then
					// redraws so the button shows the toggled flag. Unpaid lessons stay unselectable.
					BookPart bp = unitList.get(groupPosition).list
							.get(childPosition);
					if (bp.isEnTask) {
						bp.isSelect = !bp.isSelect;
					}
					unitAdapter.notifyDataSetChanged();
				}
			});
			return convertView;

		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(
						R.layout.listitem_book_dir_unit_section, null);
				holder.groupName = (TextView) convertView
						.findViewById(R.id.name);
				holder.expandIcon = convertView.findViewById(R.id.iv_exp);
				holder.groupAddButton = convertView.findViewById(R.id.iv_add);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			final BookUnit unit = this.units.get(groupPosition);
			if (!unit.isEnTask) {
				holder.groupAddButton.setVisibility(View.GONE);
			}else{
				holder.groupAddButton.setVisibility(View.VISIBLE);
			}
			
			// Units with no parts hide the expand arrow; otherwise its selected state mirrors
			// whether the group is expanded.
			if(unit.list.size()<=0){
				holder.expandIcon.setVisibility(View.GONE);
			}else{
				holder.expandIcon.setVisibility(View.VISIBLE);
				holder.expandIcon.setSelected(isExpanded);
			}
			holder.groupName.setText(unit.umcheng);
			holder.groupAddButton.setSelected(unit.isSelect);
			holder.groupAddButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggling a unit copies its new flag to every part, so the part flags that
					// submitSelection reads follow the unit.
					unit.isSelect = !unit.isSelect;
					for (int i = 0; i < unit.list.size(); i++) {
						unit.list.get(i).isSelect=unit.isSelect;
					}
					unitAdapter.notifyDataSetChanged();
				}
			});
			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {
			public TextView groupName;
			public View groupAddButton;
			public View expandIcon;
		}

		class ChildHolder {
			public TextView partName;
			public TextView payStatus;
			public View partAddButton;
		}

	};// end unit adapter

	// 页码列表中有大于9的页时视为未购买不可用
	private boolean hasLockedPart(String yema){
		// Splits yema on commas and stops at the first page above 9: "3,8,12" returns true at 12,
		// "1,2,9" returns false, and an empty string splits to no entries and returns false.
		boolean hasLock = false;
		String[] yem = TextUtils.split(yema,
				Pattern.compile("[,]"));
		for (int i = 0; i < yem.length; i++) {
			int yeNum = Integer.parseInt(yem[i]);
			if (yeNum > 9) {
				hasLock = true;
				break;
			}
		}
		return hasLock;
	}
	@Override
	public void onBackPressed() {
		// In directory mode the back key returns to the grid instead of closing the activity.
		if(viewMode==0){
			super.onBackPressed();
		}else{
			viewMode = 0;
			updateViewMode();
		}
		
	}

	/**
	 * Carries the chosen book id, the display title and the selected BookPart objects as collected
	 * in submitSelection.
	 */
	class SelectionEvent {
		String bookId;
		String title;
		List<BookPart> parts;
	}

}
