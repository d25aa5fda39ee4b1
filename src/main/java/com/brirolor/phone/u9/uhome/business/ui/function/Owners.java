/*
 * Lists owners fetched from the web service and filters them with a search text sent to the
 * server. Every fetch goes through initData, whose callback parses the reply with getinfo, caches
 * it in allOwners when the search text was empty, and posts it to MyHandler, which replaces
 * mOwners and the adapter together. Clearing the search box, or searching with empty text, reuses
 * allOwners when it exists instead of asking again. Tapping a row opens the owner detail screen
 * with that row's AppBackHouse.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.OwnerAdapter;
import com.brirolor.phone.u9.uhome.business.entity.AppBackHouse;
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
 * 业主信息
 */
public class Owners implements IFunction {
    private View CurLayout;
    private Main mMain;
    /**
     * Created with the instance, so the web-service callback's list changes run on the looper of
     * the thread that builds this screen.
     */
    private Handler mHandler = new MyHandler();
    private final static int MSG_OK = 10;// 获取数据成功后初始化listview
    private OwnerAdapter adapter;
    private EditText edt_choose;
    private Button btn_choose;
    private ListView lv_owner;
    /**
     * mOwners is what the list shows and what row clicks index; allOwners holds only the last
     * unfiltered result, so a search never overwrites it.
     */
    private List<AppBackHouse> mOwners;// 网络请求数据
    private List<AppBackHouse> allOwners;// 获取所有owners
    private String condition;// 搜索的地址条件

    public Owners(Main main) {
        mMain = main;
        CurLayout = mMain.inflate(R.layout.owner_list);
        // The prompt is shown before the first fetch because every reply calls hidePrompt;
        // cancelling it stops all web-service threads and leaves the screen.
        mMain.showPrompt(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                WSHelper.stopAllThread();
                mMain.back();
            }
        });
        initsource();
        initData("");// 默认获取所有信息
    }

    private void initsource() {
        edt_choose = (EditText) CurLayout.findViewById(R.id.edt_choose);
        btn_choose = (Button) CurLayout.findViewById(R.id.btn_choose);
        lv_owner = (ListView) CurLayout.findViewById(R.id.lv_owner);

        btn_choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                condition = edt_choose.getText().toString();
                // Empty search: with a cached full list the adapter is rebuilt at once with no
                // request; only before any full load has succeeded is the server asked again.
                if (condition.equals("")) {
                    if (allOwners != null) {
                        mOwners = allOwners;
                        adapter = new OwnerAdapter(mMain, mOwners);
                        lv_owner.setAdapter(adapter);
                    } else {
                        mMain.showPrompt(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                WSHelper.stopAllThread();
                                mMain.back();
                            }
                        });
                        initData("");// 默认获取所有信息
                    }

                } else {
                    // Any other text is sent as the some parameter, with the prompt shown while
                    // the request runs.
                    mMain.showPrompt(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            WSHelper.stopAllThread();
                            mMain.back();
                        }
                    });
                    initData(condition);
                }
            }
        });
        //addTextChangedListener监听EditText的变化，再次联网获取数据
        edt_choose.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on each edit but acts only once the box is empty, e.g. after deleting the
                // last character of a search; unlike the button it fetches without showing the
                // prompt.
                if (edt_choose.getText().toString().equals("")) {
                    if (allOwners != null) {
                        mOwners = allOwners;
                        adapter = new OwnerAdapter(mMain, mOwners);
                        lv_owner.setAdapter(adapter);
                    } else {
                        initData("");// 默认获取所有信息
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        lv_owner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle data = new Bundle();
                // Positions index mOwners, which every code path replaces together with the
                // adapter, so row n opens the owner shown in row n.
                data.putSerializable("owner", mOwners.get(position));
                mMain.openFunction(Main.FUNCTION_TYPE_OWNERDETAIL, data);
            }
        });
    }

    @Override
    public View getView() {
        lv_owner.invalidate();
        lv_owner.invalidateViews();
        return CurLayout;
    }

    @Override
    public int getFunctionType() {
        return Main.FUNCTION_TYPE_OWNERS;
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

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OK:
                    mOwners = (List<AppBackHouse>) msg.obj;
                    adapter = new OwnerAdapter(mMain, mOwners);
                    lv_owner.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void callBack(Bundle data) {
        // Refetches the unfiltered list with the prompt, which also refreshes allOwners; of the
        // four screens here this is the only one whose hasCallback returns true.
        mMain.showPrompt(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                WSHelper.stopAllThread();
                mMain.back();
            }
        });
        initData("");// 默认获取所有信息
    }

    @Override
    public boolean hasCallback() {

        return true;
    }

    @Override
    public String getTitle() {

        return mMain.getString(R.string.ye_zhu_guan_li);
    }

    // 网络请求数据
    private void initData(final String condition) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Cur_Sign", Configs.house.getCur_Sign());
        params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
        // An empty condition asks for all owners; the callback reads this final parameter, not the
        // condition field, so each reply is judged by the text it was fetched for.
        params.put("some", condition);
        WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "GetHouseBySome", Configs.wsUrl, params);
        WSHelper.callWS(ps, new WSHelper.WSCallBack() {

            @Override
            public void callBack(Object obj) {
                if (obj != null) {
                    SoapObject soapObj = (SoapObject) obj;
                    boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
                    String msg = soapObj.getPropertyAsString("message");

                    if (isSuccess) {
                        mMain.hidePrompt();
                        SoapObject soapobj = (SoapObject) soapObj.getProperty("tag");
                        List<AppBackHouse> owners = getinfo(soapobj);
                        // E.g. the first load with empty text fills allOwners; a later search for
                        // a name posts only its matches and leaves allOwners as it was, ready for
                        // when the box is cleared.
                        if (condition.equals("")) {
                            allOwners = owners;
                        }
                        // mOwners在主线程和适配器一起换，点行时两者一致
                        mHandler.obtainMessage(MSG_OK, owners).sendToTarget();

                    } else {
                        // On isOk false the server's message is shown and the list keeps its
                        // current rows.
                        mMain.sendHandlerPrompt(msg);
                    }

                } else {
                    mMain.sendHandlerPrompt(R.string.huo_qu_shi_bai);

                }
                mMain.hidePrompt();
            }
        });
    }

    /**
     * Returns null for a null or childless object and skips null children and children whose cast
     * or AppBackHouse constructor throws.
     */
    public List<AppBackHouse> getinfo(SoapObject infos) {
        List<AppBackHouse> list = null;

        if (infos == null)
            return list;
        int count = infos.getPropertyCount();
        if (count > 0) {

            list = new ArrayList<AppBackHouse>();
            for (int i = 0; i < count; i++) {
                try {
                    SoapObject sobj = (SoapObject) infos.getProperty(i);
                    if (sobj != null) {
                        list.add(new AppBackHouse(sobj));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

}
