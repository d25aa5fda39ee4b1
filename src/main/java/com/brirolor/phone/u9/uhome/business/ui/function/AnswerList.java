/*
 * Shows one owner feedback item from the bundle's "FeedBackDetail" entry as a list: a header with
 * title, content, type, community and time, the answers in the middle, and a footer with the
 * rating when there is one. Loading takes two web-service calls in a fixed order. gettotal asks
 * for the answer count and its callback posts MSG_TOTAL, on which the handler calls getdata to
 * request every answer as one page sized by that count. getdata's callback stores the parsed
 * answers in mlist and posts MSG_REPLAY, on which the handler builds the AnswerAdapter. The answer
 * button opens the reply function with the same bundle.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.AnswerAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AppFeedBackDetail;
import com.brirolor.phone.u9.uhome.business.entity.Replay;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class AnswerList implements IFunction{
	/**
	 * MSG_TOTAL starts the answer fetch once total is known; MSG_REPLAY attaches the adapter once
	 * mlist is filled.
	 */
	private static final int MSG_TOTAL = 0x0a;
	private static final int MSG_REPLAY = 0x0b;
	private Handler mHandler = new MyHandler();
	
	private View CurLayout;
	private Main mMain;
	private Bundle mdata;
	private Button btn_answer;
	private ListView lv_xinsheng;
	/**
	 * total is the answer count from gettotal and sizes getdata's page; typeid comes from the
	 * bundle's "type" entry and only picks the title.
	 */
	private int total,typeid;
	private AppFeedBackDetail mContent;
	private AnswerAdapter adapter;
	private List<Replay> mlist;
	
	public AnswerList(Main main, Bundle data){
		mMain=main;
		mdata=data;
		if (mdata!=null) {
			mContent=(AppFeedBackDetail) mdata.getSerializable("FeedBackDetail");
			typeid=mdata.getInt("type");
		}
		CurLayout=mMain.inflate(R.layout.xinshengneirong_list);
		lv_xinsheng=(ListView) CurLayout.findViewById(R.id.lv_xinsheng);
		btn_answer=(Button) CurLayout.findViewById(R.id.btn_answer);
		initsource();
		gettotal();
	}

	private void initsource() {
		//初始化头部
		View headview=mMain.inflate(R.layout.xinshengneirong_head);
		// Header and footer are added here, before handleMessage sets the adapter, because
		// ListView on older Android versions accepts them only before setAdapter.
		lv_xinsheng.addHeaderView(headview);
				TextView txt_title=(TextView) headview.findViewById(R.id.txt_title);
				TextView txt_content=(TextView) headview.findViewById(R.id.txt_content);
				TextView txt_type=(TextView) headview.findViewById(R.id.txt_type);
				TextView txt_community=(TextView) headview.findViewById(R.id.txt_community);
				TextView txt_time=(TextView) headview.findViewById(R.id.txt_time);
				txt_title.setText(mContent.getFeedback().getpOF_FeedbackTitle());
				txt_content.setText(mContent.getFeedback().getpOF_FeedbackContent());
				// Shows the name of the community whose auto ID equals the house's community ID;
				// with no match the label keeps its layout text.
				for (int j = 0; j < Configs.communitys.size(); j++) {
					if (mContent.getHouse().getH_CommunityID().equals(Configs.communitys.get(j).getcO_AutoID())) {
						txt_community.setText(mMain.getString(R.string.she_qu_ming_chen_) + " " + Configs.communitys.get(j).getcO_Name());
					}
				}
				String type = "";
				// Maps feedback type codes 1 to 4 to fixed labels; any other number leaves the
				// label empty after the prefix.
				switch (Integer.parseInt(mContent.getFeedback().getpOF_FeedbackType())) {
				case 1:
					type = "建议";
					break;
				case 2:
					type = "询问";
					break;
				case 3:
					type = "投诉";
					break;
				case 4:
					type = "表扬";
					break;

				}
				txt_type.setText(mMain.getString(R.string.xin_sheng_lei_xing_) + " " + type);
				txt_time.setText(mContent.getFeedback().getpOF_FeedbackTime());
		//初始化底部
		View footview=mMain.inflate(R.layout.xinshengneirong_footer);
		lv_xinsheng.addFooterView(footview);
				TextView txt_grade=(TextView) footview.findViewById(R.id.txt_grade);
				LinearLayout ll_grade=(LinearLayout) footview.findViewById(R.id.ll_grade);
				ImageView iv_start1=(ImageView) footview.findViewById(R.id.iv_start1);
				ImageView iv_start2=(ImageView) footview.findViewById(R.id.iv_start2);
				ImageView iv_start3=(ImageView) footview.findViewById(R.id.iv_start3);
				ImageView iv_start4=(ImageView) footview.findViewById(R.id.iv_start4);
				ImageView iv_start5=(ImageView) footview.findViewById(R.id.iv_start5);
				TextView txt_footcontent=(TextView) footview.findViewById(R.id.txt_content);
				// Looked up in CurLayout rather than the footer; it is shown and hidden together
				// with the answer button.
				ImageView img_divide=(ImageView) CurLayout.findViewById(R.id.img_divide);
				// Status "2" shows the rating and hides the answer button, so rated feedback
				// cannot be answered from here; any other status shows the button and hides the
				// rating.
				if (mContent.getFeedback().getpOF_FeedbackStatus().equals("2")) {//已评分
					txt_grade.setVisibility(View.VISIBLE);
					ll_grade.setVisibility(View.VISIBLE);
					img_divide.setVisibility(View.GONE);
					btn_answer.setVisibility(View.GONE);
					txt_footcontent.setText(mContent.getFeedback().getpOF_Estimation());
					// An unparsable grade stays 0, which, like any value outside 1 to 5, fills no
					// star. Grade n fills the first n stars: 3 fills iv_start1 to iv_start3 and
					// leaves stars 4 and 5 as the layout draws them.
					int grade = 0;
					try {
						grade = Integer.parseInt(mContent.getFeedback().getpOF_Grade());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					switch (grade) {
					case 1:
						iv_start1.setBackgroundResource(R.drawable.star_true);
						break;
					case 2:
						iv_start1.setBackgroundResource(R.drawable.star_true);
						iv_start2.setBackgroundResource(R.drawable.star_true);
						break;
					case 3:
						iv_start1.setBackgroundResource(R.drawable.star_true);
						iv_start2.setBackgroundResource(R.drawable.star_true);
						iv_start3.setBackgroundResource(R.drawable.star_true);
						break;
					case 4:
						iv_start1.setBackgroundResource(R.drawable.star_true);
						iv_start2.setBackgroundResource(R.drawable.star_true);
						iv_start3.setBackgroundResource(R.drawable.star_true);
						iv_start4.setBackgroundResource(R.drawable.star_true);
						break;
					case 5:
						iv_start1.setBackgroundResource(R.drawable.star_true);
						iv_start2.setBackgroundResource(R.drawable.star_true);
						iv_start3.setBackgroundResource(R.drawable.star_true);
						iv_start4.setBackgroundResource(R.drawable.star_true);
						iv_start5.setBackgroundResource(R.drawable.star_true);
						break;

					}
				} else {
					txt_grade.setVisibility(View.GONE);
					ll_grade.setVisibility(View.GONE);
					img_divide.setVisibility(View.VISIBLE);
					btn_answer.setVisibility(View.VISIBLE);
				}
		btn_answer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mMain.openFunction(Main.FUNCTION_TYPE_XINSHENGHUIFU, mdata);
					}
				});
	}

	@Override
	public View getView() {
		// Forces the list and its rows to redraw each time the screen is shown.
		lv_xinsheng.invalidate();
		lv_xinsheng.invalidateViews();
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_XINSHENG;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ANSWERLIST;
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
		String title="";
		title=mMain.getString(R.string.ye_zhu_xin_sheng);
		// Types 1 to 4 choose their own title; any other value keeps the general title set above.
		switch (typeid) {
		case 1:
			title=mMain.getString(R.string.ye_zhu_xin_sheng1);
			break;
		case 2:
			title=mMain.getString(R.string.ye_zhu_xin_sheng2);
			break;
		case 3:
			title=mMain.getString(R.string.ye_zhu_xin_sheng3);
			break;
		case 4:
			title=mMain.getString(R.string.ye_zhu_xin_sheng4);
			break;

		default:
			break;
		}
		return title;
	}
	
	/**
	 * Only an isOk reply with a numeric tag posts MSG_TOTAL. A null reply, a false isOk or a parse
	 * failure ends here, so getdata never runs and the list gets no adapter.
	 */
	private void gettotal(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("FBA_POFID", mContent.getFeedback().getpOF_ID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.uhome.example/",
				"GetPOFBAnswerTotal", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						if (Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"))) {
							total = Integer.parseInt(soapObj
									.getPropertyAsString("tag"));
							mHandler.obtainMessage(MSG_TOTAL).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}
	
	private void getdata() {
		// Cancelling the prompt stops all web-service threads and leaves this screen.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		// Asks for page 1 with the page size set to total, so one call returns every answer; with
		// total 7 the request is pageIndex 1, pageSize 7.
		params.put("pageIndex", 1);
		params.put("pageSize", total);
		params.put("FBA_POFID", mContent.getFeedback().getpOF_ID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://www.uhome.example/",
				"GetPOFBAnswer", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					SoapObject soapObj = (SoapObject) obj;
					boolean isSuccess = Boolean.parseBoolean(soapObj
							.getPropertyAsString("isOk"));
					String msg = soapObj.getPropertyAsString("message");
					if (isSuccess) {
						// A missing or non-object tag leaves soapobj null; getinfo then returns
						// null and the adapter is built with a null list.
						SoapObject soapobj = null;
						try {
							 soapobj = (SoapObject) soapObj
									.getProperty("tag");
						} catch (Exception e) {
							e.printStackTrace();
						}
						mlist = getinfo(soapobj);
						mHandler.obtainMessage(MSG_REPLAY).sendToTarget();
					} else {
						mMain.sendHandlerPrompt(msg);
					}
				} else {
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
				}
				// Runs on every outcome, after the success message or error prompt has been
				// posted.
				mMain.hidePrompt();
			}
		});

	}
	
	/**
	 * Converts each child of the tag object to a Replay, logging and skipping children that fail.
	 * Returns null rather than an empty list for a null object or one with no children.
	 */
	public List<Replay> getinfo(SoapObject Infos) {
		List<Replay> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<Replay>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new Replay(sobj));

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
			case MSG_TOTAL:
				getdata();
				break;
			case MSG_REPLAY:
				// A new adapter is built on each MSG_REPLAY from the current mlist and the
				// feedback detail.
				adapter=new AnswerAdapter(mMain, mlist,mContent);
				lv_xinsheng.setAdapter(adapter);
				break;
			}
		}
	}
}
