/*
 * Lets the user edit or disable one employee and replace the employee's photo. The constructor
 * inflates the layout, builds the photo-source dialog, fills the fields and spinners from the
 * PCPersonnel in the bundle and from Configs.roles and Configs.jobs, then fetches the current
 * photo in the background. btn_queding checks the input and sends EditPCPersonnel. If
 * setCroppedPicture has stored a new bitmap, a successful edit goes on to updatePic and then
 * savePics before MSG_OK returns to the employee list. Web-service and download callbacks post
 * messages to MyHandler instead of setting views or switching screens themselves.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.BitmapUtil;
import com.brirolor.util.CustomDialog;
import com.brirolor.util.ImageLoader;
import com.brirolor.util.LayoutInflaterUtils;
import com.brirolor.util.PicUtils;
import com.brirolor.ws.WSHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

public class AlterEmployee implements IFunction {
	private Main mMain;
	private View CurLayout;
	private Bundle mdata;
	private Button btn_queding;
	private Button btn_shanchu;
	private Button btn_xiugai;
	private EditText et_name;
	private EditText et_yonghuming;
	private EditText et_phone;
	private Spinner sp_zhiwu;
	private EditText et_jianjie;
	private Spinner sp_juese;
	private PCPersonnel person;
	/**
	 * Holds the parsed "isOk" of the most recent edit or delete reply.
	 */
	private boolean isok=false;
	private Dialog pic_style_Dialog; //对话框
	/**
	 * Static so the static setCroppedPicture can hand a picture in. The constructor nulls it, so a
	 * picture chosen on an earlier screen is not uploaded; null means "no new photo".
	 */
	private static Bitmap updateBitmap;
	private static final int MSG_OK = 10;
	/**
	 * Static, so setCroppedPicture reaches the view of the most recently constructed instance.
	 */
	private static ImageView img_view;
	/**
	 * Set to the last segment of the existing picture URL just before an upload, and used by
	 * savePics as the local file name.
	 */
	private String fileNames="";
	/**
	 * Callbacks post MSG_OK and MSG_PHOTO here, and MyHandler runs each screen switch or image
	 * update.
	 */
	private Handler mHandler = new MyHandler();
	/**
	 * The Intent that came with the cropped picture; savePics passes it to PicUtils.showCutPhoto
	 * after a successful upload.
	 */
	private static Intent savePic;
	private static final int MSG_PHOTO =11;
	public AlterEmployee(Main main, Bundle data) {
	      this. mMain=main;
	      this.mdata = data;
	      updateBitmap=null;
	      CurLayout = mMain.inflate(R.layout.alter_employee);
		  // Built here so pic_style_Dialog exists before listener() wires btn_xiugai and img_view
		  // to show it.
		  pic_style_Dialog = getPicDialog();//照片类型的 dialog
	      // Must run before listener(), which attaches listeners to the views found here.
	      initsource();//初始化布局
	      listener();
		
	}
	/**
	 * 
	 * 初始化数据
	 */
	private void initsource() {
		et_name = (EditText)CurLayout.findViewById(R.id.et_name);
		et_yonghuming =(EditText)CurLayout.findViewById(R.id.et_yonghuming);
		et_phone = (EditText)CurLayout.findViewById(R.id.et_phone);
		sp_zhiwu = (Spinner)CurLayout.findViewById(R.id.sp_zhiwu);
		et_jianjie= (EditText)CurLayout.findViewById(R.id.et_jianjie);
		sp_juese = (Spinner)CurLayout.findViewById(R.id.sp_juese); 
		btn_queding = (Button)CurLayout.findViewById(R.id.btn_queding);
		btn_shanchu = (Button)CurLayout.findViewById(R.id.btn_shanchu);
		btn_xiugai= (Button)CurLayout.findViewById(R.id.btn_xiugai);
		img_view= (ImageView)CurLayout.findViewById(R.id.img_view);//照片
		// Must run before the selection loops below, because setSelection(i) indexes the adapters
		// that roleAndjob installs.
		roleAndjob();//获取角色和职务信息
		if(mdata!=null){
			// The bundle must carry the PCPersonnel under the key "employee".
			person = (PCPersonnel)mdata.getSerializable("employee");
			et_name.setText(person.getpCP_Name());
			et_yonghuming.setText(person.getpCP_UserName());
			et_phone.setText(person.getpCP_Mobile());
			et_jianjie.setText(person.getpCP_Profile());
			if(Configs.roles!=null){
				// Matches by name. Index i in Configs.roles is also the spinner position, because
				// roleAndjob filled the adapter in list order. When several names match, the last
				// one wins. When none match, the spinner keeps its default.
				for(int i=0;i<Configs.roles.size();i++){
					System.out.println("a1"+Configs.roles.get(i).getAppRoleName());
					System.out.println("b1"+person.getRoleName());
					if(Configs.roles.get(i).getAppRoleName().equals(person.getRoleName())){
						sp_juese.setSelection(i);
					}
				}
				
			}
			if(Configs.jobs!=null){
				for(int i=0;i<Configs.jobs.size();i++){
					System.out.println("a"+Configs.jobs.get(i).getAppPCJName());
					System.out.println("b"+person.getpCJ_Name());
					if(Configs.jobs.get(i).getAppPCJName().equals(person.getpCJ_Name())){
						sp_zhiwu.setSelection(i);
					}
				}
				
			}
			// Appends "?t=" plus the current milliseconds, so each visit requests a distinct URL
			// rather than the same one as before.
			String url = person.getpCP_Pic()+"?t="+System.currentTimeMillis();
			ImageLoader.start(url, 90000,new ImageLoader.DownloadCallback() {
				
				@Override
				public void finish(Bitmap bm) {
					// A failed download leaves whatever image the layout already shows.
					if(bm==null){
						return ;
					}
					Bundle data = new Bundle();
					data.putParcelable("bm", bm);
					// The target view travels as msg.obj and the bitmap under "bm" in the data
					// bundle; the MSG_PHOTO case unpacks both.
					Message msg = mHandler.obtainMessage(MSG_PHOTO, img_view);
					msg.setData(data);
					msg.sendToTarget();
					return ;
				}
			});
		}
		
	}
	/**
	 * 监听器
	 */
	 private void listener(){
		 btn_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String yonghuming = et_yonghuming.getText().toString();
				String phone = et_phone.getText().toString();
				String jianjie = et_jianjie.getText().toString();
				// The checks run in order: empty name, empty user name, empty phone, then a name
				// over 50 characters. The first failure shows its prompt and returns before any
				// request is sent.
				if(name.equals("")||name==null){
					mMain.sendHandlerPrompt(R.string.ming_zi_bu_neng_wei_kong_);
					return;
				}
				if(yonghuming.equals("")||yonghuming==null){
					mMain.sendHandlerPrompt(R.string.yong_hu_ming_bu_neng_wei_kong_);
					return;
				}
				if(phone.equals("")||phone==null){
					mMain.sendHandlerPrompt(R.string.shou_ji_hao_ma_bu_neng_wei_kong);
					return;
				}
				if(name.length()>50){
					mMain.sendHandlerPrompt(R.string.zhen_shi_xing_ming_guo_chang2);
					return;
				}
				// For an ArrayAdapter the item id is the position, so i indexes Configs.roles in
				// the same order roleAndjob used.
				int i=(int) sp_juese.getSelectedItemId();
				int pRoles = Configs.roles.get(i).getAppRoleID();
				
				
				int j=(int) sp_zhiwu.getSelectedItemId();
				String pJob = Configs.jobs.get(j).getAppPCJID();
				// Cancelling the progress prompt stops every WSHelper thread, which drops this
				// edit request.
				mMain.showPrompt(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
						    WSHelper.stopAllThread();
								
							}
					});
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Cur_Sign", Configs.house.getCur_Sign()); //登陆的sign
					params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());//当前登陆的userId
					params.put("pAutoID", person.getpCP_ID());//当前修改员工的id
					params.put("pName", name);//昵称
					params.put("pLoginName", yonghuming);//用户名，登陆名
					params.put("pRoles", pRoles);//员工角色id
					params.put("pJob", pJob);//员工职务id
					params.put("pCompanyID", Configs.companyinfo.getAppPCID());//物业id
					params.put("pProfie", jianjie);//简介
					params.put("pMobile", phone);//联系号码
					
					
					
					

					WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "EditPCPersonnel",
								Configs.wsUrl, params);
					// Three outcomes follow. A null reply hides the prompt and shows
					// xiu_gai_shi_bai. isOk false shows the server's "message". isOk true either
					// posts MSG_OK at once or, with a new bitmap waiting, uploads it first.
					WSHelper.callWS(ps, new WSHelper.WSCallBack() {
							@Override
							public void callBack(Object obj) {
								if(obj!=null){
									SoapObject soapObj = (SoapObject)obj;
									isok = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
									String msg = soapObj.getPropertyAsString("message");
									if(isok){
										if(updateBitmap == null){
											
											mHandler.obtainMessage(MSG_OK).sendToTarget();
											
										}else{
											
											
											// For an existing picture, the last two path segments
											// become the upload FileName. For example,
											// ".../emp/12.jpg" gives "emp/12.jpg", and fileNames
											// becomes "12.jpg". With no picture, updatePic("")
											// falls back to the employee id.
											if(person.getpCP_Pic()!=null&&!person.getpCP_Pic().equals("")){
												System.out.println(person.getpCP_Pic()+"/-/-/-/-/-/-/-/-/-/-/");
												String[] s = person.getpCP_Pic().split("/");
												StringBuffer ss = new StringBuffer();
												ss.append(s[s.length-2]);//图片路径的倒数第二段
												ss.append("/");
												ss.append(s[s.length-1]);//图片文件名
												fileNames=s[s.length-1];
												 updatePic(ss.toString());
												
											}else{
												updatePic("");
												

											}
											
											
											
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
		btn_shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the positive button calls delete(); the negative button just closes the
				// dialog.
				AlertDialog.Builder alter =new AlertDialog.Builder(mMain);
				alter.setTitle(R.string.ti_shi);
				alter.setMessage(R.string.shi_fou_shan_chu_gai_yuan_gong);
				alter.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();
					}
				});
				alter.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alter.create().show();
				
			}
		});
		// btn_xiugai and img_view both open the same photo-source dialog.
		btn_xiugai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pic_style_Dialog.show();
			}
		});
		img_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pic_style_Dialog.show();
			}
		});
	}
	/**
	 * Stores the cropped picture for the next btn_queding and shows it as a preview. img_view is
	 * only set by the constructor, so this must follow construction.
	 */
	public static void setCroppedPicture(Bitmap bitmap,Intent data){
		savePic=data;
		updateBitmap=bitmap;
		img_view.setImageBitmap(bitmap);
	}
	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_EMPLOYEE_DETAIL;
	}

	@Override
	public void release() {
		
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_ALTEREMPLOYEE;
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
		return mMain.getString(R.string.yuan_gong_xing_xi_xiu_gai);
	}
	  /**
	   * Builds each spinner's adapter from the names in list order, which keeps adapter positions
	   * equal to list indexes. A null list leaves that spinner without an adapter.
	   */
	  private void roleAndjob() {
		    if(Configs.roles!=null){
			String role[]=new String[Configs.roles.size()];
			for(int j=0;j<Configs.roles.size();j++){
				role[j]=Configs.roles.get(j).getAppRoleName();
			}
			
			 ArrayAdapter<String> adapter =  new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, role);
			//设置下拉列表的风格
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    //将adapter 添加到spinner中
		    sp_juese.setAdapter(adapter);
		    
		    
			}
		    if(Configs.jobs!=null){
			String job[] =new String[Configs.jobs.size()];
			for(int j=0;j<Configs.jobs.size();j++){
				job[j]=Configs.jobs.get(j).getAppPCJName();
				
			}
			
			System.out.println(job.length+"走到这里");
			 ArrayAdapter<String> adapter =  new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item, job);
		    //设置下拉列表的风格
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    //将adapter 添加到spinner中
		    sp_zhiwu.setAdapter(adapter);
		    }
		} 
	  
	  
		/**
		 * 获取dialog 对话框
		 * */
		private Dialog getPicDialog() {
			// Both buttons start a picker with a "temp" folder under external storage as the
			// target and then dismiss the dialog; the camera is also given the name "aaaaa.jpg".
			CustomDialog.Builder pic_style_Builder = new CustomDialog.Builder(Main.instance);  
			View v = LayoutInflaterUtils.getInflaterParentView(R.layout.add_pic, Main.instance);
			Button takePhoto = (Button) v.findViewById(R.id.takephoto);//拍照
			takePhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//调用相机拍照
					 BitmapUtil.showPicFromCamera(Main.instance,  "aaaaa.jpg", new File(Environment.getExternalStorageDirectory()+"/temp/"));
					 pic_style_Dialog.dismiss();
				}
			});
			Button album = (Button) v.findViewById(R.id.album);
			album.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    BitmapUtil.showPicFromPhotoAlbum(Main.instance,new File(Environment.getExternalStorageDirectory()+"/temp/"));
				    pic_style_Dialog.dismiss();
					
				}
			});
			pic_style_Builder.setView(v);
			return pic_style_Builder.create();
		}
		/**
		 * Sends ForbiddenPCPersonnel with the login sign, the current user id and the edited
		 * employee's id. Only an isOk reply posts MSG_OK; a null or false reply leaves the screen
		 * unchanged with no prompt.
		 */
		private void delete() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Cur_Sign", Configs.house.getCur_Sign()); //登陆的sign
			params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());//当前登陆的userId
			params.put("pAutoID", person.getpCP_ID());//当前修改员工的id
		
			
			WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "ForbiddenPCPersonnel",
						Configs.wsUrl, params);
			WSHelper.callWS(ps, new WSHelper.WSCallBack() {
					@Override
					public void callBack(Object obj) {
						if(obj!=null){
							SoapObject soapObj = (SoapObject)obj;
							 isok = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
							if(isok){
							mHandler.obtainMessage(MSG_OK).sendToTarget();
							
						   }
						  }
					  }
			});
		
		   }
		/**
		 * MSG_OK switches to the employee list. MSG_PHOTO puts the downloaded bitmap on the view
		 * carried in msg.obj.
		 */
		private class MyHandler extends Handler{

			@Override
			public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_OK:
						mMain.skipTo(Main.FUNCTION_TYPE_EMPLOYEES);
						break;
					case MSG_PHOTO: //网络获取图片
						//取出data,设置,强制转换
						ImageView imgIcn = ((ImageView)msg.obj);
						Bitmap bm = (Bitmap) msg.getData().getParcelable("bm");
						imgIcn.setImageBitmap(bm);
						break;
					
					default:
						break;
					}
				}
			}
			
			/**
			 * Writes the cropped picture to a "PCPersonnel" folder under external storage, using
			 * fileNames as the file name. The finally block posts MSG_OK whether or not the write
			 * succeeded, so the flow still returns to the list; FileNotFoundException only adds a
			 * toast.
			 */
			public void savePics(Intent data,int scale){
				
				try {
					
					File file = new File(new File(Environment.getExternalStorageDirectory() + "/PCPersonnel/"), fileNames);
					PicUtils.showCutPhoto(data, scale,file.getPath());
					
				} catch (FileNotFoundException e) {
					Toast.makeText(mMain, "出错了", Toast.LENGTH_SHORT).show();
				}finally{
					mHandler.obtainMessage(MSG_OK).sendToTarget();
				}
			}
			
			/**
			 * p is either the existing relative picture path, sent with DirectoryType 2, or empty,
			 * in which case the employee id is sent with DirectoryType 4. The picture goes as
			 * Base64 text of the bytes from PicUtils.Bitmap2Bytes(updateBitmap).
			 */
			private void updatePic(String p) {
			    Map<String, Object> params = new HashMap<String, Object>();
				params.put("Cur_Sign", Configs.house.getCur_Sign()); //登陆的sign
				params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());//当前登陆的userId
			    if(!p.equals("")) {
				    
					params.put("FileName", p);
					params.put("DirectoryType", 2);
				}else{
					params.put("FileName", person.getpCP_ID());//当前修改员工的id
					params.put("DirectoryType", 4);
				}
				params.put("picByte", new String (Base64.encode(PicUtils.Bitmap2Bytes(updateBitmap))));

				WSHelper.WSParams ps = new WSHelper.WSParams("http://service.example/", "UserUploadPic",
							Configs.wsUrl, params);
				WSHelper.checkNetAndCallWS(mMain, ps, new WSHelper.WSCallBack() {
						@Override
						public void callBack(Object obj) {
								// A null reply posts MSG_OK with no prompt. A failed or throwing
								// reply shows xiu_gai_shi_bai and then posts MSG_OK, so every
								// branch ends on the employee list.
								if(obj!=null){
									try {
									SoapObject soapObj = (SoapObject)obj;
									boolean isSuccess = Boolean.parseBoolean(soapObj.getPropertyAsString("isOk"));
									 soapObj.getPropertyAsString("message");
									if(isSuccess){
										// The local copy is written only after the server accepts
										// the upload. A failed or thrown reply skips it, says so
										// and goes to MSG_OK.
										savePics(savePic, 3);
									 }else{
										 mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
										 mHandler.obtainMessage(MSG_OK).sendToTarget();
										 
									 }  
									
								}catch (Exception e) {
									e.printStackTrace();
									 mMain.sendHandlerPrompt(R.string.xiu_gai_shi_bai);
									 mHandler.obtainMessage(MSG_OK).sendToTarget();
								}
									
								
								}else{
									 mHandler.obtainMessage(MSG_OK).sendToTarget();
								}
							}
						});
				
			}

}
