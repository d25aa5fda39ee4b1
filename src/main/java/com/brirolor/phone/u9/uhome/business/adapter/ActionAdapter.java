/*
 * Binds a list of Movement records to rows inflated from action_call_item through the Main screen.
 * Each row keeps a Holder in its view tag so later reuse skips the child lookups. A row shows the
 * title, the community name, a choice-mode label derived from a string code, the type name, the
 * event time with its "T" separator turned into a space, and the sign-up count followed by a
 * resource suffix.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Movement;
import com.brirolor.phone.u9.uhome.business.ui.Main;

import java.util.List;

/**
 * 活动征集
 */
public class ActionAdapter extends BaseAdapter {

	private Main mMain;
	private List<Movement> mMovements;

	public ActionAdapter(Main main, List<Movement> movements) {
		this.mMain = main;
		this.mMovements = movements;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mMovements == null ? 0 : mMovements.size();
	}

	public Object getItem(int position) {
		return mMovements.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Holder mHolder;
		// A recycled row already carries its Holder in its tag; only a freshly inflated row needs
		// its child views looked up.
		if (convertView == null) {
			convertView = mMain.inflate(R.layout.action_call_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		Movement movement= mMovements.get(position);
		if (movement != null) {
			Resources mResources = mMain.getResources();
			mHolder.txt_title.setText(movement.getAppMCTitle());
			mHolder.txt_shequ.setText(movement.getAppCOName());

			// Code "0" gives the single-choice label and "1" the multiple-choice label; null, "-1"
			// and any other value keep the no-options label.
			String choose = "无选项";
			if (movement.getAppMCIsSingleChoice() == null) {
				choose = "无选项";
			} else if (movement.getAppMCIsSingleChoice().equals("-1")) {
				choose = "无选项";
			} else if (movement.getAppMCIsSingleChoice().equals("0")) {
				choose = "选项单选";
			} else if (movement.getAppMCIsSingleChoice().equals("1")) {
				choose = "选项复选";
			}
			System.out.println(movement.getAppMCIsSingleChoice()
					+ "------------------------------------");
			mHolder.txt_ischoose.setText(choose);
			mHolder.txt_type.setText(movement.getAppMCTypeName());
			// The time must be non-null; a value shaped like "yyyy-MM-ddTHH:mm" is shown as
			// "yyyy-MM-dd HH:mm".
			String time = movement.getAppMCMovementTime().replace("T", " ");
			mHolder.txt_time
					.setText(mResources.getString(R.string.huo_dong_shi_jian_)
							+ " " + time);
			mHolder.txt_number.setText(movement.getAppMCSignUpNumber()
					+ mResources.getString(R.string.ren));
		}
		return convertView;
	}

	/**
	 * Caches the six text views of one row so getView does not search the view tree on reuse.
	 */
	class Holder {

		public Holder(View convertView) {
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			txt_shequ = (TextView) convertView.findViewById(R.id.txt_shequ);
			txt_ischoose = (TextView) convertView
					.findViewById(R.id.txt_ischoose);
			txt_type = (TextView) convertView.findViewById(R.id.txt_type);
			txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			txt_number = (TextView) convertView.findViewById(R.id.txt_number);
		}

		TextView txt_title;
		TextView txt_shequ;
		TextView txt_ischoose;
		TextView txt_type;
		TextView txt_time;
		TextView txt_number;
	}

}
