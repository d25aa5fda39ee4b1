/*
 * Shows a paged list of movements from the GetMovementCall web service and loads the next page
 * when the user stops at the bottom a second time. Web-service callbacks never touch views; they
 * post messages to MyHandler, which appends rows, sets the footer text and clears the isok busy
 * flag. Each page request carries a number in arg1, so replies to requests that a reload has
 * replaced are dropped. Alongside this, the constructor fetches the type count and then every
 * movement type. MyHandler turns these into the name and ID arrays that go, with the bundle, to
 * the add and detail screens.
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
import com.brirolor.phone.u9.uhome.business.adapter.ActionAdapter;
import com.brirolor.phone.u9.uhome.business.entity.Movement;
import com.brirolor.phone.u9.uhome.business.entity.MovementType;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class CallAction implements IFunction, AbsListView.OnScrollListener {
	/**
	 * Message codes for MyHandler. The three page-reply codes (MSG_MOVEMENT, MSG_FAIL,
	 * MSG_NO_MORE_DATA) carry the request number in arg1; the two type codes carry nothing.
	 */
	private static final int MSG_MOVEMENT = 11;
	private static final int MSG_TOTAL_TYPE = 12;
	private static final int MSG_TYPE = 13;
	private static final int MSG_FAIL = 14;
	private static final int MSG_NO_MORE_DATA = 15;

	private Main mMain;
	private View CurLayout;
	private List<Movement> movements;
	/**
	 * Created with the object, so it runs messages on the looper of the thread that builds this
	 * screen; every list and footer change goes through it.
	 */
	private Handler mHandler = new MyHandler();
	private ListView lv_callaction;
	private ActionAdapter adapter;
	private Button btn_addaction;
	/**
	 * Static, so every instance shares it; initsource and callBack reset it to 1 before the first
	 * request.
	 */
	static int pageIndex = 1;
	/**
	 * Both the number of rows asked for in each request and the threshold MyHandler uses to decide
	 * that a page was the last one.
	 */
	private int pageSize = 15;

	private Bundle data = null;
	private List<MovementType> types;
	private String[] type;
	private String[] typeID;
	private int type_total;
	/**
	 * False while a page request is out; onScrollStateChanged ignores pulls until a current reply
	 * sets it back to true.
	 */
	boolean isok = true;
	private TextView footView;
	/**
	 * Counts idle stops at the bottom. The first stop only reveals the footer; the second starts a
	 * load and resets the count to 0.
	 */
	private int bottomScrollTimes = 0;
	/**
	 * Page before the latest request (the last one loaded); MSG_NO_MORE_DATA and MSG_FAIL copy it back into
	 * the static pageIndex, so the next pull asks for the same page again.
	 */
	private int backupPageIndex;
	private int requestNo;// 最近一次分页请求的编号；重新载入后，旧请求的回复不要

	/**
	 * Order: the type-count request starts first, then the layout is inflated, the cancelable
	 * prompt is shown and initsource requests page 1. Cancelling the prompt stops all web-service
	 * threads and leaves the screen.
	 */
	public CallAction(Main main) {
		this.mMain = main;
		gettotal_type();
		this.CurLayout = mMain.inflate(R.layout.action_call);
		data = new Bundle();
		movements = new ArrayList<Movement>();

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
		lv_callaction = (ListView) CurLayout.findViewById(R.id.lv_callaction);
		btn_addaction = (Button) CurLayout.findViewById(R.id.btn_addaction);
		footView = new TextView(mMain);
		footView.setGravity(Gravity.CENTER_HORIZONTAL);
		footView.setText(R.string.shang_la_huo_qu_);
		footView.setTextSize(18);
		footView.setBackgroundColor(Color.parseColor("#eeeeeeee"));
		footView.setVisibility(View.GONE);
		footView.setFocusable(false);
		footView.setClickable(false);
		// The footer starts GONE but still counts as a list item. So getCount in
		// onScrollStateChanged includes it, and positions at or past movements.size() belong to
		// it.
		lv_callaction.addFooterView(footView);
		lv_callaction.setFooterDividersEnabled(false);
		lv_callaction.setOnScrollListener(this);

		pageIndex = 1;
		getaction(pageIndex, pageSize);
		// The adapter holds the same movements list that MSG_MOVEMENT appends each page to before
		// notifyDataSetChanged.
		adapter = new ActionAdapter(mMain, movements);
		lv_callaction.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		btn_addaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The type arrays are attached only once getactionType has filled types. Before
				// that, or if loading types failed, the add screen gets the bundle without them.
				if (types != null) {
					data.putStringArray("type", type);
					data.putStringArray("typeID", typeID);
				}
				mMain.openFunction(Main.FUNCTION_TYPE_ADDACTION, data);
			}

		});

		lv_callaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the footer view has no entry in the list
				if (position >= movements.size()) {
					return;
				}
				// The same data bundle is reused across clicks, so earlier keys stay in it and
				// "action" is overwritten each time.
				data.putSerializable("action", movements.get(position));
				if (types != null) {
					data.putStringArray("type", type);
					data.putStringArray("typeID", typeID);
				}
				mMain.openFunction(Main.FUNCTION_TYPE_ACTIONDETAIL, data);
			}

		});

	}

	@Override
	public View getView() {
		// Forces the list to redraw its rows whenever the screen's view is fetched again.
		lv_callaction.invalidate();
		lv_callaction.invalidateViews();
		return this.CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_HOME;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_CALLACTION;
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public void release() {
	}

	/**
	 * Reloads from page 1. Clearing movements empties the adapter's list at once, and the new
	 * request gets a higher number, so MyHandler drops any reply still on its way for an older
	 * page.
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
		pageIndex = 1;
		movements.clear();
		getaction(pageIndex, pageSize);
		adapter.notifyDataSetChanged();

	}

	@Override
	public boolean hasCallback() {
		return true;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.huo_dong_zhao_ji);
	}

	private void getaction(int pageIndex, int pageSize) {
		// Remembers the page before this one so the handler can write it back into the static field.
		backupPageIndex= pageIndex - 1;
		isok = false;
		// The callback captures this number and sends it as arg1, where MyHandler compares it with
		// requestNo.
		final int no = ++requestNo;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
				"GetMovementCall", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {

				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						// Boolean.parseBoolean gives true only for "true" in any letter case, so
						// any other isOk value goes the no-more-data way.
						if (Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"))) {
							SoapObject soapobj = null;
							try {
								soapobj = (SoapObject) soapObj.getProperty("tag");

							} catch (Exception e) {
								// If reading "tag" throws, soapobj stays null and getinfo returns
								// null, so the MSG_MOVEMENT sent next also shows the all-loaded
								// text.
								mHandler.obtainMessage(MSG_NO_MORE_DATA, no, 0).sendToTarget();
							}
							// 本页交给主线程追加，适配器的数据只能在主线程改
							mHandler.obtainMessage(MSG_MOVEMENT, no, 0, getinfo(soapobj))
									.sendToTarget();
						} else {
							// A false isOk is treated as the end of the data: MSG_NO_MORE_DATA shows the
							// all-loaded footer text.
							mHandler.obtainMessage(MSG_NO_MORE_DATA, no, 0).sendToTarget();
						}
					} catch (Exception e) {
						// A failed cast or property read anywhere in the reply ends up as
						// MSG_FAIL.
						e.printStackTrace();
						mHandler.obtainMessage(MSG_FAIL, no, 0).sendToTarget();
					}
				} else {
					// A null response: MSG_FAIL hides the footer, puts the page back and allows
					// loading again.
					mHandler.obtainMessage(MSG_FAIL, no, 0).sendToTarget();
				}
				// Hides the loading prompt for every reply, including those MyHandler later drops
				// as stale.
				mMain.hidePrompt();

			}
		});

	}

	/**
	 * Builds one Movement per child of the tag object and skips, with a stack trace, any child
	 * that fails to cast or parse. It returns null, not an empty list, when the tag is null or has
	 * no children. Example: 15 children with one bad one give 14 rows, which is below pageSize, so
	 * MyHandler shows the all-loaded text.
	 */
	public List<Movement> getinfo(SoapObject Infos) {
		List<Movement> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();

			if (count > 0) {
				list = new ArrayList<Movement>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new Movement(sobj));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return list;
	}

	/**
	 * Fetches how many movement types exist. Only a true isOk with an integer tag posts
	 * MSG_TOTAL_TYPE; any other reply leaves types null and the type arrays unset.
	 */
	private void gettotal_type() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
				"GetMovementCallTypeTotal", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {

				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						if (Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"))) {
							type_total = Integer.parseInt(soapObj
									.getPropertyAsString("tag"));

							mHandler.obtainMessage(MSG_TOTAL_TYPE)
									.sendToTarget();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	private void getactionType() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("pageIndex", 1);
		// Asks for the whole type list as one page sized by the count from gettotal_type; a count
		// of 7 asks for page 1 with 7 rows.
		params.put("pageSize", type_total);
		WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
				"GetMovementCallType", Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {

				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						if (Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"))) {
							SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
							// Assigned on the callback's thread; the arrays are built from it only
							// once MSG_TYPE reaches MyHandler.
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
	 * Same parsing rules as getinfo: null when there are no children, and children that fail are
	 * skipped.
	 */
	public List<MovementType> getinfoType(SoapObject Infos) {
		List<MovementType> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();

			if (count > 0) {
				list = new ArrayList<MovementType>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new MovementType(sobj));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a stop at rest counts, and only while no current request is out.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isok) {
			// True when the last visible position is the footer row, that is, the user has
			// scrolled to the very end.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				Log.e("aaa", "上拉到底部");
				footView.setVisibility(View.VISIBLE);
				bottomScrollTimes++;
				// load the next page on the second pull to the bottom
				if (bottomScrollTimes == 2) {
					bottomScrollTimes = 0;
					footView.setText(R.string.jia_zai_zhong);
					// Advanced before the request; getaction stores the value before it in
					// backupPageIndex.
					pageIndex++;

					getaction(pageIndex, pageSize);
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 分页的回复：之后又发了请求（重新载入）就不要
			if ((msg.what == MSG_NO_MORE_DATA || msg.what == MSG_FAIL || msg.what == MSG_MOVEMENT)
					&& msg.arg1 != requestNo)
				return;
			switch (msg.what) {
			case MSG_NO_MORE_DATA:
				// Example: with page 2 loaded, a pull advances pageIndex to 3 and backupPageIndex
				// becomes 2. This reply puts pageIndex back to 2, so the next second pull asks for
				// page 3 again.
				pageIndex = backupPageIndex;
				isok =true;
				footView.setText(R.string.yi_geng_xin_suo_you_);
				break;

			case MSG_FAIL:
				pageIndex = backupPageIndex;
				isok =true;
				footView.setVisibility(View.GONE);
				break;
			case MSG_TOTAL_TYPE:
				// The type-list request needs type_total, so it starts only after the count has
				// arrived.
				getactionType();
				break;
			case MSG_TYPE:
				// Types that failed to parse are left out, so the arrays take the parsed count.
				type_total = types == null ? 0 : types.size();
				type = new String[type_total];
				typeID = new String[type_total];
				for (int i = 0; i < type_total; i++) {
					type[i] = types.get(i).getmCT_Name();
					typeID[i] = types.get(i).getmCT_ID();
				}
				break;
			case MSG_MOVEMENT:
				// A null page adds nothing but still goes on to the footer check below.
				if (msg.obj != null)
					movements.addAll((List<Movement>) msg.obj);
				footView.setText(R.string.shang_la_huo_qu_);

				adapter.notifyDataSetChanged();

				isok =true;
				// This page's row count decides: fewer than pageSize (or none) shows the
				// all-loaded text, a full page hides the footer.
				if (msg.obj == null || ((List<Movement>) msg.obj).size() < pageSize) {
					footView.setText(R.string.yi_geng_xin_suo_you_);
					footView.setVisibility(View.VISIBLE);
				} else {
					footView.setVisibility(View.GONE);
				}

				break;
			}
		}
	}
}
