/*
 * Binds a list of AppBackHouse records to owner_item rows, filling name, login, phone, community
 * and email text plus a head picture. A picture is fetched through ImageLoader only when the
 * record has a non-empty picture path and no bitmap stored on it yet. The download callback stores
 * the bitmap on the record and posts MSG_PHOTO to MyHandler. MyHandler then calls
 * notifyDataSetChanged, so the list binds the rows again and getView finds the stored bitmap.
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
import com.brirolor.phone.u9.uhome.business.entity.AppBackHouse;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.util.ImageLoader;

import java.util.List;

public class OwnerAdapter extends BaseAdapter {
	private List<AppBackHouse> mlist;
	private Main mMain;
	/**
	 * Created with Handler's no-argument constructor, so its messages are handled on the looper of
	 * the thread that builds the adapter.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * Only message code MyHandler acts on; the download callback sends it after a bitmap arrives.
	 */
	private static final int MSG_PHOTO = 10;
	public OwnerAdapter(Main main, List<AppBackHouse> list) {
		this.mMain = main;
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
		// Ids are list positions, so they change whenever the list contents shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A newly inflated row gets a Holder stored as its tag, so a recycled row reuses the same
		// child views without calling findViewById again.
		Holder mHolder;
		if(convertView==null){
			convertView = mMain.inflate(R.layout.owner_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder) convertView.getTag();
		}

		final AppBackHouse owner = mlist.get(position);
		if(owner!=null){
			mHolder.txt_ownername.setText(owner.getH_Name());
			mHolder.txt_account.setText(mMain.getString(R.string.yong_hu_ming_)+" "+owner.getH_LoginName());
			// Null phone and mail become empty text; string concatenation would otherwise print
			// "null" after the label.
			mHolder.txt_phone.setText(mMain.getString(R.string.lian_xi_dian_hua_)+" "+(owner.getH_Mobile()==null?"":owner.getH_Mobile()));
			mHolder.txt_community.setText(mMain.getString(R.string.she_qu_ming_chen_)+" "+owner.getH_CommunityName());
			mHolder.txt_email.setText(mMain.getString(R.string.dian_zi_you_xiang_)+" "+(owner.getH_Mail()==null?"":owner.getH_Mail()));
			try{
				if(owner.getH_Base64PicPath()!=null&&!owner.getH_Base64PicPath().equals("")){
					// A stored bitmap means an earlier download already finished, so it is shown
					// directly instead of starting another fetch.
					if(owner.getBitmap()==null){
						// The placeholder is shown first so a recycled row doesn't keep another
						// owner's picture while this one loads.
						mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
						ImageLoader.start(owner.getH_Base64PicPath(), 90000, new ImageLoader.DownloadCallback() {
							
							@Override
							public void finish(Bitmap bm) {
									if(bm!=null){
										// The bitmap is cached on the record rather than the view,
										// so it survives row recycling and is picked up on the
										// rebind that MSG_PHOTO triggers.
										owner.setBitmap(bm);
										Message msg = mHandler.obtainMessage(MSG_PHOTO);
										msg.sendToTarget();
									}
							}
						});
					}else{
						mHolder.img_head.setImageBitmap(owner.getBitmap());
					}
				}else{
					mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
				}	
			}catch(Exception ex){
				// Any exception in the picture branch falls back to the placeholder; the text
				// fields set above stay as they are.
				mHolder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
			}
			
		}
		return convertView;
	}
	class Holder{
		TextView txt_ownername;
		TextView txt_account;
		TextView txt_phone;
		TextView txt_community;
		TextView txt_email;
		ImageView img_head;
		public Holder(View convertView) {
			this.txt_ownername=(TextView)convertView.findViewById(R.id.txt_ownername);
			this.txt_account=(TextView)convertView.findViewById(R.id.txt_account);
			this.txt_phone=(TextView)convertView.findViewById(R.id.txt_phone);
			this.txt_community=(TextView)convertView.findViewById(R.id.txt_community);
			this.txt_email=(TextView)convertView.findViewById(R.id.txt_email);
			this.img_head=(ImageView)convertView.findViewById(R.id.img_head);
		}
	}
	private class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs first, then MSG_PHOTO triggers a full rebind; other codes are
			// ignored.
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
