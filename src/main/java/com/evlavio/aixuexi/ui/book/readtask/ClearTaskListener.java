/*
 * Handles the confirm dialog for clearing one day. A day with a gid is deleted through
 * AppContext.delRwsj, and ClearTaskCallback empties it only if the request succeeds.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.text.TextUtils;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.ReadWeekTask;

import ui.dialog.SimpleAlertDialog;

class ClearTaskListener implements SimpleAlertDialog.ButtonListener {
    /**
     * Package-visible so that ClearTaskCallback can reach taskList and adapter through this
     * listener.
     */
    final ReadWeekTaskActivity activity;

    private final ReadWeekTask task;
    private final int position;

    ClearTaskListener(ReadWeekTaskActivity act,
            ReadWeekTask task, int position) {
        activity = act;
        this.task = task;
        this.position = position;
    }

    @Override
    public void onPosBtnClick() {
        if (!TextUtils.isEmpty(task.gid)) {
            AppContext.getInstance().delRwsj(task.gid,
                    new ClearTaskCallback(this, activity, true, position));
        } else {
            // 更新界面数据
            ReadWeekTask temp = activity.taskList.get(position);
            // A day without a gid has no server record, so it is emptied at once. This path sends
            // no request, shows no toast and leaves the activity result unchanged.
            temp.list.clear();
            activity.adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onNegBtnClick() {

    }

}
