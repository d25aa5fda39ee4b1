/*
 * Screen that edits the property company's contact details. It fills the form and logo from the
 * global Configs.companyinfo. On confirm it checks the fields and sends EditPropertyCompany with
 * the company ID and name taken unchanged from Configs, plus the IDs of every community in
 * Configs.communitys, then returns to the home screen on success. The company name sits in a
 * TextView and is sent as stored, not as edited. Logo and success results reach the views through
 * handler messages, and failures are shown with sendHandlerPrompt.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.business.ui.Main.QuickBtnGroup;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;
import com.brirolor.util.ImageLoader.DownloadCallback;
import com.brirolor.ws.WSHelper;
import com.brirolor.ws.WSHelper.WSCallBack;
import com.brirolor.ws.WSHelper.WSParams;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 公司信息修改
 * 
 *
 */
public class AlterCompany implements IFunction {
	private View CurLayout;
	private Button ensure;
	private EditText edt_ip;// ip
	private TextView company_name;//公司名称
	private EditText edt_phone; // 固定电话
	private EditText edt_moblie; // 手机电话
	private EditText edt_profile; // 公司简介
	private ImageView img_company;//公司logo
	/**
	 * Holds the isOk value of the latest response; it is only read inside the same callback that
	 * sets it.
	 */
	private boolean isSuccess;

	/*
	 * HANDLE
	 */
	/** logo图片 */
	private static final int MSG_PHOTO = 10;
	/** 确定完成 */
	private static final int MSG_SURE = 20;
	// Handle
	private Handler mHandler = new MyHandler();

	/**
	 * MSG_PHOTO sets the Bitmap stored under "bm" on the ImageView carried in msg.obj, and
	 * MSG_SURE navigates to the home screen.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PHOTO:
				ImageView imgIcn = (ImageView) msg.obj;
				Bitmap bm = (Bitmap) msg.getData().getParcelable("bm");
				imgIcn.setImageBitmap(bm);
				break;
			case MSG_SURE://成功跳转
				mMain.skipTo(Main.FUNCTION_TYPE_HOME);
				break;
			}
		}
	};

	/** 组件接口 */
	private Main mMain;

	public AlterCompany(Main main) {
		mMain = main;
		CurLayout = mMain.inflate(R.layout.company_xiugai);
		// Views must be bound before listener() attaches the click handler to the confirm button.
		initsource();
		listener();

	}

	private void initsource() {

		ensure = (Button) CurLayout.findViewById(R.id.ensure);
		img_company = (ImageView) CurLayout.findViewById(R.id.img_company);
		company_name = (TextView) CurLayout.findViewById(R.id.company_name);
		edt_phone = (EditText) CurLayout.findViewById(R.id.edt_phone);
		edt_moblie = (EditText) CurLayout.findViewById(R.id.edt_moblie);
		edt_ip = (EditText) CurLayout.findViewById(R.id.edt_ip);
		edt_profile=(EditText) CurLayout.findViewById(R.id.edt_profile);

        // The logo is downloaded and posted to the handler as MSG_PHOTO, with nothing shown when
        // no bitmap comes back.
        ImageLoader.start(Configs.companyinfo.getAppPCLogoPic(),90000,new DownloadCallback() {
			@Override
			public void finish(Bitmap b) {
				// 到回调方法，判断下有没有图片
				if (b != null) {
					Bundle data = new Bundle();
					data.putParcelable("bm", b);
					Message msg = mHandler.obtainMessage(MSG_PHOTO, img_company);
					msg.setData(data);
					msg.sendToTarget();
				}
			}
		});

		company_name.setText(Configs.companyinfo.getAppPCName());
		edt_phone.setText(Configs.companyinfo.getAppPCNumber());
		edt_moblie.setText(Configs.companyinfo.getAppPCPhone());
		edt_ip.setText(Configs.companyinfo.getAppPCUHomeIp());
		edt_profile.setText(Configs.companyinfo.getAppPCProfile());

	}

