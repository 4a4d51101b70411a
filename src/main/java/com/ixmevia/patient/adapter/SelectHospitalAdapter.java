/*
 * Lists hospitals with a photo loaded through Universal Image Loader, the name, a distance value
 * and a row of tag chips. Each bind clears the chip strip of the possibly recycled row. It then
 * builds one bordered TextView per tag from the tag's background, text and border colour strings.
 * A ViewHolder kept in the row's tag lets recycled rows skip view lookups.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.SelectHospitalBean;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//选择医院
public class SelectHospitalAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Exposed and not copied; edits by a caller show only after notifyDataSetChanged.
         */
        public List<SelectHospitalBean> beans;
        /**
         * One options object for all rows, created with the hospital placeholder resource.
         */
        DisplayImageOptions options ;
        public SelectHospitalAdapter(Context mContext,List<SelectHospitalBean> beans) {
                this.mContext = mContext;
                this.beans = beans;
                options= MyTools.createOptions(R.drawable.new_hospital_bg);
        }

        @Override
        public int getCount() {
                return beans.size();
        }

        @Override
        public Object getItem(int position) {
                return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                View view = convertView;
                // New rows are inflated and get a holder; recycled rows reuse the one in their
                // tag.
                if(view == null){
                        viewHolder = new ViewHolder();
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_select_hospital, null);
                        viewHolder.iv_hospital_photo = (ImageView) view.findViewById(R.id.iv_hospital_photo);
                        viewHolder.tv_hospital_name= (TextView) view.findViewById(R.id.tv_hospital_name);
                        viewHolder.tv_hospital_juli= (TextView) view.findViewById(R.id.tv_hospital_juli);
                        viewHolder.ll_linearlayout= (LinearLayout) view.findViewById(R.id.ll_linearlayout);
                        view.setTag(viewHolder);
                }else{
                        viewHolder = (ViewHolder) view.getTag();
                }
                // Clearing first keeps chips from the previous item of a recycled row out of this
                // one.
                viewHolder.ll_linearlayout.removeAllViews();
                int size = beans.get(position).getTags().size();
                for (int i = 0; i < size; i++) {
                        TextView textView = new TextView(mContext);
                        textView.setText(beans.get(position).getTags().get(i).getContent());
                        int bgcolor= Color.parseColor(beans.get(position).getTags().get(i).getStyle().getBackground_color());
                        int tecolor= Color.parseColor(beans.get(position).getTags().get(i).getStyle().getColor());
                        // All three colours must be strings that Color.parseColor accepts;
                        // otherwise it throws IllegalArgumentException and the bind fails.
                        int bdcolor = Color.parseColor(beans.get(position).getTags().get(i).getStyle().getBorder_color());
                        textView.setBackgroundResource(R.drawable.shap_bg_biaoqian);
                        // mutate: the drawable's state is shared by every tag, which would all
                        // take the colors set last.
                        GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
                        myGrad.setColor(bgcolor);
                        // setStroke takes its width in pixels, so this 2 px border does not scale
                        // with screen density, unlike the dp-based chip size.
                        myGrad.setStroke(2,bdcolor);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(tecolor);
                        textView.setTextSize(9f);
                        // Chips here are 30 by 16 dp with a 13 dp right gap, which makes them
                        // narrower and more widely spaced than the doctor chips.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyTools.dip2px(mContext,30f), MyTools.dip2px(mContext,16f));
                        layoutParams.setMargins(0, 0, MyTools.dip2px(mContext,13f), 0);
                        viewHolder.ll_linearlayout.addView(textView,layoutParams);
                }
                // Needs ImageLoader initialised before use; the photo URL comes straight from the
                // bean.
                ImageLoader.getInstance().displayImage(beans.get(position).getPhoto(),viewHolder.iv_hospital_photo,options);
                viewHolder.tv_hospital_name.setText(beans.get(position).getName());
                viewHolder.tv_hospital_juli.setText(beans.get(position).getDistance());
                return view;
        }
        class ViewHolder {
                ImageView iv_hospital_photo;
                TextView tv_hospital_name, tv_hospital_juli,tv_hospital_dengji,tv_hospital_yibao;
                LinearLayout ll_linearlayout;
        }

}
