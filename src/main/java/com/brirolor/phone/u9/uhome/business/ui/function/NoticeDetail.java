/*
 * Shows one notice read-only: the constructor takes the Notice from the bundle, inflates the
 * detail layout and fills it in initsource, looking up the community name in the cached
 * Configs.communitys. The body is HTML rendered in a WebView, and the edit button opens the
 * alter-notice function with the same bundle. The IFunction methods report this screen as a child
 * of the notification function with no callback, and its handler processes no messages.
 */
package com.brirolor.phone.u9.uhome.business.ui.function;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.Notice;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;
import com.brirolor.phone.u9.uhome.ui.business.api.IFunction;

/**
 * Notice detail screen (under Notification), built from one Notice passed in by the
 * caller.
 */
public class NoticeDetail implements IFunction
{

	private Main mMain;
	private View CurLayout;
	private Notice notice;
	private Bundle mdata;
	private Handler mHandler = new MyHandler();

	/**
	 * data must hold a Serializable Notice under "notice". The same bundle is forwarded unchanged
	 * to AlterNotice by the edit button.
	 */
	public NoticeDetail(Main main, Bundle data)
	{
		mMain = main;
		mdata = data;
		notice = (Notice) data.getSerializable("notice");
		CurLayout = mMain.inflate(R.layout.notification_detail);
		initsource();
	}

	private void initsource() {
		TextView notice_title = (TextView) CurLayout.findViewById(R.id.notice_title);
		TextView notice_type = (TextView) CurLayout.findViewById(R.id.notice_type);
		TextView notice_community = (TextView) CurLayout.findViewById(R.id.notice_community);
		TextView notice_time = (TextView) CurLayout.findViewById(R.id.notice_time);
		Button notice_xiugai = (Button)CurLayout.findViewById(R.id.notice_xiugai);
		WebView notice_content= (WebView) CurLayout.findViewById(R.id.notic_content);

		// Stays empty when the community cache is null or no ID matches; if several entries share
		// the ID, the last one wins.
		String communityName = "";
		if (Configs.communitys != null)
		{
			for (int i = 0; i < Configs.communitys.size(); i++)
			{
				if (notice.getcC_CommuntityID().equals(Configs.communitys.get(i).getcO_AutoID()))
				{
					communityName = Configs.communitys.get(i).getcO_Name();
				}
			}
		}

		Resources mResources = mMain.getResources();
		notice_title.setText(notice.getcC_Caption());
		notice_type.setText(mResources.getString(R.string.tong_zhi_lei_xing_)+" "+notice.getcT_SortName());
		notice_community.setText(mResources.getString(R.string.tong_zhi_she_qu_)+" "+communityName);
		// The creation time is shown as the notice supplies it, after a space, with no formatting.
		notice_time.setText(" "+notice.getcC_CreateTime());
		// 通知内容
		notice_content.getSettings().setBuiltInZoomControls(true);
		notice_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The notice body is loaded as UTF-8 HTML with about:blank as its base URL and no history
		// URL.
		notice_content.loadDataWithBaseURL("about:blank", notice.getcC_Context(), "text/html", "utf-8", null);
		notice_content.setBackgroundResource(R.color.qianhuise);  
		notice_xiugai.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mMain.openFunction(Main.FUNCTION_TYPE_ALTERNOTICE, mdata);
			}
		});
		
	}

	@Override
	public View getView()
	{
		return CurLayout;
	}

	@Override
	public int getParentType()
	{
		return Main.FUNCTION_TYPE_NOTIFICATION;
	}

	@Override
	public int getFunctionType()
	{
		return Main.FUNCTION_TYPE_NOTICEDETAIL;
	}

	@Override
	public Main.QuickBtnGroup getQuickType()
	{
		return Main.QuickBtnGroup.HOME;
	}

	@Override
	public void release()
	{
	}

	@Override
	public void callBack(Bundle data)
	{
	}

	@Override
	public boolean hasCallback()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return mMain.getString(R.string.tong_zhi_xiang_qing);
	}


	/**
	 * Handles no message codes; every message goes to the empty default.
	 */
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			default:
				break;
			}
		}
	}

}
