package com.brirolor.phone.u9.uhome.ui.business.api;

import android.os.Bundle;
import android.view.View;

import com.brirolor.phone.u9.uhome.business.ui.Main;

/**
 * Main中的一个功能界面
 */
public interface IFunction {
	// 界面的View，返回后会再次添加
	View getView();

	// 上级功能，0表示根界面
	int getParentType();

	// Main.FUNCTION_TYPE_*
	int getFunctionType();

	// 底部快捷按钮组，不能为null
	Main.QuickBtnGroup getQuickType();

	void release();

	// 返回或刷新时调用，data可能为null
	void callBack(Bundle data);

	// true时显示刷新按钮
	boolean hasCallback();

	// 标题，可能为null
	String getTitle();
}
