/*
 * Binds PCPersonnel staff records to emploee_item rows showing name, job, role, phone and a head
 * picture. Rows reuse a ViewHolder kept as the view's tag. A record without a bitmap shows the
 * placeholder and starts an ImageLoader download. When the bitmap arrives it is stored on the
 * record and MSG_PHOTO goes to MyHandler, whose notifyDataSetChanged rebinds the rows so the
 * stored bitmap is displayed.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.util.ImageLoader;

import java.util.List;

/**
 *	员工列表的适配器 
 *
 */
public class PersonnelAdapter extends BaseAdapter{

	private List<PCPersonnel> mlist;
	private Main mMain;
	private LayoutInflater inflater;
	/**
	 * Kept as a field rather than a local, so it is reassigned on every getView call and only
	 * refers to the row currently being bound.
	 */
	private ViewHolder holder;
	
	private static final int MSG_PHOTO = 10;
	private MyHandler mHandler = new MyHandler();
	
	public PersonnelAdapter(Main main,List<PCPersonnel> list){
		this.mlist = list;
		this.mMain = main;
		inflater = (LayoutInflater) mMain.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		return mlist==null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			holder = new ViewHolder();
			convertView = mMain.inflate(R.layout.emploee_item);
			// Setting the tag before the child views are filled in works because the tag holds the
			// same holder object that the following lines complete.
			convertView.setTag(holder);
			holder.txt_name =(TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_jobname =(TextView)convertView.findViewById(R.id.txt_jobname);
			holder.txt_rolename =(TextView)convertView.findViewById(R.id.txt_rolename);
			holder.txt_phone=(TextView)convertView.findViewById(R.id.txt_phone);
			holder.img_head=(ImageView)convertView.findViewById(R.id.img_head);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final PCPersonnel personnel= mlist.get(position);
		if(personnel!=null){
			holder.txt_name.setText(personnel.getpCP_Name());
			holder.txt_jobname.setText(personnel.getpCJ_Name());
			holder.txt_rolename.setText(personnel.getRoleName());
			holder.txt_phone.setText(personnel.getpCP_Mobile());
			// Both loader cache-clearing calls run for every bound row, before the bitmap check.
			ImageLoader.clearCache();
			ImageLoader.clearSecondCache(mMain);
			// Unlike the owner list, no check is made on the picture path before downloading.
			if(personnel.getBitmap()==null){
				holder.img_head.setImageResource(R.drawable.zan_wu_tu_pian);
				// timestamp parameter keeps the picture from being served from a cache
				ImageLoader.start(personnel.getpCP_Pic()+"?t="+ System.currentTimeMillis(), 90000, new ImageLoader.DownloadCallback() {
					
					@Override
					public void finish(Bitmap bm) {
						if(bm!=null){
							// The bitmap is stored on the record so the rebind caused by MSG_PHOTO
							// takes the else branch below.
							personnel.setBitmap(bm);
							Message msg = mHandler.obtainMessage(MSG_PHOTO);
							msg.sendToTarget();
						}
					}
				});
			}else{
				holder.img_head.setImageBitmap(personnel.getBitmap());
			}
			
		}
		return convertView;
	}

	class ViewHolder{
		TextView txt_name ;
		TextView txt_jobname;
		TextView txt_rolename;
		TextView txt_phone;
		ImageView img_head;
	}
	private class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_PHOTO:
				// Rebinding makes getView run again, and rows whose record now holds a bitmap
				// display it.
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}
}
