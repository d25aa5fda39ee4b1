/*
 * Exercises staff management through the UI and cross-checks each result on the stub server:
 * listing and detail, adding with validation, editing and deleting, and choosing a head picture
 * from the album or the camera. The picture flows answer the app's pick, camera and crop requests
 * by hand through Robolectric's queue of activities started for result. For that reason openStaff
 * first empties the queue, and each helper takes requests in the order the app sends them. The
 * crop always returns a solid colour that differs from the gray source image, so assertPicture can
 * tell that the cropped bitmap, and not the source file, was uploaded. Server reads use
 * GetPCPersonnel with one page of up to 1000 people.
 */
package com.brirolor.phone.u9.uhome.business;

import static com.brirolor.phone.u9.uhome.business.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 任务6-8：员工列表与详情、添加员工、修改与删除员工，以及头像（相册、拍照、裁剪、上传） */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

	@Test
	public void listHidesForbiddenStaffAndTapShowsDetail() {
		Main main = openStaff(loginManager());
		List<String> names = names(main);
		assertTrue(names.containsAll(Arrays.asList("王建国", "李晓梅", "张伟", "刘洋", "孙丽")));
		// 服务端返回状态3的赵强，列表不显示
		assertNotNull(onServer("赵强"));
		assertFalse(names.contains("赵强"));

		tap(main, "李晓梅");
		assertEquals("员工信息详情", title(main));
		// Expected in order: real name, account, job, role, phone and profile text.
		assertEquals(Arrays.asList("李晓梅", "staff", "客服专员", "客服人员", "13900000002", "客服专员，受理业主来电和反馈。"),
				Arrays.asList(text(main, R.id.txt_realname), text(main, R.id.txt_account), text(main, R.id.txt_zhiwu),
						text(main, R.id.txt_juese), text(main, R.id.txt_phone), text(main, R.id.txt_jianli)));
	}

	/** 取不到员工总数（服务器连不上）：提示获取失败，载入提示框关掉 */
	@Test
	public void countFailureIsShown() {
		Main main = loginManager();
		// Only the menu click runs offline, so the staff count request fails and the screen must
		// report it.
		offline(() -> menu(main, R.id.btnMenuLeft4));
		assertEquals("员工管理", title(main));
		assertLoadFailedShown();
	}

	@Test
	public void addRefusesEachMissingOrTooLongField() {
		Main main = openStaff(loginManager());
		// Baseline count taken from the server, compared again at the end.
		int before = serverStaff().size();
		main.findViewById(R.id.btn_addemploee).performClick();
		assertEquals("添加员工", title(main));
		// Twenty-six characters, one over the 25-character limit the toasts name.
		String long26 = "一二三四五六七八九十一二三四五六七八九十一二三四五六";
		// Each row breaks exactly one rule. The columns are name, user name, phone, password and
		// the expected toast.
		String[][] cases = { { "", "u", "139", "p", "名字不能为空！" }, { "n", "", "139", "p", "用户名不能为空！" },
				{ "n", "u", "", "p", "手机号码不能为空" }, { "n", "u", "139", "", "密码不能为空！" },
				{ long26, "u", "139", "p", "真实姓名不能超过25个字" }, { "n", long26, "139", "p", "用户名不能超过25个字" } };
		for (String[] c : cases) {
			// The profile is left empty in every case, since none of the expected toasts is about
			// the profile.
			fill(main, c[0], c[1], c[2], "");
			set(main, R.id.et_mima, c[3]);
			main.findViewById(R.id.ensure).performClick();
			assertTrue(c[4], waitToast(c[4], 5000));
		}
		assertEquals("添加员工", title(main));
		// The count is unchanged, so none of the refused attempts created a record.
		assertEquals(before, serverStaff().size());
	}

	@Test
	public void addWithAlbumPhotoAppearsAndServerHoldsPicture() throws Exception {
		Main main = openStaff(loginManager());
		main.findViewById(R.id.btn_addemploee).performClick();
		// suffix is called twice, so the name and the login name get separate values, and both
		// differ from run to run.
		String name = "新员工" + suffix();
		fill(main, name, "new" + suffix(), "13811112222", "负责绿化");
		set(main, R.id.et_mima, "abc123");
		pickFromAlbum(main, R.id.img_head, Color.RED);
		main.findViewById(R.id.ensure).performClick();

		assertTrue(waitFor(() -> names(main).contains(name), 20000));
		assertEquals("员工管理", title(main));
		SoapObject p = onServer(name);
		assertEquals("13811112222", p.getPropertyAsString("PCP_Mobile"));
		assertEquals("负责绿化", p.getPropertyAsString("PCP_Profile"));
		// A red picture shows that the cropped bitmap was the image uploaded for the new person.
		assertPicture(p, Color.RED);
	}

	@Test
	public void editChangesPersonThenDeleteAfterConfirmRemovesIt() throws Exception {
		Main main = loginManager();
		String name = "待改员工" + suffix(), name2 = "已改员工" + suffix();
		// Seeds the person straight through the server with the manager's session. pRoles can be
		// an int because call takes Object values.
		assertTrue(Boolean.parseBoolean(call("AddPCPersonnel", "pName", name, "pLoginName", "edit" + suffix(),
				"pLoginPwd", "abc", "pRoles", 2, "pJob", "2", "pCompanyID", "1", "pProfie", "旧简介", "pMobile", "13700000000")
				.getPropertyAsString("isOk")));
		openStaff(main);

		tap(main, name);
		main.findViewById(R.id.btn_xiugai).performClick();
		assertEquals("员工信息修改", title(main));
		assertEquals(name, text(main, R.id.et_name));
		// Keeps the user name as shown and changes name, phone and profile.
		fill(main, name2, text(main, R.id.et_yonghuming), "13700009999", "新简介");
		((Spinner) main.findViewById(R.id.sp_zhiwu)).setSelection(3);
		((Spinner) main.findViewById(R.id.sp_juese)).setSelection(2);
		pickFromAlbum(main, R.id.img_view, Color.BLUE);
		main.findViewById(R.id.btn_queding).performClick();

		assertTrue(waitFor(() -> names(main).contains(name2), 20000));
		// The old name is gone, so the record was renamed and not added a second time.
		assertFalse(names(main).contains(name));
		SoapObject p = onServer(name2);
		assertEquals(Arrays.asList("13700009999", "新简介", "保安", "维修人员"),
				Arrays.asList(p.getPropertyAsString("PCP_Mobile"), p.getPropertyAsString("PCP_Profile"),
						p.getPropertyAsString("PCJ_Name"), p.getPropertyAsString("RoleName")));
		assertPicture(p, Color.BLUE);

		tap(main, name2);
		main.findViewById(R.id.btn_xiugai).performClick();
		main.findViewById(R.id.btn_shanchu).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该员工？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait requires a non-empty list, so an empty list during a reload does not count as
		// the person being removed.
		assertTrue(waitFor(() -> "员工管理".equals(title(main)) && !names(main).contains(name2) && names(main).size() > 0, 20000));
		// Delete leaves the record on the server with status 3, the status the list hides.
		assertEquals("3", onServer(name2).getPropertyAsString("PCP_Status"));
	}

	@Test
	public void photoRefusesNonImageAndCameraGivesPictureToStaffWithout() throws Exception {
		// Registers MediaStub under the media authority so the platform's media lookup for the
		// camera output gets an answer.
		Robolectric.setupContentProvider(MediaStub.class, MediaStore.AUTHORITY);
		Main main = openStaff(loginManager());
		tap(main, "陈静");
		// The same view id is clicked twice: first on the detail screen, then on the edit screen,
		// where it changes the photo.
		main.findViewById(R.id.btn_xiugai).performClick(); // 详情的修改
		// 相册里选了非图片文件：提示，不裁剪
		main.findViewById(R.id.btn_xiugai).performClick(); // 修改页的更换照片
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		File note = new File(main.getCacheDir(), "note.txt");
		Files.write(note.toPath(), "not a picture".getBytes());
		// Returns a text file as the album choice.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
		assertEquals("无法显示该图片类型", lastToast());
		// No crop request was queued, so the non-image was not passed on.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		// 拍照：相机把照片写到约定的文件，裁剪它；陈静原来没有头像（按员工id上传），保存后有了
		main.findViewById(R.id.img_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
		Intent cam = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The crop request below must target this exact file's URI.
		File shot = new File(Environment.getExternalStorageDirectory() + "/temp/", "aaaaa.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap(Color.GRAY).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Null data, as from a camera that writes its photo to a file instead of returning it.
		shadowOf(main).receiveResult(cam, Activity.RESULT_OK, null);
		crop(main, Uri.fromFile(shot), Color.GREEN);
		main.findViewById(R.id.btn_queding).performClick();
		assertTrue(waitFor(() -> "员工管理".equals(title(main)) && names(main).contains("陈静"), 20000));
		// This person had no picture before. Green on the server shows the crop result was
		// uploaded for them.
		assertPicture(onServer("陈静"), Color.GREEN);
	}

	// ---- 界面 ----

	/** 从主菜单打开员工管理，等列表载入 */
	private static Main openStaff(Main main) {
		// 清掉登录时记下的启动，此后取到的都是本界面的请求
		while (shadowOf(main).getNextStartedActivityForResult() != null)
			;
		main.findViewById(R.id.btnMainMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMenuLeft4).performClick();
		assertEquals("员工管理", title(main));
		// Also waits until Configs.roles and Configs.jobs are set, so later steps find them
		// loaded.
		assertTrue(waitFor(() -> names(main).size() > 0 && Configs.roles != null && Configs.jobs != null, 20000));
		return main;
	}

	/** 列表各行显示的姓名 */
	private static List<String> names(Main main) {
		List<String> out = new ArrayList<String>();
		ListView lv = (ListView) main.findViewById(R.id.lv_emploee);
		// A missing list or adapter gives an empty result instead of failing.
		ListAdapter a = lv == null ? null : lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(text(a.getView(i, null, lv), R.id.txt_name));
		return out;
	}

	/** 点列表中某人的行 */
	private static void tap(Main main, String name) {
		ListView lv = (ListView) main.findViewById(R.id.lv_emploee);
		int i = names(main).indexOf(name);
		assertTrue(name, i >= 0);
		// The index in names equals the adapter position, and it is passed as both position and
		// id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void fill(Main main, String name, String user, String phone, String profile) {
		set(main, R.id.et_name, name);
		set(main, R.id.et_yonghuming, user);
		set(main, R.id.et_phone, phone);
		set(main, R.id.et_jianjie, profile);
	}

	/** 点头像打开选图对话框，选“相册选择”，相册回一个图片文件，裁剪回一张纯色图 */
	private static void pickFromAlbum(Main main, int imgId, int color) throws Exception {
		main.findViewById(imgId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File f = new File(main.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The source is gray, unlike every crop colour used, so the uploaded colour shows
			// which image was saved.
			bitmap(Color.GRAY).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		crop(main, Uri.fromFile(f), color);
	}

	/** 裁剪请求针对所选图片，回一张纯色图 */
	private static void crop(Main main, Uri picked, int color) {
		// Takes the next queued request, which must be a crop of the image just picked.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// Returns the bitmap in the "data" extra.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(color)));
	}

	private static Bitmap bitmap(int color) {
		// The 150-pixel size is what assertPicture checks as the uploaded width.
		Bitmap bm = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	// ---- 服务端 ----

	private static String suffix() {
		// Keeps the last six digits of the nano clock: 123456789012 gives "789012".
		return String.valueOf(System.nanoTime() % 1000000);
	}

	private static List<SoapObject> serverStaff() {
		SoapObject tag = (SoapObject) call("GetPCPersonnel", "pageIndex", 1, "pageSize", 1000).getProperty("tag");
		List<SoapObject> out = new ArrayList<SoapObject>();
		for (int i = 0; i < tag.getPropertyCount(); i++)
			out.add((SoapObject) tag.getProperty(i));
		return out;
	}

	/** 服务端按姓名找员工 */
	private static SoapObject onServer(String name) {
		for (SoapObject p : serverStaff()) {
			if (name.equals(p.getPropertyAsString("PCP_Name")))
				return p;
		}
		// Returns null when no one has that name.
		return null;
	}

	/** 员工头像URL取回的是裁剪后上传的那张图 */
	private static void assertPicture(SoapObject p, int color) throws Exception {
		// Downloads the picture from the URL the server holds for this person.
		BufferedImage bm = ImageIO.read(new URL(p.getPropertyAsString("PCP_Pic")));
		assertEquals(150, bm.getWidth());
		// Samples the centre of the 150 by 150 image.
		int px = bm.getRGB(75, 75);
		// Sums the channel differences. A pixel (250, 3, 2) against pure red gives 5 + 3 + 2 = 10,
		// which is under the limit of 24 and allows for compression changes.
		int d = Math.abs(Color.red(px) - Color.red(color)) + Math.abs(Color.green(px) - Color.green(color))
				+ Math.abs(Color.blue(px) - Color.blue(color));
		assertTrue(Integer.toHexString(px), d < 24);
	}

	/** 媒体库替身：平台把拍照的 file:// 输出交给 MediaStore.scanFile，换成这里回的Uri（真机上有媒体库） */
	public static class MediaStub extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return b;
		}

		/**
		 * The remaining overrides do nothing and return empty values.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
