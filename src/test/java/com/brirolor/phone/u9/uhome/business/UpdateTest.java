/*
 * Robolectric tests of the app's system-upgrade screen and update services, run against the stub
 * server returned by server(). Each test sets server.verCode, and sometimes updateDown, before
 * logging in. Most then go through openUpdate, which walks the menu to System settings → System
 * upgrade and waits for the toast from the version check. setUp records the seeded version and
 * restore puts it back and clears updateDown, so a raised version or a down flag does not carry
 * into the next test on the same server object.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.brirolor.phone.u9.uhome.business.service.UHomeService;
import com.brirolor.phone.u9.uhome.business.service.UpdateService;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.UHomeServer;

/** 任务22：系统设置→系统升级（新版本/最新/网络异常）、更新对话框、下载进度通知与签名检查、登录后的UHomeService */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private UHomeServer server;
	private int seedVerCode;

	@Before
	public void setUp() {
		server = server();
		// Tests offer a newer version as this value plus one, and restore resets the server to it.
		seedVerCode = server.verCode;
	}

	@After
	public void restore() {
		server.verCode = seedVerCode;
		server.updateDown = false;
	}

	/** 服务器的版本比安装的新：提示有新版本、图标update2，点击弹出更新对话框 */
	@Test
	public void newerVersionOffersUpdateOnTap() {
		server.verCode = seedVerCode + 1;
		Main main = openUpdate(R.string.you_xin_de_ban_ben);
		assertEquals(R.drawable.update2, updateImage(main));
		AlertDialog dialog = tapUpdate(main);
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.shi_fou_geng_xin), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void equalVersionIsCurrent() {
		Main main = openUpdate(R.string.yi_ji_shi_zui_xin_ban_ben);
		assertEquals(R.drawable.update1, updateImage(main));
		// When the versions are equal, tapping opens no dialog, so the latest alert dialog is
		// still the one from before the tap.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertSame(before, tapUpdate(main));
	}

	@Test
	public void unreachableVersionFileIsNetworkError() {
		server.verCode = seedVerCode + 1;
		// With a newer version set, the network-error toast shows that the failed fetch is
		// reported instead of an update.
		server.updateDown = true;
		Main main = openUpdate(R.string.wang_luo_bu_yi_chang);
		assertEquals(R.drawable.update1, updateImage(main));
	}

	/** 确定后UpdateService下载安装包，通知栏显示进度；包的签名不是本应用的，拒绝安装并删除 */
	@Test
	public void acceptedDownloadShowsProgressAndSignatureCheckRefuses() {
		server.verCode = seedVerCode + 1;
		Main main = openUpdate(R.string.you_xin_de_ban_ben);
		AlertDialog dialog = tapUpdate(main);
		// Drain the services and activities started so far, so that whatever is found next was
		// caused by the positive button.
		while (shadowOf(app).getNextStartedService() != null)
			;
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A lambda cannot assign a local variable, so the intent it finds is handed out through
		// this one-element array.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedService()) != null, 2000);
		Intent svc = next[0];
		assertEquals(UpdateService.class.getName(), svc.getComponent().getClassName());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Configs.CFG_DIR + "/update", "update.apk");
		// getNextStartedService only records the start, so the same intent is replayed into a
		// service that Robolectric builds and runs.
		Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1);
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification n = nm.getNotification(1234);
		assertEquals(R.layout.update, n.contentView.getLayoutId());
		// 下载完成、检查签名后通知被取消
		assertTrue(waitFor(() -> nm.size() == 0, 20000));
		// The RemoteViews keeps its actions after the notification is cancelled, so applying it
		// shows the last progress that was set.
		View progress = n.contentView.apply(app, null);
		assertEquals("已下载100%", text(progress, R.update_id.tvProcess));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.update_id.pbDownload)).getProgress());
		// 拒绝：没有打开安装界面，下载的文件已删除
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(apk.exists());
	}

	/** 登录后Main启动UHomeService，服务器版本更新时在Main上弹出更新对话框 */
	@Test
	public void uhomeServiceOffersUpdateAfterLogin() {
		server.verCode = seedVerCode + 1;
		Main main = loginManager();
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(UHomeService.class.getName(), svc.getComponent().getClassName());
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Robolectric.buildService(UHomeService.class, svc).create();
		// Any alert dialog other than the one captured before the service was built counts as the
		// service's offer.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Context owner = dialog.getContext();
		// The dialog's context may be a wrapper around the activity. The loop unwraps base
		// contexts until it reaches an Activity, and it assumes that each layer is a
		// ContextWrapper.
		while (!(owner instanceof Activity))
			owner = ((ContextWrapper) owner).getBaseContext();
		assertSame(main, owner);
		assertEquals(app.getString(R.string.shi_fou_geng_xin), shadowOf(dialog).getMessage().toString());
	}

	/** 菜单“系统设置”→格子“系统升级”，等版本检查的提示 */
	private Main openUpdate(int prompt) {
		Main main = loginManager();
		main.findViewById(R.id.btnMainMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuRight5).performClick();
		assertEquals(app.getString(R.string.xi_tong_she_zhi), title(main));
		GridView grid = (GridView) main.findViewById(R.id.gv_system_setting);
		// The adapter builds a cell for position 0 so its label can be checked and the same view
		// passed to performItemClick.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(app.getString(R.string.xi_tong_sheng_ji), text(cell, R.id.text_sys));
		grid.performItemClick(cell, 0, 0);
		assertEquals(app.getString(R.string.xi_tong_sheng_ji), title(main));
		assertEquals("1.0", text(main, R.id.versionname));
		// On timeout, the failure message shows the last toast that was seen.
		assertTrue(lastToast(), waitToast(app.getString(prompt), 10000));
		return main;
	}

	private int updateImage(Main main) {
		// Reads which drawable resource the background was created from, which tells update1 apart
		// from update2.
		return shadowOf(main.findViewById(R.id.img_isupdate).getBackground()).getCreatedFromResId();
	}

	private AlertDialog tapUpdate(Main main) {
		main.findViewById(R.id.ll_update).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
