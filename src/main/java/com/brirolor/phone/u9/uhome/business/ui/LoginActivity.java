/*
 * Signs the user in through a SOAP web service and opens Main. onCreate builds the service URLs in
 * Configs from the saved domain and refills the last account and password. login validates the
 * input, saves both values, shows a loading dialog and calls UserLogin through WSHelper. Apart
 * from hiding the keyboard, the callback reaches the UI only by posting to mHandler. There,
 * MSG_INTENT checks the employee's app type before starting Main, and the other cases show toasts
 * or show and hide the one ProgressDialog.
 */
package com.brirolor.phone.u9.uhome.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Employee;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.util.NetUtil;
import com.brirolor.util.PromptTool;
import com.brirolor.ws.WSHelper;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 登录
 * 
 * 
 */
public class LoginActivity extends Activity {

	private String user_name, user_pwd;

	private EditText edtLoginAccount, edtLoginPwd;

	/**
	 * 应用信息
	 */
	private SharedPreferences sp;

	boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		edtLoginAccount = (EditText) findViewById(R.id.edtLoginAccount);
		edtLoginPwd = (EditText) findViewById(R.id.edtLoginPwd);

		// A default host is used when no domain is saved; both service URLs and Configs.wsDomain
		// are rebuilt from it on every creation.
		sp = getSharedPreferences("cfg", Context.MODE_PRIVATE);

		// 获取域名
		String domain = sp.getString("domain", "www.portal.example");
		Configs.wsUrl = "http://" + domain
				+ "/WebService/PropertyBackgroundService.asmx";

		Configs.wsUrlWY = "http://" + domain
				+ "/WebService/PropertyManageService.asmx";

		Configs.wsDomain = domain;

		PromptTool.initPromptTool(ME);

