/*
 * Builds one styled Button per EBHListBean for a FlowLayout. The flag fixed at construction picks
 * which bean field becomes the label and which background and text colour apply. The class extends
 * no Android adapter: callers ask getCount for the number of items, ask getView for each position,
 * and may swap the list with setData.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.EBHListBean;
import com.ixmevia.patient.view.FlowLayout;

import java.util.List;

public class FlowAdapter {
	private Context mContext;
	
	
	
	public List<EBHListBean> fbeans;
	int flag;
	public FlowAdapter(Context context,List<EBHListBean> fbeans,int flag){
		mContext = context;
		this.fbeans=fbeans;
		this.flag=flag;
		
	}


	public int getCount() {
		// A null list counts as zero items instead of throwing.
		return fbeans == null ? 0 : fbeans.size();
	}


	public void setData(List<EBHListBean> fbeans) {
		this.fbeans=fbeans;
	}


	public View getView(FlowLayout parent, int position) {
		Button tvNav = new Button(mContext);
		
		tvNav.setBackgroundResource(R.drawable.bg_yisi_jibing_whrite_shap);
		tvNav.setTextSize(12);
		// Padding and height are in pixels, while setTextSize(12) is in scaled pixels.
		tvNav.setPadding(15,0,15,0);
		tvNav.setHeight(70);
			// Flags 1 and 2 keep the white-shape background with coloured text and use the name or
			// the content. Flags 3 and 4 switch to the green shape with white text, and flag 4
			// adds the count in brackets: content "X" with count 5 gives "X(5)". Any other flag
			// leaves the button without text. Each branch sets the id to the position and the tag
			// to Boolean false.
			if (flag==1) {
				tvNav.setText(fbeans.get(position).getName());
				tvNav.setId(position);
				tvNav.setTag(false);
				tvNav.setTextColor(0xff08cc88);
			}else if (flag==2) {
				tvNav.setText(fbeans.get(position).getContent());
				tvNav.setId(position);
				tvNav.setTag(false);
				tvNav.setTextColor(0xff08cc88);
			}else if(flag==3){
				tvNav.setText(fbeans.get(position).getContent());
				tvNav.setId(position);
				tvNav.setTag(false);
				tvNav.setTextColor(Color.WHITE);
				tvNav.setBackgroundResource(R.drawable.bg_yisi_jibing_green_shap);
			}else if (flag==4) {
				tvNav.setText(fbeans.get(position).getContent()+"("+fbeans.get(position).getCount()+")");
				tvNav.setId(position);
				tvNav.setTag(false);
				tvNav.setTextColor(Color.WHITE);
				tvNav.setBackgroundResource(R.drawable.bg_yisi_jibing_green_shap);
			}
			return tvNav;
	}

}
