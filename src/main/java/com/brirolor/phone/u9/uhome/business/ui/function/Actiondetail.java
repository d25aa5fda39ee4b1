/*
 * Shows one activity record passed in the bundle under "action". A header view fills labelled text
 * fields from the Movement, a footer WebView renders its HTML content, and the rows between them
 * come from the GetAppMCSignUp web service call. The constructor builds the header and footer,
 * shows a cancellable progress prompt, then starts the request. The request callback parses the
 * reply into mlist and posts MSG_OK, so that MyHandler attaches the adapter. Cancelling the prompt
 * stops all web service threads and leaves the screen.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.ActionDetailAdapter;
import com.brirolor.phone.u9.uhome.business.entity.ActionData;
import com.brirolor.phone.u9.uhome.business.entity.Movement;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Actiondetail implements IFunction{

	private View CurLayout;
	private Main mMain;
	/**
	 * Created by the no-argument constructor while the object is built, so its messages run on the
	 * looper of the constructing thread; the MSG_OK work touches views and depends on that.
	 */
	private Handler mHandler = new MyHandler();
	
	private ListView lv_detail;
	private static final int MSG_OK = 10;
	private ActionDetailAdapter adapter; 
	private List<ActionData> mlist;
	private Movement action;
	private Bundle mdata;

	
	

	public Actiondetail(Main main,Bundle data){
		mMain = main;
		mdata = data;
		CurLayout = mMain.inflate(R.layout.action_detail_list);
		lv_detail = (ListView) CurLayout.findViewById(R.id.lv_detail);
		// The header, footer and request all read this object, so the bundle must carry a Movement
		// under "action" before construction.
		action = (Movement)mdata.getSerializable("action");
		
		// Header and footer views are added here, before MyHandler calls setAdapter, and they
		// frame the fetched rows.
		headview();
		footerview();
		mMain.showPrompt(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});
		initData();
	}
	
	private void footerview() {
		View footview = mMain.inflate(R.layout.action_detail_foot);
		lv_detail.addFooterView(footview);
		WebView webcontent = (WebView) footview.findViewById(R.id.webcontent);
		webcontent.getSettings().setBuiltInZoomControls(true);
		webcontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		// The content string is rendered as an HTML document in UTF-8, not as plain text.
		webcontent.loadDataWithBaseURL("about:blank", action.getAppMCContent(), "text/html", "utf-8",null);
		webcontent.setBackgroundResource(R.color.qianhuise);
		
	}

	private void headview() {
		View headview = mMain.inflate(R.layout.action_detail_head);
		lv_detail.addHeaderView(headview);
		TextView txt_biaoti = (TextView) headview.findViewById(R.id.txt_biaoti);
		TextView txt_type = (TextView) headview.findViewById(R.id.txt_type);
		TextView txt_ischoice = (TextView) headview.findViewById(R.id.txt_ischoice);
		TextView txt_option = (TextView) headview.findViewById(R.id.txt_option);
		TextView txt_shequ = (TextView) headview.findViewById(R.id.txt_shequ);
		TextView txt_time = (TextView) headview.findViewById(R.id.txt_time);
		ImageView iv_xiugai = (ImageView) headview.findViewById(R.id.iv_xiugai);
		
		txt_biaoti.setText(mMain.getString(R.string.huo_dong_biao_ti_)+"  "+action.getAppMCTitle());
		txt_type.setText(mMain.getString(R.string.huo_dong_lei_xing_)+"  "+action.getAppMCTypeName());
		// A null choice option leaves the field blank instead of showing the text "null" that
		// string concatenation would produce.
		if(action.getAppMCChoiceOption()==null){
			txt_option.setText("");
		}else{
			txt_option.setText("  "+action.getAppMCChoiceOption());
		}
		txt_shequ.setText(mMain.getString(R.string.huo_dong_she_qu_)+"  "+action.getAppCOName());
		
		// The server value separates date and time with "T"; replacing it with a space gives a
		// readable "date time" string.
		String time = action.getAppMCMovementTime().replace("T", " ");
		txt_time.setText(mMain.getString(R.string.huo_dong_shi_jian_)+"  "+time);
		String ischoice="";
		// The flag must be a numeric string or parseInt throws. The values -1, 0 and 1 select the
		// no-option, single-choice and multiple-choice labels, and any other number leaves the
		// label empty. AddAction sends these same three values.
		switch(Integer.parseInt(action.getAppMCIsSingleChoice())){
		case -1: ischoice="无选项";break;
		case 0:  ischoice="选项单选";break;
		case 1:  ischoice="选项复选";break;
		}
		txt_ischoice.setText(mMain.getString(R.string.shi_fou_dan_xuan_)+"  "+ischoice);
		
		iv_xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit function receives the same bundle, so it sees the same "action"
				// Movement.
				mMain.openFunction(Main.FUNCTION_TYPE_ALTERACTION, mdata);
			}
		});
	}

	private void initData() {
		// Stays empty when no Movement was supplied, and is still sent as MCAutoID.
		String MCAutoID = "";
		if(action!=null){
			MCAutoID=action.getAppMCID();
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("MCAutoID",MCAutoID);
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.service.example/", "GetAppMCSignUp",
				Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				// A null reply shows no message, but the prompt is still hidden below.
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
					boolean isSuccess = Boolean.parseBoolean(soapObj
							.getPropertyAsString("isOk"));
					String msg = soapObj.getPropertyAsString("message");
					if (isSuccess) {
						SoapObject soapobj = null;
						// If "tag" is missing or is not a SoapObject, soapobj stays null and
						// getinfo returns null.
						try {
							soapobj = (SoapObject) soapObj.getProperty("tag");
						} catch (Exception e) {
							e.printStackTrace();
						}
						mlist = getinfo(soapobj);
						// mlist is assigned before the message is sent, so MyHandler reads the
						// parsed list.
						mHandler.obtainMessage(MSG_OK).sendToTarget();
					} else {
						mMain.sendHandlerPrompt(msg);
					}
				}
				
				// Runs after every reply, whether it succeeds, fails or is null, and closes the
				// prompt opened in the constructor.
				mMain.hidePrompt();
			}
		});
		
	}
	
	@Override
	public View getView() {
		return CurLayout;
	}
	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_CALLACTION;
	}
	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ACTIONDETAIL;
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
		
		return mMain.getString(R.string.huo_dong_xiang_qing);
	}
	
	private class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_OK:
				
				adapter = new ActionDetailAdapter(mMain,mlist);
				lv_detail.setAdapter(adapter);
				
				break;
			}
			
		};
	}
	
	/**
	 * Turns each child of the reply into an ActionData. A child that fails the cast or the
	 * constructor is logged and skipped, so three children with one bad one yield two items. The
	 * method returns null, not an empty list, when Infos is null or has no properties.
	 */
	public List<ActionData> getinfo(SoapObject Infos) {
		List<ActionData> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<ActionData>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						
						list.add(new ActionData (sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

}
