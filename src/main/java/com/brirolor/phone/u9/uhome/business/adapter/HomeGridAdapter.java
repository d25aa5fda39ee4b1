/*
 * Feeds a fixed six-cell home grid. Each cell shows the icon and label at its position in the two
 * static arrays, and the first two cells can show a count badge. Both counts are fixed at
 * construction, so showing new totals takes a new adapter.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.ui.Main;

public class HomeGridAdapter extends BaseAdapter {
	/**
	 * names and icons are parallel arrays and must keep the same length and order; getCount uses
	 * names.length, so adding a name without an icon overruns icons.
	 */
	private static String[] names = { "业主报修", "业主心声", "活动召集", "业主评价","业主管理", "员工管理" };
	private static int[] icons = { R.drawable.pic_yzbx, R.drawable.pic_yzxs,
			R.drawable.pic_hdzj, R.drawable.pic_yzpj,
			R.drawable.pic_yzgl, R.drawable.pic_yggl
			};


	// 连接上下文和界面
	private LayoutInflater inflater;
	private Main mMain;
	/**
	 * Badge count for the first cell; zero hides the badge.
	 */
	private int baoxiutotal;
	/**
	 * Badge count for the second cell; zero hides the badge.
	 */
	private int xinshengtotal;

	public HomeGridAdapter(Main main, int baoxiu, int xinsheng) {
		mMain = main;
		inflater = (LayoutInflater) main
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.baoxiutotal = baoxiu;
		this.xinshengtotal = xinsheng;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, since cells carry no data object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mMain.inflate(R.layout.grid_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		mHolder.iv_main_icon.setImageResource(icons[position]);
		mHolder.tv_main_name.setText(names[position]);

		// Position 0 shows baoxiutotal and position 1 shows xinshengtotal; for example, baoxiu 3
		// puts "3" on the first cell. A zero total or any other position sets GONE, which also
		// clears a badge left on a recycled cell.
		if (position == 0 && baoxiutotal != 0) {
			mHolder.text_number.setVisibility(View.VISIBLE);
			mHolder.text_number.setText(baoxiutotal + "");
		} else if (position == 1 && xinshengtotal != 0) {
			mHolder.text_number.setVisibility(View.VISIBLE);
			mHolder.text_number.setText(xinshengtotal + "");
		} else {
			mHolder.text_number.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the icon, label and badge views of one cell, reused through the view tag.
	 */
	class Holder {
		ImageView iv_main_icon;
		TextView tv_main_name;
		TextView text_number;

		public Holder(View convertView) {
			iv_main_icon = (ImageView) convertView.findViewById(R.id.img_home);
			tv_main_name = (TextView) convertView.findViewById(R.id.text_home);
			text_number = (TextView) convertView.findViewById(R.id.text_number);
		}
	}
}
