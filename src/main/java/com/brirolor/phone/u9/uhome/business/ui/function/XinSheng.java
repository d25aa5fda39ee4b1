/*
 * Shows a paged list of feedback entries of one type, with four buttons that switch the type and a
 * footer that loads more rows when the list stops at the bottom. Each load goes through getData.
 * It posts a web-service request, and its callback turns the reply into a message for MyHandler.
 * MyHandler appends rows, updates the footer and lets loading start again through isok. Switching
 * type or a callBack clears mlist, sets pageIndex to 1, requests again and binds a new adapter;
 * the requestNo check then drops replies to earlier requests. Tapping an entry opens the answer
 * list with that entry and the current type.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.XinShengAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AppFeedBackDetail;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class XinSheng implements IFunction, AbsListView.OnScrollListener {

	private Main mMain;
	private View CurLayout;
	private ListView lv_xinsheng;
	private List<AppFeedBackDetail> mlist;
	private Button btn_option1;
	private Button btn_option2;
	private Button btn_option3;
	private Button btn_option4;
	private XinShengAdapter adapter;
	private int pageSize = 15;
	/**
	 * Static, so one value is shared by every XinSheng instance. initsource, the type buttons and
	 * callBack set it to 1, each bottom load adds one, and the handler puts back backupPageIndex
	 * on no data or failure.
	 */
	static int pageIndex = 1;
	private static final int MSG_NO_MORE_DATA = 11;
	private String title;
	/**
	 * False from the moment getData sends a request until the handler takes its reply; while
	 * false, stopping at the bottom neither counts nor loads.
	 */
	boolean isok = true;
	/**
	 * Counts stops at the bottom while isok is true; at 2 it triggers a load and goes back to 0.
	 */
	private int bottomScrollTimes = 0;
	/**
	 * The type shown now, 1 to 4; the buttons keep Configs.type in step with it, so a new XinSheng
	 * opens on the last chosen type.
	 */
	private int type;
	/**
	 * The page before the last request (the last one loaded). The handler writes it back on MSG_NO_MORE_DATA
	 * and MSG_FAIL, so the next scroll asks for the same page again.
	 */
	private int backupPageIndex;
	private int requestNo;// 最近一次请求的编号；换类型或重新载入后，旧请求的回复不要

	public XinSheng(Main main) {
		this.mMain = main;
		this.CurLayout = mMain.inflate(R.layout.xinsheng_list);
		mlist = new ArrayList<AppFeedBackDetail>();
		// The waiting prompt is closed by hidePrompt in getData's callback; cancelling it stops
		// every web-service thread and leaves this screen.
		mMain.showPrompt(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				WSHelper.stopAllThread();
				mMain.back();
			}
		});
		initsource();
	}

	private void initsource() {
		lv_xinsheng = (ListView) CurLayout.findViewById(R.id.lv_xinsheng);
		btn_option1 = (Button) CurLayout.findViewById(R.id.btn_option1);
		btn_option2 = (Button) CurLayout.findViewById(R.id.btn_option2);
		btn_option3 = (Button) CurLayout.findViewById(R.id.btn_option3);
		btn_option4 = (Button) CurLayout.findViewById(R.id.btn_option4);
		// The field is declared near the end of the class; the footer starts hidden, and only the
		// scroll listener and the handler make it visible.
		footView = new TextView(mMain);
		footView.setGravity(Gravity.CENTER_HORIZONTAL);
		footView.setText(R.string.shang_la_huo_qu_);
		footView.setTextSize(18);
		footView.setBackgroundColor(Color.parseColor("#eeeeeeee"));
		footView.setVisibility(View.GONE);
		footView.setFocusable(false);
		footView.setClickable(false);
		lv_xinsheng.addFooterView(footView);
		lv_xinsheng.setFooterDividersEnabled(false);
		lv_xinsheng.setOnScrollListener(this);
		// Needed because the static value may still hold the page reached by an earlier instance.
		pageIndex = 1;
		btn_option1.setBackgroundResource(R.drawable.praise_b);
		// Buttons map to types as option1 to 4, option2 to 2, option3 to 1 and option4 to 3, with
		// the _b drawable marking the chosen one; an unknown type leaves only option1 marked.
		type = Configs.type;
		switch (type) {
		case 1://建议
			btn_option3.setBackgroundResource(R.drawable.suggest_b);
			btn_option1.setBackgroundResource(R.drawable.praise_a);
			btn_option2.setBackgroundResource(R.drawable.enquire_a);
			btn_option4.setBackgroundResource(R.drawable.critic_a);
			break;
		case 2://咨询
			btn_option2.setBackgroundResource(R.drawable.enquire_b);
			btn_option1.setBackgroundResource(R.drawable.praise_a);
			btn_option3.setBackgroundResource(R.drawable.suggest_a);
			btn_option4.setBackgroundResource(R.drawable.critic_a);
			break;
		case 3://投诉
			btn_option4.setBackgroundResource(R.drawable.critic_b);
			btn_option1.setBackgroundResource(R.drawable.praise_a);
			btn_option2.setBackgroundResource(R.drawable.enquire_a);
			btn_option3.setBackgroundResource(R.drawable.suggest_a);
			break;
		case 4://表扬
			btn_option1.setBackgroundResource(R.drawable.praise_b);
			btn_option2.setBackgroundResource(R.drawable.enquire_a);
			btn_option3.setBackgroundResource(R.drawable.suggest_a);
			btn_option4.setBackgroundResource(R.drawable.critic_a);
			break;
		default:
			break;
		}
		mlist.clear();
		// Rows reach mlist only through MyHandler messages, which run after this method returns,
		// so the adapter is bound while the list is still empty.
		getData(pageIndex, pageSize, type);
		adapter = new XinShengAdapter(mMain, mlist);
		lv_xinsheng.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		btn_option1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each type button acts only when its type is not already shown; it repeats the
				// initial load for its type and stores the type in Configs.type.
				if (type != 4) {
					mMain.showPrompt(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							WSHelper.stopAllThread();
							mMain.back();
						}
					});
					mMain.setTitle(R.string.ye_zhu_xin_sheng4);
					Configs.type = 4;
					btn_option1.setBackgroundResource(R.drawable.praise_b);
					btn_option2.setBackgroundResource(R.drawable.enquire_a);
					btn_option3.setBackgroundResource(R.drawable.suggest_a);
					btn_option4.setBackgroundResource(R.drawable.critic_a);
					mlist.clear();
					pageIndex = 1;
					type = 4;
					getData(pageIndex, pageSize, type);
					adapter = new XinShengAdapter(mMain, mlist);
					lv_xinsheng.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});

		btn_option2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 2) {
					mMain.showPrompt(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							WSHelper.stopAllThread();
							mMain.back();
						}
					});
					mMain.setTitle(R.string.ye_zhu_xin_sheng2);
					Configs.type = 2;
					btn_option1.setBackgroundResource(R.drawable.praise_a);
					btn_option2.setBackgroundResource(R.drawable.enquire_b);
					btn_option3.setBackgroundResource(R.drawable.suggest_a);
					btn_option4.setBackgroundResource(R.drawable.critic_a);
					mlist.clear();
					pageIndex = 1;
					type = 2;
					getData(pageIndex, pageSize, type);
					adapter = new XinShengAdapter(mMain, mlist);
					lv_xinsheng.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});

		btn_option3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 1) {
					mMain.showPrompt(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							WSHelper.stopAllThread();
							mMain.back();
						}
					});
					mMain.setTitle(R.string.ye_zhu_xin_sheng1);
					Configs.type = 1;
					btn_option1.setBackgroundResource(R.drawable.praise_a);
					btn_option2.setBackgroundResource(R.drawable.enquire_a);
					btn_option3.setBackgroundResource(R.drawable.suggest_b);
					btn_option4.setBackgroundResource(R.drawable.critic_a);
					mlist.clear();
					pageIndex = 1;
					type = 1;
					getData(pageIndex, pageSize, type);
					adapter = new XinShengAdapter(mMain, mlist);
					lv_xinsheng.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
		btn_option4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type != 3) {
					mMain.showPrompt(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							WSHelper.stopAllThread();
							mMain.back();
						}
					});
					mMain.setTitle(R.string.ye_zhu_xin_sheng3);
					Configs.type = 3;
					btn_option1.setBackgroundResource(R.drawable.praise_a);
					btn_option2.setBackgroundResource(R.drawable.enquire_a);
					btn_option3.setBackgroundResource(R.drawable.suggest_a);
					btn_option4.setBackgroundResource(R.drawable.critic_b);
					mlist.clear();
					pageIndex = 1;
					type = 3;
					getData(pageIndex, pageSize, type);
					adapter = new XinShengAdapter(mMain, mlist);
					lv_xinsheng.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});

		lv_xinsheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the footer view has no entry in the list
				if (position >= mlist.size()) {
					return;
				}
				Bundle data = new Bundle();
				data.putSerializable("FeedBackDetail", mlist.get(position));
				data.putInt("type", type);
				// The selected entry and the current type go to the answer list.
				mMain.openFunction(Main.FUNCTION_TYPE_ANSWERLIST, data);
			}
		});
	}

	@Override
	public View getView() {
		lv_xinsheng.invalidate();
		lv_xinsheng.invalidateViews();
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_XINSHENG;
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
		// Called when a child screen returns; it reads page 1 of the current type from the server
		// again.
		mlist.clear();
		pageIndex = 1;
		getData(pageIndex, pageSize, type);
		adapter = new XinShengAdapter(mMain, mlist);
		lv_xinsheng.setAdapter(adapter);
	}

	@Override
	public boolean hasCallback() {
		return true;
	}

	@Override
	public String getTitle() {
		// An unknown type leaves title as it was, which is null if no known type was ever read.
		switch (type) {
		case 4:
			title = mMain.getString(R.string.ye_zhu_xin_sheng4);
			break;
		case 2:
			title = mMain.getString(R.string.ye_zhu_xin_sheng2);
			break;
		case 1:
			title = mMain.getString(R.string.ye_zhu_xin_sheng1);
			break;
		case 3:
			title = mMain.getString(R.string.ye_zhu_xin_sheng3);
			break;
		default:
			break;
		}
		return title;
	}

	private void getData(int pagePageIndex, int pageSize, int parmFBType) {
		// Reads the field pageIndex, not the argument; every caller passes the field, so they
		// match.
		backupPageIndex = pageIndex - 1;
		isok = false;
		// Every message for this request carries this number in arg1, which lets the handler tell
		// it apart from replies to later requests.
		final int no = ++requestNo;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("pageIndex", pagePageIndex);
		params.put("pageSize", pageSize);
		params.put("ParmFBType", parmFBType);
		params.put("ParmFBStatus", -1);
		WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "GetFeedback", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object o) {
				if (o != null) {
					try {
						SoapObject soapObj = (SoapObject) o;
						// Shadows the field isok; it holds only the server's flag and does not
						// reopen loading.
						boolean isok = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
						if (isok) {
							SoapObject soapobj = null;
							try {
								// A missing "tag" is reported as MSG_NO_MORE_DATA, which restores the page
								// index and shows the end text.
								soapobj = (SoapObject) soapObj.getProperty("tag");
							} catch (Exception e) {
								// The code then carries on with soapobj null, so a page message
								// with zero rows and the same number follows.
								mHandler.obtainMessage(MSG_NO_MORE_DATA, no, 0).sendToTarget();
							}
							// 本页的行交给handler在UI线程里加入mlist；空页时getinfo为null
							List<AppFeedBackDetail> infos = getinfo(soapobj);
							List<AppFeedBackDetail> page = new ArrayList<AppFeedBackDetail>();
							for (int i = 0; infos != null && i < infos.size(); i++) {
								// Rows with status "3" are left out of mlist but still counted in
								// arg2; for example, 15 rows with 2 of status 3 add 13 rows yet
								// keep the footer hidden.
								if(!infos.get(i).getFeedback().getpOF_FeedbackStatus().equals("3")){
									page.add(infos.get(i));
								}
							}
							// arg1: 本次请求的编号；arg2: 本页条数（含不列出的）
							mHandler.obtainMessage(MSG_XINSHENG, no, infos == null ? 0 : infos.size(), page)
									.sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_NO_MORE_DATA, no, 0).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.obtainMessage(MSG_FAIL, no, 0).sendToTarget();
					}
				} else {
					mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
					// 页脚只能在主线程改；MSG_FAIL退回页码，让之后的滑动重试
					mHandler.obtainMessage(MSG_FAIL, no, 0).sendToTarget();
				}
				mMain.hidePrompt();
			}

		});
	}

	/**
	 * Runs on the thread whose looper existed when mHandler was created, so mlist, the adapter,
	 * the footer and pageIndex change there rather than in the web-service callback.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 之后又发了请求（换了类型、重新载入）：旧回复不要
			if (msg.arg1 != requestNo)
				return;
			switch (msg.what) {
			case MSG_XINSHENG:
				// Rows are appended, so pages build up; only the type buttons, initsource and
				// callBack clear mlist.
				mlist.addAll((List<AppFeedBackDetail>) msg.obj);
				footView.setText(R.string.shang_la_huo_qu_);
				adapter.notifyDataSetChanged();
				isok = true;
				// This page's count decides: with pageSize 15, a page of 10 rows shows the end
				// text, a full page of 15 hides the footer.
				if (msg.arg2 < pageSize) {
					footView.setText(R.string.yi_geng_xin_suo_you_);
					footView.setVisibility(View.VISIBLE);
				} else {
					footView.setVisibility(View.GONE);
				}
				break;
			case MSG_NO_MORE_DATA:
				pageIndex = backupPageIndex;
				isok = true;
				footView.setText(R.string.yi_geng_xin_suo_you_);
				break;
			case MSG_FAIL:
				pageIndex = backupPageIndex;
				isok = true;
				// Hides the footer so the user can retry by stopping at the bottom; two stops are
				// needed again, since bottomScrollTimes counts from 0.
				footView.setVisibility(View.GONE);
				break;
			}
		}
	}

	private static final int MSG_XINSHENG = 10;

	private static final int MSG_FAIL = 12;
	private TextView footView;
	private Handler mHandler = new MyHandler();

	/**
	 * Returns null, not an empty list, when Infos is null or has no properties. An entry that
	 * fails to parse is skipped, so the list can be shorter than the property count, and arg2
	 * shrinks with it.
	 */
	public List<AppFeedBackDetail> getinfo(SoapObject Infos) {
		SoapObject sobj;
		List<AppFeedBackDetail> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<AppFeedBackDetail>();
				for (int i = 0; i < count; i++) {
					try {
						sobj = (SoapObject) Infos.getProperty(i);
						list.add(new AppFeedBackDetail(sobj));
					} catch (Exception e) {
						System.out.println(i);
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// getCount includes the footer view, so the last visible position has to reach the
			// footer's position.
			if (isok
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				Log.e("aaa", "上拉到底部");
				footView.setVisibility(View.VISIBLE);
				// the next page is loaded on the second stop at the bottom
				bottomScrollTimes++;
				// Example: the first stop shows the footer and sets the count to 1; the second
				// sets it to 0, shows the loading text and asks for pageIndex + 1. isok then stays
				// false until the reply, so further stops are ignored.
				if (bottomScrollTimes == 2) {
					bottomScrollTimes = 0;
					footView.setText(R.string.jia_zai_zhong);
					// Raised before the call because getData stores pageIndex - 1 as the page to
					// fall back to.
					pageIndex++;
					getData(pageIndex, pageSize, type);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
