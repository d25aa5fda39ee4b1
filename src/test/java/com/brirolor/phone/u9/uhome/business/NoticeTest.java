/*
 * Tests the notice list's paging, the notice detail, and adding, editing and deleting a notice
 * from the manager's main menu. openNotices logs in and waits for a first page of 15 titles.
 * Paging is driven by scrolling to the end twice: the first scroll only reveals the footer row,
 * and the second loads the next page. titles reads every adapter row, not just visible children,
 * so the checks count all loaded notices.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 任务9、10：物业通知分页列表、详情；添加、修改、删除通知 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/** 任务9：首页15条，拉到底两次加载下一页，再没有时显示已全部加载；点一条看详情 */
	@Test
	public void listPagesOnScrollAndShowsDetail() {
		Main main = openNotices();
		ListView lv = list(main);
		// The footer is the adapter's last view, and it stays the same TextView across loads, so
		// later checks see its updated text.
		TextView foot = (TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals(15, titles(main).size());
		assertEquals(View.GONE, foot.getVisibility());

		scrollToEnd(lv); // 第一次停在底部只露出页脚
		assertEquals(View.VISIBLE, foot.getVisibility());
		assertEquals("上拉获取更多…", foot.getText().toString());
		scrollToEnd(lv); // 第二次加载第2页
		assertTrue(waitFor(() -> titles(main).size() > 15, 20000));
		List<String> all = titles(main);
		assertEquals("四月份物业费缴纳通知", all.get(all.size() - 1));
		assertTrue(all.containsAll(List.of("游泳池开放通知", "3号楼停水通知")));
		// A deleted seed notice must never appear on any page.
		assertFalse(all.contains("（已删除）测试通知"));

		scrollToEnd(lv);
		scrollToEnd(lv); // 第3页没有数据
		// An empty third page changes the footer to its all-loaded text and adds no titles.
		assertTrue(waitFor(() -> "已更新所有数据".equals(foot.getText().toString()), 20000));
		assertEquals(all, titles(main));
		// Tapping the footer must not open any detail.
		tapFooter(lv);
		assertEquals("物业通知", title(main));

		// The detail's community line is checked below, so the test first waits for
		// Configs.communitys to be filled.
		assertTrue(waitFor(() -> Configs.communitys != null, 20000));
		tap(main, "游泳池开放通知");
		assertEquals("通知详情", title(main));
		assertEquals("游泳池开放通知", text(main, R.id.notice_title));
		assertEquals("通知类型： 物业通知", text(main, R.id.notice_type));
		assertEquals("通知社区： 翠湖苑", text(main, R.id.notice_community));
		assertEquals("2024-05-20T09:00:00", text(main, R.id.notice_time).trim());
		WebView web = (WebView) main.findViewById(R.id.notic_content);
		assertEquals("<p>会所游泳池6月1日起开放，开放时间9:00-21:00。</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	/** 任务9：第2页获取失败（服务器连不上）后，再拉到底两次取的还是第2页 */
	@Test
	public void failedPageIsFetchedAgain() {
		Main main = openNotices();
		// After the forced failure, two more scrolls must still fetch page 2, so the count rises
		// above 15.
		failNextPage(list(main));
		scrollToEnd(list(main));
		scrollToEnd(list(main));
		assertTrue(waitFor(() -> titles(main).size() > 15, 20000));
	}

	/** 任务10：空标题被拒；新通知出现在列表；修改标题；删除后从列表消失 */
	@Test
	public void addEditAndDeleteNotice() {
		Main main = openNotices();
		main.findViewById(R.id.btn_add).performClick();
		assertEquals("添加通知", title(main));
		Spinner types = (Spinner) main.findViewById(R.id.sp_type);
		// The type spinner offers only the three types whose CT_Type is 2.
		assertTrue(waitFor(() -> types.getCount() == 3, 20000)); // 只有CT_Type为2的类型可选
		main.findViewById(R.id.ensure).performClick();
		assertTrue(waitToast("通知标题不能为空", 5000));

		// The millisecond suffix keeps the title distinct from notices left by earlier runs.
		String name = "电梯维保通知" + System.currentTimeMillis() % 100000;
		((EditText) main.findViewById(R.id.et_biaoti)).setText(name);
		((EditText) main.findViewById(R.id.et_context)).setText("<p>本周六电梯维保。</p>");
		main.findViewById(R.id.ensure).performClick();
		assertTrue(waitFor(() -> "物业通知".equals(title(main)) && titles(main).contains(name), 20000));
		// A newly added notice is listed first.
		assertEquals(name, titles(main).get(0)); // 最新的在最前

		String renamed = name + "（改）";
		tap(main, name);
		main.findViewById(R.id.notice_xiugai).performClick();
		assertEquals("通知修改", title(main));
		assertEquals(name, text(main, R.id.et_biaoti));
		((EditText) main.findViewById(R.id.et_biaoti)).setText(renamed);
		main.findViewById(R.id.ensure).performClick();
		assertTrue(waitFor(() -> "物业通知".equals(title(main)) && titles(main).contains(renamed), 20000));
		assertFalse(titles(main).contains(name));

		tap(main, renamed);
		main.findViewById(R.id.notice_xiugai).performClick();
		main.findViewById(R.id.delete).performClick();
		// Deleting returns the list to exactly one page of 15 titles.
		assertTrue(waitFor(() -> "物业通知".equals(title(main)) && titles(main).size() == 15, 20000));
		assertFalse(titles(main).contains(renamed));
	}

	/** 登录后从主菜单打开物业通知，等第一页 */
	private static Main openNotices() {
		Main main = loginManager();
		main.findViewById(R.id.btnMainMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuRight4).performClick();
		assertEquals("物业通知", title(main));
		assertTrue(waitFor(() -> titles(main).size() == 15, 20000));
		return main;
	}

	private static ListView list(Main main) {
		return (ListView) main.findViewById(R.id.lv_notification);
	}

	private static List<String> titles(Main main) {
		List<String> out = new ArrayList<String>();
		ListView lv = list(main);
		// A null list means another screen is showing, so an empty list is returned and waits on
		// titles do not throw.
		if (lv != null) {
			for (View row : rowViews(lv))
				out.add(text(row, R.id.biaoti));
		}
		return out;
	}

	/** 点列表中标题为name的一行（没有头视图，位置即行号） */
	private static void tap(Main main, String name) {
		ListView lv = list(main);
		List<View> rows = rowViews(lv);
		int i = titles(main).indexOf(name);
		assertTrue(name, i >= 0);
		lv.performItemClick(rows.get(i), i, i);
	}
}
