/*
 * Shows a paged list of repair reports for one of three statuses, loads them from a SOAP web
 * service, and lets the user switch status, reload, or open a report's detail. Each load goes
 * through getData, which sends the page index, page size and status, and tags the request with a
 * number. The web-service callback only parses the reply and posts one of three messages to
 * MyHandler. MyHandler appends the rows to mlist and updates the footer. pageIndex,
 * backupPageIndex, isok and requestNo link these steps: isok blocks a second load while one is
 * running, and a reply whose number is no longer requestNo is ignored. Switching status, callBack
 * and the constructor each restart at page 1, and stopping twice at the bottom of the list fetches
 * the next page.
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
import com.brirolor.phone.u9.uhome.business.adapter.BaoXiuAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AppReprotRepair;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class WuYeBaoXiu implements IFunction, AbsListView.OnScrollListener {


    private View CurLayout;
    private String title;
    private Main mMain;
    private ListView lv_baoxiu;
    /**
     * Current status filter, 0, 1 or 2, copied from Configs.state at start and written back to it
     * by the buttons; it picks the button images, the title and the ParmRRStatus sent with each
     * request.
     */
    private int state;
    private Button btn_option1, btn_option2, btn_option3;
    private BaoXiuAdapter adapter;
    private List<AppReprotRepair> mlist;
    private TextView footView;
    /**
     * Static, so every instance of this class shares one page counter; each reload sets it to 1,
     * and each bottom pull adds one before requesting.
     */
    static int pageIndex = 1;
    private int pageSize = 15;
    /**
     * False while a request is in flight; onScrollStateChanged starts a new page only when it is
     * true.
     */
    boolean isok = true;
    private static final int MSG_NO_MORE_DATA = 10;
    private static final int MSG_BAOXIU = 11;
    private static final int MSG_FAIL = 12;

    /**
     * Page to fall back to when a page fails or has no data; getData sets it to one below the page
     * being requested.
     */
    private int backupPageIndex;
    private int requestNo;// 最近一次请求的编号；换状态或重新载入后，旧请求的回复不要

    public WuYeBaoXiu(Main main) {
        mMain = main;
        CurLayout = mMain.inflate(R.layout.baoxiu_list);
        mlist = new ArrayList<AppReprotRepair>();
        // The prompt is shown before the first request so it covers the load. Cancelling it stops
        // the web-service threads and leaves this screen, and each reply callback hides it.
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
        // The footer doubles as the paging status line: it starts hidden and then shows the pull
        // text, the loading text or the all-updated text.
        footView = new TextView(mMain);
        footView.setGravity(Gravity.CENTER_HORIZONTAL);
        footView.setText(R.string.shang_la_huo_qu_);
        footView.setTextSize(18);
        footView.setBackgroundColor(Color.parseColor("#eeeeeeee"));
        footView.setVisibility(View.GONE);
        footView.setFocusable(false);
        footView.setClickable(false);
        lv_baoxiu = (ListView) CurLayout.findViewById(R.id.lv_baoxiu);
        btn_option1 = (Button) CurLayout.findViewById(R.id.btn_option1);
        btn_option2 = (Button) CurLayout.findViewById(R.id.btn_option2);
        btn_option3 = (Button) CurLayout.findViewById(R.id.btn_option3);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_baoxiu.addFooterView(footView);
        lv_baoxiu.setFooterDividersEnabled(false);
        lv_baoxiu.setOnScrollListener(this);

        // A status outside 0 to 2 matches no case, so the buttons keep their layout images and
        // getTitle leaves title unchanged.
        state = Configs.state;
        // 根据点击状态初始按钮图片
        switch (state) {
            case 0:
                btn_option1.setBackgroundResource(R.drawable.wei_chu_li_b);
                btn_option2.setBackgroundResource(R.drawable.chu_li_zhong_a);
                btn_option3.setBackgroundResource(R.drawable.chu_li_wan_a);
                break;
            case 1:
                btn_option1.setBackgroundResource(R.drawable.wei_chu_li_a);
                btn_option2.setBackgroundResource(R.drawable.chu_li_zhong_b);
                btn_option3.setBackgroundResource(R.drawable.chu_li_wan_a);
                break;
            case 2:
                btn_option1.setBackgroundResource(R.drawable.wei_chu_li_a);
                btn_option2.setBackgroundResource(R.drawable.chu_li_zhong_a);
                btn_option3.setBackgroundResource(R.drawable.chu_li_wan_b);
                break;

        }

        pageIndex = 1;
        // MyHandler handles the reply as a queued message on the thread that built this object, so
        // when that is this thread, adapter is set below before any reply is handled.
        getData(pageIndex, pageSize, state);

        // The adapter wraps mlist itself, so rows that MyHandler adds show up after
        // notifyDataSetChanged.
        adapter = new BaoXiuAdapter(mMain, mlist);
        lv_baoxiu.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btn_option1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a change of status reloads; tapping the button of the active status does
                // nothing.
                if (state != 0) {
                    mMain.showPrompt(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            WSHelper.stopAllThread();
                            mMain.back();
                        }
                    });
                    mMain.setTitle(R.string.wu_ye_bao_xiu1);
                    Configs.state = 0;
                    btn_option1
                            .setBackgroundResource(R.drawable.wei_chu_li_b);
                    btn_option2
                            .setBackgroundResource(R.drawable.chu_li_zhong_a);
                    btn_option3
                            .setBackgroundResource(R.drawable.chu_li_wan_a);
                    mlist.clear();
                    pageIndex = 1;
                    state = 0;
                    // getData raises requestNo, so a reply still pending for the old status is
                    // ignored by MyHandler.
                    getData(pageIndex, pageSize, state);
                    adapter = new BaoXiuAdapter(mMain, mlist);
                    lv_baoxiu.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        btn_option2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the first button, for status 1.
                if (state != 1) {
                    mMain.showPrompt(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            WSHelper.stopAllThread();
                            mMain.back();
                        }
                    });
                    mMain.setTitle(R.string.wu_ye_bao_xiu2);
                    Configs.state = 1;
                    btn_option1
                            .setBackgroundResource(R.drawable.wei_chu_li_a);
                    btn_option2
                            .setBackgroundResource(R.drawable.chu_li_zhong_b);
                    btn_option3
                            .setBackgroundResource(R.drawable.chu_li_wan_a);
                    mlist.clear();
                    pageIndex = 1;
                    state = 1;
                    getData(pageIndex, pageSize, state);
                    adapter = new BaoXiuAdapter(mMain, mlist);
                    lv_baoxiu.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        btn_option3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the first button, for status 2.
                if (state != 2) {
                    mMain.showPrompt(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            WSHelper.stopAllThread();
                            mMain.back();
                        }
                    });
                    mMain.setTitle(R.string.wu_ye_bao_xiu3);
                    Configs.state = 2;
                    btn_option1
                            .setBackgroundResource(R.drawable.wei_chu_li_a);
                    btn_option2
                            .setBackgroundResource(R.drawable.chu_li_zhong_a);
                    btn_option3
                            .setBackgroundResource(R.drawable.chu_li_wan_b);
                    mlist.clear();
                    pageIndex = 1;
                    state = 2;
                    getData(pageIndex, pageSize, state);
                    adapter = new BaoXiuAdapter(mMain, mlist);
                    lv_baoxiu.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        lv_baoxiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the footer view has no entry in the list
                if (position >= mlist.size()) {
                    return;
                }
                Bundle data = new Bundle();
                // The detail screen receives the report itself and the status it was listed under.
                data.putSerializable("baoxiu", mlist.get(position));
                data.putInt("state", state);
                mMain.openFunction(Main.FUNCTION_TYPE_BAOXIUDETAIL, data);
            }
        });

    }

    @Override
    public View getView() {
        // Forces the list to redraw each time the layout is fetched.
        lv_baoxiu.invalidate();
        lv_baoxiu.invalidateViews();
        return CurLayout;
    }

    @Override
    public int getParentType() {
        return Main.FUNCTION_TYPE_HOME;
    }

    @Override
    public int getFunctionType() {
        return Main.FUNCTION_TYPE_WUYEBAOXIU;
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
        // Reloads the current status from page 1, like a status switch but without changing state
        // or the buttons.
        mlist.clear();
        mMain.showPrompt(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                WSHelper.stopAllThread();
                mMain.back();
            }
        });
        pageIndex = 1;
        getData(pageIndex, pageSize, state);

        adapter = new BaoXiuAdapter(mMain, mlist);
        lv_baoxiu.setAdapter(adapter);
    }

    @Override
    public boolean hasCallback() {

        return true;
    }

    @Override
    public String getTitle() {
        switch (state) {
            case 0:
                // A status outside 0 to 2 returns the title from the previous call, or null if
                // there was none.
                title = mMain.getString(R.string.wu_ye_bao_xiu1);
                break;
            case 1:
                title = mMain.getString(R.string.wu_ye_bao_xiu2);
                break;
            case 2:
                title = mMain.getString(R.string.wu_ye_bao_xiu3);
                break;

        }
        return title;
    }

    /**
     * Field initializers run before the constructor body, so mHandler already exists when the
     * constructor's first getData runs, although it is declared here.
     */
    private Handler mHandler = new MyHandler();

    private void getData(int pagePageIndex, int pageSize, int ParmRRStatus) {
        // This reads the static pageIndex, not the pagePageIndex argument, and keeps the page before
        // it; MSG_NO_MORE_DATA and MSG_FAIL write it back, so the next pull asks for the same page again.
        backupPageIndex = pageIndex - 1;
        // While a request is in flight isok stays false, so onScrollStateChanged cannot start
        // another page. It turns true again in the handler.
        isok = false;
        // Example: page 2 goes out as request 3, then the user switches status, which sends
        // request 4. When reply 3 arrives, arg1 is 3 and requestNo is 4, so MyHandler ignores it
        // and leaves isok, pageIndex and the footer to reply 4.
        final int no = ++requestNo;

        Map<String, Object> params = new HashMap<String, Object>();
        // The user identifiers come from Configs.house; ParmRRStatus carries the status filter.
        params.put("Cur_Sign", Configs.house.getCur_Sign());
        params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
        params.put("pageIndex", pagePageIndex);
        params.put("pageSize", pageSize);
        params.put("ParmRRStatus", ParmRRStatus);

        final WSHelper.WSParams ps = new WSHelper.WSParams(
                "http://www.service.example/", "GetReprotRepair",
                Configs.wsUrl, params);
        // The callback only parses and posts to mHandler; mlist, the adapter and the footer are
        // changed only in MyHandler.
        WSHelper.callWS(ps, new WSHelper.WSCallBack() {

            @Override
            public void callBack(Object obj) {
                // Every reply goes through the handler with this request's number in arg1. A null
                // reply sends MSG_FAIL, which hides the footer and re-enables scrolling to retry.
                if (obj != null) {
                    try {
                        SoapObject soapObj = (SoapObject) obj;
                        // isOk arrives as a string; anything but "true", in any letter case,
                        // parses as false and ends as MSG_NO_MORE_DATA.
                        if (Boolean.parseBoolean(soapObj
                                .getPropertyAsString("isOk"))) {
                            SoapObject soapobj = (SoapObject) soapObj
                                    .getProperty("tag");
                            // getinfo returns null for an empty page
                            List<AppReprotRepair> infos = getinfo(soapobj);
                            // A successful reply always goes to MSG_BAOXIU, even when the page is
                            // empty; the rows are added there, on the UI thread. A reply with isOk
                            // false goes to MSG_NO_MORE_DATA, which the handler treats as no more data.
                            mHandler.obtainMessage(MSG_BAOXIU, no, 0, infos).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_NO_MORE_DATA, no, 0).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.obtainMessage(MSG_FAIL, no, 0).sendToTarget();
                    }
                } else {
                    mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
                    mHandler.obtainMessage(MSG_FAIL, no, 0).sendToTarget();
                }
                // Runs after every reply, including replies that MyHandler will ignore as stale.
                mMain.hidePrompt();
            }
        });
    }

    /**
     * Returns null when Infos is null or has no properties; otherwise it returns one
     * AppReprotRepair per child. A child that fails to convert is skipped with its index printed.
     * The list can then be shorter than the reply, and shorter than pageSize, which MSG_BAOXIU
     * reads as the last page.
     */
    public List<AppReprotRepair> getinfo(SoapObject Infos) {
        List<AppReprotRepair> list = null;
        if (Infos != null) {
            int count = Infos.getPropertyCount();
            if (count > 0)
                list = new ArrayList<AppReprotRepair>();
            for (int i = 0; i < count; i++)
                try {
                    SoapObject sobj = (SoapObject) Infos.getProperty(i);
                    list.add(new AppReprotRepair(sobj));
                } catch (Exception e) {
                    System.out.println(i);
                    e.printStackTrace();
                }

            return list;
        } else {
            return null;
        }

    }

    /**
     * Runs on the looper of the thread that created this object and owns every change to mlist,
     * isok, pageIndex and the footer after a request.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 之后又发了请求（换了状态、重新载入）：旧回复不要
            if (msg.arg1 != requestNo)
                return;
            switch (msg.what) {
                case MSG_NO_MORE_DATA:
                    // Example: a pull to page 3 that comes back with no data puts pageIndex back
                    // to 2, so the next pull asks for page 3 again. The footer keeps its
                    // visibility and only changes its text.
                    pageIndex = backupPageIndex;
                    isok = true;
                    footView.setText(R.string.yi_geng_xin_suo_you_);
                    break;
                case MSG_FAIL:
                    pageIndex = backupPageIndex;
                    isok = true;
                    // The footer is hidden, so the next stop at the bottom shows the pull text
                    // again before retrying.
                    footView.setVisibility(View.GONE);
                    break;

                case MSG_BAOXIU:
                    if (msg.obj != null) {
                        // The list holds only the rows that getinfo converted; a null page adds
                        // nothing but still runs the steps below.
                        mlist.addAll((List<AppReprotRepair>) msg.obj);
                    }
                    footView.setText(R.string.shang_la_huo_qu_);
                    adapter.notifyDataSetChanged();
                    isok = true;
                    // This page's row count decides: with pageSize 15, a page of 9 rows (or none)
                    // shows the "all updated" footer, a full page hides it.
                    if (msg.obj == null || ((List<AppReprotRepair>) msg.obj).size() < pageSize) {
                        footView.setText(R.string.yi_geng_xin_suo_you_);
                        footView.setVisibility(View.VISIBLE);
                    } else {
                        footView.setVisibility(View.GONE);
                    }
                    break;

            }
        }

    }

    /**
     * Counts idle stops at the bottom of the list; the second stop starts the load.
     */
    private int bottomScrollTimes = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isok) {
            // getCount includes the footer. With 15 rows the count is 16, so a last visible
            // position of 15 means the footer row has been reached.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                Log.e("aaa", "上拉到底部");
                footView.setVisibility(View.VISIBLE);
                bottomScrollTimes++;
                // The first stop at the bottom only reveals the footer with its pull text. A
                // second stop resets the counter to 0, shows the loading text and requests
                // pageIndex plus one.
                if (bottomScrollTimes == 2) {
                    bottomScrollTimes = 0;
                    footView.setText(R.string.jia_zai_zhong);
                    pageIndex++;
                    getData(pageIndex, pageSize, state);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


    }

}
