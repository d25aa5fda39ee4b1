/*
 * Builds a form for creating an activity and submits it through the AddMovementCall web service.
 * insource fills three spinners: the choice spinner from three fixed labels, the type spinner from
 * the parallel "type" and "typeID" bundle arrays, and the community spinner from
 * Configs.communitys. listener wires the time button to show_time and the confirm button to
 * initdata. show_time keeps the picked date and time in fields that persist between dialog
 * openings, and on confirm it builds action_time. initdata validates the inputs and sends them. On
 * success, MyHandler skips to Main.FUNCTION_TYPE_CALLACTION.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;

public class AddAction implements IFunction{

	private Main mMain;
	private Handler mHandler = new MyHandler();
	private static final int MSG_OK = 10;
	private View CurLayout;
	private Bundle mdata;
	private EditText et_name;
	private EditText edt_item;
	private Button edt_time;
	private EditText edt_context;
	private Button ensure;
	private Spinner sp_type;
	private String[] type;
	private String[] typeID;
	private Spinner sp_choose;
	private Spinner sp_shequ;
	/**
	 * Sent as AppMCMovementTime. It stays null until the dialog's confirm button is pressed, and
	 * initdata rejects a null value.
	 */
	private String action_time;

	private Dialog dialog;
    private String mminute;
    private String mhour;
    /**
     * date ("yyyy-MM-dd") and time ("HH:mm") follow what the open dialog shows. mdate and mtime
     * hold the last confirmed pair, and cancelling copies that pair back.
     */
    private String date;
    private String time;
    private String m;
    private String d;
    private String mdate;
    private String mtime;

    
	public AddAction(Main main,Bundle data){
		
		mMain = main;
		mdata = data;
		CurLayout = mMain.inflate(R.layout.add_action);
		
		insource();
		listener();
		
	}

	private void insource() {
		sp_type = (Spinner) CurLayout.findViewById(R.id.sp_type);
		sp_choose = (Spinner) CurLayout.findViewById(R.id.sp_ischoose);
		sp_shequ = (Spinner) CurLayout.findViewById(R.id.sp_shequ);
		et_name   = (EditText) CurLayout.findViewById(R.id.et_name);
		edt_item = (EditText) CurLayout.findViewById(R.id.edt_item);
		edt_time = (Button) CurLayout.findViewById(R.id.edt_time);
		edt_context = (EditText) CurLayout.findViewById(R.id.edt_context);
		ensure = (Button) CurLayout.findViewById(R.id.ensure);
		
		// Positions 0, 1 and 2 become the choice flags -1, 0 and 1 in initdata.
		String[] choose = {"无选项","活动选项单选","活动选项复选"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, choose);		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_choose.setAdapter(adapter);
		
		
		if(mdata!=null){
			type = mdata.getStringArray("type");
			typeID = mdata.getStringArray("typeID");
			// type and typeID are parallel: the position selected in the type spinner indexes
			// typeID. Without both arrays the spinner stays empty and initdata refuses to submit.
			if(type!=null&&typeID!=null){
				ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, type);		
				 type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 sp_type.setAdapter(type_adapter);
			}
		}

		// Names are listed in Configs.communitys order, so spinner position i matches
		// Configs.communitys.get(i) in initdata.
		if(Configs.communitys!=null){
			String [] community = new String[Configs.communitys.size()];
			for(int i=0;i<Configs.communitys.size();i++){
				community[i] = Configs.communitys.get(i).getcO_Name();		
			}
			ArrayAdapter<String> community_adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, community);		
			community_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_shequ.setAdapter(community_adapter);
		}

	}

	private void listener() {
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initdata();
			}
		});
		edt_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_time();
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
		return Main.FUNCTION_TYPE_ADDACTION;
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
		
		return mMain.getString(R.string.tian_jia_huo_dong);
	}
	
	private class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_OK:
				mMain.skipTo(Main.FUNCTION_TYPE_CALLACTION);
				break;
			}
			
		};
	}
	
	
	 /**
	  * Opens a new dialog on each call. Its starting values come from the kept time and date
	  * strings, or from the current clock when those are null or empty.
	  */
	 public void show_time(){
	    	
	    	dialog = new Dialog(mMain, R.style.MyDialog);
	    	View  view = View.inflate(mMain,R.layout.time_choose,null);
	    	Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
			Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
	    	final TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
	    	final TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
	    	final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
			timePicker.setIs24HourView(true);
			
			int hour ;
			int minute ;
			int year;
			int monthOfYear;
			int dayOfMonth;
			// time is "HH:mm", so characters 0-1 give the hour and 3-4 give the minute; for
			// example, "09:05" gives 9 and 5.
			if(time!=null&&!time.equals("")){
				hour = Integer.parseInt(time.substring(0, 2));
				minute = Integer.parseInt(time.substring(3, 5));
			}else{
				Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
				hour = calendar.get(Calendar.HOUR_OF_DAY);
				minute = calendar.get(Calendar.MINUTE);
			}
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
			// Zero-pads both parts, so 9 and 5 become "09:05". The substring parsing above needs
			// this fixed-width form the next time the dialog opens.
			if (minute < 10) {
				mminute = "0" + minute;
			} else {
				mminute = minute + "";
			}
			if (hour < 10) {
				mhour = "0" + hour;
			} else {
				mhour = hour + "";
			}
			txt_time.setText(mhour + ":" + mminute);
			// time is set even if the picker is never touched, so confirming straight away keeps
			// the value shown.
			time = mhour+":"+mminute;
			
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					if (minute < 10) {
						mminute = "0" + minute;
					} else {
						mminute = minute + "";
					}
					if (hourOfDay < 10) {
						mhour = "0" + hourOfDay;
					} else {
						mhour = hourOfDay + "";
					}
					txt_time.setText(mhour + ":" + mminute);
					time = mhour+":"+mminute;
				}
			});
			
			// date is "yyyy-MM-dd". The month is reduced by one because DatePicker and Calendar
			// count months from 0, so "03" becomes 2.
			if(date!=null&&!date.equals("")){
				year = Integer.parseInt(date.substring(0, 4));
				monthOfYear = Integer.parseInt(date.substring(5, 7))-1;
				dayOfMonth = Integer.parseInt(date.substring(8, 10));
			}else{
				Calendar calendar1 = Calendar.getInstance();
				 year = calendar1.get(Calendar.YEAR);
				 monthOfYear = calendar1.get(Calendar.MONTH);
				 dayOfMonth = calendar1.get(Calendar.DAY_OF_MONTH);
			}
			// Adds the one back for display and storage, so month index 2 is written as "03".
			if ((monthOfYear + 1) < 10) {
				m = "0" + (monthOfYear + 1);
			} else {
				m = "" + (monthOfYear + 1);
			}
			if (dayOfMonth < 10) {
				d = "0" + dayOfMonth;
			} else {
				d = "" + dayOfMonth;
			}
			txt_date.setText(year+ "年 " + m + "月 " + d + "日");
			date = year+"-"+m+"-"+d;
			 // init sets the starting date and the listener together. The listener rebuilds date
			 // in the same padded form.
			 datePicker.init(year, monthOfYear,dayOfMonth,new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						if ((monthOfYear + 1) < 10) {
							m = "0" + (monthOfYear + 1);
						} else {
							m = "" + (monthOfYear + 1);
						}
						if (dayOfMonth < 10) {
							d = "0" + dayOfMonth;
						} else {
							d = "" + dayOfMonth;
						}
						txt_date.setText(year+ "年 " + m + "月 " + d + "日");
						date = year+"-"+m+"-"+d;
					}
				});
			 
			 	btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only confirm copies the working values into mdate and mtime and builds
						// action_time. For example, a date D and the time "09:05" give D +
						// "T09:05:00".
						mdate = date;
						mtime = time;
						edt_time.setText(mdate+" "+mtime);
						action_time = mdate+"T"+mtime+":00";
						dialog.cancel();
						
					}
				});
				
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Restores the last confirmed pair. Before any confirm both values are
						// null, so the next opening falls back to the current clock.
						date = mdate;
						time = mtime;
						dialog.cancel();
					}
				});

	    	dialog.setContentView(view);
	    	dialog.show();
	    }
		
	    /**
	     * Reads and checks the form, and only then shows the prompt and sends the request. Each
	     * failed check shows one message and returns.
	     */
	    private void initdata(){
	    	String name =et_name.getText().toString();
	    	String item = edt_item.getText().toString();
	    	String context = edt_context.getText().toString();
	    	
	    	String shequID;
	    	// Without a community list, the method returns without showing any message.
	    	if(Configs.communitys!=null){
	    		// For an ArrayAdapter the item id equals the position, so this value is the index
	    		// into Configs.communitys.
	    		int i=(int) sp_shequ.getSelectedItemId();
	    		shequID = Configs.communitys.get(i).getcO_AutoID();
	    	}else{
	    		return;
	    	}
	    	
	    	int j=(int) sp_choose.getSelectedItemId();
			// Converts the spinner position to the server flag: 0 becomes -1, 1 becomes 0 and 2
			// becomes 1.
			int choice = j-1;
			// With no options, the option text is replaced by a fixed placeholder, so the
			// non-empty check below passes even when the field is blank.
			if(j==0){
				item = "无";
			}
			String typeid;
	    	if(type!=null&&typeID!=null){
	    		int p=(int) sp_type.getSelectedItemId();
	    		typeid = typeID[p];
	    		
	    	}else{
	    		mMain.sendHandlerPrompt(R.string.huo_dong_lei_xing_bu_neng_wei_kong);
	    		return;
	    	}
	    	
	    	if(name==null||name.equals("")){
				mMain.sendHandlerPrompt(R.string.huo_dong_biao_ti_bu_neng_wei_kong);
				return;
			}		
	    	
	    	if(context==null||context.equals("")){
				mMain.sendHandlerPrompt(R.string.huo_dong_nei_rong_bu_neng_wei_kong);
				return;
			}
	    	if(action_time==null||action_time.equals("")){
				mMain.sendHandlerPrompt(R.string.huo_dong_shi_jian_bu_neng_wei_kong);
				return;
	    	}
	    	if(item==null||item.equals("")){
				mMain.sendHandlerPrompt(R.string.huo_dong_xuan_xiang_bu_neng_wei_kong);
				return;
			}
	    	// Checked after the empty-field checks, so an over-long title is reported only once
	    	// every field has a value.
	    	if(name.length()>50){
	    		mMain.sendHandlerPrompt(R.string.huo_dong_biao_ti_bu_neng_chao_guo);
				return;
	    	}
	    	// Cancelling stops all web service threads but, unlike in Actiondetail, stays on this
	    	// screen.
	    	mMain.showPrompt(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					WSHelper.stopAllThread();
				}
			});
	    	
	    	Map<String, Object> params = new HashMap<String, Object>();
	    	// Configs.house and Configs.companyinfo are read directly here and must already be
	    	// set.
	    	params.put("Cur_Sign",Configs.house.getCur_Sign());
	    	params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
	    	params.put("AppMCCommunityID", shequID);
	    	params.put("AppMCContent", context);
	    	params.put("AppMCPCID", Configs.companyinfo.getAppPCID());
	    	params.put("AppMCMovementTime", action_time);
	    	params.put("AppMCTitle", name);
	    	params.put("AppMCType", typeid);
	    	params.put("AppMCIsSingleChoice", choice);
	    	params.put("AppMCChoiceOption", item);
	    	
	    	WSHelper.WSParams ps = new WSHelper.WSParams("http://www.service.example/", "AddMovementCall",Configs.wsUrl, params);
	    	WSHelper.callWS(ps, new WSHelper.WSCallBack() {
				
				@Override
				public void callBack(Object obj) {
					// A null reply shows the generic add-failed message, while a negative reply
					// shows the server's own message text.
					if (obj!=null) {
						SoapObject soapObj = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						System.out.println(isSuccess+"----------------------");
						String msg = soapObj.getPropertyAsString("message");
				           if (isSuccess) {
				              mHandler.obtainMessage(MSG_OK).sendToTarget();
				            }else {
				            	mMain.sendHandlerPrompt(msg);
				            }
					}else{
						mMain.sendHandlerPrompt(R.string.tian_jia_huo_dong_shi_bai);
					}
					// Hides the prompt in every branch.
					mMain.hidePrompt();
				}
			});
	    	
	    }
	
	
}
