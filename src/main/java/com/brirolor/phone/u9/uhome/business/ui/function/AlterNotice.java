/*
 * Shows an edit form for one notice passed in the bundle under "notice", prefilled with its title,
 * community and type, and sends either an edit or a forbid request for it to the web service. The
 * community spinner is filled from Configs.communitys and the type spinner from the shared
 * Configs.noticeTypes list. When that list is not loaded yet, the constructor requests it and the
 * type spinner is filled once the reply arrives. Web-service callbacks do no view work: they post
 * MSG_GETTYPE or MSG_OK to mHandler, which rebuilds the type spinner or returns to the
 * notification list.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Notice;
import com.brirolor.phone.u9.uhome.business.entity.NoticeType;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 修改通知
 */
public class AlterNotice implements IFunction {
	private static final int MSG_GETTYPE = 0x0a;
	private static final int MSG_OK = 0x0b;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this object; callbacks post here so that spinner and navigation changes run on that
	 * thread.
	 */
	private Handler mHandler = new MyHandler();

	private Main mMain;
	private View CurLayout;
	private Bundle mdata;
	private Spinner sp_type,sp_shequ;
	private EditText et_biaoti;
	private Button ensure,delete;
	
	private Notice notice;
	/**
	 * Parallel to the type spinner's entries: typeID[i] is the auto ID of the type shown at
	 * position i, filled by getType.
	 */
	private String[] typeID;

	public AlterNotice(Main main, Bundle data) {
		this.mMain = main;
		this.mdata = data;
		notice=(Notice) mdata.getSerializable("notice");

		CurLayout = mMain.inflate(R.layout.alter_notification);
		initsource();
		// initsource has already run getType, which builds nothing while the cache is empty, so
		// the list is fetched here and getType runs again on MSG_GETTYPE.
		if (Configs.noticeTypes==null) {
			fetchTypes();
		}
	}

