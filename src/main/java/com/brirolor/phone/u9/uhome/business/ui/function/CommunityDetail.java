/*
 * Fills the detail text views from the bundle and starts a background picture download. The
 * download posts its bitmap to MyHandler, which sets it on the image view on the handler's thread.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;

/**
 * Detail view of one community. It reads "community" (T_Community) and "quyu" (area name) from the
 * bundle, and the edit button passes the same bundle to AlterCommunity.
 */
public class CommunityDetail implements IFunction {
	/**
	 * MyHandler code for a downloaded picture: obj holds the target ImageView, and the message
	 * data holds the bitmap under "bm".
	 */
	private static final int MSG_PHOTO = 10;
	private Main mMain;
	private View CurLayout;
	private Handler mHandler = new MyHandler();
	private Bundle mdata;
	private T_Community community;
	private ImageView img_view;

	public CommunityDetail(Main main, Bundle data) {
		this.mMain = main;
		this.mdata = data;
		this.CurLayout = mMain.inflate(R.layout.community_detail);
		initsource();
	}

	private void initsource() {
		TextView txt_name = (TextView) CurLayout.findViewById(R.id.txt_name);
		TextView txt_quyu = (TextView) CurLayout.findViewById(R.id.txt_quyu);
		TextView txt_dizhi = (TextView) CurLayout.findViewById(R.id.txt_dizhi);
		TextView txt_beizhu = (TextView) CurLayout.findViewById(R.id.txt_beizhu);
		Button btn_xiugai = (Button) CurLayout.findViewById(R.id.btn_xiugai);
		img_view = (ImageView)CurLayout.findViewById(R.id.img_view);
		// With no bundle, the text views keep their inflated contents, no picture is loaded, and
		// the edit button passes null on.
		if (mdata != null) {
			community = (T_Community) mdata.getSerializable("community");
			String quyu =  mdata.getString("quyu");
			txt_name.setText(community.getcO_Name());
			txt_quyu.setText(quyu);
			txt_dizhi.setText(community.getcO_Address());
			txt_beizhu.setText(community.getcO_Remark());
			
			// timestamp query parameter avoids a cached picture
			ImageLoader.start(community.getcO_Base64PicPath()+"?t="+System.currentTimeMillis(), 90 * 1000,new ImageLoader.DownloadCallback() {
				
				@Override
				public void finish(Bitmap bm) {
					 // A null bitmap sends nothing, so the image view keeps whatever the layout
					 // gives it.
					 if(bm!=null){
			               	Bundle data = new Bundle();
			               	data.putParcelable("bm",bm);
			               	// The download callback does not touch the view; the ImageView travels
			               	// in obj and is set in handleMessage.
			               	Message msg =  mHandler.obtainMessage(MSG_PHOTO, img_view);
			               	msg.setData(data);
			               	msg.sendToTarget();
							
			               }
					
				}
			});
			
		}

		btn_xiugai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the same bundle on, so the edit screen receives the same "community" and
				// "quyu" values.
				mMain.openFunction(Main.FUNCTION_TYPE_ALTERCOMMUNITY, mdata);
				
			}
		});

	}

	@Override
	public View getView() {
		return this.CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_COMMUNITYS;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_COMMUNITYDETAIL;
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public void release() {
	}

	@Override
	public void callBack(Bundle data) {
	}

	/**
	 * Returns false, and callBack has no body, so this screen never reloads its fields.
	 */
	@Override
	public boolean hasCallback() {
		return false;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.xiao_qu_xiang_qing);
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PHOTO:
				// obj is cast back to the ImageView that the download callback put in.
				ImageView imgIcn = (ImageView)msg.obj;
				Bitmap bm = msg.getData().getParcelable("bm");
				imgIcn.setImageBitmap(bm);
				break;
			}
		}
	}
}
