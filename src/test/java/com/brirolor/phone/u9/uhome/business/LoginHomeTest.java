/*
 * Covers login validation, the home screen and navigation for the manager account. The first test
 * walks through empty fields, a wrong password, a non-manager account and a missing network before
 * logging in properly. The home test compares the grid badges with counts fetched straight from
 * the service. The navigation test finds threads running Home code, opens a menu entry, refreshes,
 * goes back and cancels exit. It then logs the session out on the server so the next call returns
 * to LoginActivity, and checks that those threads have ended.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.entity.Advertisement;
import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.business.ui.function.Home;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 任务2-4：登录、首页、导航 */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest {

	@Test
	public void loginChecksAndOnlyManagerReachesHome() {
		LoginActivity login = login("", PASSWORD);
		assertTrue(waitToast(login.getString(R.string.zhang_hao_bu_neng_wei_kong), 3000));

		login = login(MANAGER, "");
		assertTrue(waitToast(login.getString(R.string.mi_ma_bu_neng_wei_kong), 3000));

		login = login(MANAGER, "wrong");
		assertTrue(waitToast("用户名或密码错误", 20000));
		// No activity may start after a failed login.
		assertNull(shadowOf(login).getNextStartedActivity());

		// 非管理员（AppType不为3）不能进入
		login = login("staff", PASSWORD);
		assertTrue(waitToast(login.getString(R.string.denglu_shi_bai), 20000));
		assertNull(shadowOf(login).getNextStartedActivity());

		// 无网络时提示网络不可用
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network info is saved before nulling it and restored afterwards, so
		// loginManager below can reach the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.btnLogin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(login.getString(R.string.wang_luo_bu_ke_yong), shadowOf(dialog).getMessage().toString());
		shadowOf(cm).setActiveNetworkInfo(network);

		Main main = loginManager();
		assertEquals(main.getString(R.string.u_jia_wang), title(main));
	}

	@Test
	public void homeShowsCompanyBadgesAdsAndOpensFunctions() {
		Main main = loginManager();
		assertEquals("安居物业服务有限公司", text(main, R.id.txt_compangname));
		assertEquals("010-65001234", text(main, R.id.txt_phone));
		assertEquals("13800138000", text(main, R.id.txt_moblie));
		assertTrue(waitFor(() -> hasPicture(main.getWindow().getDecorView(), R.id.img_company), 20000));

		// 角标与服务器的未处理报修数、未回复心声数一致
		int repairs = count("GetReprotRepairTotal", "ParmRRStatus", 0);
		int feedback = count("GetFeedbackTotal", "ParmFBStatus", 0);
		GridView grid = (GridView) main.findViewById(R.id.grid_main);
		// Each badge shows the server count capped at 99; 120 unhandled repairs would display
		// "99".
		assertTrue(waitFor(() -> badge(grid, 0).equals(String.valueOf(Math.min(repairs, 99)))
				&& badge(grid, 1).equals(String.valueOf(Math.min(feedback, 99))), 20000));

		// 广告画廊与页码点（两条广告）；第二条没有修改时间（AD_EditDate为空）也照样显示
		Gallery ads = (Gallery) main.findViewById(R.id.advContainer);
		assertTrue(waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2, 20000));
		// The second advertisement has no edit date and must still be listed.
		assertNull(((Advertisement) ads.getAdapter().getItem(1)).getLastModified());
		assertTrue(waitFor(() -> ((LinearLayout) main.findViewById(R.id.viewGroup)).getChildCount() == 2, 20000));

		// 点宫格打开对应功能
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		assertEquals(main.getString(R.string.yuan_gong_guan_li), title(main));
	}

	@Test
	public void menuBackExitAndExpiredSession() {
		// Threads already running Home code before login are excluded, so only timers started by
		// this Main remain.
		Set<Thread> others = homeThreads();
		Main main = loginManager();
		assertTrue(waitFor(() -> ((LinearLayout) main.findViewById(R.id.viewGroup)).getChildCount() == 2, 20000));
		Set<Thread> timers = homeThreads();
		timers.removeAll(others);
		// At least one new Home thread must exist, otherwise the final check would pass with
		// nothing to check.
		assertFalse(timers.isEmpty());
		main.findViewById(R.id.btnMainMenu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("王建国", text(menu.findViewById(R.id.txtName), R.id.txtName));
		assertEquals("物业经理", text(menu.findViewById(R.id.txtposition), R.id.txtposition));
		ImageView avatar = (ImageView) menu.findViewById(R.id.imgUserImg);
		assertTrue(waitFor(() -> avatar.getDrawable() != null, 20000));
		menu.findViewById(R.id.btnMenuLeft4).performClick();
		// The main looper is idled so the menu's dismissal is processed before checking it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isShowing());
		assertEquals(main.getString(R.string.yuan_gong_guan_li), title(main));

		// 刷新重新载入当前列表
		ListView staff = (ListView) main.findViewById(R.id.lv_emploee);
		assertTrue(waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() > 0, 20000));
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.btnRefresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		// A new ProgressDialog, different from the latest dialog before the click, proves that
		// refresh started a reload.
		assertTrue(loading != before && loading instanceof ProgressDialog);
		assertTrue(waitFor(() -> !loading.isShowing() && staff.getAdapter().getCount() > 0, 20000));

		// 返回上一级，再在首页返回时确认退出
		main.findViewById(R.id.btnBack).performClick();
		assertEquals(main.getString(R.string.u_jia_wang), title(main));
		// The refresh button is hidden on the home screen.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btnRefresh).getVisibility());
		main.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.que_ding_tui_chu_cheng_xu), shadowOf(exit).getMessage().toString());
		// Choosing the negative button in the exit prompt keeps Main running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());

		// 会话失效（服务器已注销）后，下一次调用把用户带回登录页
		call("ToLogOut", "HouseID", Configs.house.getCur_Employee().getAppAutoID());
		main.findViewById(R.id.btnMainMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuLeft5).performClick();
		Intent next = nextStarted(main, 20000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// 首页广告计时线程随主界面结束
		assertTrue(waitFor(() -> timers.stream().noneMatch(Thread::isAlive), 10000));
	}

	/** 正在执行首页代码的线程（广告计时） */
	private static Set<Thread> homeThreads() {
		Set<Thread> out = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement f : e.getValue())
				if (f.getClassName().startsWith(Home.class.getName()))
					out.add(e.getKey());
		return out;
	}

	private static String badge(GridView grid, int position) {
		View item = grid.getAdapter().getView(position, null, grid);
		View number = item.findViewById(R.id.text_number);
		// A hidden badge counts as empty text, so a count of zero compares as "".
		return number.getVisibility() == View.VISIBLE ? text(item, R.id.text_number) : "";
	}

	/** 直接向服务器取计数 */
	private static int count(String method, String statusName, int status) {
		// GetFeedbackTotal additionally takes ParmFBType -1; the total is read as an integer from
		// "tag".
		SoapObject r = method.equals("GetFeedbackTotal") ? call(method, statusName, status, "ParmFBType", -1)
				: call(method, statusName, status);
		return Integer.parseInt(r.getPropertyAsString("tag"));
	}
}
