package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Notice;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.List;

/**
 * 物业通知列表
 */
public class NoticAdapter extends BaseAdapter {
	Main mMain;
	List<Notice> mlist;

	public NoticAdapter(Main mMain) {
		this.mMain = mMain;
	}

	// 保留列表的引用，分页数据追加到同一个列表
	public void setList(List<Notice> list) {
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
			convertView = mMain.inflate(R.layout.wuyetongzhi_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		Notice info = mlist.get(position);
		if (info != null) {
			mHolder.biaoti.setText(info.getcC_Caption());
			mHolder.leixing.setText(info.getcT_SortName());
			String time = info.getcC_CreateTime();
			mHolder.shijian.setText(time == null ? "" : time.replace("T", " "));
		}
		return convertView;
	}

	class Holder {
		TextView biaoti;
		TextView leixing;
		TextView shijian;

		public Holder(View convertView) {
			biaoti = (TextView) convertView.findViewById(R.id.biaoti);
			leixing = (TextView) convertView.findViewById(R.id.leixing);
			shijian = (TextView) convertView.findViewById(R.id.shijian);
		}
	}
}
