/*
 * Edit form for the current employee's mobile number and email. The form is prefilled from the
 * shared Configs.house employee, plus a role name passed in the Bundle. On confirm, alter
 * validates the input and sends an EditPCPersonnel2 SOAP request. On success it copies the new
 * values into the cached employee and posts MSG_OK, which navigates back to user settings. On
 * failure it shows the server message or a generic failure prompt.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

/** 修改邮箱和手机  */
public class UserAlter implements IFunction {
	private Main mMain;
	private View CurLayout;
	private EditText et_phone;
	private EditText et_email;
	/**
	 * May be null; only its "rolename" key is read.
	 */
	private Bundle mdata;
	/**
	 * pMobile and email are kept in fields so the asynchronous SOAP callback writes exactly the
	 * submitted values into the cached employee.
	 */
	private String pMobile;
	private String email;
	private static final int MSG_OK=11;
	private Handler mHandler = new MyHandler();
	public UserAlter(Main main, Bundle data) {
		mMain = main;
		mdata = data;
		CurLayout = mMain.inflate(R.layout.user_xiu_gai);
		initsource();
	}

	private void initsource() {
		EditText et_job=(EditText)CurLayout.findViewById(R.id.et_job);
		EditText et_role=(EditText)CurLayout.findViewById(R.id.et_role);
		EditText et_loginname=(EditText)CurLayout.findViewById(R.id.et_loginname);
		 et_phone=(EditText)CurLayout.findViewById(R.id.et_phone);
		 et_email=(EditText)CurLayout.findViewById(R.id.et_email);
		Button ensure=(Button)CurLayout.findViewById(R.id.ensure);
		String rolename="";
		// Without a Bundle the role field shows an empty string.
		if (mdata!=null) {
			rolename= mdata.getString("rolename");
		}
		et_role.setText(rolename);
		et_job.setText(Configs.house.getCur_Employee().getAppEMJobName());
		et_loginname.setText(Configs.house.getCur_Employee().getAppEMLoginName());
		et_phone.setText(Configs.house.getCur_Employee().getAppEMMobile());
		et_email.setText(Configs.house.getCur_Employee().getAppEMEmail());
		ensure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				alter();
			}});
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_USERSETTING;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_USERALTER;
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
		return mMain.getString(R.string.yong_hu_zi_liao_xiu_gai);
	}

	/**
	 * 解析人员列表
	 */
	public  List<PCPersonnel> getinfo(SoapObject Infos) {
		  // Returns null when Infos is null or has no properties. Entries whose cast or
		  // PCPersonnel construction throws are logged and skipped, so three properties with one
		  // bad entry yield a list of two.
		  List<PCPersonnel> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<PCPersonnel>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new PCPersonnel(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}
	
	private void alter() {
		 pMobile = et_phone.getText().toString();
		 email = et_email.getText().toString();
		// Checks run in order (empty phone, empty email, email format), and the first failure
		// shows its prompt and stops. The request is sent only when all three pass.
		if (pMobile.equals("")||pMobile==null) {
			mMain.sendHandlerPrompt(R.string.shou_ji_hao_ma_bu_neng_wei_kong);
		}else if (email.equals("")||email==null) {
			mMain.sendHandlerPrompt(R.string.dian_zi_you_xiang_bu_neng_wei_kong);
		}else if (!checkEmail(email)) {
			mMain.sendHandlerPrompt(R.string.qing_shu_ru_zheng_que_de_dian_zi_you_xiang);
		}else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Cur_Sign",Configs.house.getCur_Sign());
			// UserID and pAutoID both carry the current employee's own ID, so the request edits
			// the logged-in user's record.
			params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
			params.put("pAutoID", Configs.house.getCur_Employee().getAppAutoID());
			params.put("pCompanyID", Configs.companyinfo.getAppPCID());
			params.put("pMobile", pMobile);
			params.put("email", email);
			// The existing QQ value is resent with a space appended.
			params.put("pQQ", Configs.house.getCur_Employee().getAppEMQQ()+" ");
		
			WSHelper.WSParams ps = new WSHelper.WSParams("http://www.soap-namespace.example/",
					"EditPCPersonnel2", Configs.wsUrl, params);
			WSHelper.callWS(ps, new WSHelper.WSCallBack(){

				@Override
				public void callBack(Object obj) {
					if (obj!=null) {
						SoapObject soapObj = (SoapObject) obj;
						// Boolean.parseBoolean is true only for "true" in any case; any other or
						// missing value takes the failure branch and shows the server's message.
						boolean isok = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");
						if (isok) {
							Configs.house.getCur_Employee().setAppEMEmail(email);
							Configs.house.getCur_Employee().setAppEMMobile(pMobile);
							// Navigation is done in handleMessage on the handler's thread, not
							// inside the web-service callback.
							mHandler.obtainMessage(MSG_OK).sendToTarget();
						}else {
							mMain.sendHandlerPrompt(msg);
						}
						
					}else{
						mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
					}
					
				}});
	}}

	
	
	/**
	 * 判断是否是邮箱
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {  
        boolean flag = false;  
        try{  
                String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";  
                Pattern regex = Pattern.compile(check);  
                Matcher matcher = regex.matcher(email);  
                flag = matcher.matches();  
            }catch(Exception e){  
                // A null email makes matcher throw, which ends up here and returns false.
                flag = false;  
            }  
        return flag;  
    }  
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_OK is handled; it returns to the user settings function.
			switch (msg.what) {
			case MSG_OK:
				mMain.skipTo(Main.FUNCTION_TYPE_USERSETTING);
				break;
			}
		}
	}
}
