/*
 * Shows the replies to one feedback item: each row has the replier's name and picture, the reply
 * text, and its time with "T" turned into a space. The answer's person type decides whether the
 * replier is a house or a staff member. Pictures load lazily from getView. A row with no cached
 * bitmap shows the placeholder and starts a download. The download's callback stores the bitmap on
 * the house or staff object and posts MSG_PHOTO, and MyHandler turns that into
 * notifyDataSetChanged so the row redraws from the cache.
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
import com.brirolor.phone.u9.uhome.business.entity.AppFeedBackDetail;
import com.brirolor.phone.u9.uhome.business.entity.Replay;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.util.ImageLoader;

import java.util.List;

/**
 * 社区信箱
 * 
 */
public class AnswerAdapter extends BaseAdapter {

	private Main mMain;
	private List<Replay> mlist;
	private AppFeedBackDetail mcontent;
	private static final int MSG_PHOTO = 10;
	private MyHandler mHandler = new MyHandler();

	/**
	 * 回复详情
	 * @param mMain
	 * @param content
	 */ 
	public AnswerAdapter(Main mMain, List<Replay> list, AppFeedBackDetail content) {
		this.mMain = mMain; 
		this.mlist = list;
		this.mcontent = content;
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
			convertView = mMain.inflate(R.layout.xinshengneirong_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Declared final so the download callbacks below can reach this Replay and store the
		// bitmap on its house or staff object.
		final Replay info = mlist.get(position);

		if (info != null) {
			// Person type 0 with a house shows the house's name and picture. Type 1 with staff
			// shows the staff member's. Any other combination shows no name and the placeholder.
			if (info.getfBAnswer().getAppFBAFBPersonType()==0&&info.getHouse()!=null) {
				mHolder.txt_name.setText(info.getHouse().getH_Name());
				if (info.getHouse().getBitmap() != null) {
					mHolder.img_head.setImageBitmap(info.getHouse().getBitmap());
				} else {
					mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
					// The "?t=" query carrying the current milliseconds makes each request URL
					// distinct. Every getView call made while the bitmap is still missing starts
					// another download, and each success triggers another refresh.
					ImageLoader.start(
							info.getHouse().getH_Base64PicPath() + "?t="
									+ System.currentTimeMillis(), 90000,
							new ImageLoader.DownloadCallback() {

								@Override
								public void finish(Bitmap bm) {
									if (bm != null) {
										info.getHouse().setBitmap(bm);
										Message msg = mHandler.obtainMessage(
												MSG_PHOTO);
										msg.sendToTarget();
									}

								}
							});
				}
			} else if (info.getfBAnswer().getAppFBAFBPersonType()==1&&info.getpCPersonnel()!=null) {
				mHolder.txt_name.setText(info.getpCPersonnel().getpCP_Name());
				System.out.println( info.getpCPersonnel().getpCP_Pic()+"----------------------------");
				if (info.getpCPersonnel().getBitmap() != null) {
					mHolder.img_head.setImageBitmap(info.getpCPersonnel().getBitmap());
				} else {
					mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
					ImageLoader.start(
							info.getpCPersonnel().getpCP_Pic() + "?t="
									+ System.currentTimeMillis(), 90000,
							new ImageLoader.DownloadCallback() {

								@Override
								public void finish(Bitmap bm) {
									if (bm != null) {
										info.getpCPersonnel().setBitmap(bm);
										Message msg = mHandler.obtainMessage(
												MSG_PHOTO);
										msg.sendToTarget();
									}

								}
							});
				}
			} else {
				// Clearing the name and image matters because a recycled row may still show a
				// previous reply's name and picture.
				mHolder.txt_name.setText("");
				mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
			}

			// getfBAnswer() is used without a null check here and in the branch tests above, so
			// every non-null reply must carry an answer.
			mHolder.txt_content.setText(info.getfBAnswer().getAppFBAContent());
			String time = info.getfBAnswer().getAppFBATime().replace("T", " ");
			mHolder.txt_replaytime.setText(time);
		}
		return convertView;
	}
 
	/**
	 * Caches the name, content, time and picture views of one row for reuse through the view tag.
	 */
	class Holder {
		public Holder(View convertView) {

			txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			txt_replaytime = (TextView) convertView.findViewById(R.id.txt_replaytime);
			img_head = (ImageView) convertView.findViewById(R.id.img_head);

		}
		ImageView img_head;
		TextView txt_content;
		TextView txt_name;
		TextView txt_replaytime;
	}

	/**
	 * Messages arrive on the Looper of the thread that built the adapter; MSG_PHOTO triggers a
	 * redraw that picks up the newly cached bitmap.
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
