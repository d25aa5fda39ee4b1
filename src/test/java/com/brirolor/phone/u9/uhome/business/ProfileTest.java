/*
 * Drives the personal settings screen end to end against the stub server. It logs in as the
 * manager, checks the shown profile and role, edits phone and email through the edit form, then
 * confirms the change on the server and that logging out ends the session. Server-side checks go
 * through the local call helper, which sends only the pairs it is given, so each call passes the
 * session sign itself. The first test changes the manager's stored contact data, so restoreManager
 * runs after every test and writes the seed values back through a fresh session.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.ws.WSHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;

/** 任务17：个人设置显示本人资料和角色，修改手机和邮箱，退出登录 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static final String NS = "http://www.soap-namespace.example/";
	/** 种子中管理员的手机和邮箱（测试结束时恢复） */
	private static final String MOBILE = "13900000001";
	private static final String EMAIL = "wangjg@anju.example";

	@Test
	public void profileShowsManagerEditSavesAndLogoutEndsSession() {
		Main main = openProfile();
		assertEquals("王建国", text(main, R.id.txt_name));
		assertEquals("物业经理", text(main, R.id.txt_job));
		assertEquals("admin", text(main, R.id.txt_account));
		assertEquals(MOBILE, text(main, R.id.txt_phone));
		assertEquals(EMAIL, text(main, R.id.txt_email));
		// 角色名由GetRoles按AppEMJobLevel找出
		assertTrue(waitFor(() -> "系统管理员".equals(text(main, R.id.txt_role)), 20000));
		assertEquals("系统管理员", text(main, R.id.txt_rolename));
		assertTrue(waitFor(() -> hasPicture(main.getWindow().getDecorView(), R.id.user_photo), 20000));

		main.findViewById(R.id.iv_setting_xiugai).performClick();
		assertEquals("用户资料修改", title(main));
		assertEquals("系统管理员", text(main, R.id.et_role));
		fill(main, "13911112222", "wang.jg@anju.example");
		// A valid save returns to the settings screen, so waiting on the title is what shows the
		// save went through.
		assertTrue(waitFor(() -> "个人设置".equals(title(main)), 20000));
		assertEquals("13911112222", text(main, R.id.txt_phone));
		assertEquals("wang.jg@anju.example", text(main, R.id.txt_email));
		// Reads the record from a new login rather than from the screen, so these values are what
		// the server stored. The QQ field must still hold its seed value because the form fill
		// never touches it.
		SoapObject me = serverStaff(MANAGER);
		assertEquals("13911112222", me.getPropertyAsString("AppEMMobile"));
		assertEquals("wang.jg@anju.example", me.getPropertyAsString("AppEMEmail"));
		assertEquals("100001", me.getPropertyAsString("AppEMQQ"));
		// 只改本人（id 1）的记录，id 2的李晓梅不变
		SoapObject li = serverStaff("staff");
		assertEquals("13900000002", li.getPropertyAsString("AppEMMobile"));
		assertEquals("lixm@anju.example", li.getPropertyAsString("AppEMEmail"));

		// The sign is taken before logout so the GetRoles call below can show that this same
		// session is no longer accepted.
		String sign = Configs.house.getCur_Sign();
		main.findViewById(R.id.bt_exit_login).performClick();
		Intent next = nextStarted(main, 20000);
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Calls with the old sign and the manager's user id 1. A refused reply shows the server
		// ended the session, not only the app.
		SoapObject r = call("GetRoles", "Cur_Sign", sign, "UserID", "1");
		assertEquals("false", r.getPropertyAsString("isOk"));
		assertEquals("验证失败，请重新登录", r.getPropertyAsString("message"));
	}

	@Test
	public void editRefusesEmptyPhoneEmptyEmailAndMalformedEmail() {
		Main main = openProfile();
		main.findViewById(R.id.iv_setting_xiugai).performClick();
		assertEquals("用户资料修改", title(main));
		// Each fill leaves one field bad and the other valid, so each expected toast matches
		// exactly one rule.
		fill(main, "", "wang.jg@anju.example");
		assertTrue(waitToast("手机号码不能为空", 5000));
		fill(main, "13922223333", "");
		assertTrue(waitToast("电子邮箱不能为空", 5000));
		fill(main, "13922223333", "wang.jg@");
		assertTrue(waitToast("请输入正确的电子邮箱", 5000));
		assertEquals("用户资料修改", title(main));
		// The phone number used in the refused attempts must never reach the server.
		assertNotEquals("13922223333", serverStaff(MANAGER).getPropertyAsString("AppEMMobile"));
	}

	/** 其他测试也以管理员登录：恢复种子中的手机和邮箱 */
	@After
	public void restoreManager() {
		// Logs in anew because the test's own session may already have been logged out. The sign
		// of this login is used for the restore and then logged out.
		String sign = ((SoapObject) login(MANAGER).getProperty("tag")).getPropertyAsString("Cur_Sign");
		// User id and record id 1 are the manager. QQ is written back as the same value the first
		// test expects to stay unchanged.
		call("EditPCPersonnel2", "Cur_Sign", sign, "UserID", "1", "pAutoID", "1", "pMobile", MOBILE, "email", EMAIL, "pQQ", "100001");
		call("ToLogOut", "Cur_Sign", sign, "HouseID", "1");
	}

	/** 管理员登录，从主菜单的用户信息进入个人设置 */
	private static Main openProfile() {
		Main main = loginManager();
		menu(main, R.id.lloUserInfo);
		assertEquals("个人设置", title(main));
		return main;
	}

	/** 在修改界面填手机和邮箱，点确定 */
	private static void fill(Main main, String phone, String email) {
		((EditText) main.findViewById(R.id.et_phone)).setText(phone);
		((EditText) main.findViewById(R.id.et_email)).setText(email);
		main.findViewById(R.id.ensure).performClick();
	}

	/** 服务器上某员工的资料：以其账号重新登录得到的Cur_Employee */
	private static SoapObject serverStaff(String account) {
		// The login reply's tag carries both Cur_Sign and Cur_Employee. Logging out right away
		// leaves no extra session open, and the employee object is still read from the reply
		// already received.
		SoapObject tag = (SoapObject) login(account).getProperty("tag");
		call("ToLogOut", "Cur_Sign", tag.getPropertyAsString("Cur_Sign"), "HouseID", "1");
		return (SoapObject) tag.getProperty("Cur_Employee");
	}

	private static SoapObject login(String account) {
		return call("UserLogin", "LoginName", account, "LogginPwd", PASSWORD);
	}

	/**
	 * Builds the parameter map from alternating name and value strings: ("A","1","B","2") sends
	 * A=1 and B=2. An odd count makes kv[i + 1] run past the array. Inside this class this method
	 * shadows TestSupport.call, so no session fields are added automatically.
	 */
	private static SoapObject call(String method, String... kv) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			params.put(kv[i], kv[i + 1]);
		return (SoapObject) WSHelper.callWebService(NS, method, Configs.wsUrl, params);
	}
}
