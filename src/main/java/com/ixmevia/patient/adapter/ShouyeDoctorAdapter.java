/*
 * Renders doctor rows showing name, hospital name, department, title and a speciality description,
 * along with a portrait from Universal Image Loader and a strip of tag chips. On each bind the
 * chip strip of the possibly recycled row is emptied. It is then refilled with one square TextView
 * per tag, each coloured from its style strings. The text views are filled field by field, and
 * several of them hold a different value than their id suggests.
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

public class ShouyeDoctorAdapter extends BaseAdapter {
        Context context;
        /**
         * Public list read directly on every call and held without copying; callers must notify
         * the adapter after changing it.
         */
        public List<ShouyeDoctorBean> sbBeans;
         /**
          * Created once per adapter with the doctor placeholder and reused for every portrait.
          */
         DisplayImageOptions options;
        public ShouyeDoctorAdapter(Context context,
                                   List<ShouyeDoctorBean> sbBeans) {
                super();
                this.context = context;
                this.sbBeans = sbBeans;
                options= MyTools.createOptions(R.drawable.doctor_photo_bg);
        }

        @Override
        public int getCount() {
                return sbBeans.size();
        }

        @Override
        public Object getItem(int position) {
                return sbBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
                ViewHolder viewHolder;
                // Inflating only when no view is offered lets recycled rows keep their holder from
                // the tag.
                if (view == null) {
                        viewHolder = new ViewHolder();
                        view = LayoutInflater.from(context).inflate(R.layout.item_shouyedocotor, null);
                        viewHolder.item_tv_doctor_name = (TextView) view.findViewById(R.id.item_tv_doctor_name);
                        viewHolder.img = (RECRoundRectImageView2) view.findViewById(R.id.item_myguanzhu_touxiang);
                        viewHolder.item_tv_hospital_name = (TextView) view.findViewById(R.id.item_tv_hospital_name);
                        viewHolder.item_tv_doctor_title = (TextView) view.findViewById(R.id.item_tv_doctor_title);
                        viewHolder.item_tv_doctor_dengji = (TextView) view.findViewById(R.id.item_tv_doctor_dengji);
                        viewHolder.item_doctor_speciality = (TextView) view.findViewById(R.id.item_doctor_speciality);
                        viewHolder.ll_linearlayout = (LinearLayout) view.findViewById(R.id.ll_linearlayout);
                        view.setTag(viewHolder);
                } else {
                        viewHolder = (ViewHolder) view.getTag();
                }
                // Without this, a recycled row would keep the chips of the doctor it showed before
                // and add new ones beside them.
                viewHolder.ll_linearlayout.removeAllViews();
                int size = sbBeans.get(position).getTags().size();
                for (int i = 0; i < size; i++) {
                        TextView textView = new TextView(context);
                        textView.setText(sbBeans.get(position).getTags().get(i).getContent());

                        // Color.parseColor rejects unreadable strings with
                        // IllegalArgumentException, which would abort this bind.
                        int bgcolor= Color.parseColor(sbBeans.get(position).getTags().get(i).getStyle().getBackground_color());

                        int tecolor= Color.parseColor(sbBeans.get(position).getTags().get(i).getStyle().getColor());
                        textView.setBackgroundResource(R.drawable.shap_bg_biaoqian);
                        // Relies on shap_bg_biaoqian being a shape drawable. The cast fails
                        // otherwise. Mutated so the colour stays on this tag alone.
                        GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
                        myGrad.setColor(bgcolor);

                        textView.setGravity(Gravity.CENTER);
                        textView.setTextColor(tecolor);
                        textView.setTextSize(9f);
                        // Chips here are square, 16 by 16 dp, so the tag text must fit that square
                        // at text size 9; the right gap is 13 dp.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyTools.dip2px(context,16f), MyTools.dip2px(context,16f));
                        layoutParams.setMargins(0, 0, MyTools.dip2px(context,13f), 0);
                        viewHolder.ll_linearlayout.addView(textView,layoutParams);
                }
                viewHolder.item_tv_doctor_name.setText(sbBeans.get(position).getName());
                // Values are routed by field, not by id name: hospital name goes into
                // item_tv_doctor_dengji, department into item_tv_doctor_title and title into
                // item_tv_hospital_name.
                viewHolder.item_tv_doctor_dengji.setText(sbBeans.get(position).getHospitalName());
                viewHolder.item_tv_doctor_title.setText(sbBeans.get(position).getDepartmentName());
                viewHolder.item_tv_hospital_name.setText(sbBeans.get(position).getTitle());
                viewHolder.item_doctor_speciality.setText(sbBeans.get(position).getExpertnessDescription());
                // The portrait URL goes to the shared ImageLoader, which must be initialised
                // before the first bind.
                ImageLoader.getInstance().displayImage(sbBeans.get(position).getPortrait(), viewHolder.img, options);
                return view;
        }
        /**
         * Holds the views found once per inflated row, so recycled rows skip findViewById.
         */
        class ViewHolder {
                TextView item_tv_doctor_name, item_doctor_speciality, item_tv_hospital_dengji, item_tv_doctor_title, item_tv_hospital_name,item_tv_doctor_dengji;
                RECRoundRectImageView2 img;
                LinearLayout ll_linearlayout;
        }
}
