/*
 * Lists repair reports, one row each with the title, the report time with "T" replaced by a space,
 * the house's mobile number, and a status image. Rows come from the baoxiu_item layout and reuse a
 * Holder stored in the view tag.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppReprotRepair;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.List;

/**
 * 报修内容
 * 
 */
public class BaoXiuAdapter extends BaseAdapter {
	Main mMain;
	List<AppReprotRepair> mlist;

	public BaoXiuAdapter(Main mMain, List<AppReprotRepair> list) {
		this.mMain = mMain;
		this.mlist = list;

	}

	public int getCount() {

		// A null list counts as empty, giving zero rows.
		return mlist == null ? 0 : mlist.size();
	}

	public Object getItem(int position) {

		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mMain.inflate(R.layout.baoxiu_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// getAppPartialUser() and getAppHouse() are read without checks, so each non-null item
		// must carry both.
		AppReprotRepair info = mlist.get(position);
		if (info != null) {
			mHolder.txt_title.setText(info.getAppPartialUser().getAppTitle());
			String time = info.getAppPartialUser().getAppReportTime()
					.replace("T", " ");
			mHolder.txt_time.setText(time);
			mHolder.txt_phone.setText(info.getAppHouse().getaPRMobile());
			// Status 0, 1 and 2 select pic_wei_chu_li, pic_chu_li_zhong and pic_chu_li_wan_cheng.
			// Any other status leaves the image untouched, so a recycled row keeps the image it
			// showed before.
			if (info.getAppPartialUser().getAppStatus() == 0) {
				mHolder.img_state.setImageResource(R.drawable.pic_wei_chu_li);
			} else if (info.getAppPartialUser().getAppStatus() == 1) {
				mHolder.img_state.setImageResource(R.drawable.pic_chu_li_zhong);
			} else if (info.getAppPartialUser().getAppStatus() == 2) {
				mHolder.img_state
						.setImageResource(R.drawable.pic_chu_li_wan_cheng);
			}
		}

		return convertView;
	}

	/**
	 * Holds the title, phone, time and state views of one row so reuse skips findViewById.
	 */
	class Holder {
		public Holder(View convertView) {
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
			txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			img_state = (ImageView) convertView.findViewById(R.id.img_state);
		}

		TextView txt_title;
		ImageView img_state;
		TextView txt_phone;
		TextView txt_time;

	}

}
