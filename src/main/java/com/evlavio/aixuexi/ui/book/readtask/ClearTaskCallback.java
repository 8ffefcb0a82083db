/*
 * Handles the server's reply to clearing a whole day of tasks. On success it empties that day's
 * item list in the activity, refreshes the adapter, shows a success toast and sets RESULT_OK for
 * the caller.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evlavio.aixuexi.bean.ReadWeekTask;

import net.ixvetor.app.ApiCallback;

class ClearTaskCallback extends ApiCallback {
    final ClearTaskListener listener;
    /**
     * Index of the day in the activity's taskList, captured when the confirm dialog was built.
     */
    private final int position;

    ClearTaskCallback(ClearTaskListener clearTaskListener,
            Context ctx, boolean showProgress, int position) {
        super(ctx, showProgress);
        listener = clearTaskListener;
        this.position = position;

    }

    @Override
    public void onSuccess(int code, String result)
            throws Exception {
        // 更新界面数据
        ReadWeekTask temp = listener.activity.taskList.get(position);
        temp.list.clear();
        listener.activity.adapter.notifyDataSetChanged();
        Toast.makeText(listener.activity, "操作成功",
                Toast.LENGTH_SHORT).show();
        listener.activity.setResult(Activity.RESULT_OK);
    }
}
