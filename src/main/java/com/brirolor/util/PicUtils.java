package com.brirolor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片、保存和转换Bitmap
 */
public class PicUtils {
	// 与Main.onActivityResult的requestCode对应
	private static final int REQUEST_CROP = 2;

	/**
	 * 调用系统裁剪，结果Bitmap在返回Intent的"data"中
	 */
	public static void showPicToCutPhoto(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 把裁剪结果保存为JPEG文件path。
	 * scale：调用处都传3，看不出它的含义（裁剪结果本身已是小图），这里不使用。
	 */
	public static void showCutPhoto(Intent data, int scale, String path) throws FileNotFoundException {
		if (data == null)
			return;
		Bitmap bm = data.getParcelableExtra("data");
		if (bm == null)
			return;
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null)
			dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bitmap转为JPEG字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
