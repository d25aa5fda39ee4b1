package com.brirolor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutInflaterUtils {

	/**
	 * 加载没有父View的布局
	 */
	public static View getInflaterParentView(int layoutId, Context context) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