	private void fetchTypes() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.uhome.example/",
				"GetCommunityAfficheContentType", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
					// The cache is replaced only when isOk is true. A null reply or false isOk
					// leaves Configs.noticeTypes null, so the type spinner stays empty and saving
					// is refused; once stored in the static field, later instances skip the fetch.
					if(Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"))){
						SoapObject soapobj = (SoapObject) soapObj
								.getProperty("tag");
						Configs.noticeTypes = getinfoType(soapobj);
						mHandler.obtainMessage(MSG_GETTYPE).sendToTarget();
					}
				}
			}
		});
	}

	private void initsource() {
		sp_type=(Spinner) CurLayout.findViewById(R.id.sp_type);
		sp_shequ=(Spinner) CurLayout.findViewById(R.id.sp_shequ);
		et_biaoti=(EditText) CurLayout.findViewById(R.id.et_biaoti);
		ensure=(Button) CurLayout.findViewById(R.id.ensure);
		delete=(Button) CurLayout.findViewById(R.id.delete);
		//设置社区信息
		if (Configs.communitys!=null) {
			String[] community = new String[Configs.communitys.size()];
			for (int i=0;i<Configs.communitys.size();i++){
				community[i]=Configs.communitys.get(i).getcO_Name();
			}
			ArrayAdapter<String> community_adapter=new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, community);
			community_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_shequ.setAdapter(community_adapter);
			// Selects the community whose auto ID equals the notice's community ID; if several
			// match the last one wins, and with no match setSelection is never called.
			for (int i = 0; i < Configs.communitys.size(); i++) {
				if(notice.getcC_CommuntityID().equals(Configs.communitys.get(i).getcO_AutoID())){
					sp_shequ.setSelection(i);
				}
			}
		}
		et_biaoti.setText(notice.getcC_Caption());
		//设置类型
		getType();
		ensure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an ArrayAdapter the item ID equals the position, so shequid indexes
				// Configs.communitys and typeid indexes typeID, both built in the same order as
				// their spinners.
				int shequid=(int) sp_shequ.getSelectedItemId();
				int typeid=(int) sp_type.getSelectedItemId();
				String biaoti=et_biaoti.getText().toString();
				if (biaoti==null||biaoti.equals("")) {
					mMain.sendHandlerPrompt(R.string.tong_zhi_biao_ti_bu_neng_wei_kong);
					return;
				}
				// typeID stays null until getType has run with a loaded type list, and is empty
				// when no type has the kept kind.
				if (typeID==null||typeID.length==0) {
					mMain.sendHandlerPrompt(R.string.lei_xing_wei_kong);
					return;
				}
				// The checks run in order: empty title, missing type, then a title longer than 50
				// characters. Each failure shows its prompt and sends nothing, so a 51-character
				// title stops here.
				if (biaoti.length()>50) {
					mMain.sendHandlerPrompt(R.string.tong_zhi_biao_ti_bu_neng_50_ge);
					return;
				}
				// The prompt stays up until the edit callback calls hidePrompt; cancelling it
				// calls WSHelper.stopAllThread instead.
				mMain.showPrompt(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						WSHelper.stopAllThread();
					}
				});
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());
				params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
				params.put("CC_AutoID", notice.getcC_AutoID());
				params.put("CC_Caption", biaoti);
				params.put("CC_CommuntityID", Configs.communitys.get(shequid).getcO_AutoID());
				// The body is sent back unchanged from the notice; only the title, community and
				// type can be edited here.
				params.put("CC_Context", notice.getcC_Context());
				params.put("CC_CTTypeID",typeID[typeid]);
				WSHelper.WSParams ps = new WSHelper.WSParams("http://www.uhome.example/",
						"EditCommunityAfficheContent", Configs.wsUrl, params);
				WSHelper.callWS(ps, new WSHelper.WSCallBack() {
					
					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							SoapObject soapObj = (SoapObject) obj;
							boolean isSuccess=Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							String msg=soapObj.getPropertyAsString("message");
							if (isSuccess) {
								mHandler.obtainMessage(MSG_OK).sendToTarget();
							}else {
								mMain.sendHandlerPrompt(msg);
							}
						}else {
							mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
						}
						mMain.hidePrompt();
					}
				});
			}
		});
		
		// Delete calls ForbiddenCommunityAfficheContent without a progress prompt; a null reply is
		// ignored, while a false isOk shows the service's message.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());
				params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
				params.put("CC_AutoID", notice.getcC_AutoID());
				WSHelper.WSParams ps = new WSHelper.WSParams("http://www.uhome.example/",
						"ForbiddenCommunityAfficheContent", Configs.wsUrl, params);
				WSHelper.callWS(ps, new WSHelper.WSCallBack() {
					
					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							SoapObject soapObj = (SoapObject) obj;
							boolean isSuccess=Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							String msg=soapObj.getPropertyAsString("message");
							if (isSuccess) {
								// Edit and delete share MSG_OK, so both return to Notification.
								mHandler.obtainMessage(MSG_OK).sendToTarget();
							}else {
								mMain.sendHandlerPrompt(msg);
							}
						}
					}
				});
			}
		});
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_NOTICEDETAIL;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ALTERNOTICE;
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
		return mMain.getString(R.string.tong_zhi_xiu_gai);
	}

	/**
	 * Turns each child of the tag object into a NoticeType, logging and skipping children that
	 * fail to convert. Returns null, not an empty list, for a null object or one with no children.
	 */
	public List<NoticeType> getinfoType(SoapObject Infos) {
		List<NoticeType> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<NoticeType>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new NoticeType(sobj));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}	
	/**
	 * 获取通知类型
	 */
	private void getType(){
		// Does nothing while Configs.noticeTypes is null. Types with getcT_Type() equal to 2 are
		// collected, then type and typeID are filled position by position. For example, with five
		// cached types of which two match, both arrays get length 2 and the spinner shows two
		// names.
		String[] type;
		List<NoticeType> list_type =new ArrayList<NoticeType>();
		int j = 0;
		if (Configs.noticeTypes!=null) {
			for (int i = 0; i < Configs.noticeTypes.size(); i++) {
				if (Configs.noticeTypes.get(i).getcT_Type()==2) {
					list_type.add(Configs.noticeTypes.get(i));
					j++;
				}
			}
			type = new String[j];
			typeID = new String[j];
			for (int i = 0; i < j; i++) {
				type[i] = list_type.get(i).getcT_SortName();
				typeID[i] = list_type.get(i).getcT_AutoID();
			}
			ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(mMain,
					android.R.layout.simple_spinner_item, type);
			type_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_type.setAdapter(type_adapter);
			// Preselects by display name rather than by ID, comparing the notice's sort name with
			// each shown name; the last equal name wins.
			for (int i = 0; i < type.length; i++) {
				System.out.println(notice.getcT_SortName()+"      n      "+i);
				System.out.println(type[i]+"      t      "+i);
				if(notice.getcT_SortName().equals(type[i])){
					sp_type.setSelection(i);
				}
			}
		}
	}
	/**
	 * MSG_OK goes to the notification list with no bundle rather than back to the notice detail.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETTYPE:
				getType();
				break;
			case MSG_OK:
				mMain.skipTo(Main.FUNCTION_TYPE_NOTIFICATION, null);
				break;
			}
		}
	}
}
