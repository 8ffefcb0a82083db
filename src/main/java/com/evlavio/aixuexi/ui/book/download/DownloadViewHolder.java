/*
 * Base class for a list row that shows one book's download. DownloadManager calls update with the
 * book when a download starts. Subclasses implement the abstract on* hooks to draw waiting, start,
 * progress, success, error and cancel. The View passed to the constructor is not kept.
 */
package com.evlavio.aixuexi.ui.book.download;

import android.view.View;

import com.evlavio.aixuexi.bean.BookInfo;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 列表行的下载视图：绑定一本书，行被复用时经 update 换绑当前显示的书。
 */
public abstract class DownloadViewHolder {
	protected BookInfo downloadInfo;

	public DownloadViewHolder(View view, BookInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public final BookInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void update(BookInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public abstract void onWaiting();

	public abstract void onStarted();

	public abstract void onLoading(long total, long current);

	public abstract void onSuccess(File result);

	public abstract void onError(Throwable ex, boolean isOnCallback);

	public abstract void onCancelled(Callback.CancelledException cex);
}
