/*
 * Shared helpers for the Robolectric tests. They run the main looper until a condition holds, log
 * in against the stub server, read text, toasts and rows from views, drive list scrolling, and
 * call the web service directly. Almost every wait goes through waitFor, which idles the main
 * looper between checks, so replies posted to the main thread are handled while a test polls. call
 * reads the current session from Configs.house, so it needs a completed login first. offline swaps
 * Configs.wsUrl only for the length of one block.
 */
package com.brirolor.phone.u9.uhome.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.ws.WSHelper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.UHomeServer;

/**
 * 测试公用：启动桩服务、驱动主线程、登录、读取界面文字
 */
public final class TestSupport {

	/** 种子数据中的管理员账号 */
	public static final String MANAGER = "admin";
	public static final String PASSWORD = "123456";

	private TestSupport() {
	}

	/** 启动桩服务（每个JVM一次） */
	public static UHomeServer server() {
		return UHomeServer.start();
	}

	/** 运行主线程消息，直到条件成立或超时 */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		// The condition is checked after an idle, so even with ms 0 the looper runs once before
		// the first check.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			// The deadline is checked after the condition, so a condition that becomes true on the
			// last pass still counts.
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// The 20 ms pause gives background requests time to finish and post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** 等待活动启动下一个界面 */
	public static Intent nextStarted(Activity a, long ms) {
		final Intent[] next = new Intent[1];
		// The array carries the value out of the lambda. getNextStartedActivity removes the intent
		// from the queue, so a later call will not see it again.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** 打开登录界面并输入账号密码后点登录 */
	public static LoginActivity login(String account, String pwd) {
		// The stub server is started before the activity, so the first request has something to
		// reach.
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginAccount)).setText(account);
		((EditText) login.findViewById(R.id.edtLoginPwd)).setText(pwd);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	/** 以管理员登录并进入主界面，等首页公司信息载入 */
	public static Main loginManager() {
		LoginActivity login = login(MANAGER, PASSWORD);
		Intent intent = nextStarted(login, 20000);
		// The last toast is included to show why login failed.
		if (intent == null)
			throw new AssertionError("login did not open Main; toast: " + lastToast());
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		// The wait result is ignored, so an empty company name does not stop the test here.
		waitFor(() -> text(main, R.id.txt_compangname).length() > 0, 20000);
		return main;
	}

