/*
 * Covers the owner list with search and detail, and the monthly owner-grade screens. Owners are
 * read through the adapter row by row, because the screen cannot hold all six. Grades open from
 * the quick bar. A month with scores lists per-item scores. A month without data lists the rating
 * items only. A failed count request while offline must show the load-failed state.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 任务15：业主列表、搜索、详情；任务16：每月评价平均分，某月按评分项的分数或评分项列表 */
@RunWith(RobolectricTestRunner.class)
public class OwnerGradeTest {

	@Test
	public void ownersListSearchAndDetail() {
		Main main = loginManager();
		menu(main, R.id.btnMenuRight3);
		assertEquals("业主管理", title(main));
		ListView lv = (ListView) main.findViewById(R.id.lv_owner);
		// All six seed owners must load, in the order checked on the next line.
		assertTrue(waitFor(() -> names(lv).size() == 6, 20000));
		assertEquals(Arrays.asList("周明", "吴芳", "郑浩", "冯雪", "何军", "许婷"), names(lv));
		View first = row(lv, 0);
		assertEquals("用户名： zhouming", text(first, R.id.txt_account));
		assertEquals("社区名称： 阳光花园", text(first, R.id.txt_community));
		// 每行的头像从服务器下载
		assertTrue(waitFor(() -> hasPicture(row(lv, 0), R.id.img_head)
				&& hasPicture(row(lv, 5), R.id.img_head), 20000));

		// 按地址搜索：只剩翠湖苑的两户
		((EditText) main.findViewById(R.id.edt_choose)).setText("翠湖苑");
		// Searching by "翠湖苑" leaves the two owners at that address.
		main.findViewById(R.id.btn_choose).performClick();
		assertTrue(waitFor(() -> names(lv).size() == 2, 20000));
		assertEquals(Arrays.asList("郑浩", "冯雪"), names(lv));

		// Row 1 of the filtered list is the second match, which is shown in detail.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("业主详情", title(main));
		assertEquals("冯雪", text(main, R.id.txt_realname));
		assertEquals("fengxue", text(main, R.id.txt_account));
		assertEquals("13700000004", text(main, R.id.txt_mobile));
		assertEquals("翠湖苑6号楼801", text(main, R.id.txt_dizhi));
		assertEquals("翠湖苑", text(main, R.id.txt_shequ));
		assertTrue(waitFor(() -> hasPicture(main.findViewById(android.R.id.content), R.id.img_head), 20000));
	}

	@Test
	public void monthlyAveragesThenPerOptionGradesOrOptionList() {
		Main main = loginManager();
		// 底部快捷栏的“业主评价”
		((ViewGroup) main.findViewById(R.id.lloQuickBtn2)).getChildAt(0).performClick();
		assertEquals("业主评价", title(main));
		ListView lv = (ListView) main.findViewById(R.id.lv_grade);
		// Three months are expected, newest first; the months' average scores appear as shown in
		// the next assertion.
		assertTrue(waitFor(() -> lv.getChildCount() == 3, 20000));
		assertEquals(Arrays.asList("2024-05", "评价分数： 0", "2024-04", "评价分数： 4.4", "2024-03", "评价分数： 4.0"),
				texts(lv));

		// Row 1 is 2024-04, which has scores, so each rating item shows with its score.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals("质量评价项目", title(main));
		ListView detail = (ListView) main.findViewById(R.id.lv_detail);
		assertTrue(waitFor(() -> detail.getChildCount() == 5, 20000));
		assertEquals(Arrays.asList("评分内容： 服务态度", "评分分数： 4.8"), texts(detail.getChildAt(0)));
		assertEquals(Arrays.asList("评分内容： 收费透明", "评分分数： 3.9"), texts(detail.getChildAt(4)));

		// 回到月份列表，点没有评价数据的2024-05：显示评分项，不带分数
		main.findViewById(R.id.btnBack).performClick();
		assertEquals("业主评价", title(main));
		// Row 0, 2024-05, has a score of 0 and no grade data, so only the five item names are
		// listed.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ListView options = (ListView) main.findViewById(R.id.lv_detail);
		assertTrue(waitFor(() -> options.getChildCount() == 5, 20000));
		assertEquals(Arrays.asList("服务态度", "维修及时", "环境卫生", "安保巡查", "收费透明"), texts(options));
	}

	/** 取不到评价月份总数（服务器连不上）：提示获取失败，载入提示框关掉 */
	@Test
	public void gradeCountFailureIsShown() {
		Main main = loginManager();
		// The quick-bar click runs while the server is unreachable, so the month count request
		// fails.
		offline(() -> ((ViewGroup) main.findViewById(R.id.lloQuickBtn2)).getChildAt(0).performClick());
		assertEquals("业主评价", title(main));
		assertLoadFailedShown();
	}

	/** 列表第i行（滚动到它时显示的样子；屏幕放不下全部业主） */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** 列表各行的业主名 */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// The adapter is re-read each pass, and a missing adapter yields an empty list while
		// loading.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			out.add(text(row(lv, i), R.id.txt_ownername));
		return out;
	}
}
