/*
 * Lays out a list of ImageItem entries as a table of image cells, four per row, plus a trailing
 * "add" cell, and loads each picture through the imageLoader and displayOptions reached via
 * ImageOptions. setImgList rebuilds the table on every call, reusing TableRow and cell views
 * cached by row and item index. Clicks on image cells and the add cell go to the single
 * ItemClickListener, which receives the item index, or -1 for the add cell. The listener,
 * hideAddButton and setImgMaxSize only affect later setImgList calls.
 */
package com.evlavio.aixuexi.widget;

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

import app.common.ImageOptions;
import com.evlavio.aixuexi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvetor.app.bean.ImageItem;

public class ComGridImageView extends LinearLayout implements ImageOptions {

    private final Context context;

    private List<ImageItem> imgList;

    private ItemClickListener itemImgListener;

    /**
     * Cells per row. With nine images plus the add cell, rows hold 4, 4 and 2 cells.
     */
    private final int columnCount = 4;
    /**
     * Cap on the cells drawn; items at or past this index are skipped, and so is the add cell once
     * it falls past it.
     */
    private int maxImgCount = 9;

    private TableLayout gridTable;

    // View cache
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, View> viewCache = new HashMap<Integer, View>();
    // TableRow cache
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, TableRow> rowCache = new HashMap<Integer, TableRow>();

    /**
     * Bitmaps looked up by image path before falling back to loadImage; recycleBitmaps releases
     * them.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private boolean showAddButton = true;

    public ComGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ComGridImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void hideAddButton() {
        showAddButton = false;
    }

    public void setImgMaxSize(int size) {
        maxImgCount = size;
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(
                R.layout.sns_preview_view, this, true);
        gridTable = (TableLayout) root
                .findViewById(R.id.content);
        imgList = new ArrayList<ImageItem>();
    }

    public void setOnItemImgListener(ItemClickListener itemImgListener) {
        this.itemImgListener = itemImgListener;
    }

    /**
     * After recycling, isBitmapValid rejects these bitmaps, so a later setImgList loads those
     * paths again instead of setting a recycled bitmap.
     */
    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmapCache.values()) {
            if (isBitmapValid(bitmap))
                bitmap.recycle();
        }
    }

    public List<ImageItem> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageItem> list) {
        if (list == null)
            return;

        imgList = list;

        // The table is emptied and refilled from scratch; cached rows and cells are reattached,
        // not recreated.
        gridTable.removeAllViews();
        // one extra cell for the "add" item at the end
        int itemCount = list.size() + 1;
        int rowIndex = 0;
        int itemIndex = 0;
        while (itemIndex < itemCount) {
            TableRow row = rowCache.get(rowIndex);
            if (row == null) {
                row = new TableRow(context);
                rowCache.put(rowIndex, row);
            }
            // Detaches the cached cells from this row so they can be added again below without
            // still having a parent.
            row.removeAllViews();
            for (int columnIndex = 0; columnIndex < columnCount && itemIndex < itemCount; itemIndex++, columnIndex++) {
                // The break skips the loop's own increment, hence the manual itemIndex++. Example
                // with 12 images and a cap of 9: itemCount is 13. Row 2 shows item 8, then index 9
                // is skipped and ends that row. Rows 3 to 5 each skip one index and stay empty.
                if (itemIndex >= maxImgCount) {
                    itemIndex++;
                    break;
                }

                View view = viewCache.get(itemIndex);
                if (view == null) {
                    view = View.inflate(context, R.layout.listitem_img_grid_item, null);
                    viewCache.put(itemIndex, view);
                }
                String imgPath = "";
                // The last index is the add cell, which has no list entry, so imgPath stays empty
                // for it.
                if (itemIndex != itemCount - 1) {
                    imgPath = list.get(itemIndex).getPath();
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                if (itemIndex != itemCount - 1) {
                    imageView.setBackgroundDrawable(null);
                    // The path tag on the image view records which picture this reused view is
                    // meant to show.
                    imageView.setTag(imgPath);
                    Bitmap bitmap = bitmapCache.get(imgPath);
                    if (isBitmapValid(bitmap)) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        loadImage(itemIndex, imageView);
                    }
                } else {
                    if (showAddButton) {
                        imageView.setBackgroundResource(R.drawable.sns_add_item);
                        imageView.setImageDrawable(null);
                    } else {
                        // With the add button hidden, this cell is left out of the row. continue
                        // still advances itemIndex, which ends the loop, since this is the last
                        // index.
                        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                        continue; // no "add" cell
                    }
                }

                if (itemImgListener != null) {
                    if (itemIndex == itemCount - 1) {
                        // Tag -1 marks the add cell for OnItemClick; image cells carry their list
                        // index instead.
                        view.setTag(-1);
                        view.setOnClickListener(itemImgListener.clickListener);
                        view.setClickable(true);
                    } else {
                        view.setTag(itemIndex);
                        view.setOnClickListener(itemImgListener.clickListener);
                        view.setClickable(true);
                    }
                }
                row.addView(view);
            }
            // Rows left empty by skipped indexes are not added to the table.
            if (row.getChildCount() > 0)
                gridTable.addView(row);
            rowIndex++;
        }
    }

    private void loadImage(int i, ImageView iv) {
        String imgPath = "";
        ImageItem item = imgList.get(i);
        if (item.isLocal) {
            imgPath = "file://" + item.getPath();
        } else {
            imgPath = item.getPath();
        }
        imageLoader.displayImage(imgPath, iv, displayOptions);
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Subclasses implement OnItemClick. The shared clickListener reads the clicked view's Integer
     * tag and forwards it, ignoring views that have no tag.
     */
    public abstract static class ItemClickListener {
        public abstract void OnItemClick(int position);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null)
                    ItemClickListener.this.OnItemClick((Integer) v.getTag());
            }
        };
    }
}
