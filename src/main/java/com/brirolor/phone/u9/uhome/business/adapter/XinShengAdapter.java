/*
 * Binds AppFeedBackDetail entries to xinsheng_item rows for the owner feedback list. Each row
 * shows the feedback title, the community name looked up in Configs.communitys, a grade, a time
 * and two icons. The icons are chosen from the numeric feedback type and status strings. The
 * status can also overwrite the grade text, so the two switches must run after the grade is first
 * set.
 */
package com.brirolor.phone.u9.uhome.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.phone.u9.uhome.business.entity.AppFeedBack;
import com.brirolor.phone.u9.uhome.business.entity.AppFeedBackDetail;
import com.brirolor.phone.u9.uhome.business.ui.Main;
import com.brirolor.phone.u9.uhome.config.Configs;

import java.util.List;

/**
 *	业主心声列表的适配器 
 *
 */
public class XinShengAdapter extends BaseAdapter {
	private List<AppFeedBackDetail> mlist;
	private Main mMain;

	public XinShengAdapter(Main main,List<AppFeedBackDetail> list){
		this.mMain = main;
		this.mlist = list;
	}
	@Override
	public int getCount() {
		return mlist==null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if(convertView==null){
			convertView =mMain.inflate(R.layout.xinsheng_item);
			mHolder = new Holder(convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder =(Holder)convertView.getTag();
		}
		// Only entries whose getFeedback result is non-null are bound; a null feedback leaves the
		// row's views untouched.
		if(mlist!=null){
			AppFeedBack info = mlist.get(position).getFeedback();
			if(info!=null){
				mHolder.txt_title.setText(info.getpOF_FeedbackTitle());
				// The community name comes from the shared community list by matching the house's
				// community id. When several entries match, the last one wins. A null list skips
				// the lookup and leaves the name empty.
				mHolder.txt_shequ.setText("");
				if(Configs.communitys!=null){
					for(int j =0; j<Configs.communitys.size();j++){
						if(mlist.get(position).getHouse().getH_CommunityID().equals(Configs.communitys.get(j).getcO_AutoID()))
							mHolder.txt_shequ.setText(Configs.communitys.get(j).getcO_Name());
					}
				}
				
				// The score is written first, and the status switch below may replace it. For
				// example, grade "5" with status 2 stays as the label followed by "5 分".
				mHolder.txt_grade.setText(mMain.getString(R.string.yong_hu_ping_jia_)+" "+info.getpOF_Grade()+" 分");
				mHolder.txt_time.setText(info.getpOF_FeedbackTime());
				// Integer.parseInt throws NumberFormatException for a non-numeric type string, and
				// nothing here catches it. Types 1 to 4 select suggest, enquire, critic and praise
				// icons. Any other number leaves the background as it was.
				switch (Integer.parseInt(info.getpOF_FeedbackType())) {
				case 1:
					mHolder.img_type.setBackgroundResource(R.drawable.suggest);	
					break;

				case 2:
					mHolder.img_type.setBackgroundResource(R.drawable.enquire);	
					break;
				case 3:
					mHolder.img_type.setBackgroundResource(R.drawable.critic); 
					break;
				case 4:
					mHolder.img_type.setBackgroundResource(R.drawable.praise);	
					break;
				}
				// Statuses 0 and 1 both show the continuing icon and cut the grade text back to
				// the bare label, hiding the score. Status 2 shows the end icon and keeps the
				// score.
				switch(Integer.parseInt(info.getpOF_FeedbackStatus())){
				case 0:
					mHolder.img_state.setBackgroundResource(R.drawable.continuing);
					mHolder.txt_grade.setText(mMain.getString(R.string.yong_hu_ping_jia_)+" ");
					break;
				case 1:
					mHolder.img_state.setBackgroundResource(R.drawable.continuing);
					mHolder.txt_grade.setText(mMain.getString(R.string.yong_hu_ping_jia_)+" ");
					break;
				case 2:
					mHolder.img_state.setBackgroundResource(R.drawable.end);
					break;
				}
			}
		}


		return convertView;
	}

	/**
	 * Looks up the six child views once per inflated row; getView stores it as the row's tag for
	 * reuse.
	 */
	class Holder{
		TextView txt_title;
		TextView txt_shequ;
		TextView txt_grade;
		TextView txt_time;
		ImageView img_type;
		ImageView img_state;
		public Holder(View convertView) {
			this.txt_title =(TextView)convertView.findViewById(R.id.txt_title);
			this.txt_shequ =(TextView)convertView.findViewById(R.id.txt_shequ);
			this.txt_grade =(TextView)convertView.findViewById(R.id.txt_grade);
			this.txt_time =(TextView)convertView.findViewById(R.id.txt_time);
			this.img_type =(ImageView)convertView.findViewById(R.id.img_type);
			this.img_state =(ImageView)convertView.findViewById(R.id.img_state);
		}
		
	}
}
