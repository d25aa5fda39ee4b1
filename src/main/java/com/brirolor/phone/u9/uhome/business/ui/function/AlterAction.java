/*
 * Shows an edit form for an existing activity, a Movement read from the Bundle under "action", and
 * saves the changes through a SOAP web service. The constructor inflates the layout and fills each
 * widget from that Movement. Activity types come either from the Bundle's "type"/"typeID" arrays
 * or from two chained service calls, a count and then one page of that size, whose results reach
 * the widgets as MyHandler messages. A date/time dialog edits the shared date, time and
 * action_time fields, and initdata later reads action_time. After a successful save the handler
 * switches to the call-action function.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Movement;
import com.brirolor.phone.u9.uhome.business.entity.MovementType;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.business.ui.Main.QuickBtnGroup;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;
import com.brirolor.ws.WSHelper.WSCallBack;
import com.brirolor.ws.WSHelper.WSParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;

public class AlterAction implements IFunction {
	/**
	 * Parallel arrays: type[i] is the name shown in sp_type and typeID[i] is its ID, so a spinner
	 * position indexes typeID directly.
	 */
	private String[] type;
	private String[] typeID;
	
	private Button edt_time;
	private EditText et_name;
	/**
	 * action_time is the value sent on save. It starts as the Movement's stored time and becomes
	 * "yyyy-MM-ddTHH:mm:00" after a dialog confirm. movementtime is the display form, "yyyy-MM-dd
	 * HH:mm".
	 */
	private String action_time,movementtime;
	private Spinner sp_type,sp_choose,sp_shequ;
	private EditText edt_item;
	private Movement action;
	private Button btn_ensure;
	private List<MovementType> types;
	
	private Bundle mdata;
	private View CurLayout;
	private Main mMain;
	
	private Dialog dialog;
	
	/**
	 * date and time are the values the open dialog is editing. mdate and mtime hold the last
	 * confirmed pair and are restored on cancel.
	 */
	private String date,time;
	private String month,day;
	private String mhour,mminute,mdate,mtime;
	
	/**
	 * Holds the count reported by the server, used as the page size. MSG_TYPE then replaces it
	 * with the parsed list size.
	 */
	private int type_total;
	private final static int MSG_TOTAL_TYPE = 11;
	private final static int MSG_TYPE = 12;
	private final static int MSG_OK = 10;
	private Handler mHandler = new MyHandler();
	
	public AlterAction(Main main,Bundle data){
		mMain=main;
		mdata=data;
		CurLayout = mMain.inflate(R.layout.alter_action);
		
		initsource();
	}
	
	/**
	 * Requires mdata to hold a Movement under "action", which is read and dereferenced before the
	 * later mdata null check.
	 */
	private void initsource() {
		sp_type=(Spinner)CurLayout.findViewById(R.id.sp_type);
		sp_choose=(Spinner)CurLayout.findViewById(R.id.sp_ischoose);
		sp_shequ=(Spinner)CurLayout.findViewById(R.id.sp_shequ);
		et_name=(EditText)CurLayout.findViewById(R.id.et_name);
		edt_item=(EditText)CurLayout.findViewById(R.id.edt_item);
		edt_time=(Button)CurLayout.findViewById(R.id.edt_time);
		action=(Movement)mdata.getSerializable("action");
		et_name.setText(action.getAppMCTitle());
		
		btn_ensure = (Button)CurLayout.findViewById(R.id.btn_ensure);
		// A null choice option throws inside the try and also leaves the field empty.
		try{
			if (action.getAppMCChoiceOption().equals("")) {
				edt_item.setText("");
			}else{
				edt_item.setText(action.getAppMCChoiceOption());
			}
		}catch(Exception e1){
			edt_item.setText("");
		}
		
		final String[] choose = {"无选项","活动选项单选","活动选项复选"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMain,android.R.layout.simple_spinner_item,choose);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		sp_choose.setAdapter(adapter);
		
		// Maps the stored mode -1/0/1 to spinner positions 0/1/2, and initdata reverses it with
		// position-1. Any other number keeps the default selection, and a non-numeric string
		// throws NumberFormatException.
		switch (Integer.parseInt(action.getAppMCIsSingleChoice())) {
		case -1:
			sp_choose.setSelection(0);
			break;
		case 0:
			sp_choose.setSelection(1);
			break;
		case 1:
			sp_choose.setSelection(2);
			break;
		default:
			break;
		}
		
		if (mdata!=null) {
			type=mdata.getStringArray("type");
			typeID=mdata.getStringArray("typeID");	
			
			// With no types supplied, the list is fetched asynchronously and MSG_TYPE fills the
			// spinner later.
			if (type==null||type.length==0) {
				gettotal_type();
			}else{		
				ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(mMain,android.R.layout.simple_spinner_item,type);
				type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_type.setAdapter(type_adapter);
				
				// The loop does not stop at a match, so with duplicate names the last matching
				// position is selected.
				for (int i = 0; i < type.length; i++) {
					if (action.getAppMCTypeName().equals(type[i])) {
						sp_type.setSelection(i);
					}
				}
			}
		}	
		
		// Spinner positions follow the order of Configs.communitys, which lets initdata index that
		// list by the selected position.
		if (Configs.communitys != null) {
			String[] community = new String[Configs.communitys.size()];
			
			for (int i = 0; i < Configs.communitys.size(); i++) {
				community[i] = Configs.communitys.get(i).getcO_Name();
			}
			
			ArrayAdapter<String> community_adapter = new ArrayAdapter<String>(mMain,android.R.layout.simple_spinner_item,community);
			community_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_shequ.setAdapter(community_adapter);
			
			for (int i = 0; i < Configs.communitys.size(); i++) {
				if (action.getAppCOName().equals(Configs.communitys.get(i).getcO_Name())) {
					sp_shequ.setSelection(i);
				}
			}
		}
		
		action_time=action.getAppMCMovementTime();
		// Takes the first 16 characters, e.g. "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm". A
		// shorter stored value throws StringIndexOutOfBoundsException.
		movementtime=action.getAppMCMovementTime().substring(0, 16);
		movementtime = movementtime.replace("T", " ");
		edt_time.setText(movementtime);
		edt_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The displayed text is passed on, and show_time slices it at fixed offsets.
				show_time(edt_time.getText().toString());
			}
		});
		
		btn_ensure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initdata();
			}
		});
		
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_ACTIONDETAIL;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ALTERACTION;
	}

	@Override
	public QuickBtnGroup getQuickType() {
		return QuickBtnGroup.HOME;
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
	public String getTitle() {
		return mMain.getString(R.string.huo_dong_xiu_gai);
	}
	/**
	 * Expects "yyyy-MM-dd HH:mm": characters 0-10 are the date and 11-16 the time. It seeds both
	 * pickers and re-pads every change into the shared fields. Only Confirm writes back to the
	 * button and action_time.
	 */
	public void show_time(String movementtime) {
		time=movementtime.substring(11, 16);
		date=movementtime.substring(0, 10);
		System.out.println(time+"          "+date);
		dialog = new Dialog(mMain, R.style.MyDialog);
		View view = View.inflate(mMain, R.layout.time_choose, null);
		
		Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final TextView txt_time = (TextView)view.findViewById(R.id.txt_time);
		final TextView txt_date = (TextView)view.findViewById(R.id.txt_date);
		
		
		DatePicker datePicker = (DatePicker)view.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker)view.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);

		int hour = 0;
		int minute = 0;
		// Falls back to the current clock when no time text is available.
		if (time==null||time.equals("")) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
		}else{
			// Reads hours from "HH" and minutes from the "mm" after the colon.
			hour = Integer.parseInt(time.substring(0, 2));
			minute = Integer.parseInt(time.substring(3, 5));
			
		}
		
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		// Zero-pads for display, e.g. hour 7 and minute 5 give "07:05".
		if (minute <10) {
			mminute = "0"+minute;
		}else{
			mminute = "" + minute;
		}
		if (hour <10) {
			mhour = "0"+hour;
		}else{
			mhour = "" + hour;
		}
		txt_time.setText(mhour+":"+mminute);
		time=mhour+":"+mminute;
		
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (minute <10) {
					mminute = "0"+minute;
				}else{
					mminute = "" + minute;
				}
				if (hourOfDay <10) {
					mhour = "0"+hourOfDay;
				}else{
					mhour = "" + hourOfDay;
				}
				txt_time.setText(mhour+":"+mminute);
				time = mhour+":"+mminute;
			}
		});
		
		int year = 0;
		int monthOfYear = 0;
		int dayOfMonth = 0;
		if (date==null||date.equals("")) {
			Calendar calendar = Calendar.getInstance(); 
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}else{
			year = Integer.parseInt(date.substring(0, 4));
			// DatePicker and Calendar months are zero-based, so "03" becomes 2 here and is shown
			// again as 2+1, padded to "03".
			monthOfYear = Integer.parseInt(date.substring(5, 7))-1;
			dayOfMonth = Integer.parseInt(date.substring(8, 10));
		}
		
		if (monthOfYear+1<10) {
			month = "0"+(monthOfYear+1);
		}else{
			month = ""+(monthOfYear+1);
		}
		if (dayOfMonth<10) {
			day = "0"+dayOfMonth;
		}else{
			day = ""+dayOfMonth;
		}
		txt_date.setText(year+"年 "+month+"月 "+day+"日");
		date = year+"-"+month+"-"+day;
		// init both sets the starting date and installs the listener that keeps date in
		// "yyyy-MM-dd" form.
		datePicker.init(year, monthOfYear, dayOfMonth, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				if (monthOfYear+1<10) {
					month = "0"+(monthOfYear+1);
				}else{
					month = ""+(monthOfYear+1);
				}
				if (dayOfMonth<10) {
					day = "0"+dayOfMonth;
				}else{
					day = ""+dayOfMonth;
				}
				txt_date.setText(year+"年 "+month+"月 "+day+"日");
				date = year+"-"+month+"-"+day;
			}
		});
		
		btnConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

			    	// Commits the edit. The button shows "date time", and action_time gets "T" and
			    	// ":00" seconds, e.g. time "09:07" becomes "...T09:07:00".
			    	mdate = date;
			    	mtime = time;
			    	edt_time.setText(mdate+" "+mtime);
			    	action_time=mdate+"T"+mtime+":00";
				    dialog.cancel();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Restores the last confirmed pair. Before any confirm these are null, but the
				// next show_time re-derives date and time from its argument.
				date = mdate;
				time = mtime;
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		
	}
	
	/**
	 * Validates the form and submits the edit. It does nothing when Configs.communitys is null.
	 * Checks run in this order: types loaded, title non-empty, time non-empty, option non-empty,
	 * title at most 50 characters. The first failure shows its prompt and stops.
	 */
	private void initdata(){
		final String name = et_name.getText().toString();
		String item = edt_item.getText().toString();
	
		if (Configs.communitys != null) {
			// For an ArrayAdapter the item id equals the position, so this indexes the community
			// list.
			int i = (int)sp_shequ.getSelectedItemId();
			final String shequID = Configs.communitys.get(i).getcO_AutoID();
			
			int j = (int)sp_choose.getSelectedItemId();
			// Position 0 ("no options") sends -1 and forces the option text to "无", so the
			// empty-option check cannot reject it.
			final int choice = j-1;
			if (j==0) {
				item = "无";
			}
			if (typeID==null||typeID.length==0) {
				mMain.sendHandlerPrompt(R.string.huo_qu_bu_dao_huo_dong_lei_xing);
			}else{
				int p = (int)sp_type.getSelectedItemId();
				final String typeid=typeID[p];
				if (name!=null&&!name.equals("")) {
					if (action_time!=null&&!action_time.equals("")) {
						
						if (item!=null&&!item.equals("")) {
							if(name.length()>50){
								mMain.sendHandlerPrompt(R.string.huo_dong_biao_ti_bu_neng_chao_guo);
							}else{
								// Cancelling the progress prompt stops all web service threads,
								// which ends the pending save.
								mMain.showPrompt(new OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
										WSHelper.stopAllThread();
									}
								});
								
								// Content and the Movement ID are sent unchanged from the loaded
								// Movement. Only the edited fields come from the widgets.
								Map<String,Object> params=new HashMap<String,Object>();
								params.put("Cur_Sign", Configs.house.getCur_Sign());
								params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
								params.put("AppMCID", action.getAppMCID());
								params.put("AppMCCommunityID", shequID);
								params.put("AppMCContent", action.getAppMCContent());
								params.put("AppMCPCID", Configs.companyinfo.getAppPCID());
								params.put("AppMCMovementTime", action_time);
								params.put("AppMCTitle", name);
								params.put("AppMCType", typeid);
								params.put("AppMCIsSingleChoice", choice);
								params.put("AppMCChoiceOption", item);
								
								WSParams ps=new WSParams("http://service.example/", "EditMovementCall", Configs.wsUrl, params);
								WSHelper.callWS(ps, new WSCallBack() {
									
									@Override
									public void callBack(Object obj) {
										// A null result is reported as a generic failure.
										// hidePrompt runs on every path.
										if (obj!=null) {
											SoapObject soapObj = (SoapObject)obj;
											boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
											String msg = soapObj.getPropertyAsString("message");
											
											if (isSuccess) {
												
												// Navigation goes through the handler rather than
												// being called from the callback.
												mHandler.obtainMessage(MSG_OK).sendToTarget();
												
											}else{
												mMain.sendHandlerPrompt(msg);
											}
										}else{
											mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
										}
										mMain.hidePrompt();
									}
								});
								
							}
							
						}else{
							mMain.sendHandlerPrompt(R.string.huo_dong_xuan_xiang_bu_neng_wei_kong);
						}
					}else{
						mMain.sendHandlerPrompt(R.string.huo_dong_shi_jian_bu_neng_wei_kong);
					}
					
				}else{
					mMain.sendHandlerPrompt(R.string.huo_dong_biao_ti_bu_neng_wei_kong);
				}
			}
		}

	}
	
	/**
	 * First step of the type fetch. It stores the total from "tag" and then triggers
	 * getactionType. A failed or false response is ignored, and the spinner stays empty.
	 */
	private void gettotal_type(){
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		
		WSParams ps=new WSParams("http://service.example/", "GetMovementCallTypeTotal", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSCallBack() {
			
			@Override
			public void callBack(Object obj) {
				if (obj!=null) {
					try {
						SoapObject soapObj = (SoapObject)obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						if (isSuccess) {
							type_total = Integer.parseInt(soapObj.getPropertyAsString("tag"));
							mHandler.obtainMessage(MSG_TOTAL_TYPE).sendToTarget();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	
	/**
	 * Asks for page 1 with pageSize equal to the total, so one page returns every type.
	 */
	private void getactionType(){
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("pageIndex", 1);
		params.put("pageSize", type_total);
		
		WSParams ps=new WSParams("http://service.example/", "GetMovementCallType", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSCallBack() {
			
			@Override
			public void callBack(Object obj) {
				if (obj!=null) {
					SoapObject soapObj;
						try { 
							soapObj = (SoapObject)obj;
							boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							if (isSuccess) {
								SoapObject soapobj;
								soapobj = (SoapObject)soapObj.getProperty("tag");
								types = getinfoType(soapobj);
								mHandler.obtainMessage(MSG_TYPE).sendToTarget();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		});
	}
	
	/**
	 * Returns null when Infos is null or has no properties. Otherwise it returns one MovementType
	 * per child SoapObject that parses.
	 */
	public List<MovementType> getinfoType(SoapObject Infos){
		List<MovementType> list = null;
		if(Infos!=null){
			int count=Infos.getPropertyCount();
			if (count>0) {
				list = new ArrayList<MovementType>();
				for (int i = 0; i < count; i++) {
					// a malformed entry is skipped, the rest are still read
					try {
						SoapObject sobj= (SoapObject)Infos.getProperty(i);
						MovementType type = new MovementType(sobj);	
						list.add(type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return list;
	}
	/**
	 * Runs the second fetch step, fills the type spinner, and navigates after a save, all driven
	 * by the message codes above.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOTAL_TYPE:
				getactionType();
				break;
			case MSG_TYPE:
				// Arrays are sized from the parsed list: skipped entries or a null list leave fewer
				// than the reported count.
				type_total = types == null ? 0 : types.size();
				type = new String[type_total];
				typeID = new String[type_total];
				// Fills both arrays at the same index so spinner positions stay aligned with IDs.
				for (int i = 0; i < type_total; i++) {
					type[i] = types.get(i).getmCT_Name();
					typeID[i] = types.get(i).getmCT_ID();
				}
				
				ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(mMain,android.R.layout.simple_spinner_item,type);
				type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_type.setAdapter(type_adapter);
				
				for (int i = 0; i < type.length; i++) {
					if (action.getAppMCTypeName().equals(type[i])) {
						sp_type.setSelection(i);
					}
				}
				break;
			case MSG_OK:
				// Moves to the call-action function without passing any data.
				mMain.skipTo(Main.FUNCTION_TYPE_CALLACTION, null);
				break;
			default:
				break;
			}
		}
		
	}
}
