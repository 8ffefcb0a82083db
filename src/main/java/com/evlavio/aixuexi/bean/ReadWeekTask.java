/*
 * Holds one dated task list and derives finishPercent from how many of its items are done. The
 * display-only fields are marked serialize = false, so only riqi, list, gid and px are written to
 * JSON, with riqi formatted as yyyy-MM-dd.
 */
package com.evlavio.aixuexi.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 作业任务
 * 
 */
public class ReadWeekTask implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(serialize = false)
    public String dayOfWeek;

    @JSONField(serialize = false)
    public int finishPercent;

    @JSONField(format = "yyyy-MM-dd")
    public Date riqi;

    // 作业
    public List<ReadWeekTaskItem> list = new ArrayList<ReadWeekTaskItem>();

    // 作业编号
    public String gid;

    public int px;

    @JSONField(serialize = false)
    public boolean isEnAdd;

    @JSONField(serialize = false)
    public boolean isSelect;

    @JSONField(serialize = false)
    public int isTimeOut = 0;

    // 计算已完成任务项所占的百分比
    public void setFinishPercent()
    {
        int doneCount = 0;
        for (int i = 0; i < list.size(); i++) {
            ReadWeekTaskItem task = list.get(i);
            // An item counts as done once wccs reaches cishu, so an item with cishu 0 counts as
            // done at once.
            if (task.cishu <= task.wccs) {
                doneCount++;
            }
        }

        // When no item is done, finishPercent keeps its previous value rather than being reset. An
        // empty list also lands here, which avoids a division by zero.
        if (doneCount != 0) {
            BigDecimal done = new BigDecimal(doneCount);
            BigDecimal total = new BigDecimal(list.size());

            BigDecimal rate = new BigDecimal(100);

            // The ratio is rounded to two decimals before scaling, which gives a whole percent.
            // Example: 2 of 3 gives 0.67, so 67; 1 of 8 gives 0.125, which rounds half-even to
            // 0.12, so 12.
            BigDecimal fraction = done.divide(total, 2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal percent = fraction.multiply(rate);

            finishPercent = percent.intValue();
        }
    }
}
