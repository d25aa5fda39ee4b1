/*
 * Builds the add-employee form, fills its role and job spinners from the Configs lists, and on
 * confirm checks the fields and sends them to the AddPCPersonnel web service. If a cropped head
 * picture arrived through the static setCroppedPicture, the success reply's "tag" path names the
 * upload: updatePic Base64-encodes the bitmap for UserUploadPic, then savePics writes the cropped
 * picture under PCPersonnel on external storage. The picture-free success path and the upload
 * paths post MSG_OK to mHandler, which returns to the parent employees function. img_view,
 * updateBitmap and savePic are static, so every instance shares them, and setCroppedPicture needs
 * a constructor to have set img_view first.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.BitmapUtil;
import com.brirolor.util.CustomDialog;
import com.brirolor.util.LayoutInflaterUtils;
import com.brirolor.util.PicUtils;
import com.brirolor.ws.WSHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * 添加员工
 */
public class AddEmployee implements IFunction {

	/**
	 * Built once in the constructor and reused; it offers camera or album as the picture source.
	 */
	private Dialog pic_style_Dialog;

	/**
	 * Last segment of the server's "tag" path, set just before updatePic and read by savePics to
	 * name the local copy.
	 */
	private String fileNames = "";
	private EditText et_name;

	private EditText et_yonghuming;

	private EditText et_phone;

	private Spinner sp_zhiwu;

	private EditText et_jianjie;

	private EditText et_mima;

	private Spinner sp_juese;

	private Button ensure;

	private View CurLayout;

	private Main mMain;

	/**
	 * Static so the static setCroppedPicture can reach it without an instance; the latest
	 * constructor's view wins.
	 */
	private static ImageView img_view;

	/**
	 * Non-null only after setCroppedPicture; this decides whether a successful add goes on to
	 * upload a picture.
	 */
	private static Bitmap updateBitmap;

	private boolean isSuccess;

	public AddEmployee(Main main) {

		mMain = main;
		// Cleared because the field is static; otherwise a picture chosen on an earlier form would
		// be uploaded for the new employee.
		updateBitmap = null;

		// The layout must be inflated before initsource looks up views, and initsource must run
		// before roleAndjob and listener use those fields.
		CurLayout = mMain.inflate(R.layout.add_employee);
		// The dialog's button listeners read pic_style_Dialog at click time, so the field must be
		// assigned here before any click.
		pic_style_Dialog = getPicDialog();
		initsource();
		roleAndjob();
		listener();
	}

	private void initsource() {
		et_name = (EditText) CurLayout.findViewById(R.id.et_name);

		et_yonghuming = (EditText) CurLayout.findViewById(R.id.et_yonghuming);

		et_phone = (EditText) CurLayout.findViewById(R.id.et_phone);

		sp_zhiwu = (Spinner) CurLayout.findViewById(R.id.sp_zhiwu);

		et_jianjie = (EditText) CurLayout.findViewById(R.id.et_jianjie);

		et_mima = (EditText) CurLayout.findViewById(R.id.et_mima);

		sp_juese = (Spinner) CurLayout.findViewById(R.id.sp_juese);

		ensure = (Button) CurLayout.findViewById(R.id.ensure);

		img_view = (ImageView) CurLayout.findViewById(R.id.img_head);
	}

