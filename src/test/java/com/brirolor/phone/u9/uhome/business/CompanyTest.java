/*
 * Drives the logged-in manager through company editing, the community list and detail, and
 * community editing with an album photo, checking each result both on screen and against the web
 * service. UI steps go through the shared TestSupport helpers. The private helpers call the
 * service directly, using the session's Cur_Sign and requiring isOk "true". Those calls read the
 * company before an edit, read the community list afterwards, and restore the company's seed
 * values so later tests still see the original home card. The stamp value keeps each run's edited
 * text distinct.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.ws.WSHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** 任务5 公司信息修改；任务11 小区列表与详情；任务12 小区修改（相册选图、裁剪、上传图片） */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	/** 任务5的检查：固定电话、联系电话为空，简介超过150字，都停在修改页并提示 */
	@Test
	public void companyEditRefusesEmptyPhoneAndLongProfile() {
		Main main = loginManager();
		main.findViewById(R.id.btn_altercompany).performClick();
		assertEquals("公司信息修改", title(main));
		// Each refused call puts the old text back, so each later check fails on its own field
		// only.
		refused(main, R.id.ensure, R.id.edt_phone, "", "固定电话不能为空");
		refused(main, R.id.ensure, R.id.edt_moblie, "", "联系电话不能为空");
		// 151 characters is one over the limit; the passing edit below uses exactly 150.
		refused(main, R.id.ensure, R.id.edt_profile, "简".repeat(151), "公司简介不能超过150个字");
		assertEquals("公司信息修改", title(main));
	}

	/** 任务5：改电话、手机、IP和150字的简介，回到首页，公司卡片显示从服务器重新取到的新值 */
	@Test
	public void companyEditShowsOnHomeCard() {
		Main main = loginManager();
		// The snapshot taken before editing serves two uses: checking the unedited company name,
		// and restoring every field in the finally block.
		SoapObject before = company();
		String s = stamp(), phone = "010-6" + s, mobile = "139" + s + "00", ip = "10.0." + s.substring(0, 2) + "." + s.substring(2, 4),
				profile = s + "简".repeat(144);
		try {
			main.findViewById(R.id.btn_altercompany).performClick();
			set(main, R.id.edt_phone, phone);
			set(main, R.id.edt_moblie, mobile);
			set(main, R.id.edt_ip, ip);
			set(main, R.id.edt_profile, profile);
			main.findViewById(R.id.ensure).performClick();
			// Returning to the home title alone is not enough, because the card must also show the
			// phone just entered.
			assertTrue(waitFor(() -> title(main).equals("U家网") && text(main, R.id.txt_phone).equals(phone), 20000));
			assertEquals(mobile, text(main, R.id.txt_moblie));
			assertEquals(ip, text(main, R.id.txt_ip));
			// The name field was not edited, so the card must still show the name read before the
			// edit.
			assertEquals(before.getPropertyAsString("AppPCName"), text(main, R.id.txt_compangname));
			SoapObject after = company();
			assertEquals(profile, after.getPropertyAsString("AppPCProfile"));
			// The server stores the form's mobile number under AppPCPhone.
			assertEquals(mobile, after.getPropertyAsString("AppPCPhone"));
		} finally {
			// 其他测试读首页公司卡片：还原种子值
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("ParmPCID", before.getPropertyAsString("AppPCID"));
			p.put("ParmUHomeIp", before.getPropertyAsString("AppPCUHomeIp"));
			p.put("ParmPCName", before.getPropertyAsString("AppPCName"));
			// The community assignment is rebuilt from every community id the service currently
			// returns, joined with commas.
			p.put("ParmManageCommnunity", String.join(",", ids()));
			p.put("ParmNumber", before.getPropertyAsString("AppPCNumber"));
			p.put("ParmPhone", before.getPropertyAsString("AppPCPhone"));
			p.put("ParmProfile", before.getPropertyAsString("AppPCProfile"));
			call("EditPropertyCompany", p);
		}
	}

	/** 任务11：菜单“小区管理”列出种子小区及区域名；点一行显示详情 */
	@Test
	public void communityListShowsAreasAndTapShowsDetail() {
		Main main = loginManager();
		ListView lv = openCommunitys(main);
		List<String> rows = rows(lv);
		assertTrue(rows.toString(), rows.contains("阳光花园|区域名称： 朝阳区|地址： 北京市朝阳区朝阳路88号"));
		assertTrue(rows.toString(), rows.contains("翠湖苑|区域名称： 海淀区|地址： 北京市海淀区翠湖北路6号"));
		assertTrue(rows.toString(), rows.contains("滨江公寓|区域名称： 浦东新区|地址： 上海市浦东新区滨江大道1200号"));
		tap(lv, "2");
		assertEquals("小区详情", title(main));
		assertEquals("翠湖苑", text(main, R.id.txt_name));
		assertEquals("海淀区", text(main, R.id.txt_quyu));
		assertEquals("北京市海淀区翠湖北路6号", text(main, R.id.txt_dizhi));
		assertEquals("共8栋住宅楼，520户", text(main, R.id.txt_beizhu));
	}

	/** 任务12：详情→小区修改，空名称被拒；相册选图、裁剪后改名称地址，服务器和列表都变，图片URL给出新图 */
	@Test
	public void communityEditWithAlbumPhotoChangesServerAndList() throws Exception {
		Main main = loginManager();
		tap(openCommunitys(main), "4");
		main.findViewById(R.id.btn_xiugai).performClick();
		assertEquals("小区修改", title(main));
		assertEquals("海淀区", text(main, R.id.txt_quyu));
		// The modify screen refuses an empty community name and keeps its other fields; refused
		// restores the name afterwards.
		refused(main, R.id.btn_queding, R.id.edt_name, "", "社区名称不能为空！");

		// 相册（请求1）返回一个真实图片文件，再由裁剪（请求2）返回150x150的图
		main.findViewById(R.id.btn_xiugai).performClick();
		// The photo source dialog offers an album choice, which must start a pick request with
		// request code 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);
		File img = File.createTempFile("album", ".png");
		img.deleteOnExit();
		// A real 300x200 PNG on disk gives the returned Uri a readable image for the crop step
		// that follows.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", img);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(2, crop.requestCode);
		// The crop request must target the same file Uri the album returned.
		assertEquals(Uri.fromFile(img), crop.intent.getData());
		Bitmap cut = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The cropped 150x150 bitmap is filled with one colour, so any pixel of the uploaded image
		// can be checked. It is handed back as the "data" extra of the crop result.
		cut.eraseColor(0xFFD04030);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));

		String s = stamp(), name = "锦绣家园" + s, addr = "北京市海淀区锦绣路" + s + "号";
		set(main, R.id.edt_name, name);
		set(main, R.id.edt_dizhi, addr);
		main.findViewById(R.id.btn_queding).performClick();
		String row = name + "|区域名称： 海淀区|地址： " + addr;
		// The save returns to the community list. The wait ends only when a row shows the new name
		// and address under the unchanged area.
		assertTrue(waitFor(() -> title(main).equals("小区管理") && rows(main.findViewById(R.id.lv_community)).contains(row), 20000));

		SoapObject c = community("4");
		assertEquals(name, c.getPropertyAsString("CO_Name"));
		assertEquals(addr, c.getPropertyAsString("CO_Address"));
		// Latitude is not on the form, so saving must leave it at its existing value.
		assertEquals("39.9801", c.getPropertyAsString("CO_Lat"));
		BufferedImage pic = ImageIO.read(new URL(c.getPropertyAsString("CO_Base64PicPath")));
		assertEquals(150, pic.getWidth());
		int rgb = pic.getRGB(75, 75);
		// Bits 16 to 23 give red and the low byte gives blue. Each must be within 16 of the filled
		// colour's 0xD0 and 0x30, which allows for re-encoding on upload; for example, a red of
		// 0xC5 differs by 11 and passes.
		assertTrue(Integer.toHexString(rgb), Math.abs((rgb >> 16 & 0xFF) - 0xD0) < 16 && Math.abs((rgb & 0xFF) - 0x30) < 16);
	}

	// ---- 界面 ----

	private static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** 填入value点确定，等提示，再恢复原值 */
	private static void refused(Main main, int button, int id, String value, String prompt) {
		String old = text(main, id);
		set(main, id, value);
		main.findViewById(button).performClick();
		// The failure message also carries the last toast actually shown, so a wrong prompt can be
		// told apart from none.
		assertTrue(prompt + " / " + lastToast(), waitToast(prompt, 5000));
		set(main, id, old);
	}

	/** 主菜单的“小区管理”，等列表载入 */
	private static ListView openCommunitys(Main main) {
		main.findViewById(R.id.btnMainMenu).performClick();
		// The fifth left-hand menu entry opens community management.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuLeft5).performClick();
		assertEquals("小区管理", title(main));
		ListView lv = main.findViewById(R.id.lv_community);
		// At least four rows must load, because the tests tap community "4".
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 4, 20000));
		return lv;
	}

	/** 列表各行的文字（名称|区域|地址） */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(String.join("|", texts(a.getView(i, null, lv))));
		return out;
	}

	/** 点小区id那一行 */
	private static void tap(ListView lv, String id) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are chosen by the entity's auto id, not by list position, so ordering changes
			// on the server do not matter.
			if (((T_Community) a.getItem(i)).getcO_AutoID().equals(id)) {
				lv.performItemClick(a.getView(i, null, lv), i, i);
				return;
			}
		}
		fail("no community " + id);
	}

	// ---- 服务器 ----

	private static String stamp() {
		// This is the last six digits of the current millisecond clock, zero-padded; 5042 ms
		// becomes "005042".
		return String.format("%06d", System.currentTimeMillis() % 1000000);
	}

	private static SoapObject call(String method, Map<String, Object> p) {
		// Cur_Sign is added into the caller's map, so every map passed here is changed.
		p.put("Cur_Sign", Configs.house.getCur_Sign());
		SoapObject r = (SoapObject) WSHelper.callWebService("http://ws.example/", method, Configs.wsUrl, p);
		// A failed call stops the test with the method name as the message.
		assertEquals(method, "true", r.getPropertyAsString("isOk"));
		return r;
	}

	private static SoapObject company() {
		Map<String, Object> p = new HashMap<String, Object>();
		// The company is looked up by the current employee's AppEMTypeID, and the first child of
		// "tag" is the company record.
		p.put("AutoID", Configs.house.getCur_Employee().getAppEMTypeID());
		return (SoapObject) ((SoapObject) call("GetPropertyCompanyByAutoID", p).getProperty("tag")).getProperty(0);
	}

	private static List<SoapObject> communitys() {
		SoapObject tag = (SoapObject) call("GetManageCommunity", new HashMap<String, Object>()).getProperty("tag");
		List<SoapObject> l = new ArrayList<SoapObject>();
		for (int i = 0; i < tag.getPropertyCount(); i++)
			l.add((SoapObject) tag.getProperty(i));
		return l;
	}

	private static List<String> ids() {
		List<String> l = new ArrayList<String>();
		for (SoapObject c : communitys())
			l.add(c.getPropertyAsString("CO_AutoID"));
		return l;
	}

	private static SoapObject community(String id) {
		for (SoapObject c : communitys()) {
			if (c.getPropertyAsString("CO_AutoID").equals(id))
				return c;
		}
		// An AssertionError fails the test when the id is not among the managed communities.
		throw new AssertionError("no community " + id);
	}
}
