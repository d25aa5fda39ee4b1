/*
 * Shows the owner appraisal list per month for the current company. gettotal requests the count
 * with the company ID; on success it posts MSG_TOTAL, and MyHandler calls getData for page 1 sized
 * to that count. getData's callback replaces mlist and posts MSG_OK, and the handler builds a new
 * GradeAdapter from it. A row click passes that row's year-month to the grade detail screen.
 * callBack is empty, so the list loads once, when the object is built.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.GradeAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AppraiseList;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Grade implements IFunction {
	
	private Main mMain;

	private View CurLayout;

	private ListView lv_grade;
	
	public static final int MSG_TOTAL = 10;

	public static final int MSG_OK = 11;
	
	private Handler mHandler;
	
	/**
	 * Filled by gettotal's callback and sent as pageSize by getData. It starts at 0.
	 */
	private int total = 0;
	
	/**
	 * Replaced whole in getData's callback and read by the handler and the click listener. It is
	 * null until loaded, or when the server sends no entries.
	 */
	private List<AppraiseList> mlist;
	
	private GradeAdapter adapter;
	

	public Grade(Main mMain) {
		// Created on the constructing thread's Looper, where getData and setAdapter then run.
		mHandler = new MyHandler();
		this.mMain = mMain;
		CurLayout = mMain.inflate(R.layout.grade_list);
		lv_grade = (ListView) CurLayout.findViewById(R.id.lv_grade);
		// Hidden at the end of getData's callback, or when the count fails. Cancelling stops all
		// web service threads and goes back.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				Grade.this.mMain.back();
			}
		});
		gettotal();
		listener();
	}
	
	private void gettotal(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		// Configs.companyinfo must be set before construction. Both requests send its ID to choose
		// the company.
		params.put("ParmPCAutoID", Configs.companyinfo.getAppPCID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "GetAppraiseMonthTotal", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");
						if (isSuccess) {
							// Used as pageSize in getData, e.g. total 12 asks for page 1 of size
							// 12. A parse failure is caught, shown, and getData is never started.
							total = Integer.parseInt(soapObj
									.getPropertyAsString("tag"));
							mHandler.obtainMessage(MSG_TOTAL).sendToTarget();
						} else {
							// With isOk false the server message is shown and getData is never
							// called.
							mMain.sendHandlerPrompt(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
					}
				} else {
					// 没取到总数就不请求列表：提示失败，关掉提示框
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}
			}
		});
	}
	
	private void getData(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("pageIndex", 1);
		params.put("pageSize", total);
		params.put("ParmPCAutoID", Configs.companyinfo.getAppPCID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "GetAppraiseMonth", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj=(SoapObject)obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");
						if (isSuccess) {
							SoapObject soapobj = (SoapObject) soapObj
									.getProperty("tag");
							// getinfo returns null when "tag" is null or has no children, so mlist
							// may become null.
							mlist = Grade.this.getinfo(soapobj);
							mHandler.obtainMessage(MSG_OK).sendToTarget();
						}else{
							mMain.sendHandlerPrompt(msg);
						}
					} catch (Exception e) {
						// An exception is only logged. The prompt is still hidden below.
						e.printStackTrace();
					}
				}else{
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}
				// Runs after every outcome of the list request, which ends the prompt opened in
				// the constructor.
				mMain.hidePrompt();
			}
		});
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOTAL:// 全部条数
				getData();
				break;
			case MSG_OK:
				// A new adapter is created from the current mlist each time MSG_OK arrives.
				adapter=new GradeAdapter(mMain, mlist);
				lv_grade.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	}
	
	private void listener(){
		lv_grade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				// Passes the row's year-month under "time" to GradeDetail.
				data.putString("time", mlist.get(position).getYearMonth());
				mMain.openFunction(Main.FUNCTION_TYPE_GRADEDETAIL, data);
			}
		});
	}
	
	
	@Override
	public View getView() {
		// Forces the rows to redraw whenever the screen's view is requested.
		lv_grade.invalidate();
		lv_grade.invalidateViews();
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_GRADE;
	}

	@Override
	public void release() {

	}

	@Override
	public void callBack(Bundle data) {

	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public boolean hasCallback() {
		return false;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.ye_zhu_ping_jia);
	}
	
	/**
	 * Converts each child of Infos to an AppraiseList. It returns null for null or childless
	 * input, and a child that throws is logged and skipped.
	 */
	public List<AppraiseList> getinfo(SoapObject Infos) {
		List<AppraiseList> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<AppraiseList>();
				for (int i = 0; i < count; i++) {
					try {

						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new AppraiseList(sobj));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

}