	/** 当前标题 */
	public static String title(Main main) {
		return text(main, R.id.txtTitle);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 最近一次提示（自定义Toast里的文字） */
	public static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// A custom toast's txt_toast text comes first. A plain toast falls back to its own text,
		// and no toast at all gives null.
		if (t.getView() != null) {
			TextView tv = (TextView) t.getView().findViewById(R.id.txt_toast);
			if (tv != null)
				return tv.getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等待某条提示出现 */
	public static boolean waitToast(String text, long ms) {
		return waitFor(() -> text.equals(lastToast()), ms);
	}

	/** 视图树中所有可见文字 */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden or gone view skips its whole subtree, including children that are marked
		// visible.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s != null && s.length() > 0)
				out.add(s.toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	/** 打开主菜单并点其中一项（R.id.btnMenuLeft1…、lloUserInfo） */
	public static void menu(Main main, int id) {
		main.findViewById(R.id.btnMainMenu).performClick();
		// Waits up to two seconds for the menu dialog to exist before clicking in it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// With an always-true condition and ms 0, this idles the main looper exactly once.
		waitFor(() -> true, 0);
	}

	/** 图片框显示的是下载的图片，而不是占位图zan_wu_tu_pian */
	public static boolean hasPicture(View root, int id) {
		Drawable d = ((ImageView) root.findViewById(id)).getDrawable();
		// Only the width is compared with the placeholder, so any bitmap as wide as the
		// placeholder counts as no picture.
		Bitmap holder = BitmapFactory.decodeResource(root.getResources(), R.drawable.zan_wu_tu_pian);
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() != holder.getWidth();
	}

	/** 列表中已显示的各行里某个视图的文字（页头、页脚没有该视图则跳过） */
	public static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Only laid-out children are read, so rows outside the screen are not included.
			View v = lv.getChildAt(i).findViewById(id);
			if (v instanceof TextView)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** 点列表中某个视图文字为value的那一行 */
	public static void tapRow(ListView lv, int id, String value) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			View v = row.findViewById(id);
			if (v instanceof TextView && value.equals(((TextView) v).getText().toString())) {
				// Child indexes start at the first visible row: first visible 4 and child 2 give
				// position 6.
				int pos = lv.getFirstVisiblePosition() + i;
				lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("no row " + value);
	}

	/** 点列表的页脚（上拉获取更多…/已更新所有数据） */
	public static void tapFooter(ListView lv) {
		// Assumes the footer is the adapter's last position.
		int pos = lv.getCount() - 1;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	/** 评分的五颗星（iv_start1-5）各自是否点亮 */
	public static List<Boolean> stars(Activity a) {
		int[] ids = { R.id.iv_start1, R.id.iv_start2, R.id.iv_start3, R.id.iv_start4, R.id.iv_start5 };
		List<Boolean> lit = new ArrayList<Boolean>();
		for (int id : ids)
			lit.add(shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.star_true);
		return lit;
	}

	/** 列表已知的数据行（不含头尾；按列表收到的数目，不看适配器里未通知的数据），由列表自己的适配器画出 */
	public static List<View> rowViews(ListView lv) {
		List<View> out = new ArrayList<View>();
		Adapter a = lv.getAdapter();
		if (a == null)
			return out;
		int heads = lv.getHeaderViewsCount(), feet = lv.getFooterViewsCount();
		// With 1 header, 1 footer and a count of 5, positions 1 to 3 are returned.
		for (int i = heads; i < lv.getCount() - feet; i++)
			out.add(a.getView(i, null, lv));
		return out;
	}

	/** 像手指一样把列表拉到底再松开：列表滚到最后一行，经列表自己的滚动状态通知它的OnScrollListener */
	public static void scrollToEnd(ListView lv) {
		// 数据刚变过时，列表会先恢复旧的选中行，所以再选一次
		for (int i = 0; i < 5 && lv.getLastVisiblePosition() != lv.getCount() - 1; i++) {
			// Up to five tries, each followed by 100 ms of looper time, until the last row is
			// visible.
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		try {
			// Reports a touch scroll followed by idle through the list's own private method, so
			// its OnScrollListener sees a drag ending at the bottom. The order matters.
			Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
			report.setAccessible(true);
			report.invoke(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			report.invoke(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 服务器连不上时做r：其间发出的请求都得不到回复（回调收到null），之后恢复服务地址 */
	public static void offline(Runnable r) {
		String url = Configs.wsUrl;
		Configs.wsUrl = "http://127.0.0.1:1/"; // 没有服务的端口
		try {
			r.run();
		} finally {
			// The address is restored even if r throws. Requests started after this line use the
			// real address again.
			Configs.wsUrl = url;
		}
	}

	/** 拉到底两次请求下一页时服务器连不上：等这一页失败（页脚收起） */
	public static void failNextPage(ListView lv) {
		offline(() -> {
			scrollToEnd(lv);
			scrollToEnd(lv);
		});
		// The footer view is built through the adapter. The wait result is ignored.
		View foot = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		waitFor(() -> foot.getVisibility() == View.GONE, 20000);
	}

	/** 载入失败：提示获取失败，载入提示框已关 */
	public static void assertLoadFailedShown() {
		// Requires both the failure toast and a closed latest dialog within twenty seconds.
		if (!waitFor(() -> "获取失败".equals(lastToast()) && !ShadowDialog.getLatestDialog().isShowing(), 20000))
			throw new AssertionError("loading prompt still shown or no failure prompt; toast: " + lastToast());
	}

	/** 以当前会话直接调用服务器（核对服务器上的数据）；kv为参数名、值交替 */
	public static SoapObject call(String method, Object... kv) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The session sign and user id go in first, so a pair in kv with the same name replaces
		// them. An odd number of kv items runs past the array.
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		for (int i = 0; i < kv.length; i += 2)
			params.put((String) kv[i], kv[i + 1]);
		return (SoapObject) WSHelper.callWebService("http://ws.example/", method, Configs.wsUrl, params);
	}
}
