/*
 * Static file helpers: the existence check and directory deletion go through StorageUtils, while
 * the availability check and single-file delete use java.io.File directly.
 */
package net.ixvetor.app.common;

import java.io.File;

import app.update.StorageUtils;

/**
 * 文件工具
 */
public class FileUtils {

	public static boolean exists(String path) {
		return StorageUtils.fileExists(path);
	}

	/** 文件存在且不为空 */
	public static boolean isAvailable(String path) {
		File file = new File(path);
		// False for a directory, a missing file or a zero-byte file.
		return file.isFile() && file.length() > 0;
	}

	public static boolean deleteDirectory(String directory) {
		return StorageUtils.deleteDirectory(directory);
	}

	public static boolean deleteFileWithPath(String path) {
		return new File(path).delete();
	}
}
