/*
 * Lists communities with their name, area name, address and a picture. The rows come from the
 * shared Configs.communitys list, not from a constructor argument. The constructor clears each
 * community's cached bitmap and starts a fresh download. A successful callback stores the bitmap
 * and posts MSG_PHOTO, so MyHandler calls notifyDataSetChanged. The area list passed in is used
 * only to turn a community's area ID into a display name inside getView.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AreaInfo;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	private Main mMain;

	private static final int MSG_PHOTO = 10;

	private List<T_Community> communitys;
	private List<AreaInfo> mlist_area;
	private MyHandler mHandler = new MyHandler();

	public CommunityAdapter(Main mMain,  List<AreaInfo> list_area) {
		this.mMain = mMain;
		communitys = new ArrayList<T_Community>();
		// communitys ends up as the shared Configs list itself, so bitmaps set here change objects
		// that other code also holds.
		communitys = Configs.communitys;
		this.mlist_area = list_area;

		if (communitys != null) {
			for (int i = 0; i < communitys.size(); i++) {
				final T_Community community = communitys.get(i);
				// Clearing the cached bitmap first means each construction of the adapter requests
				// every community's picture again, with a "?t=" timestamp that makes each URL
				// distinct.
				community.setBitmap(null);
				if (community.getBitmap() == null) {
					ImageLoader.start(community.getcO_Base64PicPath() + "?t="
							+ System.currentTimeMillis(), 90000,
							new ImageLoader.DownloadCallback() {

								public void finish(Bitmap bm) {
									if (bm != null) {
										community.setBitmap(bm);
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

		// A null shared list gives zero rows.
		return communitys == null ? 0 : communitys.size();
	}

	public Object getItem(int position) {

		return communitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {

		Holder mHolder;
		if (convertView == null) {
			convertView = mMain.inflate(R.layout.community_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		T_Community community = communitys.get(position);
		String quyu = "";
		if (community != null) {
			// A linear search over the areas: with duplicate IDs the last match wins, and no match
			// leaves the area text blank. Each area must have a non-null ID.
			if (mlist_area != null) {
				for (int i = 0; i < mlist_area.size(); i++) {
					if (mlist_area.get(i).getAreaID()
							.equals(community.getcO_AreaID())) {
						quyu = mlist_area.get(i).getAreaName();
					}
				}
			}

			Resources mResources = mMain.getResources();

			// Appending "" turns a null name into the text "null" instead of failing.
			mHolder.txt_name.setText(community.getcO_Name() + "");
			mHolder.txt_quyu.setText(mResources
					.getString(R.string.qu_yu_ming_chen_) + " " + quyu);
			mHolder.txt_dizhi.setText(mResources.getString(R.string.di_zhi_)
					+ " " + community.getcO_Address());

			if (community.getBitmap() != null) {
				mHolder.img_head.setImageBitmap(community.getBitmap());
			} else {
				// Shown until the download for this community completes and the handler refreshes
				// the list.
				mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
			}
		}

		return convertView;
	}

	class Holder {

		public Holder(View convertView) {
			txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			txt_quyu = (TextView) convertView.findViewById(R.id.txt_quyu);
			txt_dizhi = (TextView) convertView.findViewById(R.id.txt_dizhi);
			img_head = (ImageView) convertView.findViewById(R.id.img_head);

		}

		ImageView img_head;
		TextView txt_name;
		TextView txt_quyu;
		TextView txt_dizhi;

	}

	/**
	 * Runs the normal dispatch, then redraws on MSG_PHOTO so rows pick up bitmaps stored by the
	 * download callbacks.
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
