/*
 * Shows the current employee's profile from Configs.house and loads their photo asynchronously.
 * The constructor first starts GetRoles and GetJobs SOAP requests that store results in
 * Configs.roles and Configs.jobs, then fills the views. Only the roles response posts MSG_OK,
 * which matches the employee's job level against role IDs and fills both role text views. The edit
 * button opens UserAlter with the displayed role name. Logout calls ToLogOut; on success it clears
 * Configs.house and posts MSG_TOLOGOUT, which opens LoginActivity and finishes Main.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppJob;
import com.brirolor.phone.u9.uhome.business.entity.AppRole;
import com.brirolor.phone.u9.uhome.business.ui.LoginActivity;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/** 个人设置 */
public class UserSetting implements IFunction {
	private Main mMain;
	private View CurLayout;
	private Handler mHandler = new MyHandler();
	/**
	 * Message codes for the roles result, logout, and photo delivery; all three are handled in
	 * MyHandler.
	 */
	private static final int MSG_OK = 10;
	private static final int MSG_TOLOGOUT =11;
	private static final int MSG_PHOTO =12;
	/**
	 * Kept as fields because the MSG_OK handler writes the matched role name into them after
	 * initsource has assigned them.
	 */
	private TextView txt_rolename;
	private TextView txt_role;

	public UserSetting(Main main) {
		mMain = main;
		CurLayout = mMain.inflate(R.layout.user_setting);
		getrolesAndjob();
		initsource();
	}

