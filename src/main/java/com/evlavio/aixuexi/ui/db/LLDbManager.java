/*
 * Keeps one lazily created xUtils database handle for "lovelearn_db" at version 1 and reads all
 * saved history records from it. getInstance checks for null both before and inside a lock on the
 * class, so concurrent first callers share one instance.
 */
package com.evlavio.aixuexi.ui.db;

import com.evlavio.aixuexi.bean.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LLDbManager {

	private static LLDbManager instance = null;
	public final DbManager db;

	private LLDbManager() {
		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("lovelearn_db").setDbVersion(1);
		db = x.getDb(daoConfig);
	}

	public static LLDbManager getInstance() {
		if (instance == null) {
			synchronized (LLDbManager.class) {
				if (instance == null) {
					instance = new LLDbManager();
				}
			}
		}
		return instance;
	}

	public List<HistoryInfo> getHistoryInfoList() {
		try {
			List<HistoryInfo> list = db.selector(HistoryInfo.class).findAll();
			if (list == null)
				list = new ArrayList<HistoryInfo>();
			return list;
		} catch (DbException e) {
			// A database error returns null, while an empty table returns an empty list, so
			// callers must handle both.
			return null;
		}
	}

}
