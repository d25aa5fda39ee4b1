/*
 * Screen that edits an existing community record. The constructor inflates the layout, fills the
 * form from the Bundle passed in (a serialized community plus an area label) and starts
 * downloading the community picture. The confirm button checks name and address and sends the edit
 * web-service call. When that call succeeds and a replacement bitmap was set through the static
 * setCroppedPicture, the bitmap is uploaded under a name taken from the current picture path, and
 * then the cropped image is saved locally. Every outcome except a failed or empty edit reply ends
 * with MSG_OK, which the handler turns into navigation to the community list.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.business.ui.Main.QuickBtnGroup;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.BitmapUtil;
import com.brirolor.util.CustomDialog;
import com.brirolor.util.CustomDialog.Builder;
import com.brirolor.util.ImageLoader;
import com.brirolor.util.ImageLoader.DownloadCallback;
import com.brirolor.util.LayoutInflaterUtils;
import com.brirolor.util.PicUtils;
import com.brirolor.ws.WSHelper;
import com.brirolor.ws.WSHelper.WSCallBack;
import com.brirolor.ws.WSHelper.WSParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * 小区修改
 * 
 * 
 */
public class AlterCommunity implements IFunction {
	private View CurLayout;
	/**
	 * Record being edited, read from the "community" key of the Bundle; its ID, coordinates and
	 * picture path are sent unchanged with the edit, and only name and address come from the form.
	 */
	private T_Community community;
	private EditText edt_name;
	private TextView txt_quyu;
	private EditText edt_dizhi;
	private EditText edt_beizhu;
	private Button btn_queding;
	private Button btn_xiugai;
	/** 图片 */
	private static ImageView img_view;
	private Bundle mdata;
	private Dialog pic_style_Dialog;
	/** 图片意图 */
	private static Intent savePic;
	/**
	 * Replacement picture set by setCroppedPicture; it is static, so it is shared by all
	 * instances, and a null value means no picture upload follows the edit.
	 */
	private static Bitmap updateBitmap;
	/**
	 * Last path segment of the current picture URL; it is set just before the upload and reused by
	 * savePics as the local file name.
	 */
	private String fileNames = "";

	/*
	 * HANDLE
	 */
	/** 修改完成 */
	private static final int MSG_OK = 10;
	/** 更新图片 */
	private static final int MSG_PHOTO = 11;
	private Handler mHandler = new MyHandler();
	/**
	 * Applies results posted from callbacks to the views: MSG_OK navigates to the community list
	 * with no data, and MSG_PHOTO puts the Bitmap stored under "bm" onto the ImageView carried in
	 * msg.obj.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK:
				mMain.skipTo(Main.FUNCTION_TYPE_COMMUNITYS, null);
				break;
			case MSG_PHOTO:
                ImageView imgIcn = (ImageView)msg.obj;
                Bitmap bm = (Bitmap)msg.getData().getParcelable("bm");
                imgIcn.setImageBitmap(bm);
				break;
			}
		}
	};
	/** 组件接口 */
	private Main mMain;

	public AlterCommunity(Main main, Bundle data) {
		mMain = main;
		mdata=data;
		// Cleared because the field is static and may still hold a picture chosen on an earlier
		// instance of this screen.
		updateBitmap=null;
		CurLayout = mMain.inflate(R.layout.alter_community);
		// Built before listener() so both picture buttons can show it.
		pic_style_Dialog = getPicDialog();
		// Must run before listener(), which attaches click handlers to the views that initsource
		// looks up.
		initsource();
		listener();

	}

