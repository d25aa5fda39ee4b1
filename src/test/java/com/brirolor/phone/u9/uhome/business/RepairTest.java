/*
 * Checks the repair list screen. Each state button must list only that state's seeded repairs, and
 * details show either grade stars or the handler. Assigning a handler to a new repair must move it
 * to in progress and lower the home badge by one. The tall-screen qualifier makes every row a
 * laid-out child, which rows and tapRow need because they only look at children. The third test
 * switches state while a page is still loading, and runs a page request and the staff count
 * request offline to check how failures are handled.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 任务18、19：物业报修按状态分列、详情（处理人、评分星级）、分配处理人 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // 高屏：各行一次全部显示
public class RepairTest {

	// 种子报修（马桶堵塞留给任务19分配，不在此列）
	static final List<String> NEW = Arrays.asList("厨房水龙头漏水", "卧室窗户关不严", "楼道灯不亮");
	static final List<String> DOING = Arrays.asList("插座没电", "入户门锁卡顿", "单元门禁失灵");
	static final List<String> DONE = Arrays.asList("阳台地漏返水", "橱柜门脱落", "电梯按钮失灵");

	@Test
	public void stateButtonsListRepairsAndDetailShowsGradeOrHandler() {
		Main main = loginManager();
		main.findViewById(R.id.btnMainMenu).performClick();
		// The first right-hand menu button opens the repair list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuRight1).performClick();
		ListView lv = main.findViewById(R.id.lv_baoxiu);

		showState(main, lv, R.id.btn_option1, "物业报修（未处理）", NEW, DOING, DONE);
		showState(main, lv, R.id.btn_option3, "物业报修（处理完成）", DONE, NEW, DOING);
		// With fewer rows than a page, the footer shows the all-loaded text. Tapping it must leave
		// the screen on the same state.
		assertTrue(texts(lv).contains("已更新所有数据")); // 不足一页：页脚
		tapFooter(lv);
		assertEquals("物业报修（处理完成）", title(main));

		// 处理完成：评分3星，评价文字，无分配按钮
		tapRow(lv, R.id.txt_title, "橱柜门脱落");
		assertEquals("报修详情（处理完成）", title(main));
		assertEquals("橱柜门脱落", text(main, R.id.txt_title));
		assertEquals("修好了，但等了一天。", text(main, R.id.txt_content));
		// A done repair graded three: the first three stars lit, the last two not.
		assertEquals(Arrays.asList(true, true, true, false, false), stars(main));
		assertEquals(View.GONE, main.findViewById(R.id.btn_distribution).getVisibility());

		main.findViewById(R.id.btnBack).performClick();
		showState(main, lv, R.id.btn_option2, "物业报修（处理中）", DOING, NEW, DONE);
		// 处理中：处理人资料
		tapRow(lv, R.id.txt_title, "插座没电");
		assertEquals("报修详情（处理中）", title(main));
		assertTrue(text(main, R.id.txt_username).endsWith("冯雪"));
		assertTrue(text(main, R.id.txt_position).endsWith("客厅"));
		// The handler's staff data loads after the detail opens, so the test waits for it. The
		// photo check below waits for the same reason.
		assertTrue(waitFor(() -> text(main, R.id.txt_ename).endsWith("张伟"), 20000));
		assertTrue(text(main, R.id.txt_job).endsWith("维修技师"));
		assertTrue(text(main, R.id.txt_ephone).endsWith("13900000003"));
		ImageView photo = main.findViewById(R.id.img_pic);
		assertTrue(waitFor(() -> photo.getDrawable() != null, 20000));
		assertEquals(View.GONE, main.findViewById(R.id.ll_grade).getVisibility());
	}

	@Test
	public void assigningNewRepairMovesItToInProgressAndDropsBadge() {
		Main main = loginManager();
		GridView grid = main.findViewById(R.id.grid_main);
		// The badge is read from the first home grid cell. The wait lets the count arrive before
		// it is kept as the baseline.
		assertTrue(waitFor(() -> badge(grid) > 0, 20000));
		int before = badge(grid);

		// Tapping that same first cell opens the repair list directly.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ListView lv = main.findViewById(R.id.lv_baoxiu);
		showState(main, lv, R.id.btn_option1, "物业报修（未处理）", Arrays.asList("马桶堵塞"), DOING, DONE);
		tapRow(lv, R.id.txt_title, "马桶堵塞");
		assertEquals("报修详情（未处理）", title(main));
		// The handler block stays hidden while no one is assigned.
		assertEquals(View.GONE, main.findViewById(R.id.ll_employee).getVisibility());
		main.findViewById(R.id.btn_distribution).performClick();

		assertEquals("处理人选择", title(main));
		ListView staff = main.findViewById(R.id.lv_emploee);
		assertTrue(waitFor(() -> rows(staff, R.id.txt_name).contains("刘洋"), 20000));
		// A disabled staff member must not be offered as a handler.
		assertFalse(rows(staff, R.id.txt_name).contains("赵强")); // 已停用
		tapRow(staff, R.id.txt_name, "刘洋");

		assertTrue(waitFor(() -> "物业报修（处理中）".equals(title(main)), 20000));
		ListView doing = main.findViewById(R.id.lv_baoxiu);
		assertTrue(waitFor(() -> rows(doing, R.id.txt_title).contains("马桶堵塞"), 20000));

		main.findViewById(R.id.btnBack).performClick();
		GridView home = main.findViewById(R.id.grid_main);
		// The count must drop by exactly one, for example from 4 before to 3 after.
		assertTrue(waitFor(() -> badge(home) == before - 1, 20000));
	}

	/** 第一页载入中就换状态：旧状态的回复不混进新列表；下一页获取失败后还能再拉；取不到员工总数时分配页提示失败 */
	@Test
	public void switchingStateWhileLoadingListsOnlyNewStateAndStaffCountFailureIsShown() {
		Main main = loginManager();
		// Configs.state is a static field that outlives a single test, so it is set to 0 here
		// before the list opens.
		Configs.state = 0;
		main.findViewById(R.id.btnMainMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuRight1).performClick();
		ListView lv = main.findViewById(R.id.lv_baoxiu);
		// Clicked without waiting, so the first unhandled page is still in flight when the done
		// state is requested.
		main.findViewById(R.id.btn_option3).performClick(); // 未处理的第一页还没回来
		assertTrue(waitFor(() -> rows(lv, R.id.txt_title).containsAll(DONE), 20000));
		// Waits the full two seconds. It passes only if a late reply for the old state never adds
		// its rows.
		assertFalse(waitFor(() -> rows(lv, R.id.txt_title).contains(NEW.get(0)), 2000));
		failNextPage(lv); // 下一页获取失败后还能再拉
		// After the failed page, two more pulls must still reach the end and show the all-loaded
		// footer.
		scrollToEnd(lv);
		scrollToEnd(lv);
		assertTrue(waitFor(() -> texts(lv).contains("已更新所有数据"), 20000));

		main.findViewById(R.id.btn_option1).performClick();
		assertTrue(waitFor(() -> rows(lv, R.id.txt_title).containsAll(NEW), 20000));
		tapRow(lv, R.id.txt_title, NEW.get(0));
		// Only the click runs offline, so the staff count request it sends fails while later
		// requests use the real address.
		offline(() -> main.findViewById(R.id.btn_distribution).performClick());
		assertEquals("处理人选择", title(main));
		assertLoadFailedShown();
	}

	/** 点状态按钮，等本状态的种子报修全部列出，且不含其他状态的 */
	@SafeVarargs
	private static void showState(Main main, ListView lv, int button, String title, List<String> mine,
			List<String>... others) {
		// 先等上一次载入的各行出来（载入中换状态，旧回复会混进新列表）
		assertTrue(waitFor(() -> !rows(lv, R.id.txt_title).isEmpty(), 20000));
		main.findViewById(button).performClick();
		assertEquals(title, title(main));
		assertTrue(title, waitFor(() -> rows(lv, R.id.txt_title).containsAll(mine), 20000));
		// The other states are checked once, right after this state's rows appear. A row that
		// arrives later is not caught.
		for (List<String> o : others) {
			for (String t : o)
				assertFalse(title + " lists " + t, rows(lv, R.id.txt_title).contains(t));
		}
	}

	/**
	 * Returns 0 when the first cell is not laid out yet or its number is hidden. Otherwise it
	 * parses the shown number, so "5" gives 5.
	 */
	private static int badge(GridView grid) {
		View cell = grid.getChildAt(0);
		if (cell == null || cell.findViewById(R.id.text_number).getVisibility() != View.VISIBLE)
			return 0;
		return Integer.parseInt(text(cell, R.id.text_number));
	}
}
