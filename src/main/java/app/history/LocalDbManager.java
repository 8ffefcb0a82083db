/*
 * Holds one lazily created xUtils database handle for "lovelearn_db", version 1, and reads all
 * HistoryInfo rows from it.
 */
package app.history;

import com.evlavio.aixuexi.bean.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LocalDbManager {
    private static LocalDbManager instance;
    public final DbManager db;

    private LocalDbManager() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("lovelearn_db")
                .setDbVersion(1);
        db = x.getDb(daoConfig);
    }

    /**
     * Checks instance again inside the lock, so two threads racing on the first call still create
     * only one instance.
     */
    public static LocalDbManager getInstance() {
        if (instance == null) {
            synchronized (LocalDbManager.class) {
                if (instance == null) {
                    instance = new LocalDbManager();
                }
            }
        }
        return instance;
    }

    public List<HistoryInfo> getHistoryList() {
        List<HistoryInfo> historyInfoList = null;
        try {
            historyInfoList = db.selector(HistoryInfo.class).findAll();
            // An empty table can give null here, which becomes an empty list. A DbException
            // instead makes the method return null.
            if (historyInfoList == null) {
                historyInfoList = new ArrayList<>();
            }
        } catch (DbException e) {
        }
        return historyInfoList;
    }
}
