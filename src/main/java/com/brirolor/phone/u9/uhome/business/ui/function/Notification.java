/*
 * Shows the community notices as a list that loads one more page each time the user twice stops
 * scrolling at its bottom. The constructor shows a cancellable prompt, builds the list and its
 * footer, and asks the web service for page 1. Each reply is parsed by getinfo and handed to
 * MyHandler, which appends the page to the shared notices list, refreshes the adapter and sets the
 * footer. The isok flag links the steps: getDataFromNet clears it, each MyHandler case sets it
 * again, and onScrollStateChanged starts a request only while it is true.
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
import com.brirolor.phone.u9.uhome.business.adapter.NoticAdapter;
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
 * 物业通知
 */
public class Notification implements IFunction, AbsListView.OnScrollListener {
    private View CurLayout;
    private Main mMain;
    /**
     * Built with the no-argument Handler constructor when the instance is, so its messages run on
     * the looper of the thread that creates this screen; the web-service callback reaches the list
     * and footer only through it.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Codes for MyHandler: MSG_FAIL follows a null reply, MSG_NO_MORE_DATA a reply whose isOk is
     * false, and MSG_NOTIFICATION, below, carries a parsed page.
     */
    private static final int MSG_FAIL = 11;
    private static final int MSG_NO_MORE_DATA = 12;
    private NoticAdapter mMyAdapter;
    private static final int MSG_NOTIFICATION = 10;
    /**
     * The one list the adapter shows; pages are only appended to it, so row positions match its
     * indices.
     */
    private List<Notice> notices;// 通知信息
    private ListView lv_notification;// 列表
    private Button btn_add;
    private boolean isSuccess;// 获取数据是否成功
    /**
     * Footer row under the list, hidden at first; its text switches between the pull-up hint, the
     * loading text and the all-loaded text.
     */
    private TextView footView;
    private int pageSize = 15;// 每页现实几条数据
    /**
     * This is static, so every instance shares it; initsource resets it to 1 for each new screen.
     */
    static int pageIndex = 1;// 当前页
    boolean isok = true;// 判断网络请求数据时是否滑到底部页面稳定 true 可以再次请求
    /**
     * Counts idle stops at the bottom; the second stop starts a load and resets the count to 0.
     */
    private int bottomScrollTimes = 0;// 上拉到底部次数
    /**
     * Page before the request in flight (the last one loaded). The MSG_NO_MORE_DATA and MSG_FAIL
     * handlers put pageIndex back to it, so the next scroll asks for the same page again.
     */
    private int backupPageIndex;// 记录请求前的页码

