/*
 * Handles the confirm dialog for deleting one task item. An item with a gid is deleted through
 * AppContext.delRenwu, and DeleteItemCallback removes it from the list only on success. An item
 * without a gid has no server record, so it is removed locally right away with no toast.
 */
package com.evlavio.aixuexi.ui.book.readtask;

import android.text.TextUtils;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.ReadWeekTask;

import ui.dialog.SimpleAlertDialog;

class DeleteItemListener implements SimpleAlertDialog.ButtonListener {
    final ReadWeekTaskActivity activity;

    private final int itemIndex;
    private final int position;
    private final String gid;

    DeleteItemListener(ReadWeekTaskActivity act, String itemGid,
            int position, final int itemIndex) {
        activity = act;
        gid = itemGid;
        this.position = position;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onPosBtnClick() {

        if (!TextUtils.isEmpty(gid)) {
            AppContext.getInstance().delRenwu(gid,
                    new DeleteItemCallback(this, activity, true, position, itemIndex));
        } else {
            // 更新界面数据
            ReadWeekTask temp = activity.taskList.get(position);
            temp.list.remove(itemIndex);
            activity.adapter.notifyDataSetChanged();

        }
    }

    /**
     * Cancelling the dialog leaves the list and the activity result unchanged.
     */
    @Override
    public void onNegBtnClick() {

    }

}
