/*
 * Holds one subtitle line. Its start and end times are kept as unparsed strings.
 */
package com.evlavio.aixuexi.bean;

import java.io.Serializable;

/**
 * 听力点读
 * 
 */
public class LLSrt implements Serializable
{

    private static final long serialVersionUID = 1L;

    public String yw;

    public String zw;

    public String px;

    // 开始时间
    public String kssj;

    // 结束时间
    public String jssj;

}
