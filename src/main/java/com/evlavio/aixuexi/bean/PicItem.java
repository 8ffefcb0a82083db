/*
 * Pairs an image string with an isLocal flag that starts false.
 */
package com.evlavio.aixuexi.bean;

public class PicItem {

    public String tupian;

    // 是否本地
    public boolean isLocal;
}