	private void listener() {

		//确定事件
		btn_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edt_name.getText().toString();
				String quyu = txt_quyu.getText().toString();
				String dizhi = edt_dizhi.getText().toString();
				// An empty name or address stops here with a prompt, and no request is sent.
				if(name.equals("")||name==null){
					mMain.sendHandlerPrompt(R.string.she_qu_ming_chen_bu_neng_wei_kong_);
					return;
				}
				if(dizhi.equals("")||dizhi==null){
					mMain.sendHandlerPrompt(R.string.di_zhi_bu_neng_wei_kong_);
					return;
				}
				// Shows a progress prompt; cancelling it stops every running web-service thread.
				mMain.showPrompt(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						WSHelper.stopAllThread();	
					}
				});
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign());// 当前登录标识
				params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());// 当前用户在入户中的ID
				params.put("CommunityID", community.getcO_AutoID());//小区AutoID
				params.put("CommunityName", name);//小区名称
				params.put("CommunityAddress",dizhi);//小区地址
				params.put("CommunityLat", community.getcO_Lat());
				params.put("CommunityLon", community.getcO_Lon());
				// Calls the CompanyEditCommunity operation at the configured web-service URL with
				// the parameters above.
				WSParams ps = new WSParams("http://ws.example/", "CompanyEditCommunity", Configs.wsUrl, params);
				WSHelper.callWS(ps, new WSCallBack() {
					@Override
					public void callBack(Object obj) {
						if(obj!=null){
							SoapObject soapObj = (SoapObject) obj;
							// Boolean.parseBoolean treats any value other than "true" (case
							// ignored) as false, so such replies are handled as a rejected edit
							// and the server message is shown.
							boolean isok = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							String msg=soapObj.getPropertyAsString("message");
							if(isok){
								// No new picture was chosen, so the edit alone completes the
								// screen.
								if(updateBitmap==null){
									mHandler.obtainMessage(MSG_OK).sendToTarget();
									return;
								}
								// A new picture exists but the community has no picture path to
								// derive a name from, so the edit completes without uploading.
								if(community.getcO_Base64PicPath()!=null&&!community.getcO_Base64PicPath().equals("")){
									String[] s = community.getcO_Base64PicPath().split("/");
									// 取路径最后两段作为上传文件名
									StringBuffer ss=new StringBuffer();
									// Uses the last two '/'-separated segments, so the path needs
									// at least one '/'; for ".../Community/abc.jpg" the upload
									// name is "Community/abc.jpg" and fileNames is "abc.jpg".
									ss.append(s[s.length-2]).append("/").append(s[s.length-1]);
									fileNames=s[s.length-1];
									updatePic(ss.toString());
								}else{
									mHandler.obtainMessage(MSG_OK).sendToTarget();
								}
							}else{
								mMain.hidePrompt();
								mMain.sendHandlerPrompt(msg);
							}
						}else{
							mMain.hidePrompt();
							mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
						}
					}
				});
			}
		});

		//图片修改事件
		btn_xiugai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_style_Dialog.show();
			}
		});
		
		//图片修改事件
		img_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_style_Dialog.show();
			}
		});

	}

	private void initsource() {

		//获取布局
		edt_name = (EditText) CurLayout.findViewById(R.id.edt_name);
		edt_dizhi = (EditText) CurLayout.findViewById(R.id.edt_dizhi);
		edt_beizhu = (EditText) CurLayout.findViewById(R.id.edt_beizhu);
		txt_quyu = (TextView) CurLayout.findViewById(R.id.txt_quyu);
		btn_queding = (Button) CurLayout.findViewById(R.id.btn_queding);
		btn_xiugai = (Button) CurLayout.findViewById(R.id.btn_xiugai);
		img_view = (ImageView) CurLayout.findViewById(R.id.img_view);

		// Without a Bundle the form stays empty and community stays null.
		if (mdata != null) {
			community = (T_Community) mdata.getSerializable("community");
			String quyu = mdata.getString("quyu");
			edt_name.setText(community.getcO_Name());
			txt_quyu.setText(quyu);
			edt_dizhi.setText(community.getcO_Address());
			edt_beizhu.setText(community.getcO_Remark());
            // Appends the current time as a query parameter so the request URL differs on each
            // load; the loaded bitmap is posted to the handler instead of being set here.
            ImageLoader.start(community.getcO_Base64PicPath()+"?t="+System.currentTimeMillis(),90000, new DownloadCallback() {
                @Override
                public void finish(Bitmap b) {
                    //到回调方法，判断下有没有图片
                    if (b != null) {
                        Bundle data = new Bundle();
                        data.putParcelable("bm", b);
                        // The target view goes in msg.obj and the bitmap in the message data,
                        // matching what the MSG_PHOTO case reads.
                        Message msg = mHandler.obtainMessage(MSG_PHOTO,img_view);
                        msg.setData(data);
                        msg.sendToTarget();
                    }
                }
            });
		}
		
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_COMMUNITYDETAIL;
	}

	@Override
	public String getTitle() {
		return mMain.getString(R.string.xiao_qu_xiu_gai);
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public void release() {
	}

	@Override
	public boolean hasCallback() {
		return false;
	}

	@Override
	public void callBack(Bundle data) {
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ALTERCOMMUNITY;
	}

	@Override
	public QuickBtnGroup getQuickType() {
		return QuickBtnGroup.HOME;
	}
	/**
	 * 设置修改之后的图片对象
	 */
	public static void setCroppedPicture(Bitmap bitmap,Intent data){
		// Static so callers can reach it without an instance; it writes to the static img_view,
		// which initsource sets, so it needs a screen to have been constructed first. The Intent
		// is kept for savePics.
		savePic=data;
		updateBitmap=bitmap;
		img_view.setImageBitmap(bitmap);
	}

	/**
	 * 自定义图片修改dialog
	 * @return
	 */
	private Dialog getPicDialog() {

		// Each dialog button starts the camera or album flow with a temp directory under external
		// storage and then closes the dialog.
		CustomDialog.Builder pic_style_Builder = new Builder(Main.instance);
		View v = LayoutInflaterUtils.getInflaterParentView(R.layout.add_pic, Main.instance);
		Button takePhoto = (Button) v.findViewById(R.id.takephoto);
		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtil.showPicFromCamera(Main.instance, "aaaaa.jpg", new File(Environment.getExternalStorageDirectory() + "/temp/"));
				// pic_style_Dialog is assigned from this method's return value in the constructor,
				// so it is already set by the time a button is clicked.
				pic_style_Dialog.dismiss();
			}
		});

		Button album = (Button) v.findViewById(R.id.album);
		album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BitmapUtil.showPicFromPhotoAlbum(Main.instance, new File(Environment.getExternalStorageDirectory() + "/temp/"));
				pic_style_Dialog.dismiss();
			}
		});
		pic_style_Builder.setView(v);
		return pic_style_Builder.create();
	}

	/**
	 * 上传图片
	 * @param fileName
	 */
	private void updatePic(String fileName) {
		
		// The edit has already succeeded here, so every outcome of the upload ends in MSG_OK;
		// savePics runs only when the upload reports success.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());// 当前登录标识
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());// 当前用户在入户中的ID
		params.put("FileName", fileName);//文件名称
		params.put("DirectoryType", 5);//目录类型
		// The bitmap is turned into bytes and Base64-encoded into a String so it can travel as a
		// text SOAP parameter.
		params.put("picByte", new String(Base64.encode(PicUtils.Bitmap2Bytes(updateBitmap))));//base64格式文本
		WSParams ps = new WSParams("http://ws.example/", "UserUploadPic", Configs.wsUrl, params);
		WSHelper.checkNetAndCallWS(mMain, ps, new WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject result = (SoapObject) obj;
						boolean isSuccess = Boolean.parseBoolean(result.getPropertyAsString("isOk"));
						result.getPropertyAsString("message");
						if (isSuccess) {
							// savePics sends MSG_OK itself from its finally block, so no message
							// is sent here.
							savePics(savePic, 3);
						} else {
							mHandler.obtainMessage(MSG_OK).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.obtainMessage(MSG_OK).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(MSG_OK).sendToTarget();
				}
			}
		});
	}

	/**
	 * 保存修改的图片
	 * 
	 * @param data
	 * @param scale
	 */
	public void savePics(Intent data, int scale) {
		try {
			// Target is Community/<fileNames> under external storage, so the local copy keeps the
			// same file name as the uploaded picture.
			File dir = new File(new File(Environment.getExternalStorageDirectory() + "/Community/"), fileNames);
			PicUtils.showCutPhoto(data, scale, dir.getPath());

		} catch (FileNotFoundException e) {
			Toast.makeText(mMain, "出错了", Toast.LENGTH_SHORT).show();
		} finally {
			// The finally block navigates away whether the save succeeds, hits
			// FileNotFoundException (after the toast), or throws anything else.
			mHandler.obtainMessage(MSG_OK).sendToTarget();
		}

	}
}
