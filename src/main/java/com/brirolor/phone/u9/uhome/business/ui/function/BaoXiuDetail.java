/*
 * Shows one repair report from the bundle's "baoxiu" entry, and if a handler is assigned, shows
 * that person's name, job, phone and photo. The lookup chains messages: gettotal fetches the staff
 * count and posts MSG_TOTAL. The handler then reuses the shared Configs.employee list when
 * Configs.total still matches, or calls getemployee to fetch and cache a fresh list. MSG_PERSONNEL
 * finds the assigned person by ID and starts an image download, whose result comes back as
 * MSG_PHOTO. Reports with status 2 show the rating; any other status shows a button that opens the
 * personnel selection screen.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppReprotRepair;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;
import com.brirolor.util.ImageLoader;
import com.brirolor.ws.WSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class BaoXiuDetail implements IFunction {
	private Main mMain;
	private View CurLayout;
	/**
	 * The report read from the bundle; the click listener and handler both rely on it.
	 */
	private AppReprotRepair repair;
	/**
	 * Either the cached Configs.employee list or one just fetched; MSG_PERSONNEL searches it.
	 */
	private List<PCPersonnel> employee;
	private Handler mHandler;
	private TextView txt_job;
	private TextView txt_ephone;
	private TextView txt_ename;
	private ImageView img_pic;
	private Bundle mdata;
	/**
	 * The staff count from GetPCPersonnelTotal; it decides whether the cache is still valid and
	 * sets the page size.
	 */
	private int total = 0;
	private Button btn_distribution;

	/**
	 * Handler codes; they only need to be distinct within this class.
	 */
	private static final int MSG_PERSONNEL = 10;
	private static final int MSG_TOTAL = 11;
	private static final int MSG_PHOTO = 12;

	public BaoXiuDetail(Main main, Bundle data) {
		mHandler = new MyHandler();
		this.mMain = main;
		this.mdata = data;
		CurLayout = mMain.inflate(R.layout.baoxiu_detail);
		// Builds the views and, when a handler is assigned, starts the network lookup as soon as
		// the screen is built.
		initsource();// 初始化控件
	}

	/**
	 * 初始化控件并显示报修数据
	 */
	private void initsource() {
		TextView txt_title = (TextView) CurLayout.findViewById(R.id.txt_title);
		TextView txt_username = (TextView) CurLayout
				.findViewById(R.id.txt_username);
		TextView txt_phone = (TextView) CurLayout.findViewById(R.id.txt_phone);
		TextView txt_address = (TextView) CurLayout
				.findViewById(R.id.txt_address);
		TextView txt_position = (TextView) CurLayout
				.findViewById(R.id.txt_position);
		TextView txt_type = (TextView) CurLayout.findViewById(R.id.txt_type);
		TextView txt_time = (TextView) CurLayout.findViewById(R.id.txt_time);
		TextView txt_explain = (TextView) CurLayout
				.findViewById(R.id.txt_explain);
		TextView tv_employee = (TextView) CurLayout
				.findViewById(R.id.tv_employee);
		LinearLayout ll_employee = (LinearLayout) CurLayout
				.findViewById(R.id.ll_employee);
		img_pic = (ImageView) CurLayout.findViewById(R.id.img_pic);
		txt_ename = (TextView) CurLayout.findViewById(R.id.txt_ename);
		txt_job = (TextView) CurLayout.findViewById(R.id.txt_job);
		txt_ephone = (TextView) CurLayout.findViewById(R.id.txt_ephone);
		btn_distribution = (Button) CurLayout
				.findViewById(R.id.btn_distribution);
		ImageView img_divide = (ImageView) CurLayout
				.findViewById(R.id.img_divide);
		if (mdata != null) {
			repair = (AppReprotRepair) mdata.getSerializable("baoxiu");
			txt_title.setText(repair.getAppPartialUser().getAppTitle());// 标题
			txt_username.setText(mMain.getString(R.string.bao_xiu_ren_ming_chen_)+" "+
					repair.getAppHouse().getH_Name());// 报修人名
			txt_phone.setText(mMain.getString(R.string.lian_xi_dian_hua_)+" "+
					repair.getAppHouse().getaPRMobile());// 联系手机
			txt_address.setText(mMain.getString(R.string.lian_xi_di_zhi_)+" "+
					repair.getAppHouse().getH_Address());// 联系地址
			txt_position.setText(mMain.getString(R.string.bao_xiu_wei_zhi_)+" "+
					repair.getAppPartialUser().getAppPlace());// 报修位置
			txt_type.setText(mMain.getString(R.string.bao_xiu_lei_xing_)+" "+
					repair.getAppPartialUser().getAppType());// 报修类型
			// Shows a date-time value of the form dateTtime with a space in place of the T.
			String time = repair.getAppPartialUser().getAppReportTime()
					.replace("T", " ");
			txt_time.setText(time);// 报修时间
			txt_explain.setText(repair.getAppPartialUser().getAppContent());// 情况描述
			// A null personnel ID means no handler is assigned; the section stays hidden and no
			// request is made.
			if (repair.getAppPartialPersonnel().getAppPID() == null) {
				ll_employee.setVisibility(View.GONE);
				tv_employee.setVisibility(View.GONE);

			} else {
				ll_employee.setVisibility(View.VISIBLE);
				tv_employee.setVisibility(View.VISIBLE);
				gettotal();
			}
		}
		// 初始化评估部分
		TextView txt_grade = (TextView) CurLayout.findViewById(R.id.txt_grade);
		LinearLayout ll_grade = (LinearLayout) CurLayout
				.findViewById(R.id.ll_grade);
		ImageView iv_start1 = (ImageView) CurLayout
				.findViewById(R.id.iv_start1);
		ImageView iv_start2 = (ImageView) CurLayout
				.findViewById(R.id.iv_start2);
		ImageView iv_start3 = (ImageView) CurLayout
				.findViewById(R.id.iv_start3);
		ImageView iv_start4 = (ImageView) CurLayout
				.findViewById(R.id.iv_start4);
		ImageView iv_start5 = (ImageView) CurLayout
				.findViewById(R.id.iv_start5);
		TextView txt_content = (TextView) CurLayout
				.findViewById(R.id.txt_content);

		// Status 2 shows the rating text and stars and hides the distribute button; any other
		// status does the reverse.
		if (repair.getAppPartialUser().getAppStatus() == 2) {
			txt_grade.setVisibility(View.VISIBLE);
			ll_grade.setVisibility(View.VISIBLE);
			img_divide.setVisibility(View.GONE);
			btn_distribution.setVisibility(View.GONE);
			txt_content.setText(repair.getAppPartialUser().getAppEstimation());
			// An unreadable grade leaves i at 0, which lights no stars, the same as any value
			// outside 1 to 5.
			int i = 0;
			try {
				i = Integer.parseInt(repair.getAppPartialUser().getAppGrade());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Lights the first i stars: a grade of "3" sets star_true on stars 1 to 3, and stars 4
			// and 5 keep their layout image.
			switch (i) {
			case 1:
				iv_start1.setBackgroundResource(R.drawable.star_true);
				break;
			case 2:
				iv_start1.setBackgroundResource(R.drawable.star_true);
				iv_start2.setBackgroundResource(R.drawable.star_true);
				break;
			case 3:
				iv_start1.setBackgroundResource(R.drawable.star_true);
				iv_start2.setBackgroundResource(R.drawable.star_true);
				iv_start3.setBackgroundResource(R.drawable.star_true);
				break;
			case 4:
				iv_start1.setBackgroundResource(R.drawable.star_true);
				iv_start2.setBackgroundResource(R.drawable.star_true);
				iv_start3.setBackgroundResource(R.drawable.star_true);
				iv_start4.setBackgroundResource(R.drawable.star_true);
				break;
			case 5:
				iv_start1.setBackgroundResource(R.drawable.star_true);
				iv_start2.setBackgroundResource(R.drawable.star_true);
				iv_start3.setBackgroundResource(R.drawable.star_true);
				iv_start4.setBackgroundResource(R.drawable.star_true);
				iv_start5.setBackgroundResource(R.drawable.star_true);
				break;
			default:
				break;
			}

		} else {
			txt_grade.setVisibility(View.GONE);
			ll_grade.setVisibility(View.GONE);
			img_divide.setVisibility(View.VISIBLE);
			btn_distribution.setVisibility(View.VISIBLE);
		}

		// The listener is set in every case, but the button is only visible when status is not 2.
		btn_distribution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				// The personnel selection screen reads this same "RRAutoID" key.
				data.putString("RRAutoID", repair.getAppPartialUser()
						.getAppAutoID());
				mMain.openFunction(Main.FUNCTION_TYPE_ATTENDANT, data);
			}
		});
	}

	@Override
	public View getView() {
		return CurLayout;
	}

	@Override
	public int getParentType() {
		return Main.FUNCTION_TYPE_WUYEBAOXIU;
	}

	@Override
	public int getFunctionType() {
		return Main.FUNCTION_TYPE_BAOXIUDETAIL;
	}

	@Override
	public Main.QuickBtnGroup getQuickType() {
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public String getTitle() {
		// Bundle.getInt gives 0 for a missing key, so a missing "state" picks wu_ye_bao_xiu11;
		// values other than 0, 1 and 2 keep bao_xiu_xiang_qing.
		int state = mdata.getInt("state");
		String title = mMain.getString(R.string.bao_xiu_xiang_qing);
		switch (state) {
		case 0:
			title = mMain.getString(R.string.wu_ye_bao_xiu11);
			break;
		case 1:
			title = mMain.getString(R.string.wu_ye_bao_xiu22);
			break;
		case 2:
			title = mMain.getString(R.string.wu_ye_bao_xiu33);
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	public void release() {

	}

	@Override
	public void callBack(Bundle data) {

	}

	@Override
	public boolean hasCallback() {
		return false;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PERSONNEL:
				// The null check runs each pass, so an empty or null list simply shows nothing;
				// each entry whose pCP_ID equals the assigned ID fills the fields.
				for (int i = 0; employee != null && i < employee.size(); i++) {
					if (employee.get(i).getpCP_ID()
							.equals(repair.getAppPartialPersonnel().getAppPID())) {
						String job = employee.get(i).getpCJ_Name();
						String mobile = "";
						// If reading the mobile value throws, it stays "".
						try {
							mobile = employee.get(i).getpCP_Mobile().toString();
						} catch (Exception e) {
						}
						String name = employee.get(i).getpCP_Name();
						// Null fields show as empty text after their labels.
						job = job == null ? "" : job;
						mobile = mobile == null ? "" : mobile;
						name = name == null ? "" : name;
						txt_job.setText(mMain.getString(R.string.chu_li_ren_zhi_wu_)+
								" " + job);
						txt_ephone.setText(mMain.getString(R.string.lian_xi_dian_hua_)+
								" " + mobile);
						txt_ename.setText(mMain.getString(R.string.chu_li_ren_xing_ming)+
								" " + name);
						// Captured as final so the download callback can store the bitmap on this
						// entry.
						final PCPersonnel p = employee.get(i);
						// Adding "?t=" and the current time makes the image URL different on every
						// call.
						ImageLoader.start(employee.get(i).getpCP_Pic() + "?t="
								+ System.currentTimeMillis(), 90 * 1000,
								new ImageLoader.DownloadCallback() {
									@Override
									public void finish(Bitmap bm) {
										if (bm != null) {

											// The bitmap is kept on the entry and also sent
											// through the handler in a Bundle, so MSG_PHOTO can
											// set it on img_pic.
											p.setBitmap(bm);
											Bundle data = new Bundle();
											data.putParcelable("bm", bm);
											Message msg = mHandler
													.obtainMessage(MSG_PHOTO);
											msg.setData(data);
											msg.sendToTarget();
										}
									}
								});
					}

				}
				break;
			case MSG_TOTAL:
				System.out.println("Configs.total：" + Configs.total
						+ "-------------------------");
				System.out.println("total：" + total
						+ "-------------------------");
				// The cache is used only if it exists and its count matches. A cached 25 with a
				// server total of 25 skips GetPCPersonnel; a total of 26 stores 26 and fetches
				// again.
				if (Configs.employee != null && Configs.total == total) {
					employee = Configs.employee;
					mHandler.obtainMessage(MSG_PERSONNEL).sendToTarget();

				} else {
					// Configs.total is updated before the fetch, so a later screen compares
					// against the new count.
					Configs.total = total;
					getemployee();
				}
				break;
			case MSG_PHOTO:
				Bitmap bm = (Bitmap) msg.getData().getParcelable("bm");
				img_pic.setImageBitmap(bm);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取网络人员信息
	 */
	private void getemployee() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());
		params.put("pageIndex", 1);
		params.put("pageSize", total);

		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "GetPCPersonnel",
				Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {

			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;

						// When isOk is false or parsing fails, no message is posted and the
						// handler fields stay blank.
						if (Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"))) {
							SoapObject soapobj = (SoapObject) soapObj
									.getProperty("tag");
							employee = getinfo(soapobj);
							// Shares the fresh list through Configs so the next MSG_TOTAL check
							// can reuse it.
							Configs.employee = employee;
							mHandler.obtainMessage(MSG_PERSONNEL)
									.sendToTarget();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 封装人员信息
	 */
	public List<PCPersonnel> getinfo(SoapObject Infos) {
		List<PCPersonnel> list = null;
		if (Infos != null) {
			int count = Infos.getPropertyCount();
			if (count > 0) {
				list = new ArrayList<PCPersonnel>();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject sobj = (SoapObject) Infos.getProperty(i);
						list.add(new PCPersonnel(sobj));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}

	/**
	 * 获取人员总数
	 */
	private void gettotal() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Cur_Sign", Configs.house.getCur_Sign());
		params.put("UserID", Configs.house.getCur_Employee().getAppAutoID());

		WSHelper.WSParams ps = new WSHelper.WSParams("http://ws.example/", "GetPCPersonnelTotal",
				Configs.wsUrl, params);
		WSHelper.callWS(ps, new WSHelper.WSCallBack() {
			@Override
			public void callBack(Object obj) {
				if (obj != null) {
					try {
						SoapObject soapObj = (SoapObject) obj;
						if (Boolean.parseBoolean(soapObj
								.getPropertyAsString("isOk"))) {
							total = Integer.parseInt(soapObj
									.getPropertyAsString("tag"));
							mHandler.obtainMessage(MSG_TOTAL).sendToTarget();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		});
	}
}
