/*
 * Builds a file path from a directory and a name, with exactly one separator between them.
 */
package com.brivezo.util;

import java.io.File;

/**
 * 文件工具。
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * 拼接目录和文件名，例如 "/sdcard" 和 "a.apk" 得到 "/sdcard/a.apk"。
	 */
	public static String joinFilePath(String dir, String name) {
		if (dir == null || dir.length() == 0) {
			return name;
		}
		// Avoids a doubled separator: "/sdcard/" and "a.apk" give "/sdcard/a.apk".
		if (dir.endsWith(File.separator)) {
			return dir + name;
		}
		return dir + File.separator + name;
	}
}