    /**
     * The prompt is shown before initsource starts the first request, because every reply calls
     * hidePrompt; cancelling it stops all web-service threads and leaves the screen.
     */
    public Notification(Main main) {
        mMain = main;
        CurLayout = mMain.inflate(R.layout.wuyetongzhi_list);
        notices = new ArrayList<Notice>();
        mMain.showPrompt(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                WSHelper.stopAllThread();
                mMain.back();
            }
        });
        initsource();
        listener();
    }

    private void initsource() {// 初始化组件

        footView = new TextView(mMain);
        footView.setGravity(Gravity.CENTER_HORIZONTAL);
        footView.setText(R.string.shang_la_huo_qu_);
        footView.setTextSize(18);
        footView.setBackgroundColor(Color.parseColor("#eeeeeeee"));
        footView.setVisibility(View.GONE);
        footView.setFocusable(false);
        footView.setClickable(false);

        lv_notification = (ListView) CurLayout
                .findViewById(R.id.lv_notification);
        btn_add = (Button) CurLayout.findViewById(R.id.btn_add);
        // addFooterView comes before setAdapter; Android versions before 4.4 reject a footer added
        // after an adapter is set.
        lv_notification.addFooterView(footView);
        lv_notification.setFooterDividersEnabled(false);// 隐藏多个footer底部的分割线
        lv_notification.setOnScrollListener(this);
        // Resets the shared static page to 1, so a new screen starts from the first page even if
        // an earlier one had paged further.
        pageIndex = 1;
        getDataFromNet(pageIndex, pageSize);

        mMyAdapter = new NoticAdapter(mMain);
        lv_notification.setAdapter(mMyAdapter);
        lv_notification.setOnScrollListener(this);
        // The adapter gets the same list object that MyHandler appends to.
        mMyAdapter.setList(notices);
        mMyAdapter.notifyDataSetChanged();
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMain.openFunction(Main.FUNCTION_TYPE_ADDNOTICE, null);

            }
        });
    }

    private void listener() {
        lv_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the footer view has no entry in the list
                if (position >= notices.size()) {
                    return;
                }
                // 获取对应位置的Notice 对象
                Bundle data = new Bundle();
                // Positions match notices indices because pages are appended in order and the
                // footer comes last.
                data.putSerializable("notice", notices.get(position));
                mMain.openFunction(Main.FUNCTION_TYPE_NOTICEDETAIL, data);
            }
        });
    }

    @Override
    public View getView() {
        // Invalidates the list and its rows so they redraw from the current adapter data each time
        // the layout is handed out.
        lv_notification.invalidate();
        lv_notification.invalidateViews();
        return CurLayout;
    }

    @Override
    public int getFunctionType() {
        return Main.FUNCTION_TYPE_NOTIFICATION;
    }

    @Override
    public void release() {

    }

    @Override
    public int getParentType() {
        return Main.FUNCTION_TYPE_HOME;
    }

    @Override
    public Main.QuickBtnGroup getQuickType() {
        return Main.QuickBtnGroup.HOME;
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
        return mMain.getString(R.string.wu_ye_tong_zhi);
    }

    // 网络请求数据
    private void getDataFromNet(int pageIndex, int pageSize) {
        // Replies are appended to notices, never replacing it. A reply with isOk false is treated
        // as no more data. A null reply counts as failure: MSG_FAIL puts the page back and
        // re-enables scrolling.
        backupPageIndex = pageIndex - 1;
        // The pageIndex parameter shadows the static field: a call for page 3 set backupPageIndex
        // to 2 above, and clearing isok here keeps onScrollStateChanged from starting another
        // request until MyHandler sets it again.
        isok = false;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Cur_Sign", Configs.house.getCur_Sign());
        params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // Reset so a true from an earlier reply never carries over; the callback sets it from the
        // isOk property.
        isSuccess = false;
        WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/",
                "GetCommunityAfficheContent", Configs.wsUrl,
                params);
        WSHelper.callWS(ps, new WSHelper.WSCallBack() {

            @Override
            public void callBack(Object obj) {
                // Every branch ends in a mHandler message, so list, page and footer changes happen
                // on the handler's thread and not in this callback.
                if (obj != null) {
                    SoapObject soapObj = (SoapObject) obj;
                    isSuccess = Boolean.parseBoolean(soapObj
                            .getPropertyAsString("isOk"));

                    if (isSuccess) {// 请求成功
                        // The tag property holds one child per notice; getinfo returns null for a
                        // childless tag, which MyHandler treats as the last page.
                        SoapObject soapobj = (SoapObject) soapObj
                                .getProperty("tag");
                        // 显示数据在listview：本页交给主线程追加，适配器的数据只能在主线程改
                        mHandler.obtainMessage(MSG_NOTIFICATION, getinfo(soapobj)).sendToTarget();
                    } else {
                        // 显示没有更多数据
                        mHandler.obtainMessage(MSG_NO_MORE_DATA).sendToTarget();
                    }
                } else {
                    mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);
                    // 页脚只能在主线程改，页码由MSG_FAIL退回
                    mHandler.obtainMessage(MSG_FAIL).sendToTarget();
                }
                // Runs for every reply, so the prompt closes whether or not the call worked.
                mMain.hidePrompt();
            }
        });
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFICATION:// 获取数据后更新adapter
                    if (msg.obj != null)
                        notices.addAll((List<Notice>) msg.obj);
                    footView.setText(R.string.shang_la_huo_qu_);
                    // setList gets the same list again; notifyDataSetChanged makes the adapter
                    // draw the appended rows.
                    mMyAdapter.setList(notices);
                    mMyAdapter.notifyDataSetChanged();
                    isok = true;
                    // This page's count decides: a page of fewer than pageSize notices (or none)
                    // shows the all-loaded text, a full page hides the footer.
                    if (msg.obj == null || ((List<Notice>) msg.obj).size() < pageSize) {
                        // E.g. a page of 7 notices: 7 < 15, so the all-loaded text shows; a page
                        // of exactly 15 hides the footer and the next two stops at the bottom ask
                        // for one more page.
                        footView.setText(R.string.yi_geng_xin_suo_you_);
                        footView.setVisibility(View.VISIBLE);
                    } else {
                        footView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_FAIL:// 获取数据失败
                    // E.g. a failed request for page 3 left backupPageIndex at 2; pageIndex goes
                    // back to 2, so the next load increments it to 3 and asks again.
                    pageIndex = backupPageIndex;
                    isok = true;
                    footView.setVisibility(View.GONE);
                    break;
                case MSG_NO_MORE_DATA:// 没有更多数据
                    pageIndex = backupPageIndex;
                    isok = true;
                    // Only the text changes: the footer stays as the scroll handler left it,
                    // visible when the load came from scrolling and hidden after the first
                    // request.
                    footView.setText(R.string.yi_geng_xin_suo_you_);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && isok) {// 当停止滚动时
            // getCount includes the footer, so count - 1 is the footer's position: with 15 notices
            // getCount is 16, and the check passes when position 15 is the last one visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {

                // 判断滚动到底部
                Log.e("aaa", "上拉到底部");
                footView.setVisibility(View.VISIBLE);
                bottomScrollTimes++;
                // The first stop only reveals the footer hint; the second starts the load, e.g.
                // after page 1 two stops make pageIndex 2 and request page 2.
                if (bottomScrollTimes == 2) {// 上拉到底部次数变为2

                    bottomScrollTimes = 0;// 归零
                    footView.setText(R.string.jia_zai_zhong);
                    pageIndex++;
                    getDataFromNet(pageIndex, pageSize);
                }
            }

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Turns each child of the tag object into a Notice; returns null for a null or childless
     * object and skips a child whose cast or Notice constructor throws, so a page can hold fewer
     * notices than the reply had children.
     */
    public List<Notice> getinfo(SoapObject Infos) {
        List<Notice> list = null;

        if (Infos == null)
            return list;
        int count = Infos.getPropertyCount();
        if (count > 0) {

            list = new ArrayList<Notice>();
            for (int i = 0; i < count; i++) {
                try {
                    SoapObject sobj = (SoapObject) Infos.getProperty(i);
                    list.add(new Notice(sobj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Same parsing as getinfo, building NoticeType objects: null for a null or childless object,
     * and throwing children are skipped.
     */
    public List<NoticeType> getinfoType(SoapObject Infos) {
        List<NoticeType> list = null;

        if (Infos == null)
            return list;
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
        return list;
    }

}
