package com.brirolor.phone.u9.uhome.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** 等待活动启动下一个界面 */
	public static Intent nextStarted(Activity a, long ms) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** 打开登录界面并输入账号密码后点登录 */
	public static LoginActivity login(String account, String pwd) {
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
		if (intent == null)
			throw new AssertionError("login did not open Main; toast: " + lastToast());
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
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

	/** 列表已知的数据行（不含头尾；按列表收到的数目，不看适配器里未通知的数据），由列表自己的适配器画出 */
	public static List<View> rowViews(ListView lv) {
		List<View> out = new ArrayList<View>();
		Adapter a = lv.getAdapter();
		if (a == null)
			return out;
		int heads = lv.getHeaderViewsCount(), feet = lv.getFooterViewsCount();
		for (int i = heads; i < lv.getCount() - feet; i++)
			out.add(a.getView(i, null, lv));
		return out;
	}

	/** 像手指一样把列表拉到底再松开：列表滚到最后一行，经列表自己的滚动状态通知它的OnScrollListener */
	public static void scrollToEnd(ListView lv) {
		// 数据刚变过时，列表会先恢复旧的选中行，所以再选一次
		for (int i = 0; i < 5 && lv.getLastVisiblePosition() != lv.getCount() - 1; i++) {
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		try {
			Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
			report.setAccessible(true);
			report.invoke(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			report.invoke(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
