/*
 * Holds one reading task item. ReadWeekTask counts it as done once wccs is at least cishu.
 * isTimeOut, rwDesc and mBookInfo are left out of JSON serialization, and gid starts as an empty
 * string.
 */
package com.evlavio.aixuexi.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 阅读任务
 * 
 */
public class ReadWeekTaskItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(serialize = false)
    public int isTimeOut = 0;

    @JSONField(serialize = false)
    public String rwDesc;

    @JSONField(serialize = false)
    public BookInfo mBookInfo;

    // 课程编号
    public String spgid;

    public String rw;

    public String gid = "";

    // 阅读类型
    public int lx;

    // 次数
    public int cishu;

    // 完成次数
    public int wccs;

    // 开始时间
    public String kssj;

    public String jssj;

}
