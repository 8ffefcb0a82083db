/*
 * Owns the "book_db" database and the single DownloadManager, both reached through static getters.
 * getInstance starts the service when needed and, until then, returns a plain instance that is not
 * attached; onCreate replaces it with the running one. getDownloadManager builds the manager once
 * from that instance's database. A static block registers the converter that stores DownloadState
 * as an integer column.
 */
package com.evlavio.aixuexi.ui.book.download;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.evlavio.aixuexi.bean.BookInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.x;

/**
 * 下载服务：持有点读书的数据库（BookInfo 表）和下载管理器，使离开书架后下载仍在进程里继续。
 */
public class DownloadService extends Service {
	private static DownloadService instance;
	private static DownloadManager downloadManager;

	static {
		// BookInfo 的下载状态以整数存库，须在首次建表之前登记
		ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
	}

	/**
	 * This is a field initializer, so it also runs for the unattached instance built in
	 * getInstance.
	 */
	public final DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("book_db").setDbVersion(1));

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			// 服务尚未创建：启动它；在它的 onCreate 之前由一个未挂接的实例提供数据库
			// （x.getDb 对同一配置返回同一个库）
			x.app().startService(new Intent(x.app(), DownloadService.class));
			instance = new DownloadService();
		}
		return instance;
	}

	public static synchronized DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			// The manager is built once and keeps the database of whichever instance existed at
			// that moment.
			downloadManager = new DownloadManager(getInstance().db);
		}
		return downloadManager;
	}

	/** 已下载的书 */
	public List<BookInfo> getBooks() {
		return getDownloadManager().getDownloadedBooks();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses the same lock as the static synchronized getters, so this swap cannot interleave
		// with getInstance.
		synchronized (DownloadService.class) {
			instance = this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static class DownloadStateConverter implements ColumnConverter<DownloadState> {
		@Override
		public DownloadState getFieldValue(Cursor cursor, int index) {
			// A NULL column stays null instead of being mapped to a state.
			return cursor.isNull(index) ? null : DownloadState.valueOf(cursor.getInt(index));
		}

		@Override
		public Object fieldValue2DbValue(DownloadState state) {
			return state == null ? null : state.value();
		}

		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}
}
