/*
 * Lists the communities the current employee manages, first loading them and then the area list
 * before the list adapter is built. getCommunity calls GetManageCommunity, stores the result in
 * communitys and Configs.communitys, then posts MSG_AREA. MyHandler either reuses the area list
 * cached in Configs or fetches it with initdata2; both paths end in MSG_OK, which hides the prompt
 * and sets a new CommunityAdapter built on list_area. A tap indexes communitys by row position,
 * looks up that community's area name and opens the detail screen.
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
import com.brirolor.phone.u9.uhome.business.adapter.CommunityAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AreaInfo;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Communitys implements IFunction {
	private Main mMain;
	private static final int MSG_OK = 10;
	private static final int MSG_AREA = 11;
	private View CurLayout;
	private ListView lv_community;
	/**
	 * Starts as an empty list and is replaced by the parsed or cached area list. It becomes null
	 * when SearchArea returns no areas.
	 */
	private List<AreaInfo> list_area;
	private Handler mHandler = new MyHandler();
	/**
	 * Null until the first successful GetManageCommunity reply; the click handler indexes it by
	 * row position.
	 */
	private List<T_Community> communitys;
	private CommunityAdapter adapter;
	
	
	public Communitys(Main main) {
		this.mMain = main;
		this.CurLayout = mMain.inflate(R.layout.community_list);
		lv_community = (ListView)CurLayout.findViewById(R.id.lv_community);
		list_area = new ArrayList<AreaInfo>();	
		// Cancelling the prompt stops all web-service threads and leaves this screen.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});
		getCommunity();
		listener();
	}
	
	/**
	 * Every outcome posts MSG_OK, so the prompt is hidden and the adapter is built even when
	 * SearchArea fails; on failure list_area keeps its earlier value. A successful reply with no
	 * areas makes getareainfo return null, so Configs.list_area stays null and the next MSG_AREA
	 * calls SearchArea again.
	 */
	private void initdata2() {
		WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
				"SearchArea", Configs.wsUrlarea, null);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
				
					boolean isSuccess = Boolean.parseBoolean(soapObj
							.getPropertyAsString("isOk"));
					
					System.out.println(isSuccess );
					if (isSuccess) {
						SoapObject soapobj = (SoapObject) soapObj
								.getProperty("tag");
						
						list_area = getareainfo(soapobj);
						Configs.list_area = list_area;
						mHandler.obtainMessage(MSG_OK).sendToTarget();
					
					}else{
						mHandler.obtainMessage(MSG_OK).sendToTarget();
					}
				}else{
					mHandler.obtainMessage(MSG_OK).sendToTarget();
				
				}

				mMain.hidePrompt();
			}
		});
	}
	
	private void listener() {
		lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				T_Community community = communitys.get(position);
				String quyu = "";
				if(community!=null){
					if(list_area!=null){
						// Scans every area and keeps the last one whose ID matches; with no match,
						// quyu stays the empty string. Example: for areas A1 and A2 and a
						// community in A2, quyu becomes A2's name.
						for(int i=0;i<list_area.size();i++){
							if(list_area.get(i).getAreaID().equals(community.getcO_AreaID())){
								quyu = list_area.get(i).getAreaName();
							}
						}
					}
					
					Bundle data = new Bundle();
					data.putSerializable("community", community);
					data.putString("quyu", quyu);
					
					// Opens the detail screen; the keys "community" and "quyu" are the ones
					// CommunityDetail reads.
					mMain.openFunction(Main.FUNCTION_TYPE_COMMUNITYDETAIL, data);
				}
			}
		});
		
	}

	@Override
	public View getView() {
		lv_community.invalidate();
		lv_community.invalidateViews();
		return this.CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_COMMUNITYS;
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public void release() {
	}


	/**
	 * Reloads the communities; the area list comes from Configs if it was cached earlier.
	 */
	@Override
	public void callBack(Bundle data) {
		mMain.showPrompt(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});
		getCommunity();
	}

	@Override
	public boolean hasCallback() {
		return true;
	}


	@Override
	public String getTitle() {
		return mMain.getString(R.string.xiao_qu_guan_li);
	}
	
	/**
	 * Parses one AreaInfo per child of the tag object and skips children that fail. Returns null
	 * when there is no tag or it has no children.
	 */
	public List<AreaInfo> getareainfo(SoapObject areaInfos) {
		List<AreaInfo> list = null;
		if (areaInfos != null) {
			int count = areaInfos.getPropertyCount();

			if (count > 0) {
				list = new ArrayList<AreaInfo>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) areaInfos.getProperty(i);
						list.add(new AreaInfo(sobj));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
		return list;
	}
	
	
	/**
	 * A false isOk shows the server's "message" text, and a null reply shows a generic failure
	 * string. In both cases, and whenever an exception is caught, no MSG_AREA is posted, so the
	 * adapter is not rebuilt.
	 */
	private void getCommunity() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());

		WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
				"GetManageCommunity", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {

				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"));
						String msg = soapObj.getPropertyAsString("message");

						if (isSuccess) {
							SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
							communitys = getinfo(soapobj);
							// 没有社区或首条没有名称时不缓存（列表为空），和首页一样
							if(communitys == null || communitys.get(0).getcO_Name()==null || communitys.get(0).getcO_Name().equals("")){
								Configs.communitys = null;
							} else
								Configs.communitys = communitys;						
							mHandler.obtainMessage(MSG_AREA).sendToTarget();
						} else {
							mMain.sendHandlerPrompt(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}

			}
		});

	}
	
	/**
	 * Same rules as getareainfo, for T_Community entries.
	 */
	public List<T_Community> getinfo(SoapObject Infos) {
		List<T_Community> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();

			if (count > 0) {
				list = new ArrayList<T_Community>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new T_Community(sobj));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return list;
	}
	
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK:
				mMain.hidePrompt();
				
				// A new adapter is set on each MSG_OK, so a reload through callBack replaces the
				// old one.
				adapter = new CommunityAdapter(mMain,list_area);
				lv_community.setAdapter(adapter);
				
				break;
			case MSG_AREA:
				// area list is cached in Configs after the first load
				if(Configs.list_area==null)
					initdata2();
				else{
					// The cached path also posts MSG_OK, so both paths finish in the same handler
					// case.
					list_area = Configs.list_area;
					mHandler.obtainMessage(MSG_OK).sendToTarget();
				}
				
				break;
			}
		}
	}
}
