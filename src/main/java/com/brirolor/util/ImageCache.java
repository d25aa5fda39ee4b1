package com.brirolor.util;

import android.content.Context;

import java.io.File;

/**
 * 图片的磁盘缓存目录（内存缓存在ImageLoader中）
 */
public class ImageCache {
	private static volatile File cacheDir;

	public static void initialize(Context context) {
		cacheDir = dirOf(context);
	}

	// 没有初始化时为null，ImageLoader只用内存缓存
	static File getCacheDir() {
		return cacheDir;
	}

	static File dirOf(Context context) {
		return new File(context.getApplicationContext().getCacheDir(), "images");
	}
}
