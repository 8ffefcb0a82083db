package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 幼儿绘本
 *
 */
public class NurseryInfo implements Serializable {

    /** 序列化版本号 */
    private static final long serialVersionUID = 1L;

    // 课程编号
    public String gid;
    // 名称
    public String mcheng;
    // 图片
    public String tupian;
    // 阅读课件
    public String url;
    // 定价
    public double jiage;
    // 原价
    public String yuanjia;
    public int nianji;
    // 简介
    public String jshao;
    // 是否免费 0免费 1付费
    public int payzt;

}