	private void listener() {
		//确认修改事件
		ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alter();
			}
		});
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.gong_si_xin_xi_xiu_gai);
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public void release() {
	}

	@Override
	public boolean hasCallback() {
		return false;
	}

	@Override
	public void callBack(Bundle data) {
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_COMPANY_SETTING;
	}

	@Override
	public QuickBtnGroup getQuickType() {
		return QuickBtnGroup.HOME;
	}

	/**
	 * 修改信息
	 */
	private void alter() {

		String parmUHomeIp = edt_ip.getText().toString();
		String parmNumber = edt_phone.getText().toString();
		String parmPhone = edt_moblie.getText().toString();
		String parmProfile=edt_profile.getText().toString();
		// Fields are checked in order, and the first empty one stops the request with its own
		// prompt.
		if (parmUHomeIp == null || parmUHomeIp.equals("")) {
			mMain.sendHandlerPrompt(R.string.ip_bu_neng_wei_kong);
			return;
		}
		if (parmNumber == null || parmNumber.equals("")) {
			mMain.sendHandlerPrompt(R.string.gu_ding_dian_hua_bu_neng_wei_kong);
			return;
		}
		if (parmPhone == null || parmPhone.equals("")) {
			mMain.sendHandlerPrompt(R.string.lian_xi_dian_hua_bu_neng_wei_kong);
			return;
		}
		if (parmProfile == null || parmProfile.equals("")) {
			mMain.sendHandlerPrompt(R.string.gong_si_jian_jie_bu_neng_wei_kong);
			return;
		}
		// The profile is limited to 150 characters: a length of 150 passes, and 151 is rejected.
		if(parmProfile.length()>150){
			mMain.sendHandlerPrompt(R.string.parmProfile_tai_chang);
			return;
		}
		String parmManageCommnunity = "";
		// With no community list loaded the method returns without a prompt or request.
		if (Configs.communitys == null) {
			return;
		} else {
			// Joins the community IDs with commas and no trailing comma, so IDs 3, 7 and 9 give
			// "3,7,9" and an empty list gives "".
			for (int i = 0; i < Configs.communitys.size(); i++) {
				if (i < Configs.communitys.size() - 1) {
					parmManageCommnunity = parmManageCommnunity + Configs.communitys.get(i).getcO_AutoID() + ",";
				} else {
					parmManageCommnunity = parmManageCommnunity + Configs.communitys.get(i).getcO_AutoID();
				}
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());// 当前登录标识
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());// 当前用户在入户中的ID
		params.put("ParmPCID", Configs.companyinfo.getAppPCID());// 物业公司AutoID
		params.put("ParmUHomeIp", parmUHomeIp);// u家园解决方案提供商IP
		params.put("ParmPCName", Configs.companyinfo.getAppPCName());// 物业公司名称
		params.put("ParmManageCommnunity", parmManageCommnunity);// 所管理的小区
		params.put("ParmNumber", parmNumber);// 固定电话
		params.put("ParmPhone", parmPhone);// 手机电话
		params.put("ParmProfile", parmProfile);//公司简介

		// Calls the EditPropertyCompany operation at the configured web-service URL.
		WSParams ps = new WSParams("http://ws.example/", "EditPropertyCompany", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSCallBack() {
			@Override
			public void callBack(Object obj) {
				// A null response, an exception while reading it, or an isOk other than "true" all
				// keep the user on this screen with a prompt.
				if (obj != null) {
					try {
						SoapObject result = (SoapObject) obj;
						isSuccess = Boolean.parseBoolean(result.getPropertyAsString("isOk"));
						String message = result.getPropertyAsString("message");
						if (isSuccess) {
							mHandler.obtainMessage(MSG_SURE).sendToTarget();
						} else {
							mMain.sendHandlerPrompt(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
					}
				} else {
					mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
					return;
				}
			}
		});

	}

}
