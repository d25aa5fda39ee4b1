/*
 * Hosts every business screen of the app inside one activity, swapping IFunction views in and out
 * of a single FrameLayout and keeping the title bar, back and refresh buttons, quick-button row
 * and slide-in main menu in step with the current screen. Navigation runs through openFunction,
 * which pushes the current screen onto a stack, then skipTo, which builds the new screen, then
 * updateView, which shows it; back pops that stack or rebuilds the parent screen. Messages from
 * worker code (toasts, progress dialogs, the menu avatar) go through MyHandler so the views change
 * on the main thread. Picture results from the camera, the gallery and the cropper come back
 * through onActivityResult. The chosen crop is then routed to whichever editing screen is current.
 */
package com.brirolor.phone.u9.uhome.business.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.exception.CommonException;
import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Employee;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.service.UHomeService;
import com.brirolor.phone.u9.uhome.business.ui.function.Actiondetail;
import com.brirolor.phone.u9.uhome.business.ui.function.AddAction;
import com.brirolor.phone.u9.uhome.business.ui.function.AddEmployee;
import com.brirolor.phone.u9.uhome.business.ui.function.AddNotice;
import com.brirolor.phone.u9.uhome.business.ui.function.AlterAction;
import com.brirolor.phone.u9.uhome.business.ui.function.AlterCommunity;
import com.brirolor.phone.u9.uhome.business.ui.function.AlterCompany;
import com.brirolor.phone.u9.uhome.business.ui.function.AlterEmployee;
import com.brirolor.phone.u9.uhome.business.ui.function.AlterNotice;
import com.brirolor.phone.u9.uhome.business.ui.function.AnswerList;
import com.brirolor.phone.u9.uhome.business.ui.function.Attendant;
import com.brirolor.phone.u9.uhome.business.ui.function.BaoXiuDetail;
import com.brirolor.phone.u9.uhome.business.ui.function.CallAction;
import com.brirolor.phone.u9.uhome.business.ui.function.CommunityDetail;
import com.brirolor.phone.u9.uhome.business.ui.function.Communitys;
import com.brirolor.phone.u9.uhome.business.ui.function.EmployeeDetail;
import com.brirolor.phone.u9.uhome.business.ui.function.Employees;
import com.brirolor.phone.u9.uhome.business.ui.function.Grade;
import com.brirolor.phone.u9.uhome.business.ui.function.GradeDetail;
import com.brirolor.phone.u9.uhome.business.ui.function.Home;
import com.brirolor.phone.u9.uhome.business.ui.function.NoticeDetail;
import com.brirolor.phone.u9.uhome.business.ui.function.Notification;
import com.brirolor.phone.u9.uhome.business.ui.function.OwnerDetail;
import com.brirolor.phone.u9.uhome.business.ui.function.Owners;
import com.brirolor.phone.u9.uhome.business.ui.function.SystemSetting;
import com.brirolor.phone.u9.uhome.business.ui.function.SystemUpdata;
import com.brirolor.phone.u9.uhome.business.ui.function.UserAlter;
import com.brirolor.phone.u9.uhome.business.ui.function.UserSetting;
import com.brirolor.phone.u9.uhome.business.ui.function.WuYeBaoXiu;
import com.brirolor.phone.u9.uhome.business.ui.function.XinSheng;
import com.brirolor.phone.u9.uhome.business.ui.function.XinShengHuiFu;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.BitmapUtil;
import com.brirolor.util.FileUtils;
import com.brirolor.util.ImageLoader;
import com.brirolor.util.PicUtils;
import com.brirolor.util.PromptTool;
import com.brirolor.ws.WSHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.ksoap2.serialization.SoapObject;

/**
 * Owns the navigation state: mCurrentFunction is the screen on display and mFunctions holds the
 * screens that openFunction left. It also keeps a static reference to the live instance.
 */
