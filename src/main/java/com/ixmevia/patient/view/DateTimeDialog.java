/*
 * Dialog with a date picker and a 24-hour time picker, seeded from a given time string. OK writes
 * the picked date and time into the shared Calendar with seconds zeroed, passes it to the
 * subclass's onEnsure in the same pattern, and closes; cancel only closes.
 */
package com.ixmevia.patient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixmevia.patient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择Dialog: 确定时以 "yyyy-MM-dd HH:mm:ss" 交给 onEnsure。
 */
public abstract class DateTimeDialog extends Dialog {
	Context context;
	/**
	 * Holds the start time until OK, then the chosen one. format both parses the input and formats
	 * the output, so the two always share one pattern.
	 */
	Calendar cal = Calendar.getInstance();
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * time 为初始时间 ("yyyy-MM-dd HH:mm:ss"), 为空时从当前时间开始。
	 */
	public DateTimeDialog(Context context, String time) {
		super(context, R.style.DialogStyle_1);
		this.context = context;
		try {
			// When parsing fails, cal keeps the current time set by its field initializer.
			cal.setTime(format.parse(time));
		} catch (ParseException e) {
			// 空或无法解析: 用当前时间
		}
		// Must run after cal is set, since the pickers are seeded from it.
		initView();
	}

	void initView() {
		View view = View.inflate(context, R.layout.dialog_date_time, null);
		setContentView(view);
		final DatePicker dp = (DatePicker) view.findViewById(R.id.dp_time);
		final TimePicker tp = (TimePicker) view.findViewById(R.id.tp_time);
		// Calendar months are zero-based, as DatePicker's are, so the month passes through
		// unchanged.
		dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		tp.setIs24HourView(true);
		tp.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(cal.get(Calendar.MINUTE));
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_oK = (TextView) view.findViewById(R.id.tv_oK);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimeDialog.this.dismiss();
			}
		});

		tv_oK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Seconds are forced to 0, so any seconds in the initial time are dropped and the
				// result always ends in :00.
				cal.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute(), 0);
				// onEnsure runs before dismiss, while the dialog is still showing.
				onEnsure(format.format(cal.getTime()));
				DateTimeDialog.this.dismiss();
			}
		});
	}

	public abstract void onEnsure(String time);

}
