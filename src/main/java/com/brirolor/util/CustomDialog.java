package com.brirolor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brirolor.phone.u9.uhome.business.R;

/**
 * 以R.style.dialog为主题、内容为自定义View的对话框
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			dialog.setContentView(contentView);
			return dialog;
		}
	}
}
