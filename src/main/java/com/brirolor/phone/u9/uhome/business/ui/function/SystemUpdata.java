/*
 * Shows the installed app version and checks a remote JSON list for a newer version code on a
 * background thread. The worker stores the result in latestVerCode and posts MSG; the handler
 * compares it with the installed versionCode. If the remote code is higher, a prompt appears and
 * the update row becomes clickable: a tap opens a confirm dialog whose OK button starts
 * UpdateService. A result of -1 shows the network error prompt, and any other result shows the
 * already-latest prompt.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.service.UpdateService;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.protocol.util.NetworkTool;

import org.json.JSONArray;
import org.json.JSONObject;

/** 系统升级 */
public class SystemUpdata implements IFunction {

	private Main mMain;
	private LinearLayout lloCurLayout;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * handleMessage runs there and not on the worker thread.
	 */
	private Handler mHandler = new MyHandler();
	private static final int MSG = 10;
	private int versioncode;
	private int newVerCode;
	private ImageView img_isupdate;
	private LinearLayout ll_update;
	/**
	 * Written by the worker thread and read by the handler only after MSG is posted. It stays 0
	 * until then.
	 */
	private int latestVerCode = 0;

	public SystemUpdata(Main main) {
		mMain = main;
		system_update_view();
	}

	@Override
	public View getView() {
		return lloCurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_SYSTEM_SETTING;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_SYSTEM_UPDATE;
	}

	@Override
	public void release() {

	}

	@Override
	public  Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public void callBack(Bundle data) {

	}

	@Override
	public boolean hasCallback() {
		return false;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.xi_tong_sheng_ji);
	}

	private void system_update_view() {
		lloCurLayout = (LinearLayout) mMain.inflate(R.layout.version_update);
		img_isupdate = (ImageView) lloCurLayout.findViewById(R.id.img_isupdate);
		TextView versionname = (TextView) lloCurLayout
				.findViewById(R.id.versionname);
		ll_update = (LinearLayout) lloCurLayout.findViewById(R.id.ll_update);

		// 获取系统升级包含的信息
		PackageManager manager = mMain.getPackageManager();
		PackageInfo info = null;
		try {
			// Flags 0 asks only for basic package data, which is enough to read versionCode and
			// versionName for this app's own package.
			info = manager.getPackageInfo(mMain.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 当前版本号
		versioncode = info.versionCode;
		// 当前版本名称
		String name = info.versionName;
		versionname.setText(name);

		// The network fetch runs off the constructing thread, and the result reaches the views
		// only through mHandler.
		new Thread() {
			public void run() {
				// 最新版本号
				latestVerCode = getVersionjson();
				System.out.println("版本号::::::::222:" + latestVerCode);
				mHandler.obtainMessage(MSG).sendToTarget();
			};
		}.start();

	}

	/**
	 * 远程读取最新版本信息
	 */
	private int getVersionjson() {
		try {
			NetworkTool tool = new NetworkTool();
			String verjson = tool.getContent(Configs.JSON_DIR);
			// 解析json

			JSONArray array = new JSONArray(verjson);
			// An empty array skips parsing, so the method returns newVerCode unchanged (0 on a
			// first call). The handler then takes the already-latest branch.
			if (array.length() > 0) {
				JSONObject jsonObject = array.getJSONObject(0);
				// 获取版本号
				try {
					// Example: a first element of {"verCode":"7"} gives 7. A missing or
					// non-numeric verCode gives -1, which the handler reports as a network error.
					newVerCode = Integer.parseInt(jsonObject
							.getString("verCode"));
				} catch (Exception e) {
					newVerCode = -1;
				}
			}
		} catch (Exception e) {
			// Any failure in fetching or parsing the JSON also yields -1, so the handler cannot
			// tell network errors from malformed data.
			return -1;
		}
		return newVerCode;
	}

	/**
	 * 跳出对话框提示是否升级最新版本
	 * 
	 * */
	private void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mMain);
		builder.setTitle(R.string.geng_xin_ti_shi);
		builder.setMessage(R.string.shi_fou_geng_xin);
		// The dialog can't be dismissed with the back key; the user must pick OK or Cancel.
		builder.setCancelable(false);
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 启动Service 下载升级
				Intent intent = new Intent(mMain, UpdateService.class);
				mMain.startService(intent);
			}
		});

		// 当点取消按钮时不做任何事情
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Any prompt currently shown is hidden for every message before the switch.
			mMain.hidePrompt();
			switch (msg.what) {
			case MSG:
				System.out.println("版本号:::::::::" + latestVerCode);
				// Example: installed 5, remote 7 gives 5 < 7, so the update branch runs. Remote -1
				// or 0 fails the test and falls to the else branch.
				if (versioncode < latestVerCode) {
					mMain.sendHandlerPrompt(R.string.you_xin_de_ban_ben);
					img_isupdate.setBackgroundResource(R.drawable.update2);
					// The click listener is attached only in this branch, so in the other cases
					// tapping the row does nothing.
					ll_update.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showUpdataDialog();
						}
					});
				} else {

					if (latestVerCode == -1) {
						mMain.sendHandlerPrompt(R.string.wang_luo_bu_yi_chang);
					} else {
					mMain.sendHandlerPrompt(R.string.yi_ji_shi_zui_xin_ban_ben);
					}
					img_isupdate.setBackgroundResource(R.drawable.update1);
				}
				break;
			}
		}
	}
}
