/*
 * Plays a book video with the inherited player and, when destroyed, sends addCzjl code "5" with
 * the book gid and the interval from creation to destruction.
 */
package com.evlavio.aixuexi.ui.book;

import android.os.Bundle;

import com.evlavio.aixuexi.AppContext;
import com.geniusgithub.mediaplayer.video.VideoPlayerActivity;

import java.util.Date;

import net.ixvetor.app.ApiCallback;

public class BookVideoPlayerActivity extends VideoPlayerActivity {

    private String bookGid;
    private Date startTime = new Date();// 学习卡记录参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookGid = getIntent().getStringExtra("gid");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().addCzjl("5", bookGid, startTime, new Date(),
                new ApiCallback(BookVideoPlayerActivity.this, true) {
                });
    }
}
