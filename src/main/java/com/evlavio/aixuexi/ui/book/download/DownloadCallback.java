/*
 * Connects an xUtils download to a BookInfo by turning each lifecycle event into a DownloadState.
 * A flag on the info decides whether the full-book fields or the regular fields get the state and
 * progress. After each change, every listener in the static refreshCallbacks map is told,
 * whichever download changed. The final-state handlers and switchViewHolder lock on the class
 * object, so the lock is shared by all instances.
 */
package com.evlavio.aixuexi.ui.book.download;

import android.text.TextUtils;

import com.evlavio.aixuexi.bean.BookInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {
	private BookInfo downloadInfo;
	private Cancelable cancelable;
	private boolean cancelled = false;
	private WeakReference<DownloadViewHolder> viewHolderRef;
	private DownloadManager downloadManager;
	/**
	 * Static and keyed by string; registering under an existing key replaces the earlier listener.
	 */
	public final static Map<String, DownloadRequestCallBack> refreshCallbacks = new HashMap<>();
	public interface DownloadRequestCallBack {
		void refreshView(BookInfo info);
	}

	public DownloadCallback(DownloadViewHolder viewHolder) {
		this.switchViewHolder(viewHolder);
	}
	
	public void setBookInfo(BookInfo bookInfo) {
		this.downloadInfo = bookInfo;
	}
	/**
	 * Rebinds the callback to a recycled view holder and takes that holder's BookInfo, but only
	 * when no info is bound yet or the current download has not stopped. It returns whether the
	 * switch happened.
	 */
	public boolean switchViewHolder(DownloadViewHolder viewHolder) {
		boolean result = false;
		if (viewHolder != null) {
			synchronized (DownloadCallback.class) {
				if (downloadInfo==null || !isStopped()) {
					downloadInfo = viewHolder.getDownloadInfo();
					viewHolderRef = new WeakReference<>(viewHolder);
					result = true;
				}
			}
		}
		return result;
	}

	public void setDownloadManager(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	public void setCancelable(Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Returns the referenced holder only while it still shows the same book (equal gid); a holder
	 * reused for another row, or one already collected, gives null.
	 */
	private DownloadViewHolder getViewHolder() {
		DownloadViewHolder viewHolder = null;
		if (viewHolderRef != null) {
			viewHolder = viewHolderRef.get();
			if (viewHolder != null) {
				BookInfo shownInfo = viewHolder.getDownloadInfo();
				if (downloadInfo==null || !TextUtils.equals(downloadInfo.gid, shownInfo.gid)) {
					viewHolder = null;
				}
			}
		}
		return viewHolder;
	}

	@Override
	public void onWaiting() {
		if (downloadInfo.isDownFullBook()) {
			downloadInfo.setFullstate(DownloadState.WAITING);
		}else {
			downloadInfo.setState(DownloadState.WAITING);
		}
		refreshDownloadView(downloadInfo);
	}

	@Override
	public void onStarted() {
		if (downloadInfo.isDownFullBook()) {
			downloadInfo.setFullstate(DownloadState.STARTED);
		}else {
			downloadInfo.setState(DownloadState.STARTED);
		}
		refreshDownloadView(downloadInfo);
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		if (isDownloading) {
			if (downloadInfo.isDownFullBook()) {
				downloadInfo.setFullstate(DownloadState.STARTED);
				downloadInfo.setFullFileLength(total);
				// Percent is integer division on longs: 512 of 2048 bytes gives 25. A total of 0
				// throws ArithmeticException here.
				downloadInfo.setFullProgress((int) (current * 100 / total));
			}else {
				downloadInfo.setState(DownloadState.STARTED);
				downloadInfo.setFileLength(total);
				downloadInfo.setProgress((int) (current * 100 / total));
			}
			refreshDownloadView(downloadInfo);
		}
	}

	@Override
	public void onSuccess(File result) {
		synchronized (DownloadCallback.class) {
			if (downloadInfo.isDownFullBook()) {
				downloadInfo.setFullstate(DownloadState.FINISHED);
			}else {
				downloadInfo.setState(DownloadState.FINISHED);
			}
			refreshDownloadView(downloadInfo);
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		synchronized (DownloadCallback.class) {
			if (downloadInfo.isDownFullBook()) {
				downloadInfo.setFullstate(DownloadState.ERROR);
			}else {
				downloadInfo.setState(DownloadState.ERROR);
			}
			refreshDownloadView(downloadInfo);
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
		synchronized (DownloadCallback.class) {
			if (downloadInfo.isDownFullBook()) {
				downloadInfo.setFullstate(DownloadState.STOPPED);
			}else {
				downloadInfo.setState(DownloadState.STOPPED);
			}
			refreshDownloadView(downloadInfo);
		}
	}

	@Override
	public void onFinished() {
		// Clears the cancel flag once the request ends, so afterwards isStopped depends only on
		// the stored state.
		cancelled = false;
	}

	private boolean isStopped() {
		DownloadState state = downloadInfo.getState();
		if (downloadInfo.isDownFullBook()) {
			state = downloadInfo.getFullstate();
		}
		// Any state numbered above STARTED (finished, stopped, error, down) counts as stopped, as
		// does a cancel request.
		return this.isCancelled() || state.value() > DownloadState.STARTED.value();
	}

	@Override
	public void cancel() {
		// Sets the flag before forwarding, so isStopped already reports true while the underlying
		// request is still being cancelled.
		this.cancelled = true;
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
	private void refreshDownloadView(BookInfo item){
		for (Map.Entry<String, DownloadRequestCallBack> entry : refreshCallbacks.entrySet()) {
			entry.getValue().refreshView(item);
		}
	}
	public static void setDownloadRequestCallBack(String key,DownloadRequestCallBack callBack) {
		refreshCallbacks.put(key, callBack);
	}
}
