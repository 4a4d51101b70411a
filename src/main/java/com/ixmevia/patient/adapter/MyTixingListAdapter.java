/*
 * Binds a list of reminder beans to rows showing a title, a date or time text, a type icon and an
 * on/off toggle, and keeps each reminder's AlarmManager alarms in step with its active flag.
 * getView shows the stored state, re-arms alarms for active rows through setAlarm and, via
 * comparToTime, switches off rows whose time has passed. The toggle listener and that switch-off
 * both go through AddIsActive, which sends the new flag to the server and, only on a zero code,
 * updates the bean and then sets or cancels alarms. setAlarm chooses one-shot or daily repeating
 * alarms from the business type, the day length and the number of alert times, and gives each slot
 * its own request code from SLOTS. The beans list is read by position everywhere and changed in
 * the network callback.
 */
package com.ixmevia.patient.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.bean.MyTixingBean;
import com.ixmevia.patient.receiver.AlarmBrocastReceiver;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row position is the index into beans everywhere, including in the delayed network callback of
 * AddIsActive.
 */
public class MyTixingListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * The reminders shown; the constructor keeps the list reference it is given, so changes made
	 * to that list show on the next getView.
	 */
	public List<MyTixingBean> beans;
	DisplayImageOptions options;//用于UniversalUtil
	/**
	 * Looked up in the constructor and again at the start of each setAlarm; the cancel loop in
	 * AddIsActive uses whatever this holds.
	 */
	AlarmManager mAlarm;
	/**
	 * Holds only the PendingIntent that setAlarm created most recently.
	 */
	PendingIntent pendingIntent;
	/**
	 * The request codes of the alarm slots setAlarm uses. With the reminder's own Intent
	 * (alarmIntent) they name each of its alarms, so AddIsActive cancels that reminder's alarms only.
	 */
	private static final int[] SLOTS = { 0, 17, 33, 34, 49, 50, 51, 17*16+1, 18*16+1, 18*16+2, 19*16+1, 19*16+2,
			19*16+3, 33*16+1, 34*16+1, 34*16+2, 35*16+1, 35*16+2, 35*16+3, 49*16+1, 50*16+1, 50*16+2, 51*16+1,
			51*16+2, 51*16+3 };
	private int resut;
	/**
	 * One day in milliseconds, 1000*60*60*24 = 86,400,000, the repeat period of every setRepeating
	 * call in setAlarm; it fits in an int.
	 */
	private static final int INTERVAL = 1000 * 60 * 60 * 24;
	//创建构造方法
		public MyTixingListAdapter(Context context, List<MyTixingBean>beans) {
			this.mContext = context;
			this.beans = beans;
			options = MyTools.createOptions(R.drawable.find_message_bg);
			mAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);//获得闹钟管理器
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
		// The position doubles as the id, so an id follows the slot, not the reminder, if beans is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a freshly inflated row looks up its child views; a recycled one reuses the holder
		// stored in its tag.
		if(view==null){
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_my_tixing_list, null);//把每项的布局文件转变为view对象
			viewHolder.iv_my_tiixng_photo=(ImageView) view.findViewById(R.id.iv_my_tiixng_photo);
			viewHolder.tv_my_tiixng_title=(TextView) view.findViewById(R.id.tv_my_tiixng_title);
			viewHolder.tv_my_tiixng_date=(TextView) view.findViewById(R.id.tv_my_tiixng_date);
			viewHolder.tb_switcher=(ToggleButton) view.findViewById(R.id.tb_switcher);
			view.setTag(viewHolder);
		}
		else {
			//取出保存的viewHolder
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_my_tiixng_title.setText(beans.get(position).getTitle());
		int bustype = beans.get(position).getBusinessType();
		// Type 1 shows its alert time list, types 2 and 3 show the begin time, and the icon marks
		// which of the three it is.
		if (bustype == 1) {
			viewHolder.tv_my_tiixng_date.setText(beans.get(position).getAlertTimeListString());
			viewHolder.iv_my_tiixng_photo.setBackgroundResource(R.drawable.tixing_chiyao);
		} else if (bustype == 2) {
			viewHolder.tv_my_tiixng_date.setText(beans.get(position).getBeginTime());
			viewHolder.iv_my_tiixng_photo.setBackgroundResource(R.drawable.tixing_kanzhen);
		} else if (bustype == 3) {
			viewHolder.tv_my_tiixng_date.setText(beans.get(position).getBeginTime());
			viewHolder.iv_my_tiixng_photo.setBackgroundResource(R.drawable.tixing_qita);
		}
		// The toggle's checked state follows isActive too, set with no listener so it sends nothing.
		final boolean isActive = beans.get(position).isIsActive();
		// A recycled view still carries the listener of the row it showed before, tied to that
		// row's position; clearing it first keeps setChecked from sending that old row's change to
		// the server.
		viewHolder.tb_switcher.setOnCheckedChangeListener(null);
		viewHolder.tb_switcher.setChecked(isActive);
		if (isActive) {
			viewHolder.tv_my_tiixng_title.setTextColor(0xff333333);
			viewHolder.tv_my_tiixng_date.setTextColor(0xff8c8b8d);
			viewHolder.tb_switcher.setBackgroundResource(R.drawable.switchon);
			// Runs on every bind of an active row; setting an alarm again with a matching
			// PendingIntent replaces the earlier one in AlarmManager, so rebinding does not stack
			// alarms.
			setAlarm(position);
		} else {
			viewHolder.tv_my_tiixng_title.setTextColor(0xffe5d0b4);
			viewHolder.tv_my_tiixng_date.setTextColor(0xffe5d0b4);
			viewHolder.tb_switcher.setBackgroundResource(R.drawable.switchoff);
		}
		// With HH:mm both sides parse onto the same epoch day, so only the time of day is
		// compared; the full pattern compares the whole begin date and time.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// Types other than 1 are switched off once their begin time is past. Type 1 is checked
		// only with day length 1, against its last alert time (ary[0], ary[1] or ary[2] for one,
		// two or three times), so it stays on until the day's final alert time passes.
		if(beans.get(position).getBusinessType()!=1){
			comparToTime(position, viewHolder, simpleDateFormat, date, beans.get(position).getBeginTime());
		}else{
			String ss = beans.get(position).getAlertTimeListString();
			String[] ary = MyTools.getAry(ss);
			if(beans.get(position).getDayLength()==1){
				if (ary.length==1) {
					String stime = ary[0];
					comparToTime(position, viewHolder, format, date, stime);
				}
				else if (ary.length==2) {
					String stime  = ary[1];
					comparToTime(position, viewHolder, format, date, stime);
				}else if (ary.length==3) {
					String stime  = ary[2];
					comparToTime(position, viewHolder, format, date, stime);
				}
			}
		}
		
		// A user tap recolours the row at once and asks AddIsActive to store the flag; the bean
		// and the alarms change only when the server answers with code 0, so a refused or failed
		// request shows the stored state again on the next bind.
		viewHolder.tb_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					viewHolder.tv_my_tiixng_title.setTextColor(0xff333333);
					viewHolder.tv_my_tiixng_date.setTextColor(0xff8c8b8d);
					viewHolder.tb_switcher.setBackgroundResource(R.drawable.switchon);
					AddIsActive(position,true);
				}else{
					viewHolder.tv_my_tiixng_title.setTextColor(0xffe5d0b4);
					viewHolder.tv_my_tiixng_date.setTextColor(0xffe5d0b4);
					viewHolder.tb_switcher.setBackgroundResource(R.drawable.switchoff);
					AddIsActive(position,false);
				}
			}
		});
		
		return view;
	}


	/**
	 * The child views of one row, kept in the row's tag so findViewById runs once per inflated
	 * view.
	 */
	class ViewHolder{
		ImageView iv_my_tiixng_photo;
		TextView tv_my_tiixng_title;
		TextView tv_my_tiixng_date;
		ToggleButton tb_switcher;
	}


	/**
	 * Parses stime and the current time with the same format, so both have equal precision. With
	 * HH:mm, stime 08:00 and now 09:15 give date1 before date2, and the row is greyed and switched
	 * off through AddIsActive; a time equal to now or later leaves the row as it is.
	 */
	private void comparToTime(final int position, ViewHolder viewHolder,
			SimpleDateFormat format, Date date, String stime) {
		Date date1 = null;
		Date date2 = null;
		try {
			
			date1 = format.parse(stime);
			// Formatting now and parsing it back drops what the pattern lacks (the date for HH:mm,
			// the milliseconds for both), so the two values line up.
			date2 = format.parse(format.format(date));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int itime = date1.compareTo(date2);
		if (itime < 0) {
			
			viewHolder.tv_my_tiixng_title.setTextColor(0xffe5d0b4);
			viewHolder.tv_my_tiixng_date.setTextColor(0xffe5d0b4);
			viewHolder.tb_switcher.setBackgroundResource(R.drawable.switchoff);
			// This runs on every bind of a row whose time is past, sending one request each time;
			// on success it also cancels any alarms setAlarm set for the row earlier in getView.
			AddIsActive(position,false);
		}
	}

		// 访问网络，设置闹钟提醒
		private void AddIsActive(final int position,final boolean isactive) {
			String url = AllStaticMessage.URL_AddIsActive;
			String surl = url.replace("{Id}", beans.get(position).getId()+"");
			String sturl = surl.replace("{UserId}", User.user_id+"");
			String strurl = sturl.replace("{IsActive}", isactive+"");
			// The handler's callbacks run when the response arrives, after AddIsActive has
			// returned.
			HttpUtil.get(strurl, mContext, null, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						if(response!=null){
							String code = response.getString("code");
							// The code field is read as a string and parsed; only 0 counts as
							// stored.
							if(Integer.parseInt(code)==0){
								// The bean is updated before the alarms so the next getView shows
								// the new state; position is the one captured when the request was
								// sent.
								beans.get(position).setIsActive(isactive);
								  if (isactive) {
									setAlarm(position);
								}else {
									// Cancels every slot of this reminder's own alarms.
									for (int slot : SLOTS) {
										// alarmIntent rebuilds an Intent matching the one setAlarm
										// used, and with each code in SLOTS it matches that slot's
										// PendingIntent; codes that were never set simply match no
										// alarm.
										mAlarm.cancel(PendingIntent.getBroadcast(mContext, slot, alarmIntent(position), 0));
									}
								}
							}else {
								Toast.makeText(mContext, response.getString("message"), 500).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Toast.makeText(mContext, "网络请求失败!", 500).show();
				}
				
			});
		}
	


		/**
		 * Works out the next trigger time for each alert of the reminder at position and registers
		 * it with AlarmManager. cale is taken once as now, and dueTime pushes any trigger before
		 * it a day ahead. Non-type-1 reminders get one one-shot alarm, and only when their begin
		 * date is today; type 1 reminders branch on day length (0, 1, or any other value counted
		 * from the begin time) and on having one, two or three alert times.
		 */
		private void setAlarm(final int position) {
			Intent boradcastIntent = alarmIntent(position);
			mAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);//获得闹钟管理器
			Calendar cale = Calendar.getInstance();
			Date date = null;
			try {
				// Used on the non-type-1 path only; the type 1 branch with another day length
				// parses the begin time again.
				date = MyTools.ConverToDate(beans.get(position).getBeginTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
				if(beans.get(position).getBusinessType()!=1){//别的提醒
				// Keeps the part before the first space and drops the dashes, so a begin time of
				// the form yyyy-MM-dd HH:mm:ss becomes yyyyMMdd, the same shape as nowtime, and
				// equals compares calendar days only.
				String setime = beans.get(position).getBeginTime().split(" ")[0].replaceAll("-", "");
		        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		        String nowtime = formatter.format(new Date()).replaceAll("-", "");
		        if (setime.equals(nowtime)) {
		        	Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// These three calls set each field to the value it already holds, so the
					// trigger stays at the parsed time of day.
					calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY));
					calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
					calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            		dueTime(cale,calendar);
        			// The extra goes on the shared boradcastIntent, so it rides on each
        			// PendingIntent made from it afterwards; extras play no part in Intent
        			// matching, so cancelling with alarmIntent still finds the alarm.
        			boradcastIntent.putExtra("stopId", beans.get(position).getId());
    				// Every non-type-1 reminder uses request code 0; its own Intent keeps it apart.
    				pendingIntent = PendingIntent.getBroadcast(mContext, 0, boradcastIntent, 0);
					// set is one-shot: this alarm fires once.
					mAlarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
				}
			}else {//吃药专用
				// The alert times as split by MyTools.getAry; only lengths 1, 2 and 3 have
				// branches below, so any other count sets no alarm.
				String[] ary = MyTools.getAry(beans.get(position).getAlertTimeListString());
				Log.d("123", "beans-----"+beans.get(position).getDayLength());
				// Day length 0: each alert time repeats every INTERVAL with no end date.
				if (beans.get(position).getDayLength()==0) {// 长期提醒


					if (ary.length==1) {
						Calendar calendar  = Calendar.getInstance();
						// A time such as 8:05 gives hour 8 and minute 5; seconds are zeroed so the
						// alarm fires at the start of the minute. Calendar.getInstance starts from
						// today, so this is today's time until dueTime moves it to tomorrow.
						String[] stime = ary[0].split(":");//  0:11  1: 5
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(stime[1]));
						calendar.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar);
						// Each branch and slot uses its own request code (17, 33/34, 49-51, and
						// n*16+k for the rest). PendingIntent.getBroadcast returns the same
						// PendingIntent for an equal Intent with the same code, which would make
						// later slots replace earlier ones; the reminder's own Intent keeps two
						// reminders of one shape apart.
						pendingIntent = PendingIntent.getBroadcast(mContext, 17, boradcastIntent, 0);
						mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);//每天重复
					}else if (ary.length==2) {
						Calendar calendar  = Calendar.getInstance();
						String[] stime1 = ary[0].split(":");//  0:11  1: 5
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
						calendar.set(Calendar.SECOND, 0);
						
						dueTime(cale,calendar);
						// The first and second times of a two-time list use codes 33 and 34, so
						// neither replaces the other.
						pendingIntent = PendingIntent.getBroadcast(mContext, 33, boradcastIntent, 0);
						mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
						Calendar calendar2  = Calendar.getInstance();
						String[] stime2 = ary[1].split(":");//  0:11  1: 5
						calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
						calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
						calendar2.set(Calendar.SECOND, 0);
						
						dueTime(cale,calendar2);
						pendingIntent = PendingIntent.getBroadcast(mContext, 34, boradcastIntent, 0);
						mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), INTERVAL, pendingIntent);
						
						
					}else if (ary.length==3) {
						Calendar calendar  = Calendar.getInstance();
						String[] stime1 = ary[0].split(":");//  0:11  1: 5
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
						calendar.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar);
						pendingIntent = PendingIntent.getBroadcast(mContext, 49, boradcastIntent, 0);
						mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
						Calendar calendar2  = Calendar.getInstance();
						String[] stime2 = ary[1].split(":");//  0:11  1: 5
						calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
						calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
						calendar2.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar2);
						pendingIntent = PendingIntent.getBroadcast(mContext, 50, boradcastIntent, 0);
						mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), INTERVAL, pendingIntent);
						
						Calendar calendar3  = Calendar.getInstance();
						String[] stime3 = ary[2].split(":");//  0:11  1: 5
						calendar3.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime3[0]));
						calendar3.set(Calendar.MINUTE, Integer.valueOf(stime3[1]));
						calendar3.set(Calendar.SECOND, 0);
						
						dueTime(cale,calendar3);
						pendingIntent = PendingIntent.getBroadcast(mContext, 51, boradcastIntent, 0);
						mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), INTERVAL, pendingIntent);
					}
				}else if (beans.get(position).getDayLength()==1) {//短期
					if (ary.length==1) {
						Calendar calendar  = Calendar.getInstance();
						String[] stime = ary[0].split(":");//  0:11  1: 5
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(stime[1]));
						calendar.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar);
            			// In this branch stopId is put only before the single slot here and before
            			// the last slot of a two- or three-time list, since all slots share one
            			// Intent object.
            			boradcastIntent.putExtra("stopId", beans.get(position).getId());
						pendingIntent = PendingIntent.getBroadcast(mContext, 17*16+1, boradcastIntent, 0);
						mAlarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
					
					}else if (ary.length==2) {
						Calendar calendar  = Calendar.getInstance();
						String[] stime1 = ary[0].split(":");//  0:11  1: 5
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
						calendar.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar);
						// 18*16+1 = 289 and 18*16+2 = 290; the n*16+k codes all lie above 51,
						// apart from the plain codes 0 to 51 used elsewhere.
						pendingIntent = PendingIntent.getBroadcast(mContext, 18*16+1, boradcastIntent, 0);
						mAlarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
						Calendar calendar2  = Calendar.getInstance();
						String[] stime2 = ary[1].split(":");//  0:11  1: 5
						calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
						calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
						calendar2.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar2);
            			boradcastIntent.putExtra("stopId", beans.get(position).getId());
						pendingIntent = PendingIntent.getBroadcast(mContext, 18*16+2, boradcastIntent, 0);
						mAlarm.set(AlarmManager.RTC_WAKEUP,calendar2.getTimeInMillis(), pendingIntent);
						
						
					}else if (ary.length==3) {
						Calendar calendar  = Calendar.getInstance();
						String[] stime1 = ary[0].split(":");//  0:11  1: 5
						calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
						calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
						calendar.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar);
						pendingIntent = PendingIntent.getBroadcast(mContext, 19*16+1, boradcastIntent, 0);
						mAlarm.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);
						Calendar calendar2  = Calendar.getInstance();
						String[] stime2 = ary[1].split(":");//  0:11  1: 5
						calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
						calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
						calendar2.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar2);
						pendingIntent = PendingIntent.getBroadcast(mContext, 19*16+2, boradcastIntent, 0);
						mAlarm.set(AlarmManager.RTC_WAKEUP,calendar2.getTimeInMillis(), pendingIntent);
						
						Calendar calendar3  = Calendar.getInstance();
						String[] stime3 = ary[2].split(":");//  0:11  1: 5
						calendar3.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime3[0]));
						calendar3.set(Calendar.MINUTE, Integer.valueOf(stime3[1]));
						calendar3.set(Calendar.SECOND, 0);
					
						dueTime(cale,calendar3);
            			boradcastIntent.putExtra("stopId", beans.get(position).getId());
						pendingIntent = PendingIntent.getBroadcast(mContext, 19*16+3, boradcastIntent, 0);
						mAlarm.set(AlarmManager.RTC_WAKEUP,calendar3.getTimeInMillis(), pendingIntent);
					}
				}else {
			
					// Any other day length: the end day is the begin time plus day length days,
					// compared with today as yyyyMMdd numbers.
					Date careateDa =  null;
					String beginTime = beans.get(position).getBeginTime();
			        try {
			        	careateDa = MyTools.ConverToDate(beginTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
			        Calendar createCa = Calendar.getInstance();
					createCa.setTime(careateDa);
					// Calendar.add rolls over month and year ends, so day 30 of a 30-day month
					// plus 3 days lands on day 3 of the next month.
					createCa.add(Calendar.DATE, beans.get(position).getDayLength());
					
					int sely = createCa.get(Calendar.YEAR);
					int selm = createCa.get(Calendar.MONTH)+1;
					int seld = createCa.get(Calendar.DAY_OF_MONTH);
					
					// 按 yyyyMMdd 形式比较日期
					int isel = sely * 10000 + selm * 100 + seld;

					Calendar cal = Calendar.getInstance();
					int nowy = cal.get(Calendar.YEAR) ;
					int nowm = cal.get(Calendar.MONTH) + 1 ;
					int nowd = cal.get(Calendar.DAY_OF_MONTH);
					
					// Month 3, day 7 adds 307 to year*10000; since month*100+day never reaches
					// 10000, a larger number always means a later day.
					int inow = nowy * 10000 + nowm * 100 + nowd;
					// Before the end day the slots repeat daily with codes 529, 545/546 and 561 to
					// 563 (33*16+1 onward), with no stopId extra.
					if (isel>inow) {//天数没有用完
						if (ary.length==1) {
							Calendar calendar  = Calendar.getInstance();
							String[] stime = ary[0].split(":");//  0:11  1: 5
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime[0]));
							calendar.set(Calendar.MINUTE, Integer.valueOf(stime[1]));
							calendar.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar);
							pendingIntent = PendingIntent.getBroadcast(mContext, 33*16+1, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
						
						}else if (ary.length==2) {
							Calendar calendar  = Calendar.getInstance();
							String[] stime1 = ary[0].split(":");//  0:11  1: 5
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
							calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
							calendar.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar);
							pendingIntent = PendingIntent.getBroadcast(mContext, 34*16+1, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
							Calendar calendar2  = Calendar.getInstance();
							String[] stime2 = ary[1].split(":");//  0:11  1: 5
							calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
							calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
							calendar2.set(Calendar.SECOND, 0);
							
							dueTime(cale,calendar2);
							pendingIntent = PendingIntent.getBroadcast(mContext, 34*16+2, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), INTERVAL, pendingIntent);
							
							
						}else if (ary.length==3) {
							Calendar calendar  = Calendar.getInstance();
							String[] stime1 = ary[0].split(":");//  0:11  1: 5
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
							calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
							calendar.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar);
							pendingIntent = PendingIntent.getBroadcast(mContext, 35*16+1, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
							Calendar calendar2  = Calendar.getInstance();
							String[] stime2 = ary[1].split(":");//  0:11  1: 5
							calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
							calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
							calendar2.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar2);
							pendingIntent = PendingIntent.getBroadcast(mContext, 35*16+2, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), INTERVAL, pendingIntent);
							
							Calendar calendar3  = Calendar.getInstance();
							String[] stime3 = ary[2].split(":");//  0:11  1: 5
							calendar3.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime3[0]));
							calendar3.set(Calendar.MINUTE, Integer.valueOf(stime3[1]));
							calendar3.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar3);
							pendingIntent = PendingIntent.getBroadcast(mContext,35*16+3, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), INTERVAL, pendingIntent);
						}
						
					}else if (isel==inow) {
						// 最后一天
						if (ary.length==1) {
							Calendar calendar  = Calendar.getInstance();
							String[] stime = ary[0].split(":");//  0:11  1: 5
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime[0]));
							calendar.set(Calendar.MINUTE, Integer.valueOf(stime[1]));
							calendar.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar);
							boradcastIntent.putExtra("stopId", beans.get(position).getId());
							pendingIntent = PendingIntent.getBroadcast(mContext, 49*16+1, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
						
						}else if (ary.length==2) {
							Calendar calendar  = Calendar.getInstance();
							String[] stime1 = ary[0].split(":");//  0:11  1: 5
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
							calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
							calendar.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar);
							pendingIntent = PendingIntent.getBroadcast(mContext, 50*16+1, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
							Calendar calendar2  = Calendar.getInstance();
							String[] stime2 = ary[1].split(":");//  0:11  1: 5
							calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
							calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
							calendar2.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar2);
							boradcastIntent.putExtra("stopId", beans.get(position).getId());
							pendingIntent = PendingIntent.getBroadcast(mContext, 50*16+2, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), INTERVAL, pendingIntent);
							
							
						}else if (ary.length==3) {
							Calendar calendar  = Calendar.getInstance();
							String[] stime1 = ary[0].split(":");//  0:11  1: 5
							calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime1[0]));
							calendar.set(Calendar.MINUTE, Integer.valueOf(stime1[1]));
							calendar.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar);
							pendingIntent = PendingIntent.getBroadcast(mContext, 51*16+1, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL, pendingIntent);
							
							Calendar calendar2  = Calendar.getInstance();
							String[] stime2 = ary[1].split(":");//  0:11  1: 5
							calendar2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime2[0]));
							calendar2.set(Calendar.MINUTE, Integer.valueOf(stime2[1]));
							calendar2.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar2);
							pendingIntent = PendingIntent.getBroadcast(mContext, 51*16+2, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), INTERVAL, pendingIntent);
							
							Calendar calendar3  = Calendar.getInstance();
							String[] stime3 = ary[2].split(":");//  0:11  1: 5
							calendar3.set(Calendar.HOUR_OF_DAY, Integer.valueOf(stime3[0]));
							calendar3.set(Calendar.MINUTE, Integer.valueOf(stime3[1]));
							calendar3.set(Calendar.SECOND, 0);
						
							dueTime(cale,calendar3);
							
							boradcastIntent.putExtra("stopId", beans.get(position).getId());
							pendingIntent = PendingIntent.getBroadcast(mContext, 51*16+3, boradcastIntent, 0);
							mAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), INTERVAL, pendingIntent);
						}
						
					}
				
				}
			}
		}

		/** The broadcast of this reminder's alarms: its id in the data tells them from another reminder's. */
		private Intent alarmIntent(int position) {
			// Built fresh on each call; two calls for the same id give Intents that match each
			// other, which lets AddIsActive find the alarms setAlarm made.
			return new Intent(mContext, AlarmBrocastReceiver.class).setData(Uri.parse("tixing:" + beans.get(position).getId()));
		}

		/**
		 * Moves calendar one day ahead when it lies before cale, the time setAlarm took as now.
		 * With now at 21:00, a target of 08:00 today becomes 08:00 tomorrow, while a target equal
		 * to now stays. Calendar is lenient by default, so day 31 plus one becomes the 1st of the
		 * next month.
		 */
		private void dueTime(Calendar cale, Calendar calendar) {
			if (cale.getTimeInMillis()>calendar.getTimeInMillis()) {
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+1);
			}
			
		}
	}
