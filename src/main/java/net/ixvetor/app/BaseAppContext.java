/*
 * Registers itself as a static instance in onCreate, and every static helper goes through that
 * instance, so they work only after Application.onCreate has run. Properties live in a private
 * preferences file, while settings and login data live in the default SharedPreferences. The
 * logged-in LLUser is stored there as JSON, cached in the user field and reloaded lazily by
 * getLoginUser. Objects are cached as Java-serialised files in the internal cache directory, whose
 * size and contents the cache helpers report and clear.
 */
package net.ixvetor.app;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.update.StorageUtils;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;

import net.ixvetor.app.bean.LLUser;

/**
 * 应用程序基类：属性与设置的存储、登录用户、对象缓存、图片加载初始化
 * <p>
 * 属性（帐号、记住密码、所选年级等）存在 "app_properties"，设置与登录信息（user、dlsj）存在默认 SharedPreferences。
 */
public abstract class BaseAppContext extends Application {

	private static final String PROPERTIES = "app_properties";
	private static final String KEY_USER = "user";
	private static final String KEY_DLSJ = "dlsj";

	private static BaseAppContext instance;

	private LLUser user;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set first: getInstance and every static property and setting helper dereference
		// it.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		StorageUtils.initStorageDir(this);
	}

	public static BaseAppContext getInstance() {
		return instance;
	}

	/** 未登录时打开登录页 */
	public abstract void showLoginPage(Activity context);

	// ---------------- 属性 ----------------

	private static SharedPreferences properties() {
		return instance.getSharedPreferences(PROPERTIES, Context.MODE_PRIVATE);
	}

	public static String getStringProperty(String key, String defValue) {
		return properties().getString(key, defValue);
	}

	public static boolean getBooleanProperty(String key, boolean defValue) {
		return properties().getBoolean(key, defValue);
	}

	public static void setProperty(String key, String value) {
		// apply writes to disk in the background, and the new value is visible in memory at once.
		properties().edit().putString(key, value).apply();
	}

	public static void setProperty(String key, boolean value) {
		properties().edit().putBoolean(key, value).apply();
	}

	// ---------------- 设置 ----------------

	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getSetting(String key, String defValue) {
		return getPreferences(instance).getString(key, defValue);
	}

	public static boolean getSetting(String key, boolean defValue) {
		return getPreferences(instance).getBoolean(key, defValue);
	}

	public static void putSetting(String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(instance).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Anything but a Boolean is stored as its toString, e.g. 5 becomes "5" and must be
			// read back with the String overload; null goes to putString, which Android treats as
			// removing the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.apply();
	}

	public static void saveSetting(String key, boolean value) {
		putSetting(key, value);
	}

	public static void setPreference(String key, boolean value) {
		putSetting(key, value);
	}

	// ---------------- 登录用户 ----------------

	/**
	 * 保存 login 应答的 data（用户信息及 dlsj，dlsj 的后5位组成登录后应答的解密密钥）；传 "" 即退出登录。
	 */
	public void saveLoginInfo(String json) {
		// An empty json logs out: dlsj is set to "" and setUser clears the user. Otherwise dlsj is
		// read from the parsed object and saved before the user.
		putSetting(KEY_DLSJ, TextUtils.isEmpty(json) ? "" : JSON.parseObject(json).getString(KEY_DLSJ));
		setUser(json);
	}

	public void setUser(String json) {
		putSetting(KEY_USER, json);
		user = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, LLUser.class);
	}

	public void setUser(LLUser user) {
		// A null user is saved as "", the same state as logged out.
		setUser(user == null ? "" : JSON.toJSONString(user));
	}

	/** 登录用户，未登录为 null（不叫 getUser：与 Context.getUser() 同名） */
	public LLUser getLoginUser() {
		// The memory field is empty after a process restart, so the stored JSON is parsed again;
		// while logged out, the setting is re-read on every call.
		if (user == null) {
			String json = getSetting(KEY_USER, "");
			if (!TextUtils.isEmpty(json)) {
				user = JSON.parseObject(json, LLUser.class);
			}
		}
		return user;
	}

	/** 登录用户的 gid，未登录为 "" */
	public String getGid() {
		LLUser u = getLoginUser();
		return u == null || u.gid == null ? "" : u.gid;
	}

	// ---------------- 对象缓存 ----------------

	public boolean saveObject(Serializable object, String key) {
		// One file per key in the internal cache directory; any failure, including an object that
		// cannot be serialised, returns false.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), key)))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public Object readObject(String key) {
		File file = new File(getCacheDir(), key);
		if (!file.exists()) {
			return null;
		}
		// A missing file and a failed read both return null.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 清除图片内存缓存及内部、外部缓存目录下的文件 */
	public void clearAppCache() {
		ImageLoader.getInstance().clearMemoryCache();
		for (File dir : new File[] { getCacheDir(), getExternalCacheDir() }) {
			// getExternalCacheDir can be null when external storage is unavailable; only the
			// directories' contents are deleted, not the directories.
			File[] files = dir == null ? null : dir.listFiles();
			if (files != null) {
				for (File f : files) {
					StorageUtils.deleteRecursive(f);
				}
			}
		}
	}

	/** 设置页显示的缓存大小，如 "清除缓存(12KB)" */
	public static String getCacheSize(Context context) {
		long size = StorageUtils.getDirSize(context.getCacheDir()) + StorageUtils.getDirSize(context.getExternalCacheDir());
		// Below 1 MiB the size is shown in whole kilobytes by integer division, e.g. 12,800 bytes
		// gives "12KB" and 500 bytes "0KB". Otherwise it is shown in megabytes with up to two
		// decimals, e.g. 1,572,864 bytes gives "1.5MB".
		String text = size < 1024 * 1024 ? size / 1024 + "KB" : new DecimalFormat("#.##").format(size / 1048576.0) + "MB";
		return "清除缓存(" + text + ")";
	}

	// ---------------- 系统信息 ----------------

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On failure an empty PackageInfo is returned, so callers see versionName null and
			// versionCode 0 instead of an exception.
			return new PackageInfo();
		}
	}

	public static DownloadManager getDownloadManager(Context context) {
		return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
}
