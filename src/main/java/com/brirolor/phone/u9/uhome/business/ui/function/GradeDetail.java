/*
 * Builds a screen that lists grade details for one year-month, loaded from a SOAP web service. The
 * constructor inflates the list layout, shows a cancellable prompt and starts the first request.
 * Its callback parses the "tag" object into HouseAppriseShow entries and posts a message to
 * MyHandler, which sets the adapter. If the service reports failure, the handler starts a second
 * request for appraise options and shows those instead. The mlist and option fields are written in
 * the callbacks and read in the handler, and the message is posted only after the write.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.GradeDetailAdapter;
import com.brirolor.phone.u9.uhome.business.adapter.OptionAdapter;
import com.brirolor.phone.u9.uhome.business.entity.HouseAppriseShow;
import com.brirolor.phone.u9.uhome.business.entity.Option;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class GradeDetail implements IFunction {

	private Main mMain;
	private View CurLayout;
	private ListView lv_detail;
	/**
	 * Message codes for MyHandler: MSG_OK shows mlist, MSG_FAIL starts getData2, and MSG_OPTION
	 * shows option.
	 */
	private static final int MSG_OK = 10;
	private static final int MSG_FAIL = 11;
	private static final int MSG_OPTION = 12;
	private List<Option> option;
	private List<HouseAppriseShow> mlist;
	private OptionAdapter optionadapter;
	private GradeDetailAdapter adapter;
	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs GradeDetail,
	 * and the adapters are set there.
	 */
	private Handler mHandler = new MyHandler();
	private String time;
	private Bundle mdata;

	public GradeDetail(Main main, Bundle data) {
		mMain = main;
		mdata = data;

		CurLayout = mMain.inflate(R.layout.grade_detail);
		lv_detail = (ListView) CurLayout.findViewById(R.id.lv_detail);
		// Cancelling the prompt stops every web-service thread and leaves the screen, so no late
		// result is shown.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});

		getData();
	}

	// 获取接口数据1
	private void getData() {
		// If the bundle has no "time" key, getString returns null, and that null is sent as
		// YearMonth.
		time = "";
		if (mdata != null) {
			time = mdata.getString("time");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());// 员工骨干信息签名
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID()); // 员工ID
		params.put("ParmPCAutoID", Configs.companyinfo.getAppPCID());// 物业公司ID
		params.put("YearMonth", time);// 时间
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.ulife.com.cn/", "GetCompanyYearMonthAboutInfo", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						// The message value is read but not used.
						soapObj.getPropertyAsString("message");
						if (isSuccess) {
							SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
							// mlist is null when "tag" has no properties, and the adapter is then
							// built with null.
							mlist = getinfo(soapobj);
							mHandler.obtainMessage(MSG_OK).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_FAIL).sendToTarget();
						}
					} catch (Exception e) {
						// A parse or cast error sends no message, so the list stays empty, but the
						// prompt below is still hidden.
						e.printStackTrace();
					}
				} else
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				// This runs on every path, so the prompt is gone before getData2 starts.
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
		return Main.FUNCTION_TYPE_GRADE;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_GRADEDETAIL;
	}

	@Override
	public void release() {
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK:
				adapter = new GradeDetailAdapter(mMain, mlist);
				lv_detail.setAdapter(adapter);
				break;
			case MSG_FAIL:
				// A failed first call falls back to the option list.
				getData2();
				break;
			case MSG_OPTION:
				optionadapter = new OptionAdapter(mMain,option);
				lv_detail.setAdapter(optionadapter);
				break;
			}
		}
	}

	// soap解析1
	public List<HouseAppriseShow> getinfo(SoapObject Infos) {
		// Returns null, not an empty list, for null or empty input. Entries that fail to parse are
		// skipped, so with 3 properties and one bad one the list holds 2.
		List<HouseAppriseShow> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<HouseAppriseShow>();

				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new HouseAppriseShow(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	@Override
	public void callBack(Bundle data) {

	}

	@Override
	public boolean hasCallback() {

		// There is no callback, and callBack above does nothing.
		return false;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.zhi_liang_ping_jia_xiang_mu);
	}

	// 获取接口数据2
	private void getData2() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());// 员工骨干信息签名
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID()); // 员工ID
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.ulife.com.cn/", "getPOAppraiseOption", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				try {
					if (obj != null) {
						SoapObject soapObj = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						soapObj.getPropertyAsString("message");
						// When isOk is false, no message is sent and no prompt is shown, so the
						// list keeps no adapter.
						if (isSuccess) {
							SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
							option = getinfoOption(soapobj);
							// When getinfoOption returns null, size throws, the catch below takes it
							// and says 获取失败, and MSG_OPTION is never sent.
							for (int i = 0; i < option.size(); i++) {
								// Debug output only: each option text is printed to stdout before
								// the list is shown.
								System.out.println(option.get(i).getAppPOAOOption() + "----------------");
							}
							mHandler.obtainMessage(MSG_OPTION).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}
			}
		});
	}

	// soap解析2
	public List<Option> getinfoOption(SoapObject Infos) {
		// Same rules as getinfo: null for null or empty input, and bad entries are skipped.
		List<Option> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<Option>();

				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new Option(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

}
