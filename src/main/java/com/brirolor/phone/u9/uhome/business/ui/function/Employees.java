/*
 * Loads the employee list in two web service steps, then lets the user open or add an employee.
 * gettotal asks for the count; on success it posts MSG_TOTAL, and MyHandler then calls getemployee
 * to fetch page 1 sized to that count. getemployee stores the result in pcPersonnel and posts
 * MSG_PERSONNEL. The handler copies every entry whose status is not 3 into mlist and builds a new
 * adapter over it. Row clicks index mlist. Roles and jobs are fetched separately into
 * Configs.roles and Configs.jobs and do not gate the list. callBack reruns the count-then-list
 * chain.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.PersonnelAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AppJob;
import com.brirolor.phone.u9.uhome.business.entity.AppRole;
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

public class Employees implements IFunction {

	private Main mMain;

	private View CurLayout;

	/**
	 * Set by gettotal's callback and sent as pageSize by getemployee. It stays 0 until a count
	 * arrives.
	 */
	private int total = 0;

	private Handler mHandler;

	private static final int MSG_TOTAL = 10;

	private static final int MSG_PERSONNEL = 11;

	private ListView lv_emploee;

	private Button btn_addemploee;

	/**
	 * Written by the gettotal, getemployee and GetRoles callbacks. Each reads it only right after
	 * setting it in the same callback.
	 */
	private boolean isSuccess;

	/**
	 * The unfiltered server list set in getemployee's callback and read by MyHandler. It can be
	 * null.
	 */
	private List<PCPersonnel> pcPersonnel;

	private PersonnelAdapter personnelAdapter;
	
	/**
	 * The filtered list behind the adapter. Its positions match the rows the ListView shows.
	 */
	private List<PCPersonnel> mlist;

	public Employees(Main mMain) {
		// Bound to the constructing thread's Looper, so getemployee and setAdapter run there when
		// messages arrive.
		mHandler = new MyHandler();
		this.mMain = mMain;
		CurLayout = mMain.inflate(R.layout.employee);

		lv_emploee = (ListView) CurLayout.findViewById(R.id.lv_emploee);
		btn_addemploee = (Button) CurLayout.findViewById(R.id.btn_addemploee);
		mlist=new ArrayList<PCPersonnel>();
		// The prompt is hidden only at the end of getemployee's callback. Cancelling it stops all
		// web service threads and leaves this screen.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				Employees.this.mMain.back();
			}
		});

		// Roles and jobs are requested first but not waited on. Only their callbacks write
		// Configs, and the list chain does not read those results.
		getrolesAndjob();
		gettotal();
		listener();
	}

	@Override
	public View getView() {
		// Forces the list rows to redraw each time the screen's view is requested.
		lv_emploee.invalidate();
		lv_emploee.invalidateViews();
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_EMPLOYEES;
	}

	@Override
	public void release() {

	}

	@Override
	public void callBack(Bundle data) {
		// The prompt is shown again because getemployee's callback hides it. Only the count and
		// the list are reloaded here; roles and jobs are not refetched.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});
		gettotal();
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public boolean hasCallback() {
		return true;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.yuan_gong_guan_li);
	}

	private void gettotal() {
		isSuccess = false;
		Map<String, Object> params = new HashMap<String, Object>();
		// Configs.house and its current employee are dereferenced without checks, so both must be
		// set before this screen is built.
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
						if (isSuccess) {
							// total becomes pageSize in getemployee, e.g. tag "25" gives pageIndex
							// 1, pageSize 25. A non-numeric tag is caught below: the failure is
							// shown, no MSG_TOTAL is sent, and getemployee never runs.
							total = Integer.parseInt(soapObj
									.getPropertyAsString("tag"));
							mHandler.obtainMessage(MSG_TOTAL).sendToTarget();
						} else {
							// With isOk false the server's message is shown and the chain stops at
							// the count.
							mMain.sendHandlerPrompt(soapObj.getPropertyAsString("message"));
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

	private void getemployee() {
		isSuccess = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		// The list is always fetched as one page holding all entries. A total of 0 sends pageSize
		// 0.
		params.put("pageIndex", 1);
		params.put("pageSize", total);

		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/",
				"GetPCPersonnel", Configs.wsUrl, params);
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
							// Every child of "tag" is one employee record, converted by getinfo.
							SoapObject soapobj = (SoapObject) soapObj
									.getProperty("tag");
							pcPersonnel = Employees.this.getinfo(soapobj);
							mHandler.obtainMessage(MSG_PERSONNEL)
									.sendToTarget();
						} else {
							mMain.sendHandlerPrompt(msg);
						}
					} catch (Exception e) {
						// An exception here is only logged, with no prompt. The prompt is still
						// hidden below.
						e.printStackTrace();
					}
				} else {
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}
				// Runs on every path of this callback: success, isOk false, exception and null
				// response.
				mMain.hidePrompt();
			}
		});
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOTAL:
				getemployee();
				break;
			case MSG_PERSONNEL:
				// mlist is refilled in place before a fresh adapter is built, so an earlier
				// adapter's list changes too.
				mlist.clear();
				// getinfo returns null when the server sends no entries
				if (pcPersonnel != null) {
					for (int i = 0; i < pcPersonnel.size(); i++) {

						// Entries with status 3 are left out. For example, 5 server entries with
						// one at status 3 give mlist 4 items and 4 rows.
						if (pcPersonnel.get(i).getpCP_Status()!=3) {
							mlist.add(pcPersonnel.get(i));
						}
					}
					System.out
							.println(pcPersonnel.size() + "**********************************");
				}
				// When pcPersonnel is null, the adapter gets the cleared, empty mlist, so the list
				// shows no rows.
				personnelAdapter = new PersonnelAdapter(mMain, mlist);
				lv_emploee.setAdapter(personnelAdapter);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns each child of Infos into a PCPersonnel. It returns null for a null or childless Infos.
	 * A child that fails the cast or the constructor is logged and skipped, so 3 children with one
	 * bad give 2 items.
	 */
	public List<PCPersonnel> getinfo(SoapObject Infos) {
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

	private void listener() {

		lv_emploee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle data = new Bundle();
				// position indexes the filtered mlist, which the adapter shows in the same order.
				data.putSerializable("employee", mlist.get(position));
				// "employee" is the key EmployeeDetail reads.
				mMain.openFunction(Main.FUNCTION_TYPE_EMPLOYEE_DETAIL, data);
			}
		});

		btn_addemploee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add screen is opened with a null bundle, so it gets no employee.
				mMain.openFunction(Main.FUNCTION_TYPE_ADD_EMPLOYEE, null);
			}
		});

	}
	
	private void getrolesAndjob(){
		isSuccess = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/",
				"GetRoles", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				// A null response or isOk false leaves Configs.roles as it was. On success it is
				// replaced, with null when "tag" has no children.
				if (obj != null) {
						SoapObject soapObj = (SoapObject) obj;
						isSuccess = Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"));
						if (isSuccess) {
							SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
							Configs.roles= Employees.this.getinfoRole(soapobj);
						}
				}
			}
		});
		
		
		Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("Cur_Sign", Configs.house.getCur_Sign());
		params2.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps2 = new WSHelper.WSParams("http://ws.example/",
				"GetJobs", Configs.wsUrl,
				params2);
		WSHelper.callWS(ps2, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
						SoapObject soapObj = (SoapObject) obj;
						// A local flag is used here, so this callback does not touch the shared
						// isSuccess.
						boolean isok = Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"));
						if (isok) {
							SoapObject soapobj = (SoapObject) soapObj
									.getProperty("tag");
							Configs.jobs = Employees.this.getinfoJob(soapobj);
							
						}
				}
			}
		});
		
	}
	
	/**
	 * Same conversion as getinfo, building AppRole items. It returns null on null or empty input,
	 * and bad children are skipped.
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
	 * Same conversion for AppJob items, with the same null and skip rules.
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
}