	private void listener() {
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String yonghuming = et_yonghuming.getText().toString();
				String phone = et_phone.getText().toString();
				String jianjie = et_jianjie.getText().toString();
				String mima = et_mima.getText().toString();

				// Checks run in order and the first failure reports its message and stops; only
				// fully empty text fails, so whitespace passes.
				if (name.equals("") || name == null) {
					mMain.sendHandlerPrompt(R.string.ming_zi_bu_neng_wei_kong_);
					return;
				}
				if (yonghuming.equals("") || yonghuming == null) {
					mMain.sendHandlerPrompt(R.string.yong_hu_ming_bu_neng_wei_kong_);
					return;
				}
				if (phone.equals("") || phone == null) {
					mMain.sendHandlerPrompt(R.string.shou_ji_hao_ma_bu_neng_wei_kong);
					return;
				}
				if (mima.equals("") || mima == null) {
					mMain.sendHandlerPrompt(R.string.mi_ma_bu_neng_wei_kong_);
					return;
				}

				// Both names are capped at 25 characters, so 26 or more is refused before any
				// network call.
				if (name.length() > 25) {
					mMain.sendHandlerPrompt(R.string.zhen_shi_xing_ming_guo_chang);
					return;
				}

				if (yonghuming.length() > 25) {
					mMain.sendHandlerPrompt(R.string.yong_hu_ming_guo_chang);
					return;
				}

				// With an ArrayAdapter the selected item id is the position, which indexes
				// Configs.roles directly because roleAndjob built the adapter in list order.
				int position_role = (int) sp_juese.getSelectedItemId();
				int juese = Configs.roles.get(position_role).getAppRoleID();

				int position_job = (int) sp_zhiwu.getSelectedItemId();
				String job = Configs.jobs.get(position_job).getAppPCJID();

				// Cancelling the prompt stops all web-service threads, so the callback below may
				// never run.
				mMain.showPrompt(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						WSHelper.stopAllThread();

					}
				});
				// Keys are the service's parameter names and must match them exactly.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());
				params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
				params.put("pName", name);
				params.put("pLoginName", yonghuming);
				params.put("pLoginPwd", mima);
				params.put("pRoles", juese);
				params.put("pJob", job);
				params.put("pCompanyID", Configs.companyinfo.getAppPCID());
				params.put("pProfie", jianjie);
				params.put("pMobile", phone);

				WSHelper.WSParams ps = new WSHelper.WSParams("http://www.service.example/", "AddPCPersonnel",
						Configs.wsUrl, params);
				WSHelper.callWS(ps, new WSHelper.WSCallBack() {

					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							SoapObject soapObj = (SoapObject) obj;
							isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							String msg = soapObj.getPropertyAsString("message");
							if (isSuccess) {//PC后台员工添加成功，并返回头像保存路径
								if (updateBitmap == null) {
									mHandler.obtainMessage(MSG_OK).sendToTarget();//没有换过头像直接返回
								}
								else {
									// Example: tag "a/b/c.jpg" gives s = [a, b, c.jpg], an upload
									// name "b/c.jpg" and fileNames "c.jpg"; the tag needs at least
									// two segments.
									String[] s = soapObj.getPropertyAsString("tag").split("/");
									StringBuffer ss = new StringBuffer();
									ss.append(s[s.length - 2]).append("/").append(s[s.length - 1]);
									fileNames = s[s.length - 1];
									updatePic(ss.toString());//更新头像
								}
							}
							else {
								mMain.sendHandlerPrompt(msg);

							}
						}
						else {

							mMain.sendHandlerPrompt(R.string.tian_jia_yuan_gong_shi_bai);
						}
						// Runs on every branch, including while the picture upload is still in
						// progress.
						mMain.hidePrompt();

					}
				});
			}
		});

		img_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pic_style_Dialog.show();

			}
		});
	}

	/**
	 * Crop result passed to savePics once the upload succeeds.
	 */
	private static Intent savePic;

	/**
	 * Stores the cropped bitmap and its intent for the next confirm and shows it in the head image
	 * view.
	 */
	public static void setCroppedPicture(Bitmap bitmap, Intent data) {
		savePic = data;
		updateBitmap = bitmap;
		img_view.setImageBitmap(bitmap);
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {

		return Main.FUNCTION_TYPE_EMPLOYEES;
	}

	@Override
	public int getFunctionType() {

		return Main.FUNCTION_TYPE_ADD_EMPLOYEE;
	}

	@Override
	public void release() {

	}

	@Override
	public void callBack(Bundle data) {

	}

	@Override
	public boolean hasCallback() {

		return false;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.tian_jia_yuan_gong);
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {

		return Main.QuickBtnGroup.HOME;
	}

	/**
	 * Names are copied in list order so that spinner position equals list index, which the confirm
	 * handler relies on; a null list leaves the spinner without an adapter.
	 */
	private void roleAndjob() {
		if (Configs.roles != null) {
			String[] role = new String[Configs.roles.size()];
			for (int i = 0; i < Configs.roles.size(); i++) {
				role[i] = Configs.roles.get(i).getAppRoleName();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, role);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_juese.setAdapter(adapter);
		}
		if (Configs.jobs != null) {
			String[] job = new String[Configs.jobs.size()];
			for (int i = 0; i < Configs.jobs.size(); i++) {
				job[i] = Configs.jobs.get(i).getAppPCJName();
			}
			System.out.println(job.length + "走到这里");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, job);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_zhiwu.setAdapter(adapter);
		}
	}

	private final static int MSG_OK = 10;

	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so
	 * web-service callbacks navigate through it rather than directly.
	 */
	private Handler mHandler = new MyHandler();

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_OK:
					// Leaves this form for the employees function returned by getParentType.
					mMain.skipTo(getParentType());
					break;
			}
		}

	}

	/**
	 * Each button starts camera or album capture into the temp folder on external storage, then
	 * closes the dialog.
	 */
	private Dialog getPicDialog() {

		CustomDialog.Builder pic_style_Builder = new CustomDialog.Builder(Main.instance);
		View v = LayoutInflaterUtils.getInflaterParentView(R.layout.add_pic, Main.instance);
		Button takePhoto = (Button) v.findViewById(R.id.takephoto);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtil.showPicFromCamera(Main.instance, "aaaaa.jpg", new File(Environment
						.getExternalStorageDirectory() + "/temp/"));
				pic_style_Dialog.dismiss();
			}

		});

		Button album = (Button) v.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtil.showPicFromPhotoAlbum(Main.instance, new File(Environment.getExternalStorageDirectory()
						+ "/temp/"));
				pic_style_Dialog.dismiss();
			}

		});
		pic_style_Builder.setView(v);
		return pic_style_Builder.create();
	}

	/**
	 * fileName is the "dir/file" path taken from the add reply; the bitmap bytes go as a Base64
	 * string with DirectoryType 2. Only a successful upload goes on to savePics; a null reply,
	 * failure or exception returns to the parent at once.
	 */
	private void updatePic(String fileName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("FileName", fileName);
		params.put("DirectoryType", 2);
		params.put("picByte", new String(Base64.encode(PicUtils.Bitmap2Bytes(updateBitmap))));
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.service.example/", "UserUploadPic", Configs.wsUrl,
				params);
		WSHelper.checkNetAndCallWS(mMain, ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				try {
					if (obj != null) {
						SoapObject soapObj = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));

						if (isSuccess) {
							// Scale 3 is passed unchanged to PicUtils.showCutPhoto.
							savePics(savePic, 3);
						}
						else {
							mHandler.obtainMessage(MSG_OK).sendToTarget();
						}
					}
					else {
						mHandler.obtainMessage(MSG_OK).sendToTarget();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(MSG_OK).sendToTarget();
				}

			}
		});
	}

	/**
	 * Writes the cropped picture to PCPersonnel/fileNames on external storage. The finally block
	 * posts MSG_OK even after the catch shows its toast and returns, so the form always closes.
	 */
	public void savePics(Intent data, int scale) {
		try {
			File file = new File(new File(Environment.getExternalStorageDirectory() + "/PCPersonnel/"), fileNames);
			PicUtils.showCutPhoto(data, scale, file.getPath());
		}
		catch (Exception e) {
			Toast.makeText(mMain, "出错了", Toast.LENGTH_SHORT).show();
			return;
		}
		finally {
			mHandler.obtainMessage(MSG_OK).sendToTarget();
		}
	}
}
