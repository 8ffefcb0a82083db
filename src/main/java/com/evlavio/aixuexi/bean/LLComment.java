/*
 * Serializable holder of four strings for one comment, with no methods.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 学生评论
 * 
 */
public class LLComment implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String nicheng;

    public String tupian;

    public String nrong;

    public String rukusj;

}
