/*
 * Serializable holder of one category. Its three int counts, storynum, musicnum and nurserynum,
 * default to 0.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 视频种类实体
 * 
 */
public class ShipinType implements Serializable
{

    public String content;

    public String gid;

    public int musicnum;

    public String name;

    public int nurserynum;

    public String picture;

    public int storynum;

}
