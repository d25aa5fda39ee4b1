/*
 * Lists the participants of an activity, one row each with the house's name, mobile and address,
 * the sign-up count and remark, and a head picture. The constructor starts a download for each
 * item that has no bitmap. Each successful download stores the bitmap on its item and posts
 * MSG_PHOTO to MyHandler, which calls notifyDataSetChanged so that getView redraws the row with
 * the picture. Until a picture arrives, its row shows the zan_wu_tu_pian placeholder.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.ActionData;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.util.ImageLoader;

import java.util.List;

/**
 * 活动征集详细界面 参加人员的详细信息
 * 
 */
public class ActionDetailAdapter extends BaseAdapter {

	private Main mMain;

	private static final int MSG_PHOTO = 10;
	private List<ActionData> mlist;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * download callbacks reach the list refresh through it.
	 */
	private MyHandler mHandler = new MyHandler();

	public ActionDetailAdapter(Main mMain, List<ActionData> list) {
		this.mlist = list; 
		this.mMain = mMain;
		// Downloads start only here, once, for the items present at construction; getView never
		// requests a picture.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				final ActionData info = list.get(i);
				if (info.getBitmap() == null) { 
					// The picture path and 90000 go to the loader. A null bitmap in the callback
					// leaves the item without a picture and sends no refresh.
					ImageLoader.start(info.getHouse().getH_Base64PicPath(),
							90000, new ImageLoader.DownloadCallback() {

								public void finish(Bitmap bm) {
									if (bm != null) {
										info.setBitmap(bm);
										Message msg = mHandler
												.obtainMessage(MSG_PHOTO);
										msg.sendToTarget();
									}
								}
							});
				}
			}
		}
	}

	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mMain.inflate(R.layout.action_detail_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// getHouse() and getmCSignUp() are dereferenced without checks, so every non-null item
		// must carry both.
		ActionData data = mlist.get(position);
		if (data != null) {
			mHolder.txt_name.setText(data.getHouse().getH_Name());
			mHolder.txt_phone.setText(data.getHouse().getH_Mobile());
			mHolder.txt_number.setText(data.getmCSignUp()
					.getAppMCSUSignUpNumber());
			mHolder.txt_adress.setText(data.getHouse().getH_Address());
			mHolder.txt_beizhu.setText(data.getmCSignUp().getAppMCSURemark());
			if (data.getBitmap() != null) {
				mHolder.img_head.setImageBitmap(data.getBitmap());
			} else {
				mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
			}
		}
		return convertView;
	}

	class Holder {

		public Holder(View convertView) {
			txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
			txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			txt_adress = (TextView) convertView.findViewById(R.id.txt_adress);
			txt_beizhu = (TextView) convertView.findViewById(R.id.txt_beizhu);
			img_head = (ImageView) convertView.findViewById(R.id.img_head);

		}

		ImageView img_head;
		TextView txt_name;
		TextView txt_phone;
		TextView txt_number;
		TextView txt_adress;
		TextView txt_beizhu;

	}

	/**
	 * Runs the normal dispatch first, then refreshes the list on MSG_PHOTO; other message codes
	 * are ignored.
	 */
	private class MyHandler extends Handler {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_PHOTO:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

}
