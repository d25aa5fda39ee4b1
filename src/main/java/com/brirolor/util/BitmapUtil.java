package com.brirolor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图（结果在Main.onActivityResult中处理）
 */
public class BitmapUtil {
	// 与Main.onActivityResult的requestCode对应
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_ALBUM = 1;

	/**
	 * 拍照，照片保存为dir/fileName
	 */
	public static void showPicFromCamera(Activity activity, String fileName, File dir) {
		dir.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选择图片（选图不需要dir）
	 */
	public static void showPicFromPhotoAlbum(Activity activity, File dir) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 选图返回的Uri，取消或没有数据时为null
	 */
	public static Uri getPicUriCallBack(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null)
			return data.getData();
		return null;
	}

	/**
	 * Uri对应的本地文件路径；读不到路径时把图片复制到缓存文件。失败时返回""
	 */
	public static String getPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		ContentResolver cr = activity.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = index < 0 ? null : cursor.getString(index);
				if (path != null && path.length() > 0 && new File(path).canRead())
					return path;
			}
		} catch (Exception e) {
			// 没有DATA列时复制文件
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return copyToCache(uri, activity);
	}

	private static String copyToCache(Uri uri, Activity activity) {
		ContentResolver cr = activity.getContentResolver();
		// 保留扩展名，FileUtils.isFitFileType按扩展名判断
		String ext = null;
		String type = cr.getType(uri);
		if (type != null)
			ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
		if (ext == null)
			ext = "jpg";
		// 裁剪程序要能读到，优先用外部缓存目录
		File dir = activity.getExternalCacheDir();
		if (dir == null)
			dir = activity.getCacheDir();
		File file = new File(dir, "album_pick." + ext);
		try {
			InputStream in = cr.openInputStream(uri);
			if (in == null)
				return "";
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
