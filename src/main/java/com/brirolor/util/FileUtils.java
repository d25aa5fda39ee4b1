package com.brirolor.util;

import java.io.File;

public class FileUtils {

	/**
	 * 文件扩展名是否在types中（不区分大小写）
	 */
	public static boolean isFitFileType(String[] types, File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1);
		for (String type : types) {
			if (type.equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}
}
