/*
 * Checks for a newer app version in the background and offers to install it. onCreate starts a
 * VersionUpdater thread, which waits one second, then compares the installed versionCode with the
 * number from getVersionjson. When the server's number is higher, the thread posts
 * HANDLER_MSG_UPDATE to mHandler, which shows a dialog over Main.instance. The positive button
 * starts UpdateService and stops this service; the negative button only stops it.
 */
package com.brirolor.phone.u9.uhome.business.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.protocol.util.NetworkTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台检测版本更新
 * 
 * 
 */
public class UHomeService extends Service {
	private final UHomeService ME = this;

	@Override
	public void onCreate() {
		new VersionUpdater().start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private int newVerCode;

	// 从服务器获取最新版本
	private int getVersionjson() {
		try {
			NetworkTool tool = new NetworkTool();
			String verjson = tool.getContent(Configs.JSON_DIR);
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject jsonObject = array.getJSONObject(0);
				try {
					newVerCode = Integer.parseInt(jsonObject.getString("verCode"));
				} catch (Exception e) {
					newVerCode = -1;
				}

			}
		} catch (Exception e) {
			return -1;
		}
		return newVerCode;
	}

	// 内部类，检测版本更新
	private class VersionUpdater extends Thread {
		public void run() {
			try {
				Thread.sleep(1000);
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				int appVersion = info.versionCode;
				// Example: installed 5 and server "7" give 5 < 7, so the dialog is shown; a -1
				// result shows nothing for any non-negative versionCode.
				if (appVersion < getVersionjson()) {
					mHandler.obtainMessage(HANDLER_MSG_UPDATE).sendToTarget();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final int HANDLER_MSG_UPDATE = 888;
	/**
	 * Built with the no-argument constructor while the service is constructed, so messages from
	 * the updater thread are handled on the constructing thread's looper.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_UPDATE:
				showUpdateDialog();
				break;
			}
		};
	};

	private void showUpdateDialog() {
		// With no Main instance to anchor the dialog, nothing is shown and the service is not
		// stopped here.
		if (Main.instance != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.instance);
			builder.setTitle(R.string.geng_xin_ti_shi);
			builder.setMessage(R.string.shi_fou_geng_xin);
			builder.setCancelable(false);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ME, UpdateService.class);
							startService(intent);
							stopSelf();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopSelf();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
