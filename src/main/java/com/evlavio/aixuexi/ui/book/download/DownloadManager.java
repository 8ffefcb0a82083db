/*
 * Tracks picture-book downloads with an in-memory list of BookInfo rows loaded from the database,
 * and maps the gid of each started download to its DownloadCallback. It starts and cancels the
 * xUtils HTTP downloads of each book's zip. The constructor reloads the saved rows and marks
 * unfinished ones as stopped. startDownload saves a new row, starts the request and records the
 * callback, while stopDownload and removeDownload cancel it. Methods that touch the list or the
 * map are synchronized on the manager. updateBookInfo writes only the state and progress columns.
 * DownloadService creates the instance with its database.
 */
package com.evlavio.aixuexi.ui.book.download;

import android.text.TextUtils;

import com.evlavio.aixuexi.bean.BookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点读书的下载管理。书目及其下载状态存于 DownloadService 的数据库；书本压缩包经 x.http()
 * 下载到 BookInfo.getBookZipSavePath()。试读版与完整版（isDownFullBook）各有状态与进度。
 */
public final class DownloadManager {
	/** 下载状态与进度所在的列：更新下载时只写这些列，不动阅读位置与解压标记 */
	private static final String[] STATE_COLUMNS = { "state", "fullstate", "progress", "fileLength", "fullProgress", "fullFileLength" };

	private final DbManager db;
	private final List<BookInfo> bookInfoList = new ArrayList<BookInfo>();
	/**
	 * Holds one entry for each gid whose download was started. removeDownload drops the entry, but
	 * stopDownload only cancels and keeps it.
	 */
	private final Map<String, DownloadCallback> callbackMap = new HashMap<String, DownloadCallback>();
	/**
	 * Every download request shares this executor, which is created with 2 as its pool size and
	 * true as its FIFO flag.
	 */
	private final Executor executor = new PriorityExecutor(2, true);

	DownloadManager(DbManager db) {
		this.db = db;
		try {
			List<BookInfo> list = db.selector(BookInfo.class).findAll();
			if (list != null) {
				for (BookInfo info : list) {
					// 上次进程结束时还在进行的下载，记为暂停
					if (info.getState().value() < DownloadState.FINISHED.value()) {
						info.setState(DownloadState.STOPPED);
					}
					// The trial and full states are checked separately. For example, a book whose
					// trial version finished but whose full version was mid-download keeps
					// FINISHED and gets STOPPED for fullstate. The change is made in memory only
					// and is not written back.
					if (info.getFullstate().value() < DownloadState.FINISHED.value()) {
						info.setFullstate(DownloadState.STOPPED);
					}
					bookInfoList.add(info);
				}
			}
		} catch (DbException e) {
			// findAll fails before the loop, so the manager starts with an empty list.
			LogUtil.e(e.getMessage(), e);
		}
	}

	/** 本地保存的全部书目（副本） */
	public synchronized List<BookInfo> getBookInfoList() {
		// Returns a shallow copy, so callers can iterate while downloads change the list, but the
		// BookInfo objects are shared.
		return new ArrayList<BookInfo>(bookInfoList);
	}

	/** 试读版或完整版已下载完成的书 */
	public synchronized List<BookInfo> getDownloadedBooks() {
		List<BookInfo> books = new ArrayList<BookInfo>();
		for (BookInfo info : bookInfoList) {
			if (info.getState() == DownloadState.FINISHED || info.getFullstate() == DownloadState.FINISHED) {
				books.add(info);
			}
		}
		return books;
	}

	/** 让进行中的下载改为更新这个（新取得的）书目对象 */
	public synchronized void setBookInfoCallback(BookInfo info) {
		// If the gid has no callback, nothing happens.
		DownloadCallback callback = callbackMap.get(info.gid);
		if (callback != null) {
			callback.setBookInfo(info);
		}
	}

	/** 存下新的书目并以它替换本地书目；阅读位置与解压标记只在本地，沿用库里的值 */
	public synchronized void saveOrUpdateAllBookInfo(List<BookInfo> list) {
		// A database failure on one book is logged and the loop goes on. The in-memory list is
		// then replaced with the given list regardless, so books missing from it leave memory but
		// their database rows stay.
		for (BookInfo info : list) {
			try {
				BookInfo stored = db.findById(BookInfo.class, info.gid);
				if (stored != null) {
					// For example, a stored remPageNum of 12 is copied onto the new object before
					// it is saved.
					info.isFreeUnZip = stored.isFreeUnZip;
					info.isFullUnZip = stored.isFullUnZip;
					info.remPageNum = stored.remPageNum;
				}
				db.saveOrUpdate(info);
			} catch (DbException e) {
				LogUtil.e(e.getMessage(), e);
			}
		}
		bookInfoList.clear();
		bookInfoList.addAll(list);
	}

	public synchronized void startDownload(BookInfo info, DownloadViewHolder viewHolder) throws DbException {
		DownloadCallback callback = callbackMap.get(info.gid);
		if (callback != null) {
			// 仍在下载：只换绑显示它的行
			if (callback.switchViewHolder(viewHolder)) {
				return;
			}
			// When the running callback refuses the new row, it is cancelled and a fresh request
			// replaces it under the same gid.
			callback.cancel();
		}
		// A row is inserted only when none exists, so a stored row's reading position and unzip
		// flags are not overwritten here.
		if (db.findById(BookInfo.class, info.gid) == null) {
			db.save(info);
		}
		viewHolder.update(info);
		callback = new DownloadCallback(viewHolder);
		callback.setDownloadManager(this);

		RequestParams params = new RequestParams(info.getDownBookZipUrl());
		// Resumes from the bytes already on disk. Turning off auto-rename keeps the file at
		// exactly getBookZipSavePath().
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setSaveFilePath(info.getBookZipSavePath());
		params.setExecutor(executor);
		params.setCancelFast(true);
		// The callback keeps the request's Cancelable so that its cancel() can stop this download.
		callback.setCancelable(x.http().get(params, callback));
		callbackMap.put(info.gid, callback);

		// Replaces the entry with the same gid with this object, so list readers see the instance
		// being updated. If no entry matches, the object is appended.
		for (int i = 0; i < bookInfoList.size(); i++) {
			if (TextUtils.equals(bookInfoList.get(i).gid, info.gid)) {
				bookInfoList.set(i, info);
				return;
			}
		}
		bookInfoList.add(info);
	}

	public synchronized void stopDownload(BookInfo info) {
		DownloadCallback callback = callbackMap.get(info.gid);
		if (callback != null) {
			callback.cancel();
		}
	}

	/** 停止下载并把这本书记回未下载（书目仍保留，阅读任务还要用到书名） */
	public synchronized void removeDownload(BookInfo info) throws DbException {
		// This must run before the map entry is removed, because stopDownload finds the callback
		// by gid.
		stopDownload(info);
		callbackMap.remove(info.gid);
		info.setState(DownloadState.DOWN);
		info.setFullstate(DownloadState.DOWN);
		info.setProgress(0);
		info.setFileLength(0);
		info.setFullProgress(0);
		info.setFullFileLength(0);
		info.isFreeUnZip = false;
		info.isFullUnZip = false;
		// remPageNum is left out of the column list, so the reading position survives removal.
		db.update(info, "state", "fullstate", "progress", "fileLength", "fullProgress", "fullFileLength", "isFreeUnZip", "isFullUnZip");
	}

	/** 写下载状态与进度 */
	public void updateBookInfo(BookInfo info) throws DbException {
		// Not synchronized, because it never touches the shared list. Reading position and unzip
		// flags are not written.
		db.update(info, STATE_COLUMNS);
	}
}
