/*
 * Handles the server's reply to deleting one task item. On success it removes the item at
 * itemIndex from the day at position, refreshes the adapter, shows a success toast and sets
 * RESULT_OK.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evlavio.aixuexi.bean.ReadWeekTask;

import net.ixvetor.app.ApiCallback;

class DeleteItemCallback extends ApiCallback {
    final DeleteItemListener listener;
    private final int position;
    /**
     * The item's position within its day's list when the delete was confirmed. remove(int) uses it
     * as an index, not as an object to match.
     */
    private final int itemIndex;

    DeleteItemCallback(DeleteItemListener deleteItemListener,
            Context ctx, boolean showProgress, int position, int itemIndex) {
        super(ctx, showProgress);
        listener = deleteItemListener;
        this.position = position;
        this.itemIndex = itemIndex;

    }

    @Override
    public void onSuccess(int code, String result)
            throws Exception {
        // 更新界面数据
        ReadWeekTask temp = listener.activity.taskList.get(position);
        temp.list.remove(itemIndex);
        listener.activity.adapter.notifyDataSetChanged();
        Toast.makeText(listener.activity, "操作成功",
                Toast.LENGTH_SHORT).show();
        listener.activity.setResult(Activity.RESULT_OK);
    }
}
