/*
 * Shows the staff list for one repair record and lets the user pick who will handle it. The
 * constructor opens a cancellable prompt and calls gettotal; its callback stores the staff count
 * and posts MSG_TOTAL. The handler then calls getemployee, which asks for one page sized to that
 * count and posts MSG_PERSONNEL; the handler filters that list into mlist and binds it to the list
 * view. Tapping a row sends TreatReprotRepair with the chosen person and autoID. On success,
 * MSG_OK sets Configs.state to 1 and moves to FUNCTION_TYPE_WUYEBAOXIU.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.PersonnelAdapter;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Attendant implements IFunction {

	private Main mMain;
	private View CurLayout;
	private ListView lv_emploee;
	private Handler mHandler;
	/**
	 * Holds the full list parsed in the getemployee callback; MSG_PERSONNEL reads it on the
	 * handler side.
	 */
	private List<PCPersonnel> pcPersonnel;
	private boolean isSuccess;
	private PersonnelAdapter personnelAdapter;
	/**
	 * The count from GetPCPersonnelTotal, reused as pageSize so one page holds everyone: a total
	 * of 25 asks for page 1 of size 25.
	 */
	private int total = 0;
	/**
	 * The repair record ID taken from the bundle's "RRAutoID" and sent with every selection.
	 */
	private String autoID;
	/**
	 * The filtered list behind the adapter; list positions index into this list, not into
	 * pcPersonnel.
	 */
	private List<PCPersonnel> mlist;

	private final static int MSG_TOTAL = 10;
	private final static int MSG_PERSONNEL = 11;
	private final static int MSG_OK = 12;

	/**
	 * data must be non-null, since getString is called on it straight away.
	 */
	public Attendant(Main main, Bundle data) {
		mHandler = new MyHandler();
		this.mMain = main;
		autoID = data.getString("RRAutoID");
		CurLayout = mMain.inflate(R.layout.employee);
		lv_emploee = (ListView) CurLayout.findViewById(R.id.lv_emploee);
		Button btn_addemploee = (Button) CurLayout
				.findViewById(R.id.btn_addemploee);
		ImageView img_divide = (ImageView) CurLayout
				.findViewById(R.id.img_divide);
		btn_addemploee.setVisibility(View.GONE);
		img_divide.setVisibility(View.GONE);
		// Cancelling the prompt while loading stops the web-service threads and leaves the screen,
		// so neither request finishes.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();

			}
		});
		// Must come first: the list request needs the total it stores.
		gettotal();// 获取人员总数
		listener();

	}

	/**
	 * 监听
	 */
	private void listener() {
		lv_emploee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());
				params.put("UserID", Configs.house.getCur_Employee()
						.getAppAutoID());
				params.put("RRAutoID", autoID);
				// position comes from the adapter built on mlist, so the same index picks the row
				// the user tapped.
				params.put("TreatID", mlist.get(position).getpCP_ID());
				WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "TreatReprotRepair",
						Configs.wsUrl, params);
				WSHelper.callWS(ps, new WSHelper.WSCallBack() {
					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							try {
								SoapObject soapObj = (SoapObject) obj;
								boolean isSuccess = Boolean
										.parseBoolean(soapObj
												.getPropertyAsString("isOk"));
								soapObj.getPropertyAsString("message");
								if (isSuccess) {
									mHandler.obtainMessage(MSG_OK).sendToTarget();
								} 
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}
				});
			}
		});

	}

	@Override
	public View getView() {
		// Forces the list to redraw each time the screen is shown.
		lv_emploee.invalidate();
		lv_emploee.invalidateViews();
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_BAOXIUDETAIL;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ATTENDANT;
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.chu_li_ren_xuan_ze);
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

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message codes drive the steps in order: count, then list, then the result of a
			// selection.
			switch (msg.what) {

			case MSG_TOTAL:			
				getemployee();
				break;
			case MSG_PERSONNEL:
				// getinfo returns null when "tag" has no children, so an empty list is used
				// instead and an empty adapter is bound.
				if (pcPersonnel == null) {
					pcPersonnel = new ArrayList<PCPersonnel>();
				}
				mlist = new ArrayList<PCPersonnel>();
				for (int i = 0; i < pcPersonnel.size(); i++) {
					// Entries with status 3 are left out: of 5 entries with two at status 3, mlist
					// gets 3 rows.
					if (pcPersonnel.get(i).getpCP_Status() != 3) {
						mlist.add(pcPersonnel.get(i));
					}
				}
				System.out.println(pcPersonnel.size()
						+ "**********************************");

				personnelAdapter = new PersonnelAdapter(mMain, mlist);

				lv_emploee.setAdapter(personnelAdapter);
				break;
			case MSG_OK:
				Configs.state=1;
				mMain.skipTo(Main.FUNCTION_TYPE_WUYEBAOXIU);				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取人员总数
	 */
	private void gettotal() {
		isSuccess = false;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());

		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "GetPCPersonnelTotal",
				Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						isSuccess = Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");
						if (isSuccess) {
							// A "tag" that is not a number throws here and lands in the catch,
							// which shows the failure prompt.
							total = Integer.parseInt(soapObj
									.getPropertyAsString("tag"));
							mHandler.obtainMessage(MSG_TOTAL).sendToTarget();
						} else {
							// When isOk is false, the server's own message is shown.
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

	/**
	 * 获取网络人员信息
	 */
	private void getemployee() {
		isSuccess = false;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		// Page 1 with pageSize equal to total asks for the whole staff list in one call.
		params.put("pageIndex", 1);
		params.put("pageSize", total);

		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "GetPCPersonnel",
				Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {

					try {
						SoapObject soapObj = (SoapObject) obj;
						isSuccess = Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");
						if (isSuccess) {
							SoapObject soapobj = (SoapObject) soapObj
									.getProperty("tag");
							// May be null; MSG_PERSONNEL handles that case.
							pcPersonnel=getinfo(soapobj);
							mHandler.obtainMessage(MSG_PERSONNEL)
									.sendToTarget();

						} else {
							mMain
									.sendHandlerPrompt(msg);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				} else {
					mMain
							.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}
				// Runs on every path, so the loading prompt closes whether or not the list
				// arrived.
				mMain.hidePrompt();
			}
		});
	}

	/**
	 * 封装人员信息
	 */
	public List<PCPersonnel> getinfo(SoapObject Infos) {
		List<PCPersonnel> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<PCPersonnel>();
				for (int i = 0; i < count; i++) {
					SoapObject sobj;
					try {
						sobj = (SoapObject) Infos.getProperty(i);
						list.add(new PCPersonnel(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}
}
