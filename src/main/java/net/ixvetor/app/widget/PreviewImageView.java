/*
 * Shows a table of image thumbnails, four cells per row, ending with an optional "add" cell.
 * updateImgList rebuilds the table from a list and reuses row and cell views cached by index. Each
 * image cell either shows a bitmap from bitmapCache or is handed to imageLoader. Clicks reach the
 * ImgItemClickListener through view tags, and a cell's delete button removes its entry and
 * rebuilds. disableAdd, setImgMaxSize and the listener take effect from the next updateImgList
 * call.
 */
package net.ixvetor.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvetor.app.R;
import net.ixvetor.app.base.BaseInterface;
import net.ixvetor.app.bean.ImageItem;

public class PreviewImageView extends LinearLayout implements BaseInterface {
	private final int columnCount = 4;
	@SuppressLint("UseSparseArrays")
	private final Map<Integer, View> itemViews = new HashMap<Integer, View>();
	@SuppressLint("UseSparseArrays")
	private final Map<Integer, TableRow> rowViews = new HashMap<Integer, TableRow>();
	private final Context context;
	private TableLayout contentTable;
	private int imgMaxSize = 9;
	/**
	 * Bitmaps keyed by image path; recycleBitmaps recycles them in place, and the next rebuild
	 * treats recycled entries as misses and reloads them.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String,
			Bitmap>();
	private boolean addable = true;
	private ImgItemClickListener addImgListener;
	private List<ImageItem> imgList = new ArrayList<ImageItem>();

	public PreviewImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void disableAdd() {
		addable = false;
	}

	public void setImgMaxSize(int imgMaxSize) {
		this.imgMaxSize = imgMaxSize;
	}

	private void initView() {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View contentView = layoutInflater.inflate(R.layout.sns_preview_view, this, true);
		contentTable = (TableLayout) contentView.findViewById(R.id.content);
	}

	public void setOnAddImgListener(ImgItemClickListener addImgListener) {
		this.addImgListener = addImgListener;
	}

	public void recycleBitmaps() {
		Collection<Bitmap> bitmaps = bitmapCache.values();
		for (Bitmap bitmap : bitmaps) {
			if (isBitmapValid(bitmap)) {
				bitmap.recycle();
			}
		}
	}

	public List<ImageItem> getImgList() {
		// Returns the very list last passed to updateImgList, including removals made by the
		// delete buttons.
		return imgList;
	}

	public void updateImgList(List<ImageItem> imgs) {
		if (imgs == null) {
			return;
		}
		int rowIndex = 0;
		imgList = imgs;
		contentTable.removeAllViews();
		// one extra cell for the "add" item
		int childCount = imgs.size() + 1;
		// i advances inside the inner loop, and each outer pass fills one row. Example: 5 images
		// give 6 cells, so row 0 holds cells 0–3 and row 1 holds image 4 and the add cell.
		for (int i = 0; i < childCount; ) {
			TableRow rowView = rowViews.get(rowIndex);
			if (rowView == null) {
				rowView = new TableRow(context);
				rowViews.put(rowIndex, rowView);
			}
			rowView.removeAllViews();
			int j = 0;
			for (; (j < columnCount && i < childCount); ) {
				// Stops filling once the limit is reached and pushes i past the end. With
				// imgMaxSize 9 and 9 images, cell 9 (the add cell) lands here and i becomes 10, so
				// no add cell is shown when the list is full.
				if (i >= imgMaxSize) {
					i++;
					break;
				}
				View view = itemViews.get(i);
				if (view == null) {
					view = View.inflate(context, R.layout.sns_preview_view_item, null);
					itemViews.put(i, view);
				}
				String path;
				if (i == childCount - 1) {
					path = "";
				} else {
					path = imgs.get(i).getPath();
				}
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				View delView = view.findViewById(R.id.item_del);

				if (i != childCount - 1) {
					delView.setVisibility(VISIBLE);
					imageView.setBackgroundDrawable(null);
					imageView.setTag(path);
					Bitmap bitmap = bitmapCache.get(path);
					if (isBitmapValid(bitmap)) {
						imageView.setImageBitmap(bitmap);
					} else {
						loadImage(i, imageView, delView);
					}
				} else {
					if (addable) {
						delView.setVisibility(GONE);
						imageView.setBackgroundResource(R.drawable.sns_add_item);
						imageView.setImageDrawable(null);
					} else {
						i++;
						break;
					}
				}
				if (addImgListener != null) {
					// The add cell is tagged ADD_IMG and image cells are tagged with their index,
					// which is what the shared click listener reads back.
					if (i == childCount - 1) {
						view.setTag(ImgItemClickListener.ADD_IMG);
						view.setOnClickListener(addImgListener.clickListener);
						view.setClickable(true);
					} else {
						view.setTag(i);
						view.setOnClickListener(addImgListener.clickListener);
						view.setClickable(true);
					}
				}
				rowView.addView(view);
				j++;
				i++;
			}
			// Rows that received no cells are not attached; for example, with imgMaxSize 4 and 4
			// images the second row stays empty.
			if (rowView.getChildCount() > 0) {
				contentTable.addView(rowView);
			}
			rowIndex++;
		}
	}

	private void loadImage(final int position, ImageView imageView, View
			delView) {
		ImageItem imageItem = imgList.get(position);
		// Local images are turned into file URIs for the loader, and other paths are passed
		// unchanged.
		String imgUrl = imageItem.isLocal ? "file://" + imageItem.getPath() : imageItem.getPath();
		imageLoader.displayImage(imgUrl, imageView, displayOptions);
		// Deleting removes the entry at the index captured here, in the caller's own list, and
		// rebuilds the grid.
		delView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgList.remove(position);
				updateImgList(imgList);
			}
		});
	}

	public static boolean isBitmapValid(Bitmap bitmap) {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			return true;
		}
		return false;
	}

	public static abstract class ImgItemClickListener {
		public static final int ADD_IMG = -1;

		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Views without a tag are ignored, and a non-Integer tag would fail the cast.
				if (v.getTag() != null) {
					OnItemClick((Integer) v.getTag());
				}
			}
		};

		public abstract void OnItemClick(int position);
	}
}
