package com.brirolor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.R;

/**
 * 自定义样式的Toast提示（在主线程调用）
 */
public class PromptTool {
	private static Context mContext;

	public static void initPromptTool(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void showToast(String msg) {
		// 服务器没有返回消息时不提示
		if (mContext == null || msg == null)
			return;
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_toast, null);
		TextView txt = (TextView) view.findViewById(R.id.txt_toast);
		txt.setText(msg);
		Toast toast = new Toast(mContext);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
