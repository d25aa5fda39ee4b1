/*
 * Builds the add-notice form with a community spinner from Configs.communitys and a type spinner
 * from Configs.noticeTypes, keeping only entries whose type is 2. If no types are cached, the
 * constructor fetches them with GetCommunityAfficheContentType, stores them in Configs.noticeTypes
 * and posts MSG_GETTYPE so that getType fills the spinner through the handler. Confirm checks the
 * fields and calls AddCommunityAfficheContent; on success MSG_OK returns to the parent
 * notification function. typeID runs parallel to the type spinner, so a spinner position indexes
 * the id to send.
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

public class AddNotice implements IFunction {

	private View CurLayout;

	private Main mMain;

	private EditText et_biaoti;

	private EditText et_context;

	private Button ensure;

	private Spinner sp_shequ, sp_type;

	private List<NoticeType> types;

	/**
	 * Same order as the type spinner's names; null until getType has run with cached types.
	 */
	private String[] typeID;

	public AddNotice(Main main) {
		mMain = main;
		CurLayout = mMain.inflate(R.layout.add_notification);
		initsource();
		// Types are cached in a static config, so only the first form, or one after a failed
		// fetch, calls the service. mHandler is a field initializer and already exists here, even
		// though it is declared further down.
		if (Configs.noticeTypes == null) {
			fetchTypes();
		}

	}

	/**
	 * A null reply or failure does nothing, so the type spinner stays empty and confirm is refused
	 * by the typeID check.
	 */
	private void fetchTypes() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());

		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.service.example/",
				"GetCommunityAfficheContentType", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
					boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
					if (isSuccess) {
						SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
						// getinfoType returns null for an empty tag; getType then returns early,
						// and the next form fetches again.
						Configs.noticeTypes = getinfoType(soapobj);
						// Posted to the handler so the spinner is filled there rather than inside
						// the callback.
						mHandler.obtainMessage(MSG_GETTYPE).sendToTarget();
					}
				}

			}
		});
	}

	private void initsource() {
		sp_type = (Spinner) CurLayout.findViewById(R.id.sp_type);

		sp_shequ = (Spinner) CurLayout.findViewById(R.id.sp_shequ);

		et_biaoti = (EditText) CurLayout.findViewById(R.id.et_biaoti);

		et_context = (EditText) CurLayout.findViewById(R.id.et_context);

		ensure = (Button) CurLayout.findViewById(R.id.ensure);
		// Without communities no adapter is set, and the position read on confirm has no list
		// entry.
		if (Configs.communitys != null) {
			String[] community = new String[Configs.communitys.size()];

			for (int i = 0; i < Configs.communitys.size(); i++) {

				community[i] = Configs.communitys.get(i).getcO_Name();

			}
			ArrayAdapter<String> community_adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item,
					community);
			community_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sp_shequ.setAdapter(community_adapter);

		}
		getType();
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With an ArrayAdapter these ids are positions, used below to index
				// Configs.communitys and typeID.
				int shequid = (int) sp_shequ.getSelectedItemId();
				int typeid = (int) sp_type.getSelectedItemId();
				String biaoti = et_biaoti.getText().toString();
				String neirong = et_context.getText().toString();
				if (biaoti == null || biaoti.equals("")) {
					mMain.sendHandlerPrompt(R.string.tong_zhi_biao_ti_bu_neng_wei_kong);
					return;
				}
				if (neirong == null || neirong.equals("")) {
					mMain.sendHandlerPrompt(R.string.tong_zhi_nei_rong_bu_neng_wei_kong);
					return;
				}
				// typeID is null before types load and empty when no type-2 entries exist.
				if (typeID == null || typeID.length == 0) {
					mMain.sendHandlerPrompt(R.string.lei_xing_wei_kong);
					return;
				}
				// Only the title is capped, at 50 characters; the content has no length check.
				if (biaoti.length() > 50) {
					mMain.sendHandlerPrompt(R.string.tong_zhi_biao_ti_bu_neng_50_ge);
					return;
				}

				mMain.showPrompt(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						WSHelper.stopAllThread();

					}
				});
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());
				params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
				params.put("CC_Caption", biaoti);
				// The spinner was built in list order, so its position matches the list index.
				params.put("CC_CommuntityID", Configs.communitys.get(shequid).getcO_AutoID());
				params.put("CC_Context", neirong);
				params.put("CC_CTTypeID", typeID[typeid]);

				WSHelper.WSParams ps = new WSHelper.WSParams("http://www.service.example/",
						"AddCommunityAfficheContent", Configs.wsUrl, params);

				WSHelper.callWS(ps, new WSHelper.WSCallBack() {

					@Override
					public void callBack(Object obj) {
						if (obj != null) {
							SoapObject soapObj = (SoapObject) obj;
							boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							String msg = soapObj.getPropertyAsString("message");
							if (isSuccess) {
								mHandler.obtainMessage(MSG_OK).sendToTarget();
							}
							else {
								mMain.sendHandlerPrompt(msg);

							}
						}
						else {

							mMain.sendHandlerPrompt(R.string.tian_jia_tong_zhi_shi_bai);
						}
						mMain.hidePrompt();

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

		return Main.FUNCTION_TYPE_NOTIFICATION;
	}

	@Override
	public int getFunctionType() {

		return Main.FUNCTION_TYPE_ADDNOTICE;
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
		return mMain.getString(R.string.tian_jia_tong_zhi);
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {

		return Main.QuickBtnGroup.HOME;
	}

	/**
	 * Returns null for a null or empty reply. An entry that fails to cast or parse is logged and
	 * skipped, so the list can be shorter than the property count.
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
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Rebuilds the spinner and typeID each time it runs. Example: cached types of [1, 2, 2] give
	 * len 2, two names in the spinner and their two ids in typeID in the same order.
	 */
	private void getType() {
		List<NoticeType> list_type = new ArrayList<NoticeType>();
		if (Configs.noticeTypes == null) {
			return;
		}
		else {

			int len = 0;
			for (int i = 0; i < Configs.noticeTypes.size(); i++) {
				if (Configs.noticeTypes.get(i).getcT_Type() == 2) {
					list_type.add(Configs.noticeTypes.get(i));
					len++;
				}
			}

			String[] type = new String[len];
			typeID = new String[len];
			for (int i = 0; i < len; i++) {
				type[i] = list_type.get(i).getcT_SortName();
				typeID[i] = list_type.get(i).getcT_AutoID();
			}
			ArrayAdapter<String> type_adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item,
					type);
			type_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sp_type.setAdapter(type_adapter);
		}

	}

	/**
	 * What codes passed from callbacks to MyHandler.
	 */
	private final static int MSG_OK = 10;
	private final static int MSG_GETTYPE = 11;

	private Handler mHandler = new MyHandler();

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_OK:

					// Goes back to the notification function with no extra data.
					mMain.skipTo(getParentType(), null);

					break;
				case MSG_GETTYPE:
					getType();
					break;

			}
		}

	}

}
