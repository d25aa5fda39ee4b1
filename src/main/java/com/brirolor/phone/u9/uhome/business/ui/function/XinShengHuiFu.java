/*
 * Lets the user write and send a reply to one feedback entry. submit reads the text and sends it
 * with the entry's pOF_ID, taken from the bundle. On success it posts MSG_OK to MyHandler, which
 * returns to the answer list with the same bundle. A refusal shows the server's message, and a
 * null reply shows a failure text.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppFeedBackDetail;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class XinShengHuiFu implements IFunction {
	private Main mMain;
	private View CurLayout;
	/**
	 * Must hold an AppFeedBackDetail under "FeedBackDetail". The same bundle is handed back to
	 * AnswerList after a successful reply.
	 */
	private Bundle mdata;
	private EditText huifuneirong;
	/**
	 * Holds the text of the last submit attempt; only submit reads it.
	 */
	private String content;

	public XinShengHuiFu(Main main, Bundle data) {
		this.mMain = main;
		this.mdata = data;
		this.CurLayout = mMain.inflate(R.layout.xinshenghuifu);
		initsource();
	}

	private void initsource() {
		huifuneirong = (EditText) CurLayout.findViewById(R.id.huifuneirong);
		Button tijiaohuifu = (Button) CurLayout.findViewById(R.id.tijiaohuifu);
		tijiaohuifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		content = huifuneirong.getText().toString();
		// Only a fully empty text is refused; text made of spaces is sent.
		if (content.equals("")) {
			mMain.sendHandlerPrompt(R.string.hui_fu_nei_rong_bu_neng_wei_kong);
		} else {
			// Unlike the list screen, cancelling only stops the web-service threads and stays on
			// this form.
			mMain.showPrompt(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					WSHelper.stopAllThread();
				}
			});
			// getFeedback is called on the result, so a bundle without a FeedBackDetail entry
			// makes this throw.
			AppFeedBackDetail mContent = (AppFeedBackDetail) mdata
					.getSerializable("FeedBackDetail");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Cur_Sign", Configs.house.getCur_Sign());
			params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
			params.put("FBContent", content);
			params.put("FBA_POFID", mContent.getFeedback().getpOF_ID());
			WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
					"AddFeedbackAnswer2", Configs.wsUrl, params);
			WSHelper.callWS(ps, new WSHelper.WSCallBack() {

				@Override
				public void callBack(Object o) {
					if (o != null) {
						SoapObject soapObj = (SoapObject) o;
						boolean isok = Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");
						if (isok) {
							// Navigation goes through the handler, so skipTo runs on the thread
							// that created mHandler instead of in the callback.
							mHandler.obtainMessage(MSG_OK).sendToTarget();
						} else {
							// The server's own message is shown as the reason for the refusal.
							mMain.sendHandlerPrompt(msg);
						}
					} else {
						mMain.sendHandlerPrompt(R.string.hui_fu_xin_sheng_shi_bai);
					}
					mMain.hidePrompt();
				}

			});
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK:
				// Returns to AnswerList with the original bundle, so it can show the same
				// feedback again.
				mMain.skipTo(Main.FUNCTION_TYPE_ANSWERLIST, mdata);
				break;

			default:
				break;
			}
		}

	}

	private Handler mHandler = new MyHandler();

	private static final int MSG_OK = 10;

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		// Names the answer list as this screen's parent.
		return Main.FUNCTION_TYPE_ANSWERLIST;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_XINSHENGHUIFU;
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
		return mMain.getString(R.string.xin_sheng_hui_fu);
	}

}
