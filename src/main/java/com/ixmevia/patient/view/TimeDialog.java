/*
 * Shows a 24-hour time picker preset from the given Calendar. On OK it writes the chosen hour and
 * minute back into that same Calendar, formats them as two-digit hour:minute, and passes the
 * string to the subclass's onEnsure before dismissing.
 */
package com.ixmevia.patient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixmevia.patient.R;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * 时间选择Dialog
 */
public abstract class TimeDialog extends Dialog {
	Context context;
	/**
	 * Shared with the caller and changed in place when OK is pressed.
	 */
	Calendar cal;

	public TimeDialog(Context context,Calendar cal) {
		super(context, R.style.DialogStyle_1);
		this.context = context;
		this.cal = cal;
		initView();
	}

	void initView(){
		 View view =View.inflate(context, R.layout.dialog_timepicker,null);
		 setContentView(view);
		 // Looked up after setContentView, since the picker only exists in the window from then
		 // on.
		 final TimePicker tp = (TimePicker) getWindow().getDecorView().findViewById(R.id.tp_time);
		 tp.setIs24HourView(true);
		 tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		 tp.setCurrentMinute(cal.get(Calendar.MINUTE));
		 TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
		 TextView tv_oK = (TextView) view.findViewById(R.id.tv_oK);
		 tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimeDialog.this.dismiss();
			}
		});
		 
		 tv_oK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NumberFormat nf = NumberFormat.getInstance();
                // Pads each value to two digits, so hour 9 and minute 5 give "09:05".
                nf.setMinimumIntegerDigits(2);

				int h = tp.getCurrentHour();
				int m = tp.getCurrentMinute() ;
				cal.set(Calendar.HOUR_OF_DAY, h);
				cal.set(Calendar.MINUTE, m);
				String time = new StringBuilder().append(nf.format(h)).append(":")
                        .append(nf.format(m)).toString();
				onEnsure(time);
				TimeDialog.this.dismiss();
			}
		});
	}

	public abstract void onEnsure(String time);

}
