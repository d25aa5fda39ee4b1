/*
 * Shows the app's version name for two seconds, then opens LoginActivity and finishes. A
 * background thread sleeps and then calls access_main. onDestroy interrupts that thread, so
 * leaving the screen early ends the sleep with InterruptedException and skips the launch.
 */
package com.brirolor.phone.u9.uhome.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.util.ImageCache;

public class SplashScreen extends Activity {

	Thread launcherThread;

	SharedPreferences sp;

	private boolean isfirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		TextView version = (TextView) findViewById(R.id.version);
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String name = info.versionName;
		version.setText(name);
		// 获取图片
		ImageCache.initialize(this);

		sp = getSharedPreferences("config", MODE_PRIVATE);
		// Defaults to true, so a fresh install takes the first-run branch once; access_main then
		// stores false.
		isfirst = sp.getBoolean("isfirst", true);

		launcherThread = new Thread() {
			public void run() {
				try {
					sleep(2000);
					access_main();
				} catch (InterruptedException e) {
					// 用户已离开启动页（onDestroy），不再打开登录页
				}
			}
		};
		launcherThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (launcherThread != null) {
			launcherThread.interrupt();
		}
	}

	public void access_main() {
		Intent intent = null;
		if (isfirst) {
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("isfirst", false);
			edit.commit();
		} else {
			// Both branches open LoginActivity; only later launches set Configs.ishint to 1.
			Configs.ishint = 1;
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
