/*
 * Exercises owner feedback: one list screen filtered by four type buttons, a detail screen with
 * answers and a star rating, and the reply form. showType waits for the previous load's rows
 * before switching type. It then checks that exactly the seed titles of the chosen type are
 * listed, by comparing against all four seed lists. The reply test confirms the new answer both on
 * screen and through GetPOFBAnswer. The last test switches type while the first page is still
 * loading, then makes a page fetch fail and checks that scrolling retries it.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 任务20、21：业主心声按类型分列、回复列表与评分、回复心声 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // 高屏：各行一次全部显示
public class FeedbackTest {

	/**
	 * Seed feedback titles by type; showType uses all four lists to prove no other type's entry
	 * leaks into a filtered list.
	 */
	static final List<String> PRAISE = Arrays.asList("表扬保安孙丽", "表扬保洁阿姨");
	static final List<String> ENQUIRY = Arrays.asList("物业费发票怎么开", "装修需要办理什么手续");
	static final List<String> SUGGESTION = Arrays.asList("建议增加儿童游乐设施", "建议延长会所开放时间", "建议增设充电桩");
	static final List<String> COMPLAINT = Arrays.asList("楼上夜间噪音", "垃圾清运不及时", "宠物粪便无人清理");

	@Test
	public void typeButtonsListFeedbackAndRatedOneShowsAnswersAndGrade() {
		Main main = loginManager();
		// 底部快捷栏第一个：业主心声
		((ViewGroup) main.findViewById(R.id.lloQuickBtn1)).getChildAt(0).performClick();
		ListView lv = main.findViewById(R.id.lv_xinsheng);

		showType(main, lv, R.id.btn_option1, "业主心声（表扬）", PRAISE);
		showType(main, lv, R.id.btn_option2, "业主心声（咨询）", ENQUIRY);
		showType(main, lv, R.id.btn_option3, "业主心声（建议）", SUGGESTION);
		showType(main, lv, R.id.btn_option4, "业主心声（投诉）", COMPLAINT);
		assertTrue(texts(lv).contains("已更新所有数据")); // 不足一页：页脚
		// This seeded title has status 3 and must not appear under any type.
		assertFalse(rows(lv, R.id.txt_title).contains("电梯里贴满小广告")); // 状态3的不列出
		// 行里有社区名和评分
		assertTrue(waitFor(() -> rows(lv, R.id.txt_shequ).contains("滨江公寓"), 20000));
		assertTrue(rows(lv, R.id.txt_grade).contains("用户评价： 2 分"));

		tapRow(lv, R.id.txt_title, "垃圾清运不及时");
		assertEquals("业主心声（投诉）", title(main));
		ListView answers = main.findViewById(R.id.lv_xinsheng);
		// 回复：物业人员与业主各一条
		assertTrue(waitFor(() -> rows(answers, R.id.txt_name).equals(Arrays.asList("王建国", "许婷")), 20000));
		assertEquals("C栋垃圾桶已经满了两天。", text(main, R.id.txt_content));
		assertEquals("心声类型： 投诉", text(main, R.id.txt_type));
		assertEquals("社区名称： 滨江公寓", text(main, R.id.txt_community));
		assertTrue(rows(answers, R.id.txt_content).containsAll(Arrays.asList("抱歉，已安排加派清运车辆。", "希望以后能及时一些。")));
		// 已评分：2星和评价，不能再回复
		assertTrue(rows(answers, R.id.txt_content).contains("处理太慢。"));
		// Two lit stars out of five match the rated item's 2-point grade.
		assertEquals(Arrays.asList(true, true, false, false, false), stars(main));
		// Once an item is rated, its reply button is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.btn_answer).getVisibility());
	}

	@Test
	public void replyIsCheckedThenSentAndShownInAnswers() {
		Main main = loginManager();
		GridView grid = main.findViewById(R.id.grid_main);
		// The second home grid cell opens the same feedback list screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ListView lv = main.findViewById(R.id.lv_xinsheng);
		showType(main, lv, R.id.btn_option2, "业主心声（咨询）", ENQUIRY);
		assertTrue(waitFor(() -> rows(lv, R.id.txt_shequ).contains("滨江公寓"), 20000));
		tapRow(lv, R.id.txt_title, "物业费发票怎么开");
		assertTrue(waitFor(() -> main.findViewById(R.id.ll_grade) != null, 20000)); // 页脚已显示
		// An unrated item shows no grade footer.
		assertEquals(View.GONE, main.findViewById(R.id.ll_grade).getVisibility());
		main.findViewById(R.id.btn_answer).performClick();

		assertEquals("心声回复", title(main));
		main.findViewById(R.id.tijiaohuifu).performClick();
		assertTrue(waitToast("回复内容不能为空", 5000));
		assertEquals("心声回复", title(main));

		// The nanoTime suffix makes this reply unique, so answers left by earlier runs cannot
		// satisfy the checks.
		String reply = "电子发票可在物业公众号领取" + System.nanoTime();
		((EditText) main.findViewById(R.id.huifuneirong)).setText(reply);
		main.findViewById(R.id.tijiaohuifu).performClick();
		assertTrue(waitFor(() -> "业主心声（咨询）".equals(title(main)), 20000));
		ListView after = main.findViewById(R.id.lv_xinsheng);
		assertTrue(waitFor(() -> rows(after, R.id.txt_content).contains(reply), 20000));
		assertTrue(rows(after, R.id.txt_name).contains("王建国"));

		// 服务器上：该心声的回复里有这条物业人员回复
		SoapObject res = call("GetPOFBAnswer", "FBA_POFID", "3", "pageIndex", 1, "pageSize", 100);
		SoapObject tag = (SoapObject) res.getProperty("tag");
		boolean found = false;
		for (int i = 0; i < tag.getPropertyCount(); i++) {
			// Each entry wraps its answer in an "FBAnswer" object. A match needs this reply's text
			// and person type "1".
			SoapObject a = (SoapObject) ((SoapObject) tag.getProperty(i)).getProperty("FBAnswer");
			found |= reply.equals(a.getPropertyAsString("AppFBAContent"))
					&& "1".equals(a.getPropertyAsString("AppFBAFBPersonType"));
		}
		assertTrue(found);
	}

	/** 第一页载入中就换类型：旧类型的回复不混进新列表；下一页获取失败后还能再拉 */
	@Test
	public void switchingTypeWhileLoadingListsOnlyNewTypeAndFailedPageCanBeRetried() {
		Main main = loginManager();
		Configs.type = 4;
		((ViewGroup) main.findViewById(R.id.lloQuickBtn1)).getChildAt(0).performClick();
		ListView lv = main.findViewById(R.id.lv_xinsheng);
		// Switching to complaints before the praise page arrives is the race under test.
		main.findViewById(R.id.btn_option4).performClick(); // 表扬的第一页还没回来
		assertTrue(waitFor(() -> rows(lv, R.id.txt_title).containsAll(COMPLAINT), 20000));
		// Across the 2000 ms wait no praise title may ever appear, so waitFor must come back
		// false.
		assertFalse(waitFor(() -> rows(lv, R.id.txt_title).contains(PRAISE.get(0)), 2000));
		failNextPage(lv); // 下一页获取失败后还能再拉
		// Two scrolls to the end are needed, as in the notice list: the first only reveals the
		// footer, and the second fetches again after the forced failure.
		scrollToEnd(lv);
		scrollToEnd(lv);
		assertTrue(waitFor(() -> texts(lv).contains("已更新所有数据"), 20000));
	}

	/** 点类型按钮，等本类型的种子心声全部列出，且不含其他类型的 */
	private static void showType(Main main, ListView lv, int button, String title, List<String> mine) {
		// 先等上一次载入的各行出来（载入中换类型，旧回复会混进新列表）
		assertTrue(waitFor(() -> !rows(lv, R.id.txt_title).isEmpty(), 20000));
		main.findViewById(button).performClick();
		assertEquals(title, title(main));
		assertTrue(title, waitFor(() -> rows(lv, R.id.txt_title).containsAll(mine), 20000));
		// Every seed title is checked: it must be listed exactly when it belongs to the chosen
		// type. For example, after the praise button a praise title must be present and a
		// complaint title absent.
		for (List<String> o : Arrays.asList(PRAISE, ENQUIRY, SUGGESTION, COMPLAINT)) {
			for (String t : o)
				assertEquals(title + ": " + t, mine.contains(t), rows(lv, R.id.txt_title).contains(t));
		}
	}
}
