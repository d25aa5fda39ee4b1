/*
 * Shows the system settings menu as a grid whose cells come from Systemadapter; the constructor
 * builds it through system_view and getView returns the layout built there.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.adapter.Systemadapter;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;

public class SystemSetting implements IFunction {
     private LinearLayout lloCurLayout;
    private GridView gv_system;
    private Main mMain;

    public SystemSetting(Main main) {
        mMain = main;
        system_view();
    }
    @Override
    public View getView() {
        return lloCurLayout;
    }
    @Override
    public int getFunctionType() {
        return Main.FUNCTION_TYPE_SYSTEM_SETTING;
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

        return mMain.getString(R.string.xi_tong_she_zhi);
    }
    /**
     * Must run before getView, which returns the layout inflated here; the constructor calls it
     * once.
     */
    public void system_view(){
    	lloCurLayout = (LinearLayout) mMain.inflate(R.layout.system_setting);
    	gv_system = (GridView) lloCurLayout.findViewById(R.id.gv_system_setting);
        Systemadapter sysadapter = new Systemadapter(mMain);
        gv_system.setAdapter(sysadapter);
        gv_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
								
				// Only the first cell acts, moving to the system update screen through skipTo with
				// no data; taps on every other cell fall through to default and are ignored.
				switch (position) {
				case 0:
					mMain.skipTo(Main.FUNCTION_TYPE_SYSTEM_UPDATE, null);
					
					break;
				default:
					break;
						}
							
				
			}
		});
    	
    }
   
   

}
