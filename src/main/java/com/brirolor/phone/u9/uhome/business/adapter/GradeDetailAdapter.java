package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.HouseAppriseShow;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.List;

/**
 * 某月评价：每个评分项的分数
 */
public class GradeDetailAdapter extends BaseAdapter {
	Main mMain;
	List<HouseAppriseShow> mlist;

	public GradeDetailAdapter(Main mMain, List<HouseAppriseShow> list) {
		this.mMain = mMain;
		this.mlist = list;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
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
			convertView = mMain.inflate(R.layout.grade_detail_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		HouseAppriseShow info = mlist.get(position);
		if (info != null) {
			mHolder.txt_item.setText(mMain.getString(R.string.ping_fen_nei_rong_) + " " + info.getOption());
			mHolder.txt_grade.setText(mMain.getString(R.string.ping_fen_fen_shu_) + " " + info.getGrade());
		}
		return convertView;
	}

	class Holder {
		TextView txt_item;
		TextView txt_grade;

		public Holder(View convertView) {
			txt_item = (TextView) convertView.findViewById(R.id.txt_item);
			txt_grade = (TextView) convertView.findViewById(R.id.txt_grade);
		}
	}
}