		// 初始化为上次登录的用户名和密码
		edtLoginAccount.setText(sp.getString("loginName", ""));
		edtLoginPwd.setText(sp.getString("loginPwd", ""));
	}

	/**
	 * 登录事件
	 * 
	 * @param view
	 */
	public void login(final View view) {
		// Reset on each attempt so an earlier success does not carry over.
		isSuccess = false;
		user_name = edtLoginAccount.getText().toString();
		user_pwd = edtLoginPwd.getText().toString();

		// The network check comes first: with no network, the empty-field checks are skipped and
		// only the settings dialog is offered.
		if (!NetUtil.checkNetwork(this)) {
			new AlertDialog.Builder(ME)
					.setTitle(R.string.ti_shi)
					.setMessage(R.string.wang_luo_bu_ke_yong)
					.setPositiveButton(
							R.string.que_ding,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
							})
					.setNegativeButton(R.string.qu_xiao,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}

		else if (user_name.equals("")) {
			sendHandlerPrompt(R.string.zhang_hao_bu_neng_wei_kong);
		} else if (user_pwd.equals("")) {
			sendHandlerPrompt(R.string.mi_ma_bu_neng_wei_kong);
		} else {
			// 保存用户名和密码
			SharedPreferences.Editor edit = sp.edit();
			// Saved before the call, so the fields are prefilled next time even if the login
			// fails.
			edit.putString("loginName", user_name);
			edit.putString("loginPwd", user_pwd);
			edit.commit();

			showPrompt(new DialogInterface.OnCancelListener() {
				// Runs when the loading dialog is cancelled, including through onBackPressed.
				@Override
				public void onCancel(DialogInterface dialog) {
					WSHelper.stopAllThread();
				}
			});

			// Cleared before the call; on success it is replaced by the employee's Cur_Sign.
			WSHelper.setSessionId(null);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("LoginName", user_name);
			params.put("LogginPwd", user_pwd);

			WSHelper.WSParams ps = new WSHelper.WSParams(
					"http://www.portal.example/",
					"UserLogin", Configs.wsUrl,
					params);
			WSHelper.callWS(ps, new WSHelper.WSCallBack() {

				@Override
				public void callBack(Object obj) {
					if (obj != null) {
						try {
							SoapObject soapObj = (SoapObject) obj;
							// parseBoolean yields true only for "true" in any letter case; any
							// other text counts as a refused login.
							isSuccess = Boolean.parseBoolean(soapObj
									.getPropertyAsString("isOk"));
							// 提示用户信息
							String msg = soapObj.getPropertyAsString("message");
							if (isSuccess) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										view.getWindowToken(), 0);

								// 获取对象
								SoapObject soapobj = (SoapObject) soapObj
										.getProperty("tag");

								employee = new Employee(soapobj);
								Configs.house = employee;
								WSHelper.setSessionId(employee.getCur_Sign());
								mHandler.obtainMessage(MSG_INTENT).sendToTarget();
							} else {
								// On a refused login, the server's "message" text is shown as is.
								sendHandlerPrompt(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be read this way, such as a "tag" that is not a
							// SoapObject, ends up here as a generic failure.
							sendHandlerPrompt(R.string.denglu_shi_bai);
						}
					} else {
						sendHandlerPrompt(R.string.denglu_shi_bai);
					}
					// Queued on every path, after any toast or MSG_INTENT already posted.
					hidePrompt();
				}
			});
		}
	}

	private ProgressDialog progressDialog;

	private static final int HANDLER_MSG_SHOW_LOADING = 0x103;
	private static final int HANDLER_MSG_HIDE_PROMPT = 0x104;
	private static final int MSG_INTENT = 10;

	/**
	 * Only the first listener takes effect, because the dialog is built once and later shows reuse
	 * it.
	 */
	public void showPrompt(DialogInterface.OnCancelListener listener) {
		mHandler.obtainMessage(HANDLER_MSG_SHOW_LOADING, listener).sendToTarget();
	}

	public void hidePrompt() {
		mHandler.sendEmptyMessage(HANDLER_MSG_HIDE_PROMPT);
	}

	@Override
	public void onBackPressed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		finish();
	}

	// 更新UI
	public class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_INTENT:
				// Only app type 3 may enter; any other type gets the failure toast, even though
				// Configs.house and the session id are already set.
				if (employee.getCur_Employee().getAppType() == 3) {
					Intent intent = new Intent(LoginActivity.this, Main.class);
					Configs.ishint = 1;
					intent.putExtra("employee", employee);
					startActivity(intent);
					finish();
					hidePrompt();
				} else {
					sendHandlerPrompt(R.string.denglu_shi_bai);
				}
				break;
			// 显示toast
			case HANDLER_MSG_SHOW_PROMPT:
				String msgStr = null;
				// A string payload wins; otherwise arg1 is taken as a string resource id, as
				// sendHandlerPrompt(int) supplies it.
				if (msg.obj != null) {
					msgStr = (String) msg.obj;
				} else {
					msgStr = getString(msg.arg1);
				}
				PromptTool.showToast(msgStr);
				break;
			// 显示读取框
			case HANDLER_MSG_SHOW_LOADING:
				// Created on first use; later requests re-show the same dialog, with its original
				// cancel listener.
				if (progressDialog == null) {
					DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
					progressDialog = new ProgressDialog(ME);
					progressDialog.setIndeterminate(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setOnCancelListener(listener);
					progressDialog.setMessage(getString(R.string.jia_zai_zhong));
					progressDialog.show();
				} else {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
				break;
			// 隐藏读取框
			case HANDLER_MSG_HIDE_PROMPT:
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				break;

			}
		}
	}

	private MyHandler mHandler = new MyHandler();

	private Employee employee;

	private final Activity ME = this;

	private static final int HANDLER_MSG_SHOW_PROMPT = 11;

	/**
	 * Queues a hide before the toast, so each failure message also closes the loading dialog.
	 */
	public void sendHandlerPrompt(int resid) {
		hidePrompt();
		mHandler.obtainMessage(HANDLER_MSG_SHOW_PROMPT, resid, -1)
				.sendToTarget();
	}

	public void sendHandlerPrompt(String msgStr) {
		hidePrompt();
		mHandler.obtainMessage(HANDLER_MSG_SHOW_PROMPT, msgStr).sendToTarget();
	}

}
