/*
 * Shows a list of JSON objects as single text rows and reports row clicks to a Handler. In the
 * yiyuan mode each row shows the object's Name value and a click posts a message with what set to
 * 2. In any other mode the text is not set and a click posts what set to 5. In both cases the
 * message carries the clicked position as its obj, and the receiver must look the item up itself.
 */
package com.ixmevia.patient.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.patient.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//医院科室adapter
public class SmallClassAdapter extends BaseAdapter {
        Context mContext;
        /**
         * Holder field shared across calls; it is reassigned on every bind and used only within
         * that call.
         */
        smallitemLayout appItem;
        List<JSONObject> mList = new ArrayList<>();
        Handler handler;
        /**
         * Compared with equals, so it must be non-null; only the exact value yiyuan turns on name
         * display and message code 2.
         */
        String flag;

        public SmallClassAdapter(Context context, List<JSONObject> list,
                                 Handler handler, String flag) {
                mContext = context;
                this.mList = list;
                this.handler = handler;
                this.flag = flag;
        }

        @Override
        public int getCount() {
                return mList.size();
        }

        @Override
        public Object getItem(int position) {
                // Returns null, and getItemId returns 0, for every row, so callers get nothing
                // from these and rely on the posted position instead.
                return null;
        }

        @Override
        public long getItemId(int position) {
                return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                        View v = LayoutInflater.from(mContext).inflate(
                                R.layout.item_kemu, null);
                        appItem = new smallitemLayout();
                        appItem.mTextView = (TextView) v
                                .findViewById(R.id.item_kemu_text);
                        v.setTag(appItem);
                        convertView = v;
                } else {
                        appItem = (smallitemLayout) convertView.getTag();
                }
                // getString throws JSONException when Name is absent; it is caught and logged,
                // leaving the row's text as it was.
                try {
                        appItem.mTextView.setTextColor(mContext.getResources()
                                .getColor(R.color.text_color));
                        if (flag.equals("yiyuan")) {
                                appItem.mTextView.setText(mList.get(position)
                                        .getString("Name").toString());
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                // The background and listener are reset on every bind because the view may be
                // recycled from another position.
                convertView.setBackgroundResource(R.drawable.transparent);
                convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (flag.equals("yiyuan")) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        // obj holds the position boxed as an Integer; sendMessage
                                        // queues it on the handler's own thread.
                                        msg.obj = position;
                                        handler.sendMessage(msg);
                                } else {
                                        Message msg = new Message();
                                        msg.what = 5;
                                        msg.obj = position;
                                        handler.sendMessage(msg);
                                }
                        }
                });
                return convertView;
        }
}
