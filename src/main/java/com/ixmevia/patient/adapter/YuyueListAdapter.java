/*
 * Feeds appointment records from a list of YuYueListBean into rows of a list widget. The platform
 * calls getCount, getItem and getItemId, then getView once for each visible row. getView inflates
 * the row layout only when no recycled row is passed in, and keeps the seven TextView lookups in a
 * ViewHolder stored as the row's tag. It then fills every field from the bean at that position.
 * The list is read on each call rather than copied, so the caller owns it and its current contents
 * are what gets shown.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.bean.YuYueListBean;

import java.util.List;

public class YuyueListAdapter extends BaseAdapter {

    /**
     * Public and read directly by getView to inflate rows.
     */
    public Context context;
    /**
     * Public, and read on every adapter call, so the count and rows always follow the list's
     * current contents; a null list makes getCount throw.
     */
    public List<YuYueListBean> beans;

    public YuyueListAdapter(Context context, List<YuYueListBean> beans) {
        this.context = context;
        this.beans = beans;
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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means nothing can be recycled, so a row is built and its lookups are
        // cached once; later calls with that row skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yuyue_list, null);
            viewHolder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            viewHolder.tv_menzhen_type = (TextView) convertView.findViewById(R.id.tv_menzhen_type);
            viewHolder.tv_yuyue_time = (TextView) convertView.findViewById(R.id.tv_yuyue_time);
            viewHolder.tv_yuyue_keshi = (TextView) convertView.findViewById(R.id.tv_yuyue_keshi);
            viewHolder.tv_yuyue_doctor = (TextView) convertView.findViewById(R.id.tv_yuyue_doctor);
            viewHolder.tv_yuyue_money = (TextView) convertView.findViewById(R.id.tv_yuyue_money);
            viewHolder.tv_yuyue_status = (TextView) convertView.findViewById(R.id.tv_yuyue_status);
            // Storing the holder as the tag is what lets the else branch recover the cached
            // TextViews from a reused row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_hospital_name.setText(beans.get(position).getHospitalName());
        viewHolder.tv_menzhen_type.setText(beans.get(position).getDoctorType());
        viewHolder.tv_yuyue_time.setText(beans.get(position).getDate());
        viewHolder.tv_yuyue_keshi.setText(beans.get(position).getDepartmentName());
        // Only an exact empty string gets the "(无)" text; a null name is not equal to "", so it
        // takes the else branch and is concatenated as "null".
        if ("".equals(beans.get(position).getDoctorName())){
            viewHolder.tv_yuyue_doctor.setText("医师：(无)");
        }else {
            viewHolder.tv_yuyue_doctor.setText("医师：" + beans.get(position).getDoctorName());
        }
        viewHolder.tv_yuyue_money.setText(beans.get(position).getAmount());
        // Status 0 and 1 each set an opaque ARGB color; any other status leaves the color
        // unchanged, which on a reused row is whatever was set for its earlier item.
        if (beans.get(position).getStatus()==0){
            viewHolder.tv_yuyue_status.setTextColor(0xffe85066);
        }else if (beans.get(position).getStatus()==1){
            viewHolder.tv_yuyue_status.setTextColor(0xff08cc88);
        }
        viewHolder.tv_yuyue_status.setText(beans.get(position).getStatusString());
        return convertView;
    }

    /**
     * Inner class caching one row's TextViews, so binding a reused row needs no view lookups.
     */
    class ViewHolder {
        TextView tv_hospital_name;
        TextView tv_menzhen_type;
        TextView tv_yuyue_time;
        TextView tv_yuyue_keshi;
        TextView tv_yuyue_doctor;
        TextView tv_yuyue_money;
        TextView tv_yuyue_status;
    }
}