public class Main extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object.
     * Picture-result code passes it as the Context.
     */
    public static Main instance;
    public static int displayWidth;
    public static int displayHeight;
    /**
     * Message codes read by MyHandler; they must stay distinct from HANDLER_MSG_SHOW_PROGRESS
     * (11), HANDLER_MSG_SHOW_PROGRESS_E (12) and MSG_PHOTO (13).
     */
    private static final int HANDLER_MSG_SHOW_PROMPT = 1000;

    /**
     * Screen type ids. skipTo matches these against its argument, and back compares them with
     * IFunction.getParentType, where 0 means the screen has no parent.
     */
    public static final int FUNCTION_TYPE_HOME = 100;
    public static final int FUNCTION_TYPE_COMPANY_SETTING = 101;
    public static final int FUNCTION_TYPE_EMPLOYEES = 102;
    public static final int FUNCTION_TYPE_EMPLOYEE_DETAIL = 103;
    public static final int FUNCTION_TYPE_ADD_EMPLOYEE = 104;
    public static final int FUNCTION_TYPE_ALTEREMPLOYEE = 105;
    public static final int FUNCTION_TYPE_NOTIFICATION = 106;
    public static final int FUNCTION_TYPE_NOTICEDETAIL = 107;
    public static final int FUNCTION_TYPE_COMMUNITYS = 108;
    public static final int FUNCTION_TYPE_COMMUNITYDETAIL = 109;
    public static final int FUNCTION_TYPE_ALTERCOMMUNITY = 110;
    public static final int FUNCTION_TYPE_CALLACTION = 111;
    public static final int FUNCTION_TYPE_ADDACTION = 112;
    public static final int FUNCTION_TYPE_ADDNOTICE = 113;
    public static final int FUNCTION_TYPE_ACTIONDETAIL = 114;
    public static final int FUNCTION_TYPE_OWNERS = 115;
    public static final int FUNCTION_TYPE_OWNERDETAIL = 116;
    public static final int FUNCTION_TYPE_GRADE = 117;
    public static final int FUNCTION_TYPE_GRADEDETAIL = 118;
    public static final int FUNCTION_TYPE_USERSETTING = 119;
    public static final int FUNCTION_TYPE_WUYEBAOXIU = 120;
    public static final int FUNCTION_TYPE_BAOXIUDETAIL = 121;
    public static final int FUNCTION_TYPE_ATTENDANT = 122;
    public static final int FUNCTION_TYPE_XINSHENG = 123;
    public static final int FUNCTION_TYPE_ANSWERLIST = 124;
    public static final int FUNCTION_TYPE_XINSHENGHUIFU = 125;
    public static final int FUNCTION_TYPE_ALTERACTION = 126;
    public static final int FUNCTION_TYPE_ALTERNOTICE = 127;
    public static final int FUNCTION_TYPE_USERALTER = 128;
    public static final int FUNCTION_TYPE_SYSTEM_SETTING = 129;
    public static final int FUNCTION_TYPE_SYSTEM_UPDATE = 130;
    private static final int HANDLER_MSG_SHOW_PROGRESS = 11;

    private static final int HANDLER_MSG_SHOW_PROGRESS_E = 12;

    /**
     * These values are used as view ids of the quick buttons, so QuickBtnListener can tell the
     * buttons apart by v.getId().
     */
    public static final int QUICK_BTN_TYPE_XIN_SHENG = 201;// 业主心声
    public static final int QUICK_BTN_TYPE_PING_JIA = 202;// 业主评价
    public static final int QUICK_BTN_TYPE_BAO_XIU = 203;// 业主报修
    public static final int QUICK_BTN_TYPE_ZHAO_JI = 204;// 活动召集
    private static final int MSG_PHOTO = 13;

    /**
     * Created again for each showPrompt request; onBackPressed and hidePrompt dismiss or cancel
     * it.
     */
    public ProgressDialog progressDialog;

    public Dialog pic_style_Dialog;
    /**
     * Holds the most recent bitmap returned by the crop step (request code 2) before it is handed
     * to the screen on display.
     */
    public Bitmap updateBitmap;

    /**
     * Picks which set of quick buttons the bottom row shows; setQuickBtn has a layout for HOME,
     * the only value.
     */
    public static enum QuickBtnGroup {
        HOME
    }

    /**
     * Quick-button group now on screen; updateView compares it with the new screen's group so the
     * row is rebuilt only when the group changes.
     */
    private QuickBtnGroup mCurrentQuickGroup;
    private FrameLayout mViewContainer;
    private LinearLayout lloQuickBtn1;
    private LinearLayout lloQuickBtn2;
    private LinearLayout lloQuickBtn3;
    private LinearLayout lloQuickBtn4;
    private IFunction mCurrentFunction;
    private SharedPreferences sp;
    private final Main ME = this;
    /**
     * Back stack of screens that openFunction replaced; back pops it to restore an earlier screen
     * together with its state.
     */
    private final Stack<IFunction> mFunctions = new Stack<IFunction>();
    // 导航条的返回按钮、刷新按钮、标题
    private Button btnBack;
    private Button btnRefresh;
    private TextView txtTitle;

    // 菜单
    private Button btnOpenMainMenu;
    private Dialog mMainMenu;

    // 快捷按钮执行器
    private QuickBtnListener mQuickBtnListener = new QuickBtnListener();
    /**
     * Created in onCreate on the main thread, so it handles messages on the main looper even when
     * they are posted from other threads.
     */
    private Handler mHandler;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the saved domain, builds the three web-service URLs, takes the logged-in Employee
        // from the launching intent, then shows the home screen.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uhome_main);

        // The "domain" preference falls back to a fixed default host when none is saved; all three
        // service URLs share that host.
        sp = getSharedPreferences("cfg", MODE_PRIVATE);
        instance = this;
        uHomeService = new Intent(ME, UHomeService.class);
        // 初始化webService路径
        String domain = sp.getString("domain", "www.backend.example");
        Configs.wsUrl = "http://" + domain + "/WebService/PropertyBackgroundService.asmx";
        Configs.wsUrlWY = "http://" + domain + "/WebService/PropertyManageService.asmx";
        Configs.wsUrlarea = "http://" + domain + "/Webservice/UHomeHouse_Service.asmx";
        Configs.wsDomain = domain;
        // 查找UI对象
        mViewContainer = (FrameLayout) this.findViewById(R.id.floContainer);

        lloQuickBtn1 = (LinearLayout) this.findViewById(R.id.lloQuickBtn1);
        lloQuickBtn2 = (LinearLayout) this.findViewById(R.id.lloQuickBtn2);
        lloQuickBtn3 = (LinearLayout) this.findViewById(R.id.lloQuickBtn3);
        lloQuickBtn4 = (LinearLayout) this.findViewById(R.id.lloQuickBtn4);

        // The login step must put a Serializable "employee" extra in the intent, because its
        // session sign is read right away to set the web-service session id.
        Employee employee = (Employee) this.getIntent().getSerializableExtra("employee");
        Configs.house = employee;

        PromptTool.initPromptTool(ME);
        WSHelper.setSessionId(employee.getCur_Sign());

        btnBack = (Button) this.findViewById(R.id.btnBack);
        btnRefresh = (Button) this.findViewById(R.id.btnRefresh);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);

        btnOpenMainMenu = (Button) this.findViewById(R.id.btnMainMenu);
        btnOpenMainMenu.setOnClickListener(this);

        mHandler = new MyHandler();

        // Home is the first screen and the base that back falls back to; it is built without a
        // push, so the back stack starts empty.
        skipTo(FUNCTION_TYPE_HOME);

        // Configs.ishint acts as a one-shot flag: the background service starts only while it is
        // 1, and setting it to 2 keeps later onCreate runs from starting it again.
        if (instance != null && Configs.ishint == 1) {
            startService(uHomeService);
            Configs.ishint = 2;
        }

    }

    /**
     * Shows a screen without recording the current one, so back cannot return to the screen being
     * replaced except through its parent type.
     */
    public void skipTo(int functionType) {
        skipTo(functionType, null);
    }

    /**
     * Closes the main menu, then builds a new screen for the type and calls updateView. A type
     * already on display, or a type with no case, leaves everything unchanged. Every call builds a
     * new IFunction, so state kept by an earlier instance of the same type is not reused.
     */
    public void skipTo(int functionType, Bundle data) {
        if (mMainMenu != null)
            mMainMenu.dismiss();
        // 当先视图不为null时，点击相同的按钮不做任何操作
        if (mCurrentFunction != null && mCurrentFunction.getFunctionType() == functionType)
            return;
        switch (functionType) {
            case FUNCTION_TYPE_HOME:
                mCurrentFunction = new Home(ME);
                updateView();
                break;
            case FUNCTION_TYPE_COMPANY_SETTING:
                mCurrentFunction = new AlterCompany(ME);
                updateView();
                break;
            case FUNCTION_TYPE_EMPLOYEES:
                mCurrentFunction = new Employees(ME);
                updateView();
                break;
            case FUNCTION_TYPE_EMPLOYEE_DETAIL:
                mCurrentFunction = new EmployeeDetail(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_ADD_EMPLOYEE:
                mCurrentFunction = new AddEmployee(ME);
                updateView();
                break;
            case FUNCTION_TYPE_ALTEREMPLOYEE:
                mCurrentFunction = new AlterEmployee(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_NOTIFICATION:
                mCurrentFunction = new Notification(ME);
                updateView();
                break;
            case FUNCTION_TYPE_ADDNOTICE:
                mCurrentFunction = new AddNotice(ME);
                updateView();
                break;
            case FUNCTION_TYPE_NOTICEDETAIL:
                mCurrentFunction = new NoticeDetail(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_COMMUNITYS:
                mCurrentFunction = new Communitys(ME);
                updateView();
                break;

            case FUNCTION_TYPE_COMMUNITYDETAIL:
                mCurrentFunction = new CommunityDetail(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_ALTERCOMMUNITY:
                mCurrentFunction = new AlterCommunity(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_CALLACTION:
                mCurrentFunction = new CallAction(ME);
                updateView();
                break;
            case FUNCTION_TYPE_ADDACTION:
                mCurrentFunction = new AddAction(ME,data);
                updateView();
                break;
            case FUNCTION_TYPE_ACTIONDETAIL:
                mCurrentFunction = new Actiondetail(ME,data);
                updateView();
                break;
            case FUNCTION_TYPE_OWNERS:
                mCurrentFunction = new Owners(ME);
                updateView();
                break;
            case FUNCTION_TYPE_OWNERDETAIL:
                mCurrentFunction = new OwnerDetail(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_GRADE:
                mCurrentFunction = new Grade(ME);
                updateView();
                break;
            case FUNCTION_TYPE_GRADEDETAIL:
                mCurrentFunction = new GradeDetail(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_USERSETTING:
                mCurrentFunction = new UserSetting(ME);
                updateView();
                break;
            case FUNCTION_TYPE_WUYEBAOXIU:
                mCurrentFunction = new WuYeBaoXiu(ME);
                updateView();
                break;
            case FUNCTION_TYPE_BAOXIUDETAIL:
                mCurrentFunction = new BaoXiuDetail(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_ATTENDANT:
                mCurrentFunction = new Attendant(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_XINSHENG:
                mCurrentFunction = new XinSheng(ME);
                updateView();
                break;
            case FUNCTION_TYPE_ANSWERLIST:
                mCurrentFunction = new AnswerList(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_XINSHENGHUIFU:
                mCurrentFunction = new XinShengHuiFu(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_ALTERACTION:
                mCurrentFunction = new AlterAction(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_ALTERNOTICE:
                mCurrentFunction = new AlterNotice(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_USERALTER:
                mCurrentFunction = new UserAlter(ME, data);
                updateView();
                break;
            case FUNCTION_TYPE_SYSTEM_SETTING:
                mCurrentFunction = new SystemSetting(ME);
                updateView();
                break;
            case FUNCTION_TYPE_SYSTEM_UPDATE:
                mCurrentFunction = new SystemUpdata(ME);
                updateView();
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the current screen before switching, so back can later restore that same instance.
     * When the requested type is already showing, nothing is pushed and no switch takes place.
     */
    public void openFunction(int functionType, Bundle data) {
        if (mCurrentFunction == null || mCurrentFunction.getFunctionType() != functionType) {
            mFunctions.push(mCurrentFunction);
            this.skipTo(functionType, data);
        }
    }

    /**
     * Plain back with no result data; onBackPressed and the back button both come through here.
     */
    public void back() {
        Log.i("back", "backFunction " + " null");
        this.back(null);
    }

    /**
     * The current screen is released and its parent type read. Parent type 0 means a root screen,
     * so the exit dialog appears. Otherwise the stack top is reused when its type matches the
     * parent, and any data goes to its callBack. For example, Home then openFunction(102) then
     * openFunction(103): if 103 reports parent 102, the pushed 102 instance comes back as it was.
     * When the types don't match, the stack is cleared and a new parent is built with the data.
     */
    public void back(Bundle data) {
        if (mCurrentFunction != null) {
            mCurrentFunction.release();
            int typeID = mCurrentFunction.getParentType();

            if (typeID != 0) {
                // An empty stack happens when the screen was reached through skipTo alone; the
                // parent is then built fresh and any data is not passed on.
                if (mFunctions.isEmpty()) {
                    this.skipTo(typeID);
                    return;
                }

                IFunction tmpFunc = mFunctions.pop();
                if (tmpFunc.getFunctionType() == typeID) {
                    mCurrentFunction = tmpFunc;
                    updateView();
                    if (data != null) {
                        mCurrentFunction.callBack(data);
                    }
                } else {
                    // Existing comment aside, clearing keeps stale screens from being popped later
                    // under some other parent.
                    mFunctions.clear();// 因为要跳转到其它界面，所以把其它前景界面的值队列洗掉；
                    if (data != null) {
                        this.skipTo(typeID, data);
                    } else {
                        this.skipTo(typeID);
                    }
                }
                return;
            }

        }
        exitConfirm();

    }

    /**
     * Must run after every change of mCurrentFunction; it throws CommonException when there is no
     * current screen. It replaces the container's only child with the screen's view. It then
     * refreshes the quick buttons, title, refresh visibility (shown only when hasCallback) and
     * back visibility (shown only when the parent type is nonzero).
     */
    public void updateView() {
        if (mCurrentFunction == null)
            throw new CommonException("Current Function is null!");
        // FIXME:缺少判定view是否需要重新添加的逻辑
        mViewContainer.removeAllViews();
        mViewContainer.addView(mCurrentFunction.getView());

        QuickBtnGroup group = mCurrentFunction.getQuickType();
        // The row is rebuilt only when the group changes, so moving between two HOME screens keeps
        // the existing buttons.
        if (group != mCurrentQuickGroup)
            this.setQuickBtn(group);

        txtTitle.setText(mCurrentFunction.getTitle());
        if (mCurrentFunction.hasCallback()) {
            btnRefresh.setVisibility(View.VISIBLE);
        } else {
            btnRefresh.setVisibility(View.INVISIBLE);
        }

        if (mCurrentFunction.getParentType() != 0) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dismisses any progress dialog, then posts the string resource id in arg1; MyHandler resolves
     * it with getString because obj stays null.
     */
    public void sendHandlerPrompt(int resId) {
        this.hidePrompt();
        mHandler.obtainMessage(HANDLER_MSG_SHOW_PROMPT, resId, -1).sendToTarget();
    }
    /**
     * On one fixed re-login message the activity opens LoginActivity and finishes, but the toast
     * is still posted afterwards. Any other text is only posted as a toast, through obj.
     */
    public void sendHandlerPrompt(String msg) {
        this.hidePrompt();
        if (msg.equals("验证失败，请重新登录")) {
            Intent intent =new Intent(this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
        mHandler.obtainMessage(HANDLER_MSG_SHOW_PROMPT, msg).sendToTarget();


    }
    /**
     * Posts a request for a progress dialog that the user can cancel, with the listener carried in
     * msg.obj; a null listener gives a cancelable dialog that reports nothing.
     */
    public void showPrompt(DialogInterface.OnCancelListener listener) {
        mHandler.obtainMessage(HANDLER_MSG_SHOW_PROGRESS, listener).sendToTarget();
    }

    /**
     * Posts a request for a progress dialog that the user cannot cancel with back or an outside
     * touch.
     */
    public void showPrompt() {
        mHandler.obtainMessage(HANDLER_MSG_SHOW_PROGRESS_E).sendToTarget();
    }

    /**
     * Blocks the calling thread for 300 ms before dismissing. The dismissal itself is not posted
     * through mHandler, so it happens on whichever thread calls this.
     */
    public void hidePrompt() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Gives the button the quick-button type as its view id so QuickBtnListener can dispatch on
     * it. Clearing the background leaves only the state drawable visible.
     */
    public View createQuickBtn(int bgResID, int id) {
        ImageButton ibtnQuickBtn = new ImageButton(ME);
        ibtnQuickBtn.setId(id);
        ibtnQuickBtn.setBackgroundDrawable(null);
        ibtnQuickBtn.setImageResource(bgResID);
        ibtnQuickBtn.setOnClickListener(mQuickBtnListener);
        return ibtnQuickBtn;
    }

    /**
     * Empties all four slots before filling them, so calling it twice does not stack duplicate
     * buttons.
     */
    public void setQuickBtn(QuickBtnGroup group) {
        mCurrentQuickGroup = group;
        lloQuickBtn1.removeAllViews();
        lloQuickBtn4.removeAllViews();
        lloQuickBtn3.removeAllViews();
        lloQuickBtn2.removeAllViews();
        switch (group) {
            case HOME:
                lloQuickBtn1.addView(createQuickBtn(R.drawable.bottom_yzxs_style, QUICK_BTN_TYPE_XIN_SHENG));

                lloQuickBtn2.addView(createQuickBtn(R.drawable.bottom_yzpj_style, QUICK_BTN_TYPE_PING_JIA));

                lloQuickBtn3.addView(createQuickBtn(R.drawable.bottom_yzbx_style, QUICK_BTN_TYPE_BAO_XIU));

                lloQuickBtn4.addView(createQuickBtn(R.drawable.bottom_hdzj_style, QUICK_BTN_TYPE_ZHAO_JI));

                break;

        }

    }

    /**
     * Opens each target through openFunction, so back returns to the screen the quick button was
     * pressed on.
     */
    private class QuickBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case QUICK_BTN_TYPE_XIN_SHENG:
                    openFunction(FUNCTION_TYPE_XINSHENG, null);
                    break;

                case QUICK_BTN_TYPE_PING_JIA:
                    openFunction(FUNCTION_TYPE_GRADE, null);
                    break;
                case QUICK_BTN_TYPE_BAO_XIU:
                    openFunction(FUNCTION_TYPE_WUYEBAOXIU, null);
                    break;
                case QUICK_BTN_TYPE_ZHAO_JI:
                    openFunction(FUNCTION_TYPE_CALLACTION, null);
                    break;
            }

        }

    }

    /**
     * Cancels rather than dismisses a showing progress dialog, so a listener passed to
     * showPrompt(listener) is told. Back navigation then runs in any case.
     */
    @Override
    public void onBackPressed() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        back();
    }

    /**
     * Confirming clears the stored employee session in Configs.house before finishing; the
     * negative button has no listener and only closes the dialog.
     */
    private void exitConfirm() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.ti_shi)
                .setMessage(getString(R.string.que_ding_tui_chu_cheng_xu))
                .setNegativeButton(R.string.qu_xiao, null)
                .setPositiveButton(R.string.que_ding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Configs.house = null;
                        Main.this.finish();
                    }
                })
                .show();
    }

    public void hideMainMenu() {
        if (mMainMenu != null)
            mMainMenu.dismiss();
    }

    /**
     * Builds the menu only when none exists; the dismiss listener resets mMainMenu to null, so
     * each opening builds a new menu with fresh name, job and avatar. The menu button swaps to
     * home2 while the menu is open and back to home1 when it closes.
     */
    public void showMainMenu() {
        if (mMainMenu == null) {
            View menuView = this.getLayoutInflater()
                    .inflate(R.layout.main_menu, null);
            TextView txtName = (TextView) menuView.findViewById(R.id.txtName);
            TextView txtCommunity = (TextView) menuView.findViewById(R.id.txtposition);
            final ImageView imgUserImg = (ImageView) menuView.findViewById(R.id.imgUserImg);

            txtCommunity.setText(Configs.house.getCur_Employee().getAppEMJobName());
            txtName.setText(Configs.house.getCur_Employee().getAppEMName());
            // Any touch on the menu's root view that a child button does not consume closes the
            // menu.
            menuView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mMainMenu != null) mMainMenu.dismiss();
                    return true;
                }
            });
            mMainMenu = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            mMainMenu.setContentView(menuView);
            mMainMenu.getWindow().setWindowAnimations(R.style.mystyle);
            mMainMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The null check also lets dismiss calls on an already closed menu run safely,
                    // since mMainMenu was reset the first time.
                    if (mMainMenu != null) {
                        btnOpenMainMenu.setBackgroundResource(R.drawable.home1);
                        mMainMenu = null;
                    }
                }
            });
            this.btnOpenMainMenu.setBackgroundResource(R.drawable.home2);
            mMainMenu.show();

            // The timestamp query parameter makes each avatar request a distinct URL. The bitmap
            // travels in a Bundle to MSG_PHOTO so the ImageView is set on the handler's thread,
            // and a null bitmap leaves the view unchanged.
            ImageLoader.start(Configs.house.getCur_Employee().getAppEMPic()+"?t="+System.currentTimeMillis(), 90000, new ImageLoader.DownloadCallback() {
                @Override
                public void finish(Bitmap bm) {
                    if (bm != null) {
                        Bundle data = new Bundle();
                        data.putParcelable("bm", bm);
                        Message msg = mHandler.obtainMessage(MSG_PHOTO, imgUserImg);
                        msg.setData(data);
                        msg.sendToTarget();
                    }
                }
            });

        }
    }

    // 一个inflate的快捷方法
    public View inflate(int resId) {
        return this.getLayoutInflater().inflate(resId, null);
    }

    /**
     * Hides the soft keyboard using the clicked view's window token before acting, so a keyboard
     * opened on the old screen does not stay over the next one.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.btnBack:
                back();
                break;
            case R.id.btnRefresh:
                // Refresh reuses the screen's callBack with null data, the same hook back uses to
                // hand results to a restored screen.
                if (this.mCurrentFunction != null) mCurrentFunction.callBack(null);
                break;
            case R.id.btnMainMenu:
                showMainMenu();
                break;
        }
    }

    /**
     * Starts the community download when Configs.communitys is still null; the request is
     * asynchronous, so the opened screen may appear before the list arrives. The dismiss at the
     * end covers the case where openFunction did nothing because that screen was already showing.
     */
    public void onMainMenuClick(View v) {
        int vID = v.getId();
        if (Configs.communitys == null) {
            getCommunity();
        }
        switch (vID) {
            case R.id.lloUserInfo:
                openFunction(FUNCTION_TYPE_USERSETTING, null);
                break;
            case R.id.btnMenuLeft1:
                openFunction(FUNCTION_TYPE_HOME, null);
                break;
            case R.id.btnMenuLeft2:
                openFunction(FUNCTION_TYPE_XINSHENG, null);
                break;
            case R.id.btnMenuLeft3:
                openFunction(FUNCTION_TYPE_GRADE, null);
                break;
            case R.id.btnMenuLeft4:
                openFunction(FUNCTION_TYPE_EMPLOYEES, null);
                break;
            case R.id.btnMenuLeft5:
                openFunction(FUNCTION_TYPE_COMMUNITYS, null);
                break;
            case R.id.btnMenuRight1:
                openFunction(FUNCTION_TYPE_WUYEBAOXIU, null);
                break;
            case R.id.btnMenuRight2:
                openFunction(FUNCTION_TYPE_CALLACTION, null);
                break;
            case R.id.btnMenuRight3:
                openFunction(FUNCTION_TYPE_OWNERS, null);
                break;
            case R.id.btnMenuRight4:
                openFunction(FUNCTION_TYPE_NOTIFICATION, null);
                break;
            case R.id.btnMenuRight5:
                openFunction(FUNCTION_TYPE_SYSTEM_SETTING, null);
                break;

        }
        if (mMainMenu != null) mMainMenu.dismiss();
    }

    /**
     * Writes to the custom title bar in the layout instead of the window title, so screens that
     * call setTitle change the visible heading.
     */
    @Override
    public void setTitle(CharSequence text) {
        txtTitle.setText(text);
    }

    /**
     * Does all view work requested from other threads: toasts, creating progress dialogs and
     * setting the menu avatar.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_SHOW_PROMPT:
                    String msgStr;
                    // String messages arrive in obj and resource ids in arg1, so a null obj means
                    // resolve arg1.
                    if (msg.obj != null)
                        msgStr = (String) msg.obj;
                    else
                        msgStr = getString(msg.arg1);
                    PromptTool.showToast(msgStr);
                    break;
                case HANDLER_MSG_SHOW_PROGRESS: {
                    // The earlier dialog is dismissed before the field is replaced, so the field
                    // keeps pointing at the single visible progress dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
                    progressDialog = new ProgressDialog(ME);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(listener);
                    progressDialog.setMessage(getString(R.string.jia_zai_zhong));
                    progressDialog.show();
                    break;
                }

                case HANDLER_MSG_SHOW_PROGRESS_E: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    progressDialog = new ProgressDialog(ME);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getString(R.string.jia_zai_zhong));
                    progressDialog.show();
                    break;

                }
                case MSG_PHOTO: {
                    ImageView imgIcn = (ImageView) msg.obj;
                    Bitmap bm = msg.getData().getParcelable("bm");
                    imgIcn.setImageBitmap(bm);
                    break;
                }

            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The identity check leaves the static reference alone when a newer Main has already
        // replaced this one.
        super.onDestroy();
        // 释放静态引用，不再持有已结束的界面
        if (instance == this)
            instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = BitmapUtil.getPicUriCallBack(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        // The camera result is read from a fixed file in the temp folder of
                        // external storage, not from the returned intent, so the camera must have
                        // been told to write there.
                        File file = new File(new File(Environment.getExternalStorageDirectory() + "/temp/"), "aaaaa.jpg");
                        PicUtils.showPicToCutPhoto(Uri.fromFile(file), instance);
                        break;
                }
                break;
            // 本地图片
            case 1:
                if (uri != null) {
                    String selectedImagePath = BitmapUtil.getPath(uri, instance);
                    File sourceFile = new File(selectedImagePath);

                    // The extension check accepts only the listed image types; any other file gets
                    // a toast and no crop.
                    String[] demandFileTypes = new String[]{"jpg", "png", "gif", "tif", "bmp", "jpeg"};
                    boolean isFitFileType = FileUtils.isFitFileType(demandFileTypes, sourceFile);
                    if (isFitFileType) {
                        PicUtils.showPicToCutPhoto(Uri.fromFile(sourceFile), instance);
                    } else {
                        Toast.makeText(instance, R.string.wu_fa_xian_shi_gai_tu_pian_lei_xing, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            // 裁剪结果
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped bitmap comes from the "data" extra and goes only to the
                        // add-employee, alter-community or alter-employee screen when one of them
                        // is current; any other screen ignores it.
                        updateBitmap = data.getParcelableExtra("data");
                        switch (mCurrentFunction.getFunctionType()) {
                            case FUNCTION_TYPE_ADD_EMPLOYEE:
                                AddEmployee.setCroppedPicture(updateBitmap, data);
                                break;

                            case FUNCTION_TYPE_ALTERCOMMUNITY:
                                AlterCommunity.setCroppedPicture(updateBitmap, data);
                                break;
                            case FUNCTION_TYPE_ALTEREMPLOYEE:
                                AlterEmployee.setCroppedPicture(updateBitmap, data);
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fetches the communities the logged-in user manages, sending the session sign and user id.
     * The call is asynchronous, and the result is stored in Configs.communitys only when the reply
     * reports isOk true.
     */
    private void getCommunity() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Cur_Sign", Configs.house.getCur_Sign());
        params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
        WSHelper.WSParams ps = new WSHelper.WSParams("http://www.backend.example/",
                "GetManageCommunity", Configs.wsUrl, params);
        WSHelper.callWS(ps, new WSHelper.WSCallBack() {

            @Override
            public void callBack(Object obj) {
                if (obj != null) {
                    try {
                        SoapObject soapObj = (SoapObject) obj;
                        boolean isSuccess = Boolean.parseBoolean(soapObj
                                .getPropertyAsString("isOk"));
                        if (isSuccess) {
                            SoapObject soapobj = (SoapObject) soapObj
                                    .getProperty("tag");
                            Configs.communitys = getinfo(soapobj);
                            // A first entry without a name is treated as no data and resets the
                            // cache to null, so the next menu click requests it again. If getinfo
                            // returns null, get(0) throws, the catch prints it and the cache stays
                            // null.
                            if (Configs.communitys.get(0).getcO_Name() == null || Configs.communitys.get(0).getcO_Name().equals("")) {
                                Configs.communitys = null;
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }
    /**
     * Builds one T_Community per child property of the reply. It returns null rather than an empty
     * list when the input is null or has no children. A child that fails to convert is printed and
     * skipped, so three children with one bad entry give a list of two.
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

    /**
     * Intent for UHomeService, built in onCreate and used there to start the service once.
     */
    private Intent uHomeService;

}
