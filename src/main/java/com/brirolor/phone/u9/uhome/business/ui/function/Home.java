/*
 * Builds the home screen: a grid of function shortcuts showing two pending-item counts, an
 * auto-rotating advertisement gallery with page dots, and a company info panel. The constructor
 * starts web-service requests whose callbacks only store results and post codes to mHandler, so
 * every view change happens in MyHandler.handleMessage. The company request must succeed first:
 * MSG_OK fills the panel from Configs.companyinfo and then asks for the community list.
 * Advertisements load on a worker thread, and MSG_ADV then builds the indicator dots and starts a
 * timer thread that advances the gallery through the shared iADVTimer and count fields.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.HomeGridAdapter;
import com.brirolor.phone.u9.uhome.business.entity.Advertisement;
import com.brirolor.phone.u9.uhome.business.entity.AppPropertyCompany;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Home implements IFunction
{
	private boolean isSuccess;
	private Main mMain;
	private View CurLayout;
	private GridView home_grid;
	private HomeGridAdapter adapter;
	private List<Advertisement> ADs;
	private AdvertisementAdapter adadapter;
	private Gallery advContainer;
	private List<T_Community> communitys;
	private List<AppPropertyCompany> companyinfos;
	// 显示广告页码
	private ViewGroup pageNum;
	/**
	 * iADVTimer is the gallery position to show next and count the ticks of the current 8 s wait;
	 * the timer thread and the gallery's selection listener both write them.
	 */
	private volatile int iADVTimer = 0;
	private volatile int count = 0;
	private ImageView[] imageViews;
	private int baoxiutotal;
	private int xinshengtotal;
	private TextView txt_ip,txt_mobile,txt_phone;
	private Button btn_altercompany;
	private ImageView imageView,img_company;
	
	/**
	 * Message codes handled by MyHandler; MSG_PHOTO carries the target ImageView in obj and the
	 * bitmap in its bundle under "bm".
	 */
	private static final int MSG_UPDATE_ADV = 1;
	private static final int MSG_ADV_SHOW = 12;
	private static final int MSG_PHOTO = 10;
	private static final int MSG_OK =11;
	private static final int MSG_ADV = 15;
	private static final int MSG_NUMBER = 16;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates Home; callbacks from other threads reach the views only through it.
	 */
	private Handler mHandler = new MyHandler();


	public Home(Main main)
	{
		mMain = main;
		CurLayout = mMain.inflate(R.layout.main);
		// Shifts the layout's content 33 px horizontally; MyHandler applies the same offset before
		// and after every message.
		CurLayout.scrollTo(33, 0);
		home_grid = (GridView) CurLayout.findViewById(R.id.grid_main);
		xinshengtotal=0;
		baoxiutotal=0;
		// Starts with zero counts; MSG_NUMBER later replaces this adapter with one built from the
		// fetched totals.
		adapter = new HomeGridAdapter(mMain,baoxiutotal,xinshengtotal);
		home_grid.setAdapter(adapter);
		pageNum = (ViewGroup) CurLayout.findViewById(R.id.viewGroup);
		adadapter = new AdvertisementAdapter(mMain);
		advContainer = (Gallery) CurLayout.findViewById(R.id.advContainer);
		advContainer.setAdapter(adadapter);
		getBaoXiutotal();
		getXinShengtotal();
		// Only the company request chains further work: its success posts MSG_OK, which fills the
		// company panel and then fetches communities.
		getcompanyinfo();
		listener();
		ad();
		System.out.println(Configs.house.getCur_Employee().getAppType());

	}
	//写内容源的资源库
	private void initsource(){
		// Runs only from MSG_OK, after the company callback has stored Configs.companyinfo, so
		// these getters read the freshly fetched record.
		TextView txt_companyname= (TextView) CurLayout.findViewById(R.id.txt_compangname);
		btn_altercompany=(Button) CurLayout.findViewById(R.id.btn_altercompany);
		img_company=(ImageView) CurLayout.findViewById(R.id.img_company);
		txt_phone=(TextView) CurLayout.findViewById(R.id.txt_phone);
		txt_mobile=(TextView) CurLayout.findViewById(R.id.txt_moblie);
		txt_ip=(TextView) CurLayout.findViewById(R.id.txt_ip);
		txt_companyname.setText(Configs.companyinfo.getAppPCName());
		txt_phone.setText(Configs.companyinfo.getAppPCNumber());
		txt_mobile.setText(Configs.companyinfo.getAppPCPhone());
		txt_ip.setText(Configs.companyinfo.getAppPCUHomeIp());
		//******图片下载*****
		ImageLoader
		.start(Configs.companyinfo.getAppPCLogoPic(),
				90000,
				new ImageLoader.DownloadCallback()
				{
					public void finish(Bitmap bm)
					{
						if (bm != null)
						{
							Bundle data = new Bundle();
							data.putParcelable("bm", bm);
							// The download callback does not touch the view; it passes the
							// ImageView as msg.obj and the bitmap in the bundle, and MSG_PHOTO
							// sets the image. A null bitmap posts nothing and leaves the view as
							// it is.
							Message msg = mHandler.obtainMessage(MSG_PHOTO,img_company);
							msg.setData(data);
							msg.sendToTarget();
						}
					}
				});
		btn_altercompany.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mMain.openFunction(Main.FUNCTION_TYPE_COMPANY_SETTING, null);
			}
		});
	}
	private void listener(){
		home_grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// When the community list is still missing a fetch is started, but the chosen
				// function opens at once without waiting for it.
				if(Configs.communitys==null){
					getCommunity();
				}
				
				// Positions 0 to 5 each open one function type in grid order; any other position
				// does nothing.
				switch (position)
				{
				
				 case 0:
				 mMain.openFunction(Main.FUNCTION_TYPE_WUYEBAOXIU, null);
				 break;
				 case 1:
				 mMain.openFunction(Main.FUNCTION_TYPE_XINSHENG, null);
				 break;
				 case 2:
				 mMain.openFunction(Main.FUNCTION_TYPE_CALLACTION, null);
				 break;
				case 3:
					 mMain.openFunction(Main.FUNCTION_TYPE_GRADE, null);
					 break;
				case 4:
					 mMain.openFunction(Main.FUNCTION_TYPE_OWNERS, null);
					 break;
				case 5:
					 mMain.openFunction(Main.FUNCTION_TYPE_EMPLOYEES, null);
					 break;
				
				}
			}
		});
		
	}
	private void getCommunity(){

		Map<String,Object> params= new HashMap<String,Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps= new WSHelper.WSParams("http://service.example/","GetManageCommunity", Configs.wsUrl,params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						// isSuccess is the same field the company request writes; this callback
						// reads it right away, before anything else touches it here.
						isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						if (isSuccess){
							SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
							communitys = getinfo(soapobj);
							// The first community's name decides: a null or empty name clears
							// Configs.communitys, otherwise the whole parsed list is published. If
							// getinfo returned null, get(0) throws and the catch leaves
							// Configs.communitys as it was.
							String coName = communitys.get(0).getcO_Name();
							if(coName==null||coName.equals("")){
								Configs.communitys=null;
							}else{
								Configs.communitys=communitys;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}
	@Override
	public View getView()
	{
		// Each time the screen is shown both counts are requested again; the grid is rebuilt only
		// when MSG_NUMBER arrives.
		getBaoXiutotal();
		getXinShengtotal();
		home_grid.invalidate(); 
		home_grid.invalidateViews();
		return CurLayout;
	}

	@Override
	public int getParentType()
	{
		return 0;
	}

	@Override
	public int getFunctionType()
	{
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public Main.QuickBtnGroup getQuickType()
	{
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public void release()
	{
	}

	@Override
	public void callBack(Bundle data)
	{
	}

	@Override
	public boolean hasCallback()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return mMain.getString(R.string.u_jia_wang);
	}
	//社区名的解析
		public List<T_Community> getinfo(SoapObject Infos)
		{
			// Returns null, not an empty list, when Infos is null or has no properties; an entry
			// that fails to cast or construct is skipped, so 3 properties with one bad entry give
			// a list of 2.
			List<T_Community> list = null;
			if (Infos != null)
			{
				int count = Infos.getPropertyCount();
				if (count > 0)
				{
					list = new ArrayList<T_Community>();
					for (int i = 0; i < count; i++)
					{
						try
						{
							SoapObject sobj = (SoapObject) Infos.getProperty(i);
							list.add(new T_Community(sobj));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			return list;
		}
		//获取物业公司信息
		private void getcompanyinfo(){
			Map<String,Object> params= new HashMap<String,Object>();
			params.put("Cur_Sign", Configs.house.getCur_Sign());
			params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
			params.put("AutoID", Configs.house.getCur_Employee().getAppEMTypeID());
			WSHelper.WSParams ps= new WSHelper.WSParams("http://service.example/","GetPropertyCompanyByAutoID", Configs.wsUrl,params);
			WSHelper.callWS(ps, new WSHelper.WSCallBack() {
				@Override
				public void callBack(Object obj) {
					if (obj != null) {
						try {
							SoapObject soapObj = (SoapObject) obj;
							isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							String msg=soapObj.getPropertyAsString("message");
							if (isSuccess){
								SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
								companyinfos = getcompanyinfo(soapobj);
								// Only the first company is kept; a null or empty list makes this
								// throw, so MSG_OK is never sent and the panel stays unfilled.
								AppPropertyCompany companyinfo = companyinfos.get(0);
								Configs.companyinfo = companyinfo ;
								mHandler.obtainMessage(MSG_OK).sendToTarget();
							}else{
								mMain.sendHandlerPrompt(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		/**
		 * Same rules as getinfo: null when there is no data, and entries that fail to parse are
		 * skipped.
		 */
		public List<AppPropertyCompany> getcompanyinfo(SoapObject Infos)
		{
			List<AppPropertyCompany> list = null;
			if (Infos != null)
			{
				int count = Infos.getPropertyCount();
				if (count > 0)
				{
					list = new ArrayList<AppPropertyCompany>();
					for (int i = 0; i < count; i++)
					{
						try
						{
							SoapObject sobj = (SoapObject) Infos.getProperty(i);
							list.add(new AppPropertyCompany(sobj));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			return list;
		}
		private void getAD()
		{
			// Ads loaded by an earlier Home are reused from Configs.ConADs; MSG_UPDATE_ADV stores
			// the list there, so the request is made only while that cache is null.
			if (Configs.ConADs == null)
			{
				
				final String WS_URL = "http://" + Configs.wsDomain + "/WebService/U_home2Service.asmx";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("devType", "LCT2012122800008");
				// callWebService returns the reply directly instead of through a callback, which
				// is why getAD runs on the thread started in ad(). A null reply leaves ADs unset
				// and posts nothing from here.
				SoapObject soapObj = (SoapObject) WSHelper.callWebService("http://service.example/", "GetAdByDevType", WS_URL, params);
				if (soapObj != null)
				{
					List<Advertisement> newADs = new ArrayList<Advertisement>();
					int listCount = soapObj.getPropertyCount();
					for (int i = 0; i < listCount; i++)
					{
						final Advertisement AD = new Advertisement((SoapObject) soapObj.getProperty(i));
						
						// Each image downloads on its own; on arrival the bitmap is attached to
						// the ad object already in the list and MSG_UPDATE_ADV is posted again so
						// the gallery redraws with it.
						ImageLoader.start(AD.getAdvDownUrl(), 77000, new ImageLoader.DownloadCallback() {
							public void finish(Bitmap bm) {
								if (bm != null) {
									AD.setB(bm);
									mHandler.obtainMessage(MSG_UPDATE_ADV).sendToTarget();
								}
							}
						});
						newADs.add(AD);

					}
					// The list is assigned only after every ad is created, so the adapter never
					// sees a partly filled list; bitmaps may still arrive later.
					ADs = newADs;
					mHandler.obtainMessage(MSG_UPDATE_ADV).sendToTarget();
				}
			}
			else 
			{
				ADs = Configs.ConADs;
				mHandler.obtainMessage(MSG_UPDATE_ADV).sendToTarget();
			}
		}
		/**
		 * 初始化广告，让Gallery显示
		 */
		private void initAdvertisement()
		{
			// Setting the adapter again makes the Gallery rebuild its item views from the current
			// ADs.
			advContainer.setAdapter(adadapter);
		}
		private void initView()
		{
			pageNum.removeAllViews();
			if (ADs != null)
			{
				// One dot per ad: with 3 ads three dots are added and dot 0 starts with
				// page_indicator. With ADs null, no dots and no listener are installed.
				imageViews = new ImageView[ADs.size()];
				for (int i = 0; i < ADs.size(); i++)
				{
					imageView = new ImageView(mMain);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					imageView.setPadding(10, 0, 10, 0);
					imageViews[i] = imageView;
					if (i == 0)
					{
						// 默认选中第一张图片
						imageViews[i].setImageResource(R.drawable.page_indicator);
					}
					else
					{
						imageViews[i].setImageResource(R.drawable.page_indicator_focused);
					}
					pageNum.addView(imageViews[i]);
				}
				advContainer.setAnimationDuration(500);
				advContainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						// Zeroing count restarts the timer thread's 80-tick wait, and copying
						// position into iADVTimer makes the next automatic step continue from the
						// ad the user chose.
						count = 0;
						iADVTimer = position;
						// The selected position ends with page_indicator and every other dot with
						// page_indicator_focused, the same pairing as the initial state.
						for (int i = 0; i < imageViews.length; i++)
						{
							// 设置被选中的position的页码为选中状态
							imageViews[position].setImageResource(R.drawable.page_indicator);
							if (position != i)
							{
								// 其他的为非选中状态
								imageViews[i].setImageResource(R.drawable.page_indicator_focused);
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
			}
		}
		/**
		 * 80 ticks of 100 ms give one advance every 8 s. iADVTimer wraps to 0 at ADs.size(). For
		 * example, with 3 ads it runs 1, 2, 0. The thread ends once the Main screen finishes.
		 */
		private void starttime()
		{
			new Thread()
			{
				@Override
				public void run()
				{
					// 主界面结束后停止计时
					while (!mMain.isFinishing())
					{
						// count is shared with the selection listener, which can zero it mid-wait
						// and so stretch this cycle beyond 8 s.
						count = 0;
						while (count < 80)
						{
							count++;
							try
							{
								Thread.sleep(100);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						Message message = new Message();
						message.what = MSG_ADV_SHOW;
						iADVTimer++;
						// The wrap is computed here on the timer thread; MSG_ADV_SHOW only applies
						// the index.
						if (ADs != null && iADVTimer >= ADs.size())
						{
							iADVTimer = 0;
						}
						mHandler.sendMessage(message);
					}
				}
			}.start();
		}
		private void ad()
		{
			// getAD runs on a new thread so the direct web-service call stays off the thread that
			// owns mHandler. MSG_ADV is posted after getAD returns, so any MSG_UPDATE_ADV getAD
			// posted is handled first and the dots are built from the final ADs.
			new Thread()
			{
				@Override
				public void run()
				{
					
					getAD();
					mHandler.obtainMessage(MSG_ADV).sendToTarget();
				}
			}.start();

		}
		private void getBaoXiutotal(){


			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Cur_Sign", Configs.house.getCur_Sign());
			params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
			// The reply's "tag" property holds the total as text; a non-numeric value throws
			// inside the try, and the old count stays.
			params.put("ParmRRStatus", 0);
			WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "GetReprotRepairTotal", Configs.wsUrl, params);

			WSHelper.callWS(ps, new WSHelper.WSCallBack()
			{
				@Override
				public void callBack(Object obj)
				{
					if (obj != null)
					{
						try
						{
							SoapObject soapObj = (SoapObject) obj;
							if (Boolean.parseBoolean(soapObj.getPropertyAsString("isOk")))
							{

								//大于99的都显示为99
								baoxiutotal=Integer.parseInt(soapObj.getPropertyAsString("tag"));
								// Clamped for display: a reply of 150 is stored as 99, while 42
								// stays 42.
								if(baoxiutotal>99){
									baoxiutotal=99;
								}
								mHandler.obtainMessage(MSG_NUMBER).sendToTarget();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			
		
		}
		//写参数来获取信升总数Param_fbtype 来判断是哪一类
		private void getXinShengtotal(){


			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Cur_Sign", Configs.house.getCur_Sign());
			params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
			// ParmFBType -1 and status 0 form the filter; parsing and the 99 clamp match
			// getBaoXiutotal.
			params.put("ParmFBType", -1);
			params.put("ParmFBStatus", 0);
			WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "GetFeedbackTotal", Configs.wsUrl, params);

			WSHelper.callWS(ps, new WSHelper.WSCallBack()
			{
				@Override
				public void callBack(Object obj)
				{
					if (obj != null)
					{
						try
						{
							SoapObject soapObj = (SoapObject) obj;
							if (Boolean.parseBoolean(soapObj.getPropertyAsString("isOk")))
							{
								//大于99的都显示为99
								xinshengtotal=Integer.parseInt(soapObj.getPropertyAsString("tag"));
								if(xinshengtotal>99){
									xinshengtotal=99;
								}
								
								// Both count requests post MSG_NUMBER on their own; each rebuild
								// reads the current values of both fields, so the later reply
								// gives the full pair.
								mHandler.obtainMessage(MSG_NUMBER).sendToTarget();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			
		}
		/**
		 * 广告的适配器
		 */
		private class AdvertisementAdapter extends BaseAdapter
		{
			private Context mContext;
			public AdvertisementAdapter(Context mContext)
			{
				this.mContext = mContext;
			}
			@Override
			public int getCount()
			{
				// The count follows ADs directly, so the gallery is empty until getAD assigns the
				// list.
				return ADs == null ? 0 : ADs.size();
			}
			@Override
			public Advertisement getItem(int position)
			{
				// Returns null instead of throwing when there are no ads or the position is past
				// the end.
				Advertisement o = null;
				if (ADs != null && ADs.isEmpty() == false && position < ADs.size())
				{
					o = ADs.get(position);
				}
				return o;
			}
			@Override
			public long getItemId(int position)
			{
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// A fresh TextView is made on each call and convertView is not reused; its
				// background is the downloaded bitmap once set, otherwise the ad placeholder, so
				// each MSG_UPDATE_ADV swaps placeholders for images that have arrived.
				TextView v = new TextView(mContext);
				if (ADs.get(position).getB() != null)
				{
					BitmapDrawable bd = new BitmapDrawable(mMain.getResources(), ADs.get(position).getB());
					v.setBackgroundDrawable(bd);
					v.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				else
				{
					v.setBackgroundResource(R.drawable.ad);
					v.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				return v;
			}
		}
		//handler消息更新
		private class MyHandler extends Handler
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The same 33 px offset set in the constructor is applied before and after every
				// message.
				CurLayout.scrollTo(33, 0);
				switch (msg.what)
				{
				case MSG_UPDATE_ADV:
					adadapter.notifyDataSetChanged();
					initAdvertisement();
					// 重设适配器后回到正在显示的那一页（不超出广告条数）
					advContainer.setSelection(iADVTimer);
					// Publishing ADs to Configs.ConADs lets later Home instances skip the
					// advertisement request in getAD.
					Configs.ConADs = ADs;
					break;
				case MSG_ADV:
					initView();
					// MSG_ADV is posted once per ad() call, and ad() runs only from the
					// constructor, so each Home starts one timer thread.
					starttime();
					break;
				case MSG_ADV_SHOW:
					advContainer.setSelection(iADVTimer);
					break;
				case MSG_NUMBER:
					Log.e("aa", "baoxiu"+baoxiutotal);
					Log.e("aa", "xinsheng"+xinshengtotal);
					// A new adapter is built because the counts reach HomeGridAdapter only through
					// its constructor here.
					adapter = new HomeGridAdapter(mMain,baoxiutotal,xinshengtotal);
					home_grid.setAdapter(adapter);
					break;
				case MSG_PHOTO:{
					ImageView imgIcn = (ImageView) msg.obj;
					Bitmap bm = (Bitmap) msg.getData().getParcelable("bm");
					imgIcn.setImageBitmap(bm);
					break;	
				}
					
				case MSG_OK:
					initsource();
					getCommunity();
					break;
				default:
					break;
				}
				CurLayout.scrollTo(33, 0);
			}
		}
}
