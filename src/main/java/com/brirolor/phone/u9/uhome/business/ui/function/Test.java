/*
 * A minimal IFunction that inflates R.layout.main once in the constructor and returns that same
 * view from getView. It reports itself as the home function type with a parent type of 0, and its
 * title comes from a string resource.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;

/**
 * Placeholder function that shows layout main.
 */
public class Test implements IFunction {
	private Main mMain;
	private View CurLayout;
	private Handler mHandler = new MyHandler();

	public Test(Main main) {
		mMain = main;
		// Inflated once, so every getView call returns this same View instance.
		CurLayout = mMain.inflate(R.layout.main);
		
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		// A literal 0, not one of the Main function-type constants used by the other functions.
		return 0;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_HOME;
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
		return mMain.getString(R.string.u_jia_wang);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	}
}
