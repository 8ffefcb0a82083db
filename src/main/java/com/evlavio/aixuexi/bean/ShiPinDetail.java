/*
 * Plain holder of a title and a content string.
 */
package com.evlavio.aixuexi.bean;

public class ShiPinDetail {

    public String title;

    public String content;
}