	private void initsource() {
		TextView txt_name = (TextView) CurLayout.findViewById(R.id.txt_name);
		txt_rolename = (TextView) CurLayout.findViewById(R.id.txt_rolename);
		TextView txt_job = (TextView) CurLayout.findViewById(R.id.txt_job);
		txt_role = (TextView) CurLayout.findViewById(R.id.txt_role);
		TextView txt_account = (TextView) CurLayout
				.findViewById(R.id.txt_account);
		TextView txt_phone = (TextView) CurLayout.findViewById(R.id.txt_phone);
		TextView txt_email = (TextView) CurLayout.findViewById(R.id.txt_email);
		Button bt_exit_login = (Button) CurLayout
				.findViewById(R.id.bt_exit_login);
		Button iv_setting_xiugai = (Button) CurLayout
				.findViewById(R.id.iv_setting_xiugai);
		final ImageView user_photo=(ImageView) CurLayout
				.findViewById(R.id.user_photo);
		txt_name.setText(Configs.house.getCur_Employee().getAppEMName());
		txt_job.setText(Configs.house.getCur_Employee().getAppEMJobName());
		txt_account
				.setText(Configs.house.getCur_Employee().getAppEMLoginName());
		txt_phone.setText(Configs.house.getCur_Employee().getAppEMMobile());
		txt_email.setText(Configs.house.getCur_Employee().getAppEMEmail());
		// The timestamp query makes the photo URL differ on every call. A null bitmap posts
		// nothing, so the view keeps whatever image the layout gives it.
		ImageLoader.start(Configs.house.getCur_Employee().getAppEMPic()+"?t="+System.currentTimeMillis(), 90000, new ImageLoader.DownloadCallback() {
			@Override
			public void finish(Bitmap bm) {
				if (bm != null) {
					Bundle data = new Bundle();
					data.putParcelable("bm", bm);
					// The target ImageView travels as msg.obj and the bitmap in the Bundle, so the
					// handler sets the image without needing a field.
					Message msg = mHandler.obtainMessage(MSG_PHOTO,
							user_photo);
					msg.setData(data);
					msg.sendToTarget();
				}
			}
		});
		
		iv_setting_xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data=new Bundle();
				// Passes the displayed role name to UserAlter, which reads the
				// "rolename" key.
				data.putString("rolename", txt_role.getText().toString());
				mMain.openFunction(Main.FUNCTION_TYPE_USERALTER,data);
			}
		});
		
		// Logout only proceeds when the server answers isOk true. A null result or any other
		// answer leaves the session and screen unchanged.
		bt_exit_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());
				params.put("HouseID", Configs.house.getCur_Employee()
						.getAppAutoID());
				WSHelper.WSParams ps = new WSHelper.WSParams("http://www.soap-namespace.example/",
						"ToLogOut", Configs.wsUrl, params);
				WSHelper.callWS(ps, new WSHelper.WSCallBack() {
					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							SoapObject soapObj = (SoapObject) obj;
							boolean isok = Boolean.parseBoolean(soapObj
									.getPropertyAsString("isOk"));
							if (isok) {
								// The shared session is cleared before the handler runs. Code that
								// later reads Configs.house.getCur_Employee() would find house
								// null.
								Configs.house=null;
								mHandler.obtainMessage(MSG_TOLOGOUT).sendToTarget();
							}

						}}});
			}});
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_USERSETTING;
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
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
		return mMain.getString(R.string.ge_ren_she_zhi);
	}

	/**
	 * 获取职务和岗位
	 */

	private void getrolesAndjob() {
		// The two requests are independent, and only the GetRoles callback refreshes the UI. The
		// GetJobs result is just stored in Configs.jobs.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.soap-namespace.example/", "GetRoles",
				Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
					if (Boolean.parseBoolean(soapObj
							.getPropertyAsString("isOk"))) {
						SoapObject soapobj = (SoapObject) soapObj
								.getProperty("tag");
						Configs.roles = getinfoRole(soapobj);
						mHandler.obtainMessage(MSG_OK).sendToTarget();
					}
				}
			}
		});
		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("Cur_Sign", Configs.house.getCur_Sign());
		params2.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps2 = new WSHelper.WSParams("http://www.soap-namespace.example/", "GetJobs",
				Configs.wsUrl, params2);
		WSHelper.callWS(ps2, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
					boolean isok=Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
					if (isok) {
					SoapObject soapobj = (SoapObject) soapObj
							.getProperty("tag");
					Configs.jobs = getinfoJob(soapobj);
					}
				}
			}
		});
	}

	/**
	 * Returns null for a null or empty Infos; entries that fail to cast or build are logged and
	 * skipped.
	 */
	public List<AppRole> getinfoRole(SoapObject Infos) {
		List<AppRole> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<AppRole>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new AppRole(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Same contract as getinfoRole, building AppJob entries.
	 */
	public List<AppJob> getinfoJob(SoapObject Infos) {
		List<AppJob> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<AppJob>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new AppJob(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK:
				String rolename = "";
				// 角色列表为空时不做匹配
				if (Configs.roles != null) {
				try {
				// The job level is parsed on each pass, and the last role with a matching ID wins.
				// Example: job level "3" picks the role whose ID is 3. A non-numeric or null level
				// throws on the first pass and leaves the name empty.
				for (int i = 0; i < Configs.roles.size(); i++) {
					if (Configs.roles.get(i).getAppRoleID() == Integer
							.parseInt(Configs.house.getCur_Employee()
									.getAppEMJobLevel())) {
						rolename = Configs.roles.get(i).getAppRoleName();
					}
				}
				} catch (NumberFormatException e) {
					// 职务等级为空或不是数字时不显示角色
				}
				}
				txt_rolename.setText(rolename);
				txt_role.setText(rolename);
				break;
			case MSG_TOLOGOUT:
				// Main is finished after LoginActivity starts, so back does not return to the
				// logged-out screen.
				Intent intent =new Intent(mMain, LoginActivity.class);
				mMain.startActivity(intent);
				mMain.finish();
				break;
			case MSG_PHOTO:
				// The ImageView passed as msg.obj when the photo message was built.
				ImageView imgIcn = (ImageView) msg.obj;
				Bitmap bm = msg.getData().getParcelable("bm");
				imgIcn.setImageBitmap(bm);
				break;

			}
		}
	}
}
