/*
 * Maps one book to the xUtils BookInfo table, with gid as the id column, and decides which of its
 * two zips to fetch. isDownFullBook makes the choice from the price and payzt. getDownBookZipUrl
 * turns that choice into wnurl or url, and getBookZipSavePath turns the URL into a local zip path
 * under the shared BookRes folder. Two parallel sets of progress, length and state columns, plus
 * two unzip flags, keep download status in the same row.
 */
package com.evlavio.aixuexi.bean;

import android.text.TextUtils;

import com.evlavio.aixuexi.ui.book.download.DownloadState;

import app.update.StorageUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 教材明细
 *
 */
@Table(name = "BookInfo")
public class BookInfo implements Serializable {

    /** 序列化版本号 */
    private static final long serialVersionUID = 1L;

    /**
     * Builds the shared folder for every book zip from the app directory. The trailing slash lets
     * a file name be appended directly.
     */
    public static String getBookSavePath() {
        return StorageUtils.getAppDirPath() + "/BookRes/";
    }

    // 课程编号
    @Column(isId = true, name = "gid")
    public String gid;
    // 名称
    @Column(name = "mcheng")
    public String mcheng;
    // 图片
    @Column(name = "tupian")
    public String tupian;
    // 阅读课件
    @Column(name = "url")
    public String url;
    // 文字课件
    @Column(name = "wnurl")
    public String wnurl;
    // 点读课件
    @Column(name = "diandu")
    public String diandu;
    // 课程编号
    @Column(name = "ddgid")
    public String ddgid;
    // 定价
    @Column(name = "jiage")
    public double jiage;
    // 原价
    @Column(name = "yuanjia")
    public String yuanjia;
    // 年级
    @Column(name = "nianji")
    public String nianji;
    // 简介
    @Column(name = "jshao")
    public String jshao;
    @Column(name = "fwl")
    public String fwl;
    // 课程类别
    @Column(name = "kemu")
    public String kemu;
    @Column(name = "lsmc")
    public String lsmc;
    @Column(name = "Row")
    public String Row;
    @Column(name = "sc")
    public String sc;
    @Column(name = "lujing")
    public String lujing;

    @Column(name = "zan")
    public String zan;
    // 是否免费 0免费 1付费
    @Column(name = "payzt")
    public String payzt;
    // 难度
    @Column(name = "jibie")
    public String jibie;
    @Column(name = "xxmc")
    public String xxmc;

    /**
     * The progress, fileLength and state columns form one download record, and fullProgress,
     * fullFileLength and fullstate form a second, parallel one. Their setters below only store
     * values.
     */
    @Column(name = "progress")
    private int progress;

    @Column(name = "fileLength")
    private long fileLength;

    @Column(name = "fullProgress")
    private int fullProgress;

    @Column(name = "fullFileLength")
    private long fullFileLength;

    /**
     * Both states hold DownloadState.DOWN until a setter or a database load replaces them.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.DOWN;

    @Column(name = "fullstate")
    private DownloadState fullstate = DownloadState.DOWN;

    /**
     * Both unzip flags start false and have no logic in this class.
     */
    @Column(name = "isFreeUnZip")
    public boolean isFreeUnZip = false;

    @Column(name = "isFullUnZip")
    public boolean isFullUnZip = false;

    @Column(name = "remPageNum")
    public int remPageNum;

    // 是否下载完整版书籍（免费或已付费）
    public boolean isDownFullBook() {
        // A price of exactly 0 counts as full without looking at payzt; otherwise payzt must equal
        // the string "1". TextUtils.equals gives false for a null payzt. Example: jiage 12.5 with
        // payzt "0" gives false.
        return jiage == 0 ? true : TextUtils.equals("1", payzt);
    }

    public String getDownBookZipUrl() {
        // The same record switches from url to wnurl once isDownFullBook turns true, so it
        // downloads a different zip.
        return isDownFullBook() ? wnurl : url;
    }

    public String getBookZipSavePath() {
        // The path follows whichever URL getDownBookZipUrl picks at call time. If getBaseName
        // returns "abc", the result is the app directory plus /BookRes/abc.zip.
        return getBookSavePath()
                + StorageUtils.getBaseName(getDownBookZipUrl()) + ".zip";
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getFullProgress() {
        return fullProgress;
    }

    public void setFullProgress(int fullProgress) {
        this.fullProgress = fullProgress;
    }

    public long getFullFileLength() {
        return fullFileLength;
    }

    public void setFullFileLength(long fullFileLength) {
        this.fullFileLength = fullFileLength;
    }

    public DownloadState getFullstate() {
        return fullstate;
    }

    public void setFullstate(DownloadState fullstate) {
        this.fullstate = fullstate;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }
}
