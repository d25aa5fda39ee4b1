package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppraiseList;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.List;

/**
 * 业主评价：每月的平均分
 */
public class GradeAdapter extends BaseAdapter {
	Main mMain;
	List<AppraiseList> mlist;

	public GradeAdapter(Main mMain, List<AppraiseList> list) {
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
			convertView = mMain.inflate(R.layout.grade_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		AppraiseList info = mlist.get(position);
		if (info != null) {
			mHolder.txt_year.setText(info.getYearMonth());
			mHolder.txt_grade.setText(mMain.getString(R.string.ping_jia_fen_shu_) + " " + info.getAverageGrade());
		}
		return convertView;
	}

	class Holder {
		TextView txt_year;
		TextView txt_grade;

		public Holder(View convertView) {
			txt_year = (TextView) convertView.findViewById(R.id.txt_year);
			txt_grade = (TextView) convertView.findViewById(R.id.txt_grade);
		}
	}
}
