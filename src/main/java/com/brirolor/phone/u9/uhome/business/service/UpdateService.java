/*
 * Downloads the new APK, shows progress in a custom notification and opens the system installer
 * when the file checks out. onStartCommand posts the notification, creates MyHandler on the
 * calling thread's looper and, if external storage is mounted, starts downFile's worker thread.
 * The worker writes update/update.apk under Configs.CFG_DIR and reports only through MyHandler: 3
 * redraws progress, 2 installs and stops the service, and 4 cancels the notification, shows its
 * text and stops. The worker breaks out of its copy loop on the cancelUpdate and iscon flags, and
 * onDestroy clears iscon.
 */
package com.brirolor.phone.u9.uhome.business.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
	private RemoteViews views;
	private MyHandler myHandler;
	private Notification notification;
	private NotificationManager nm;
	private File tempFile = null;
	private boolean cancelUpdate = false;
	/**
	 * The last percentage sent to the notification: written by the download thread, read by
	 * MyHandler case 3 and reset to 0 on install.
	 */
	private int download_precent = 0;
	private int notificationId = 1234;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		// 设置显示在手机最上边的状态栏的图标
		notification.icon = android.R.drawable.stat_sys_download;
		// 当当前的notification被放到状态栏上的时候，提示内容
		notification.tickerText = getString(R.string.app_name)
				+ getString(R.string.gen_xin);
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// 自定义布局
		views = new RemoteViews(getPackageName(), R.layout.update);
		notification.contentView = views;
		Intent intent2 = new Intent(this, Main.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent2, 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);
		nm.notify(notificationId, notification);
		myHandler = new MyHandler(Looper.myLooper(), this);
		// Message 3 draws progress from download_precent, which is 0 here, before any bytes
		// arrive; its obj is not read.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);
		// Without mounted storage only a toast appears; the notification stays posted and the
		// service keeps running.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.e("sd", Environment.getExternalStorageDirectory().getPath());
			downFile(Configs.NEWAPK_DIR);
		} else
			Toast.makeText(getApplicationContext(), R.string.sdcard,
					Toast.LENGTH_SHORT).show();

		return super.onStartCommand(intent, flags, startId);
	}

	private boolean iscon = true;

	@Override
	public void onDestroy() {
		iscon = false;
		super.onDestroy();
	}

	private void downFile(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					response = client.execute(get);
					HttpEntity entity = response.getEntity();

					long length = entity.getContentLength();
					InputStream is = entity.getContent();

					if (is != null) {
						File rootFile = new File(Configs.CFG_DIR + "/",
								"update");
						// mkdirs also creates missing parents; an existing update.apk is truncated
						// by FileOutputStream.
						if (!rootFile.exists() && !rootFile.isDirectory())
							rootFile.mkdirs();
						tempFile = new File(rootFile, "update.apk");

						tempFile.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(tempFile);

						BufferedOutputStream bos = new BufferedOutputStream(fos);
						byte[] b = new byte[1024];
						int charb = -1;
						long count = 0;

						while ((charb = bis.read(b)) != -1) {
							// Checked after each read and before the write, so on a cancel the
							// chunk just read is dropped.
							if (cancelUpdate || !iscon)
								break;
							bos.write(b, 0, charb);
							count += charb;
							// Integer percent of Content-Length; for example, 10240 of 204800
							// bytes gives 5, which is 5 above the stored 0, so message 3 is sent
							// and 5 is stored. Smaller steps are not reported.
							int precent = (int) (((double) count / length) * 100);
							if ((precent - download_precent) >= 5) {
								download_precent = precent;
								Message message = myHandler.obtainMessage(3,
										precent);
								myHandler.sendMessage(message);
							}
						}
						// When the service was destroyed mid-download, the worker reports it with
						// message 4 and marks the update cancelled, so the partial file is deleted
						// below.
						if (!iscon) {
							Message message = myHandler.obtainMessage(4, "退出程序");
							myHandler.sendMessage(message);
							cancelUpdate = true;
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					// Only an archive whose package and signatures match the installed app reaches
					// the installer. A mismatch deletes the file and reports failure; a cancelled
					// download is deleted without a message.
					if (!cancelUpdate && matchesInstalledSignature(tempFile)) {
						Message message = myHandler
								.obtainMessage(2, tempFile);
						myHandler.sendMessage(message);
					} else if (!cancelUpdate) {
						tempFile.delete();
						Message message = myHandler.obtainMessage(4, "下载更新文件失败");
						myHandler.sendMessage(message);
					} else {
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {

					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					e.printStackTrace();
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Runs on the looper given in onStartCommand, so notification updates, toasts and stopSelf
	 * happen there, not on the download thread. obj carries a File for 2 and text for 0 and 4.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					download_precent = 0;
					nm.cancel(notificationId);
					install((File) msg.obj, context);
					stopSelf();
					break;
				case 3:
					views.setTextViewText(R.update_id.tvProcess, "已下载"
							+ download_precent + "%");
					views.setProgressBar(R.update_id.pbDownload, 100,
							download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 4:
					nm.cancel(notificationId);
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					stopSelf();
					break;
				case 5:
					download_precent = 0;
					nm.cancel(notificationId);
					stopSelf();
					break;
				}
			}
		}
	}

	/**
	 * Returns true only if the archive parses with signatures, has this app's package name and has
	 * signatures equal to the installed ones in the same order; any exception yields false.
	 */
	private boolean matchesInstalledSignature(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName))
				return false;
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	private void install(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in is this service, not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
