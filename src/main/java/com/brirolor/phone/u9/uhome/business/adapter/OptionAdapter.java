package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Option;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.List;

/**
 * 评分项列表（该月没有评价时显示），用grade_detail_item，不显示分数
 */
public class OptionAdapter extends BaseAdapter {
	Main mMain;
	List<Option> mlist;

	public OptionAdapter(Main mMain, List<Option> list) {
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
		Option info = mlist.get(position);
		if (info != null) {
			mHolder.txt_item.setText(info.getAppPOAOOption());
		}
		mHolder.txt_grade.setVisibility(View.GONE);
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
