package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 任务13、14：活动召集分页列表、详情与报名；添加活动（日期时间对话框）、修改活动 */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

	/** 任务13：列表显示种子活动及报名人数（拉到底加载第2页）；点开看详情和报名住户 */
	@Test
	public void listShowsActivitiesAndDetailWithSignUps() {
		Main main = loginManager();
		main.findViewById(Main.QUICK_BTN_TYPE_ZHAO_JI).performClick();
		assertEquals("活动召集", title(main));
		assertTrue(waitFor(() -> titles(main).size() == 15, 20000));
		scrollToEnd(list(main));
		scrollToEnd(list(main));
		assertTrue(waitFor(() -> titles(main).size() > 15, 20000));
		assertTrue(titles(main).containsAll(List.of("消防演练", "端午包粽子", "周末亲子手工课")));
		tapFooter(list(main));
		assertEquals("活动召集", title(main));

		View row = row(main, "周末亲子手工课");
		assertEquals("阳光花园", text(row, R.id.txt_shequ));
		assertEquals("亲子活动", text(row, R.id.txt_type));
		assertEquals("选项单选", text(row, R.id.txt_ischoose));
		assertEquals("活动时间： 2024-06-01 09:30:00", text(row, R.id.txt_time));
		assertEquals("5人", text(row, R.id.txt_number));
		assertEquals("0人", text(row(main, "消防演练"), R.id.txt_number));

		tap(main, "周末亲子手工课");
		assertEquals("活动详情", title(main));
		ListView lv = (ListView) main.findViewById(R.id.lv_detail);
		assertTrue(waitFor(() -> rowViews(lv).size() == 2, 20000));
		View head = lv.getAdapter().getView(0, null, lv);
		assertEquals("活动标题：  周末亲子手工课", text(head, R.id.txt_biaoti));
		assertEquals("活动类型：  亲子活动", text(head, R.id.txt_type));
		assertEquals("是否单选：  选项单选", text(head, R.id.txt_ischoice));
		assertEquals("  上午场,下午场", text(head, R.id.txt_option));
		assertEquals("活动社区：  阳光花园", text(head, R.id.txt_shequ));
		assertEquals("活动时间：  2024-06-01 09:30:00", text(head, R.id.txt_time));
		WebView web = (WebView) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.webcontent);
		assertEquals("<p>在会所二楼举办亲子手工课，请家长陪同。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		View zhou = rowViews(lv).get(0), wu = rowViews(lv).get(1);
		assertEquals(List.of("周明", "13700000001", "2", "阳光花园3号楼2单元501", "孩子6岁"), List.of(text(zhou, R.id.txt_name),
				text(zhou, R.id.txt_phone), text(zhou, R.id.txt_number), text(zhou, R.id.txt_adress), text(zhou, R.id.txt_beizhu)));
		assertEquals("吴芳", text(wu, R.id.txt_name));
		assertEquals("3", text(wu, R.id.txt_number));
		// 住户照片下载后替换占位图zan_wu_tu_pian
		assertTrue(waitFor(() -> rowViews(lv).stream().allMatch(r -> picture(r) == -1), 20000));
	}

	/** 任务13：第2页获取失败（服务器连不上）后，再拉到底两次取的还是第2页 */
	@Test
	public void failedPageIsFetchedAgain() {
		Main main = loginManager();
		main.findViewById(Main.QUICK_BTN_TYPE_ZHAO_JI).performClick();
		assertTrue(waitFor(() -> titles(main).size() == 15, 20000));
		failNextPage(list(main));
		scrollToEnd(list(main));
		scrollToEnd(list(main));
		assertTrue(waitFor(() -> titles(main).size() > 15, 20000));
	}

	/** 任务14：空标题被拒；在对话框选日期时间后添加，列表显示该时间；修改标题后服务器上已改 */
	@Test
	public void addWithDateTimeDialogThenEditTitle() {
		Main main = loginManager();
		main.findViewById(R.id.btnMainMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuRight2).performClick();
		assertEquals("活动召集", title(main));
		assertTrue(waitFor(() -> titles(main).size() == 15 && typesLoaded(main), 20000));

		main.findViewById(R.id.btn_addaction).performClick();
		assertEquals("添加活动", title(main));
		assertEquals(4, ((Spinner) main.findViewById(R.id.sp_type)).getCount());
		main.findViewById(R.id.ensure).performClick();
		assertTrue(waitToast("活动标题不能为空", 5000));

		String name = "业余棋类比赛" + System.currentTimeMillis() % 100000;
		((EditText) main.findViewById(R.id.et_name)).setText(name);
		((EditText) main.findViewById(R.id.edt_context)).setText("<p>象棋、围棋，自带棋具。</p>");
		main.findViewById(R.id.edt_time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(2030, 6, 15);
		TimePicker tp = (TimePicker) d.findViewById(R.id.timePicker);
		turn(tp, "hour", 18);
		turn(tp, "minute", 45);
		assertEquals("2030年 07月 15日", text(d.getWindow().getDecorView(), R.id.txt_date));
		assertEquals("18:45", text(d.getWindow().getDecorView(), R.id.txt_time));
		d.findViewById(R.id.btnConfirm).performClick();
		assertFalse(d.isShowing());
		assertEquals("2030-07-15 18:45", text(main, R.id.edt_time));
		main.findViewById(R.id.ensure).performClick();
		assertTrue(waitFor(() -> "活动召集".equals(title(main)) && titles(main).contains(name), 20000));
		assertEquals(name, titles(main).get(0)); // 新发布的在最前
		assertEquals("活动时间： 2030-07-15 18:45:00", text(row(main, name), R.id.txt_time));

		String renamed = name + "（改）";
		assertTrue(waitFor(() -> typesLoaded(main), 20000));
		tap(main, name);
		ListView lv = (ListView) main.findViewById(R.id.lv_detail);
		assertTrue(waitFor(() -> lv.getAdapter() != null, 20000));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_xiugai).performClick();
		assertEquals("活动修改", title(main));
		assertEquals(name, text(main, R.id.et_name));
		assertEquals("2030-07-15 18:45", text(main, R.id.edt_time));
		((EditText) main.findViewById(R.id.et_name)).setText(renamed);
		main.findViewById(R.id.btn_ensure).performClick();
		assertTrue(waitFor(() -> "活动召集".equals(title(main)) && titles(main).contains(renamed), 20000));

		Map<String, String> times = serverTitlesToTimes();
		assertEquals("2030-07-15T18:45:00", times.get(renamed));
		assertFalse(times.containsKey(name));
	}

	/** 像用户拨动一样改时间选择器里的时或分：走NumberPicker自己通知监听器的取值路径 */
	private static void turn(TimePicker tp, String part, int value) {
		NumberPicker np = (NumberPicker) tp.findViewById(Resources.getSystem().getIdentifier(part, "id", "android"));
		try {
			Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
			set.setAccessible(true);
			set.invoke(np, value, true);
		} catch (InvocationTargetException e) {
			throw new AssertionError(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 行中头像的来源：资源号（占位图），下载的图片为-1 */
	private static int picture(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_head)).getDrawable()).getCreatedFromResId();
	}

	private static ListView list(Main main) {
		return (ListView) main.findViewById(R.id.lv_callaction);
	}

	private static List<String> titles(Main main) {
		List<String> out = new ArrayList<String>();
		ListView lv = list(main);
		if (lv != null) {
			for (View row : rowViews(lv))
				out.add(text(row, R.id.txt_title));
		}
		return out;
	}

	private static View row(Main main, String name) {
		int i = titles(main).indexOf(name);
		assertTrue(name, i >= 0);
		return rowViews(list(main)).get(i);
	}

	/** 点列表中标题为name的一行（没有头视图，位置即行号） */
	private static void tap(Main main, String name) {
		int i = titles(main).indexOf(name);
		list(main).performItemClick(row(main, name), i, i);
	}

	/** 活动召集界面是否已取到活动类型（添加按钮把它们带给添加界面；界面上不显示） */
	private static boolean typesLoaded(Main main) {
		try {
			Field cur = Main.class.getDeclaredField("mCurrentFunction");
			cur.setAccessible(true);
			Object f = cur.get(main);
			// type[] is filled from types on the UI thread (MSG_TYPE); the add button passes it on
			Field types = f.getClass().getDeclaredField("type");
			types.setAccessible(true);
			return types.get(f) != null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 服务器上全部活动：标题 -> 活动时间 */
	private static Map<String, String> serverTitlesToTimes() {
		SoapObject res = call("GetMovementCall", "pageIndex", 1, "pageSize", 1000);
		assertEquals("true", res.getPropertyAsString("isOk"));
		SoapObject tag = (SoapObject) res.getProperty("tag");
		Map<String, String> out = new HashMap<String, String>();
		for (int i = 0; i < tag.getPropertyCount(); i++) {
			SoapObject m = (SoapObject) tag.getProperty(i);
			out.put(m.getPropertyAsString("AppMCTitle"), m.getPropertyAsString("AppMCMovementTime"));
		}
		return out;
	}
}
