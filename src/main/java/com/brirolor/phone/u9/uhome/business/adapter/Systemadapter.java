package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;

/**
 * 系统设置的格子：位置0是系统升级（SystemSetting点击打开FUNCTION_TYPE_SYSTEM_UPDATE）
 */
public class Systemadapter extends BaseAdapter {
	private static int[] names = { R.string.xi_tong_sheng_ji };
	private static int[] icons = { R.drawable.system_update };

	private Main mMain;

	public Systemadapter(Main main) {
		mMain = main;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mMain.inflate(R.layout.system_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.img_sys.setImageResource(icons[position]);
		mHolder.text_sys.setText(names[position]);
		return convertView;
	}

	class Holder {
		ImageView img_sys;
		TextView text_sys;

		public Holder(View convertView) {
			img_sys = (ImageView) convertView.findViewById(R.id.img_sys);
			text_sys = (TextView) convertView.findViewById(R.id.text_sys);
		}
	}
}
