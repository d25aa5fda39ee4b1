/*
 * Shows one employee's details. The constructor reads the employee from the bundle, inflates the
 * layout and calls initsource. initsource fills the text fields, wires the edit button and starts
 * a photo download. The download callback stores the bitmap on the employee and posts it, together
 * with the target ImageView, to MyHandler, which sets the image. The handler and the layout must
 * both exist before initsource runs.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;

/**
 * Detail screen for one PCPersonnel passed in the bundle under "employee". Its function type
 * is the code Employees opens on a row click, and its parent type is Employees' own function
 * type.
 */
public class EmployeeDetail implements IFunction{
	
	private View CurLayout;
	
	private Handler mHandler;
	
	private Main mMain;
	
	private static final int MSG_PHOTO = 10;
	
	/**
	 * The bundle this screen was opened with. It is kept so the edit button can pass it on
	 * unchanged.
	 */
	private Bundle mdata;
	
	private PCPersonnel employee;
	
	private ImageView img_head;
	
	public EmployeeDetail(Main mMain, Bundle data) {
		this.mdata = data;
		// new Handler() binds to the Looper of the thread running the constructor, so MyHandler
		// sets the photo on that thread rather than in the download callback. The handler must
		// exist before initsource starts the download.
		this.mHandler = new MyHandler();
		this.mMain = mMain;
		if (null != mdata){
			// The key must match the one Employees puts in the bundle. initsource reads employee
			// with no null check, so the bundle has to carry this entry.
			employee = (PCPersonnel) mdata.getSerializable("employee");
		}
		// Inflated before initsource, which looks up every view inside CurLayout.
		CurLayout = mMain.inflate(R.layout.employee_detail);
		initsource();
	}
	
	private void initsource(){
		TextView txt_realname = (TextView) CurLayout.findViewById(R.id.txt_realname);
		TextView txt_account = (TextView) CurLayout.findViewById(R.id.txt_account);
		TextView txt_zhiwu = (TextView) CurLayout.findViewById(R.id.txt_zhiwu);
		TextView txt_juese = (TextView) CurLayout.findViewById(R.id.txt_juese);
		TextView txt_jianli = (TextView) CurLayout.findViewById(R.id.txt_jianli);
		TextView txt_phone = (TextView) CurLayout.findViewById(R.id.txt_phone);
		ImageView btn_xiugai = (ImageView) CurLayout.findViewById(R.id.btn_xiugai);
		img_head = (ImageView) CurLayout.findViewById(R.id.img_head);
		// Each field shows the employee's value as given, with no defaults.
		txt_realname.setText(employee.getpCP_Name());
		txt_account.setText(employee.getpCP_UserName());
		txt_phone.setText(employee.getpCP_Mobile());
		txt_zhiwu.setText(employee.getpCJ_Name());
		txt_juese.setText(employee.getRoleName());
		txt_jianli.setText(employee.getpCP_Profile());
		btn_xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same bundle is handed on, so AlterEmployee receives the same "employee"
				// entry.
				mMain.openFunction(Main.FUNCTION_TYPE_ALTEREMPLOYEE, mdata);
			}
		});
		// Appending "?t=" and the current milliseconds gives every request a different URL, e.g.
		// "<pic>?t=1234", so a cache keyed by URL won't return an earlier copy of the photo.
		ImageLoader.start(employee.getpCP_Pic() + "?t=" + System.currentTimeMillis(), 90000,
		new ImageLoader.DownloadCallback() {
			@Override
			public void finish(Bitmap bitmap) {
				// A null bitmap sends nothing, so the head image keeps whatever the layout shows.
				if (null != bitmap) {
					Bundle data = new Bundle();
					data.putParcelable("bm", bitmap);
					// The bitmap is also stored on the same employee object this screen holds, and
					// that object sits in the bundle passed to the edit screen.
					employee.setBitmap(bitmap);
					// The view goes in msg.obj and the bitmap goes in the data under "bm", so the
					// handler needs no other state to apply it.
					Message msg = mHandler.obtainMessage(MSG_PHOTO, img_head);
					msg.setData(data);
					msg.sendToTarget();
				}
			}
		});
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_EMPLOYEES;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_EMPLOYEE_DETAIL;
	}

	@Override
	public void release() {
		
	}

	@Override
	public void callBack(Bundle data) {
		
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public boolean hasCallback() {
		return false;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.yuan_gong_xin_xi_xiang_qing);
	}
	
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_PHOTO is handled. Its obj must be an ImageView and its data must carry
			// "bm". Other codes are ignored.
			switch (msg.what) {
			case MSG_PHOTO:
				ImageView imgIcn = (ImageView) msg.obj;
				Bitmap bm = msg.getData().getParcelable("bm");
				imgIcn.setImageBitmap(bm);
				break;
			default:
				break;
			}
		}
	}

}
