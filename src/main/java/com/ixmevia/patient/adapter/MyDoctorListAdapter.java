/*
 * Lists doctors, one row each, with a portrait loaded through Universal Image Loader, the doctor's
 * name, department and hospital name, plus a strip of small tag chips. The chips are not part of
 * the inflated layout: each bind empties the strip and creates one TextView per tag, coloured from
 * that tag's style strings. Rows are recycled through a ViewHolder stored in the view's tag, so
 * every field must be overwritten on each bind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.ShouyeDoctorBean;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.view.RECRoundRectImageView2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//我的医生
public class MyDoctorListAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Public and held by reference; callers that change it must notify the adapter for the
         * list view to see the change.
         */
        public List<ShouyeDoctorBean> beans;
         /**
          * Built once in the constructor and shared by every row's image request.
          */
         DisplayImageOptions options ;
        public MyDoctorListAdapter(Context mContext,List<ShouyeDoctorBean> beans) {
                this.mContext = mContext;
                this.beans = beans;
                options = MyTools.createOptions(R.drawable.doctor_photo_bg);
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
                // Inflate and look up the views only for a new row; a recycled row brings its
                // holder as its tag.
                if(view == null){
                        viewHolder = new ViewHolder();
                        view = LayoutInflater.from(mContext).inflate(R.layout.item_my_doctor_list, null);
                        viewHolder.iv_my_doctor_photo = (RECRoundRectImageView2) view.findViewById(R.id.iv_my_doctor_photo);
                        viewHolder.tv_mydoctor_name= (TextView) view.findViewById(R.id.tv_mydoctor_name);
                        viewHolder.tv_mydoctor_keshi= (TextView) view.findViewById(R.id.tv_mydoctor_keshi);
                        viewHolder.tv_mydoctor_hospatal_name = (TextView) view.findViewById(R.id.tv_mydoctor_hospatal_name);
                        viewHolder.ll_linearlayout = (LinearLayout) view.findViewById(R.id.ll_linearlayout);
                        view.setTag(viewHolder);
                }else{
                        viewHolder = (ViewHolder) view.getTag();
                }
                // A recycled row still holds the chips of the item it showed before; without
                // clearing, chips from several doctors would pile up in one strip.
                viewHolder.ll_linearlayout.removeAllViews();
                int size = beans.get(position).getTags().size();
                for (int i = 0; i < size; i++) {
                        TextView textView = new TextView(mContext);
                        textView.setText(beans.get(position).getTags().get(i).getContent());
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // read, so one bad style value fails the whole row's bind.
                        int bgcolor= Color.parseColor(beans.get(position).getTags().get(i).getStyle().getBackground_color());
                        int tecolor= Color.parseColor(beans.get(position).getTags().get(i).getStyle().getColor());
                        textView.setBackgroundResource(R.drawable.shap_bg_biaoqian);
                        // This cast only holds while shap_bg_biaoqian is a shape drawable. The
                        // shape is mutated first, so its fill takes this tag's own background color
                        // without recolouring the other tags that share the resource.
                        GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
                        myGrad.setColor(bgcolor);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(tecolor);
                        textView.setTextSize(9f);
                        // Each chip is a fixed 40 by 16 dp box with a 10 dp right gap, whatever
                        // its text length; the strip sets no limit on how many chips are added.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyTools.dip2px(mContext,40f), MyTools.dip2px(mContext,16f));
                        layoutParams.setMargins(0, 0, MyTools.dip2px(mContext,10f), 0);
                        viewHolder.ll_linearlayout.addView(textView,layoutParams);
                }
                // ImageLoader.getInstance() must have been initialised with a configuration before
                // the first bind, or this call throws.
                ImageLoader.getInstance().displayImage(beans.get(position).getPortrait(),viewHolder.iv_my_doctor_photo,options);
                viewHolder.tv_mydoctor_name.setText(beans.get(position).getName());
                viewHolder.tv_mydoctor_keshi.setText(beans.get(position).getDepartmentName());
                viewHolder.tv_mydoctor_hospatal_name.setText(beans.get(position).getHospitalName());
                return view;
        }
        /**
         * Holds the five views found once per inflated row.
         */
        class ViewHolder {
                RECRoundRectImageView2 iv_my_doctor_photo;
                TextView tv_mydoctor_name, tv_mydoctor_keshi, tv_mydoctor_hospatal_name;
                LinearLayout ll_linearlayout;

        }

}
