/*
 * Gathers static helpers for app storage: choosing and remembering a storage root, reading and
 * writing small files, deleting and listing trees, and formatting sizes. initStorageDir picks a
 * root from the volume paths that getVolumePaths returns, probing each one with canWriteTo. It
 * saves the choice through saveStorageSelection under the key storage_select. getAppDirPath and
 * hasFreeSpace read that value back through getStorageSelection, so initStorageDir should run
 * before them. readInternalFile relies on readStream, and clearDirectory relies on listFiles.
 */
package app.update;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.support.v4.os.EnvironmentCompat;
import net.ixvetor.app.BaseAppContext;

public class StorageUtils {

	public static final String APP_DIR_NAME = "LoveLearn";

	/**
	 * The result ends in a separator so callers can append a file name directly. With no saved
	 * selection, the empty default makes the path start at the root separator, so call
	 * initStorageDir first.
	 */
	public static String getAppDirPath() {
		StringBuilder appPath = new StringBuilder();
		appPath.append(getStorageSelection());
		appPath.append(File.separatorChar);
		appPath.append(APP_DIR_NAME);
		appPath.append(File.separatorChar);
		return appPath.toString();
	}

	/**
	 * MODE_PRIVATE replaces the named file in the app's private files directory rather than
	 * appending, and null text writes an empty file. Bytes come from the platform default charset.
	 * Any failure is only printed, so callers get no signal.
	 */
	public static void writeInternalFile(Context mcontext, String mfileName,
			String minputText) {
		try {

			if (minputText == null) {
				minputText = "";
			}

			byte[] input = minputText.getBytes();
			FileOutputStream fos = mcontext.openFileOutput(mfileName,
					Context.MODE_PRIVATE);
			try {
				fos.write(input);
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string when the file can't be opened. Because readStream gives null on a
	 * read error, the result can also be null.
	 */
	public static String readInternalFile(Context mcontext, String mfileName) {
		String ret = "";
		try {
			InputStream instream = mcontext.openFileInput(mfileName);
			ret = readStream(instream);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}

	/**
	 * Copies the stream into memory in 512-byte chunks, closes it and decodes with the platform
	 * default charset. On an IOException it logs and returns null, and the stream is then left
	 * unclosed by this method.
	 */
	public static String readStream(InputStream is) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				bo.write(buffer, 0, length);
			}
			bo.close();
			is.close();
			return bo.toString();
		} catch (IOException e) {
			Log.i("FileTest", e.getMessage());
		}
		return null;
	}

	/**
	 * 获取指定文件夹指定名称的文件
	 */
	public static File fileInDir(String path, String name) {
		// Creates the folder and any missing parents first so the returned File can be written at
		// once; the file itself is not created.
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(path, String.valueOf(name));
	}

	/**
	 * 存储到外存
	 */
	public static boolean saveToExternal(byte[] data, String path, String name) {
		// Stays empty when external storage is not mounted, so the file is then opened at the bare
		// name as a relative path.
		String dir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory() + File.separator
					+ path + File.separator;
		}
		File dirs = new File(dir);
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		FileOutputStream fos = null;
		File file = new File(dir + name);
		// Stays true unless opening or writing throws. A failure while closing is printed but does
		// not change the result.
		boolean ret = true;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 从目录地址返回文件名，不带目录地址
	 */
	public static String getFileName(String path) {
		if (StringUtils.isEmpty(path))
			return "";
		String fileName = "";
		// Takes everything after the last separator. With none, lastIndexOf gives -1 and the whole
		// string returns, so a.txt stays a.txt, while /x/a.txt gives a.txt.
		fileName = path.substring(path.lastIndexOf(File.separator) + 1);
		return fileName;
	}

	/**
	 * 从目录地址返回文本名称，不带路径和扩展名
	 */
	public static String getBaseName(String path) {
		String pathWithoutExt = "";
		try {
			if (TextUtils.isEmpty(path)) {
				pathWithoutExt = "";
				return pathWithoutExt;
			}
			int firstIndex = path.lastIndexOf('.');
			int upIndex = path.lastIndexOf(File.separator);
			// For /x/a.b.txt, upIndex is 2 and firstIndex is 6, giving a.b. A path with no dot, or
			// with its dot before the last separator, makes substring throw, and the catch then
			// returns an empty string.
			pathWithoutExt = path.substring(upIndex + 1, firstIndex);
		} catch (Exception e) {
			pathWithoutExt = "";
		}
		return pathWithoutExt;
	}

	/**
	 * 从目录地址返回扩展名
	 */
	public static String getFileExtension(String path) {
		if (StringUtils.isEmpty(path))
			return "";
		String extension = "";
		// Only the text after the last dot counts, so archive.tar.gz gives gz. With no dot,
		// lastIndexOf gives -1 and the whole path comes back.
		extension = path.substring(path.lastIndexOf('.') + 1);
		return extension;

	}

	/**
	 * 从文件目录获取文件大小
	 */
	public static long getFileSize(String path) {
		long size = 0;
		File file = new File(path);
		// A missing path reports 0, the same as an empty file.
		if (file != null && file.exists()) {
			size = file.length();
		}

		return size;
	}

	public static String formatSize(long size) {
		// Zero or negative sizes give the bare string 0 with no unit. Otherwise K is used below
		// 1024 KB and M above it, with at most two decimals and no trailing zeros. So 1536 bytes
		// gives 1.5K, while 3145728 bytes is 3072 KB and gives 3M.
		if (size <= 0) {
			return "0";
		} else {
			DecimalFormat df = new DecimalFormat("##.##");
			float temp = size / 1024.0f;
			if (temp >= 1024) {
				temp = temp / 1024;
				return df.format(temp) + "M";
			} else {
				return df.format(temp) + "K";
			}
		}
	}
	
	public static String formatBytes(long bytes) {
		// The #.00 pattern always prints two decimals, so 512 gives 512.00B and 1536 gives 1.50KB.
		// Thresholds are powers of 1024, and the top unit label is G.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (bytes < 1024) {
			fileSizeString = df.format((double) bytes) + "B";
		} else if (bytes < 1048576) {
			fileSizeString = df.format((double) bytes / 1024) + "KB";
		} else if (bytes < 1073741824) {
			fileSizeString = df.format((double) bytes / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) bytes / 1073741824) + "G";
		}
		return fileSizeString;
	}

	// 取得某一目录及所有子目录下所有文件大小
	public static long getDirSize(File dir) {
		// A null or a plain-file argument gives 0, so passing a file does not return its size.
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				// Each subdirectory's own File.length is added before its contents, so the total
				// includes directory entry sizes as well as file bytes.
				dirSize += file.length();
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}

	/**
	 * Counts the non-directory entries under baseDir at any depth. Each subdirectory is counted
	 * once in files.length, and the minus one then swaps that slot for its recursive count. A base
	 * holding files a and b plus folder d, which holds x and y, gives 3 + (2 - 1) = 4.
	 */
	public long countEntries(File baseDir) {
		File[] files = baseDir.listFiles();
		long count = files.length;
		for (File file : files) {
			if (file.isDirectory()) {
				count += countEntries(file) - 1;
			}
		}
		return count;
	}

	/**
	 * 将InputStream转换为byte[]
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Reads one byte per call until end of stream. The input is left open for the caller to
		// close.
		int data = input.read();
		while (data != -1) {
			output.write(data);
			data = input.read();
		}
		byte[] bb = output.toByteArray();
		output.close();
		return bb;
	}

	/**
	 * 判断文件是否存在（外部存储空间）
	 * 
	 * @return false不存在，true存在
	 */
	public static boolean existsOnExternal(String assetName) {
		boolean result = false;

		if (!assetName.equals("")) {
			// 获取外存储卡目录
			File dir = Environment.getExternalStorageDirectory();
			// The name is appended to the storage root with no separator, so it must begin with
			// one, as in /folder/file.txt. An empty name gives false without touching the disk.
			File refFile = new File(dir.toString() + assetName);
			result = refFile.exists();
		}

		return result;
	}

	// 文件是否存在
	public static boolean fileExists(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * 获取有效空间，以KB为单位（外部存储空间）
	 * 
	 * @return -1：外部存储不可用。
	 */
	public static long getExternalAvailableKb() {
		long result = 0L;

		// 文件存放是否可用
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				// Available space is blocks times block size, in KB: 1000 blocks of 4096 bytes
				// give 4096000 / 1024 = 4000. An exception here yields 0, while unmounted storage
				// yields -1, so callers can tell the two apart.
				result = availableBlocks * blockSize / 1024L;
			} catch (Exception e) {
				e.printStackTrace();
				result = 0L;
			}
		} else {
			// 文件存放不存在
			result = -1;
		}

		return result;
	}

	/**
	 * 创建目录（外部存储空间）
	 */
	public static boolean createExternalDir(String assetName) {
		boolean result = false;

		if (!assetName.equals("")) {
			// 获取外存储卡目录
			File dir = Environment.getExternalStorageDirectory();
			// 尝试创建目录
			File saveDir = new File(dir.toString() + assetName);
			// Only the last path level is created, and mkdir's result is not checked. True here
			// means only that a non-empty name was given.
			saveDir.mkdir();
			result = true;
		}

		return result;
	}

	/**
	 * 外部存储器是否装载（mount）
	 */
	public static boolean isExternalMounted() {
		boolean result = false;
		String status = Environment.getExternalStorageState();
		result = status.equals(Environment.MEDIA_MOUNTED);
		return result;
	}

	/** 判断是否有扩展存储器 */
	public static boolean hasSecondaryStorage() {
		Map<String, String> evn = System.getenv();
		// The presence of the SECONDARY_STORAGE environment variable is the only test;
		// getSecondaryStoragePath reads its value.
		if (!evn.containsKey("SECONDARY_STORAGE")) {
			return false;
		}

		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////// directory
	// ////////////////////////////////////////////////////

	public static boolean deleteDirectory(String directory) {
		if (TextUtils.isEmpty(directory)) {
			return false;
		}
		boolean result = false;
		File dir = new File(directory);
		if (dir.isDirectory()) {
			String[] children = dir.list();
			try {
				// Children go first because File.delete removes only empty directories. Subfolders
				// are handled by recursion on their absolute path.
				for (int i = 0; i < children.length; i++) {
					File child = new File(dir.toString() + "/"
							+ children[i].toString());
					if (child.isDirectory()) {
						deleteDirectory(child.getAbsolutePath());
					} else {
						child.delete();
					}
				}

				dir.delete();
				// Becomes true once the loop ends, whatever each individual delete returned. False
				// comes only from an empty or non-directory path, or from an exception.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 递归删除文件或文件夹，任一子项删除失败即返回false
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		boolean ret = false;
		try {
			// Works depth-first. The first child that fails stops the walk and returns false at
			// once, leaving later entries in place. A plain file skips the loop and is deleted
			// directly.
			if (fileOrDirectory.isDirectory()) {
				for (String child : fileOrDirectory.list()) {
					if (deleteRecursive(new File(fileOrDirectory, child)) == false) {
						return ret;
					}
				}
			}
			ret = fileOrDirectory.delete();
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 删除Assets（外部存储空间）
	 */
	public static boolean deleteExternalFile(String assetName) {
		boolean result = false;
		SecurityManager sm = new SecurityManager();

		if (!assetName.equals("")) {
			// 获取外存储卡目录
			File dir = Environment.getExternalStorageDirectory();
			File refFile = new File(dir.toString() + assetName);
			sm.checkDelete(refFile.toString());
			// Only regular files are deleted; a directory or a missing path gives false. True
			// means delete was called, since its own return value is not checked.
			if (refFile.isFile()) {
				try {
					Log.i("DirectoryManager deleteFile", assetName);
					refFile.delete();
					result = true;
				} catch (SecurityException e) {
					e.printStackTrace();
					result = false;
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns 0 when deleted, 1 when not writable, 2 for a non-empty directory and 3 when delete
	 * fails. Writability is tested first, so a read-only non-empty folder reports 1. A missing
	 * path also reports 1, because canWrite is false for it.
	 */
	public static int getDeleteStatus(String path) {
		File f = new File(path);

		// 该文件或目录是否可以被写入
		if (f.canWrite() == false) {
			return 1;
		}

		// 目录非空
		if (f.list() != null && f.list().length > 0) {
			return 2;
		}

		// 执行删除操作
		if (f.delete() == true) {
			// 删除成功
			return 0;
		} else {
			// 删除失败
			return 3;
		}
	}

	/**
	 * 重命名文件
	 */
	public static boolean renameFile(String oldPath, String newPath) {
		File f = new File(oldPath);
		File destFile = new File(newPath);
		return f.renameTo(destFile);
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String path) {
		boolean result = false;
		File f = new File(path);
		if (f.isFile()) {
			Log.i("DirectoryManager deleteFile", path);
			f.delete();
			result = true;
		}

		return result;
	}

	/**
	 * 清空文件夹
	 */
	public static void clearDirectory(String path) {
		// listFiles returns files from the whole tree, so every file at any depth is deleted while
		// the folders themselves remain.
		List<File> files = StorageUtils.listFiles(path);
		if (!files.isEmpty()) {
			for (File file : files) {
				if (file.isDirectory()) {
					clearDirectory(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
	}

	/**
	 * 获取外部存储空间的路径
	 */
	public static String getExternalRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 获取SD卡外的扩展存储器地址
	 */
	public static String getSecondaryStoragePath() {
		Map<String, String> evn = System.getenv();
		// Returns null when the variable is not set, so check hasSecondaryStorage first.
		return evn.get("SECONDARY_STORAGE");
	}

	/**
	 * 得到该文件夹下的所有子文件夹
	 */

	public static List<String> listSubDirectories(String directory) {
		List<String> entities = new ArrayList<String>();
		SecurityManager sm = new SecurityManager();
		File f = new File(directory);
		sm.checkRead(directory);
		if (f.isDirectory()) {
			// Only direct children are returned, as absolute paths. Plain files and names starting
			// with a dot are skipped.
			for (File file : f.listFiles()) {
				if (!file.isDirectory()) {
					continue;
				}
				if (file.getName().startsWith(".")) {
					continue;
				}
				entities.add(file.getAbsolutePath());
			}
		}
		return entities;
	}

	/**
	 * 得到该文件下的所有子文件
	 */
	public static List<File> listFiles(String directory) {
		List<File> entities = new ArrayList<File>();
		SecurityManager sm = new SecurityManager();
		File f = new File(directory);
		sm.checkRead(directory);
		// A missing path or a plain file gives an empty list. Subfolders are flattened in by
		// recursion, so the list holds only files from the whole tree.
		if (!f.isDirectory()) {
			return entities;
		}
		for (File file : f.listFiles()) {
			if (file.isFile()) {
				entities.add(file);
			} else {
				entities.addAll(listFiles(file.getAbsolutePath()));
			}
		}
		return entities;
	}

	/**
	 * createDirectory returns one of these. EXITS means something already exists at the path, and
	 * it may be a file rather than a folder.
	 */
	public static enum DirStatus {
		SUCCESS, EXITS, ERROR;
	}

	/**
	 * 创建文件夹
	 */
	public static DirStatus createDirectory(String directory) {
		DirStatus stat = DirStatus.ERROR;
		File dir = new File(directory);
		if (dir.exists()) {
			stat = DirStatus.EXITS;
		} else {
			// mkdir makes only the last level, so a missing parent gives ERROR.
			if (dir.mkdir()) {
				stat = DirStatus.SUCCESS;
			} else {
				stat = DirStatus.ERROR;
			}
		}
		return stat;
	}

	/**
	 * 从路径中得到文件夹或文件名称（不包含父路径信息）
	 */
	public static String getNameOfPath(String path) {
		String result = "";
		// For /a/b/c.txt this gives c.txt. With no separator, lastIndexOf gives -1 and the whole
		// string is the name.
		result = path.substring(path.lastIndexOf(File.separator) + 1,
				path.length());
		return result;
	}

	/**
	 * 从路径中得到父目录路径
	 */
	public static String getParentPath(String path) {
		String result = "";
		// Keeps the trailing separator, so /a/b/c.txt gives /a/b/ and parent plus name rebuild the
		// input. With no separator the parent is empty.
		result = path.substring(0, path.lastIndexOf(File.separator) + 1);
		return result;
	}

	public static String getCacheSubDir(Context context, String dirname) {
		String result = "";
		// The result always ends in a slash, under the app's internal cache directory. The folder
		// is created along with any missing parents.
		result = context.getCacheDir().getAbsolutePath() + "/" + dirname + "/";

		File dir = new File(result);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return result;
	}

	public static void initStorageDir(Context context) {
		String storageSel = getStorageSelection();
		// A full pick runs only when no selection is saved. Otherwise the saved root is just
		// re-probed, and if it is no longer writable the primary external storage directory
		// replaces it.
		if (TextUtils.isEmpty(storageSel)) {
			String[] paths = getVolumePaths(context);
			if (paths != null) {
				String selectPath = null;
				long maxFreeSpace = 0;
				for (String path : paths) {
					File volume = new File(path);
					String state = EnvironmentCompat.getStorageState(volume);
					// Unknown state is accepted alongside mounted; any other state skips the
					// volume.
					if (!state.equals(Environment.MEDIA_UNKNOWN)
							&& !state.equals(Environment.MEDIA_MOUNTED)) {
						continue;
					}
					if (!volume.canWrite()) {
						continue;
					}
					// canWriteTo probes by really creating a file. When the root fails the probe,
					// the app-specific folder under it is used instead, but free space is still
					// read from the volume root.
					if (!canWriteTo(volume)) {
						path += getAppExternalRelPath(context);
					}
					long freeSpace = volume.getFreeSpace();
					// Keeps the volume with the most free space: with 2 GB free on one and 5 GB on
					// another, the second wins. The strict comparison keeps the first of equal
					// volumes, and a volume with 0 free never wins.
					if (freeSpace > maxFreeSpace) {
						selectPath = path;
						maxFreeSpace = freeSpace;
					}
				}

				// When no volume qualifies, or when getVolumePaths returned null (the branch
				// below), the primary external storage directory is saved.
				if (TextUtils.isEmpty(selectPath)) {
					saveStorageSelection(Environment
							.getExternalStorageDirectory().getAbsolutePath());
				} else {
					saveStorageSelection(selectPath);
				}
			} else {
				saveStorageSelection(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
			}
		} else {
			File volume = new File(storageSel);
			if (!canWriteTo(volume)) {
				saveStorageSelection(Environment
						.getExternalStorageDirectory().getAbsolutePath());
			}
		}
	}

	public static boolean hasFreeSpace() {
		String selectPath = getStorageSelection();
		// Returns false when no root has been saved; otherwise any single free byte counts.
		if (TextUtils.isEmpty(selectPath)) {
			return false;
		}
		File storage = new File(selectPath);
		return storage.getFreeSpace() > 0;
	}

	public static boolean canWriteTo(File path) {
		boolean result = false;
		if (path.exists() && path.canWrite()) {
			// Probes by creating and deleting a marker file, so it needs a folder that exists and
			// reports writable. A leftover marker that can't be removed counts as not writable.
			// Success needs both the create and the delete to work.
			File test = new File(path, "is_userfile_test");
			try {
				if (test.exists() && !test.delete()) {
					return result;
				}
				if (test.createNewFile()) {
					result = test.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String[] getVolumePaths(Context c) {
		StorageManager sm = (StorageManager) c
				.getSystemService(Context.STORAGE_SERVICE);
		String[] paths = null;
		try {
			// The method is looked up by name on the runtime class through reflection. Any failure
			// to find or call it is printed and null returned, which initStorageDir handles.
			Method method = sm.getClass().getMethod("getVolumePaths");
			paths = (String[]) method.invoke(sm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paths;
	}

	public static void saveStorageSelection(String path) {
		// Stored through BaseAppContext under storage_select, the same key getStorageSelection
		// reads with an empty default.
		BaseAppContext.putSetting("storage_select", path);
	}

	private static String getStorageSelection() {
		return BaseAppContext.getSetting("storage_select", "");
	}

	public static String getAppExternalRelPath(Context context) {
		// The path begins with a slash so it can be appended straight to a volume root, as
		// initStorageDir does.
		return "/Android/data/" + context.getPackageName() + "/files";
	}

}
