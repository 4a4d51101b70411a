/*
 * Runs a private chat screen with a doctor, set up from the launching URI's title and targetId
 * query parameters together with shared static state in AllStaticMessage (talkTag, doctorId,
 * doctorName, myQStatus, miaoshu, miaoshuPhoto). onStart maps talkTag to talkId. talkId then
 * decides which id goes into the last-status URL, which header title is shown, whether the
 * description text and photos are sent to the doctor, and where back navigation leads; onStart
 * then resets talkTag to "0". getLastStatus fetches the latest consultation and stores its Id in
 * lastId, which the evaluation screen and getIsClose read. It may also mark the chat ended or show
 * the satisfaction popup. The static THIS reference lets other code dismiss that popup through
 * dismissWindow while an instance exists.
 */
package com.ixmevia.patient.rongyun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.BaseActivity;
import com.ixmevia.patient.activity.DoctorEvaluateActivity;
import com.ixmevia.patient.activity.TabHostActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout header_left;
	private LinearLayout ll_pingjia;
	/**
	 * Set in onStart from talkTag: "0"→1, "2"→3, "3"→4, "4"→7, "6"/"7"→9. Any value other than 1
	 * takes the doctor id from AllStaticMessage.doctorId instead of targetId, and 7 or 9 makes
	 * back clear all activities and open TabHostActivity.
	 */
	public int talkId;
	private TextView header_center;
	int strTag;
	String title = "";
	String targetId = "";
	private ImageView iv_header_right;
	private LinearLayout ll_all_layout;
	Intent intent;
	/**
	 * Id of the latest consultation, filled asynchronously by getLastStatus; until that reply
	 * arrives it is 0, and getIsClose and the evaluation extras use whatever value it holds at
	 * click time.
	 */
	int lastId;
	/**
	 * Assigned in onCreate and cleared in onDestroy, so dismissWindow does nothing when no chat
	 * screen exists.
	 */
	static ConversationActivity THIS;
	private String surl;
	PopupWindow pWindow;
	PopupWindow popupWindow;
	/**
	 * Holds "guanbi" once the conversation counts as ended; the evaluate button then only shows a
	 * toast instead of refreshing status.
	 */
	String guanBi = "";
	/**
	 * ft_yes and ft_no are swapped (ft_no shown, ft_yes hidden) whenever the conversation is found
	 * ended.
	 */
	static View ft_yes;
	static View ft_no;
	/**
	 * Delay in milliseconds between retries while waiting for the anchor view to get a size.
	 */
	private int detchTime = 5; // 每隔detchTime的时间再次检测
	/**
	 * Created just before each messsagePopWindow call, which posts its show runnable on it, so it
	 * must exist before that call.
	 */
	private Handler mHandler;

	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(10);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		MyTools.initSystemBar(this);
		THIS=this;
		AllStaticMessage.dialogId=1;
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent intent = getIntent();
		// Only a launch carrying a data URI configures the screen; without one, talkId stays 0 and
		// talkTag is left as it was.
		if (intent != null && intent.getData() != null) {
			// The URI must carry both title and targetId, because toString is called on each value
			// directly.
			title = intent.getData().getQueryParameter("title").toString();// name
			targetId = intent.getData().getQueryParameter("targetId")
					.toString();// targetID

			Log.d("123", "name---" + title);
			Log.d("123", "targetId---" + targetId);
			Log.d("123", "push---" + intent.getData().getScheme());
			
			//导医或系统消息时不显示评价
			if(title.equals("导医")||title.equals("系统消息")||AllStaticMessage.doctorName.equals("导医")||AllStaticMessage.doctorName.equals("系统消息")){
				ll_pingjia.setVisibility(View.GONE);
			}else{
				ll_pingjia.setVisibility(View.VISIBLE);
			}

			// Only the listed tags change talkId; any other tag leaves it at its previous value
			// and skips the status and send logic.
			if (AllStaticMessage.talkTag.equals("0")) {
				talkId = 1;
				getLastStatus();
			} else if (AllStaticMessage.talkTag.equals("2")) {
				talkId = 3;
				// myQStatus 10 is handled like State 10 in getLastStatus (chat ended), and 3 like
				// State 3 (show satisfaction popup); other values do nothing here.
				if(AllStaticMessage.myQStatus==10){
					guanBi="guanbi";
					ft_no.setVisibility(View.VISIBLE);
					ft_yes.setVisibility(View.GONE);
				}else if(AllStaticMessage.myQStatus==3){
					AllStaticMessage.showPop=true;
					getLastStatus();
					mHandler = new Handler();
					// mHandler was just assigned, which messsagePopWindow needs to post its
					// runnable.
					messsagePopWindow();
				}
				
			} else if (AllStaticMessage.talkTag.equals("3")) {
				AllStaticMessage.showPop=true;
				talkId = 4;
				getLastStatus();
				mHandler = new Handler();
				messsagePopWindow();
			}else if(AllStaticMessage.talkTag.equals("4")){
				talkId=7;
					
			}else if(AllStaticMessage.talkTag.equals("7")||AllStaticMessage.talkTag.equals("6")){
				talkId=9;
				if(AllStaticMessage.talkTag.equals("7")){
					guanBi="guanbi";
				}
				
				// Tags "6" and "7" send the problem description as the first text message; "7"
				// also marks the chat ended. Send results are only logged.
				if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

					RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, AllStaticMessage.doctorId+"", TextMessage.obtain("问题描述："+AllStaticMessage.miaoshu), "", "", new RongIMClient.SendMessageCallback() {
			            @Override
			            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
			            	Log.e("123","------DeAgreedFriendRequestMessage----onError--");
			            }
			            @Override
			            public void onSuccess(Integer integer) {
			            	Log.e("123","------DeAgreedFriendRequestMessage----onSuccess--");
			            }

			        });
					
			    }
				
				// The text is cleared so a later entry does not send it again; the photo list is
				// not cleared here.
				AllStaticMessage.miaoshu="";
				PhotoSender m = new PhotoSender();
				// Photos go out on a worker thread because PhotoSender sleeps between sends.
				new Thread(m).start();
			}
			// Tag "0" titles the chat from the URI; tags "3" and "4" fetch the doctor's display
			// name asynchronously; every other tag uses AllStaticMessage.doctorName.
			if(AllStaticMessage.talkTag.equals("0")){
				header_center.setText(title);
			}else if(!AllStaticMessage.talkTag.equals("4")&&!AllStaticMessage.talkTag.equals("3")){
				header_center.setText(AllStaticMessage.doctorName);
			}else{
				getUserInfo();
			}
			
			// Resetting to "0" means a later onStart, for example after returning from another
			// screen, takes the talkId = 1 path and calls getLastStatus with targetId.
			AllStaticMessage.talkTag = "0";
		}
	}

	/**
	 * Registers clicks only for back and evaluate; popup buttons get this listener when each
	 * popup's content is inflated.
	 */
	private void initView() {
		intent = new Intent();
		ft_no=findViewById(R.id.ft_no);
		ft_yes=findViewById(R.id.ft_yes);
		ll_pingjia=(LinearLayout)findViewById(R.id.ll_pingjia);
		ll_all_layout = (LinearLayout) findViewById(R.id.ll_all_layout);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		header_center = (TextView) findViewById(R.id.header_center);
		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		iv_header_right.setVisibility(View.VISIBLE);
		iv_header_right.setImageResource(R.drawable.message_pingjia);
		header_left.setOnClickListener(this);
		ll_pingjia.setOnClickListener(this);
	}
	/**
	 * pWindow is only created in messsagePopWindow(); a chat that never showed it has none to dismiss.
	 */
	public void _dismissWindow() {
		if (pWindow != null) pWindow.dismiss();
	}
	
	/**
	 * Lets code without a reference to the activity dismiss the satisfaction popup of the current
	 * instance.
	 */
	public static void dismissWindow() {
		
		if (THIS != null) {
			
			THIS._dismissWindow();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing THIS stops dismissWindow from reaching a destroyed activity.
		THIS=null;
		AllStaticMessage.showPop=false;
		super.onDestroy();
	}

	/**
	 * 满意度评价popwindow
	 * 
	 */
	private void messsagePopWindow() {
		// The PopupWindow object is reused across calls, but new content is inflated and its
		// buttons rewired on every call.
		View view = getLayoutInflater().inflate(R.layout.popwindow_message,
				null);
		// 创建popwindow
		if (pWindow == null) {

			pWindow = new PopupWindow(this);
			pWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			pWindow.setBackgroundDrawable(new BitmapDrawable());
			pWindow.setFocusable(true);
			pWindow.setOutsideTouchable(true);
		}
		
		TextView tv_pop_content=(TextView) view.findViewById(R.id.tv_pop_content);
		TextView tv_pop_left=(TextView) view.findViewById(R.id.tv_pop_left);
		TextView tv_pop_right=(TextView) view.findViewById(R.id.tv_pop_right);
		tv_pop_left.setOnClickListener(this);
		tv_pop_right.setOnClickListener(this);

		pWindow.setContentView(view);
		pWindow.update();
		// 等待view加载完成后再显示popwindow
		final Runnable showPopWindowRunnable = new Runnable() {

			@Override
			public void run() {
			
				View v = findViewById(R.id.main);
				if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
					pWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
					mHandler.removeCallbacks(this);
				} else {
					mHandler.postDelayed(this, detchTime);
				}
			}
		};
		mHandler.post(showPopWindowRunnable);
	}

	/**
	 * Fills the URL template's {doctorid} and {userid}. For example, with talkId 1 and targetId
	 * "42", {doctorid} becomes "42"; with any other talkId it becomes AllStaticMessage.doctorId.
	 */
	protected void getLastStatus() {
		String url = AllStaticMessage.URL_GetLastStatus;
		if (talkId != 1) {
			surl = url.replace("{doctorid}", String.valueOf(AllStaticMessage.doctorId));
		} else {
			surl = url.replace("{doctorid}", String.valueOf(targetId));
		}
		String sturl=surl.replace("{userid}", String.valueOf(User.user_id));

		HttpUtil.get(sturl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						String code = response.getString("code");
						Log.d("123", "最后一个状态的code---" + code);
						if (Integer.parseInt(code) == 0) {
							JSONObject jsonObject=response.getJSONObject("data");
							//记录最后的接诊id
							lastId=jsonObject.getInt("Id");
							AllStaticMessage.consultid=lastId;
							// Only the talkId 1 path reads State here; the other tags took the
							// state from myQStatus in onStart.
							if(talkId==1){
								int lastStatus=jsonObject.getInt("State");
								if(lastStatus==10){
									guanBi="guanbi";
									ft_no.setVisibility(View.VISIBLE);
									ft_yes.setVisibility(View.GONE);
								}else if(lastStatus==3 && !isFinishing()){
									// A reply that arrives after the user left the chat shows no popup.
									AllStaticMessage.showPop=true;
									mHandler = new Handler();
									messsagePopWindow();
								}
							}
						} else if(Integer.parseInt(code) != -2147481343){
							Toast.makeText(ConversationActivity.this,
									response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(ConversationActivity.this, "网络请求失败!", 500)
						.show();
			}

		});
	}
	/**
	 * Fills {id} with lastId, {userid} with the user id and {isallow} with isflag. A success reply
	 * with isflag 0 dismisses the satisfaction popup, which must already exist; the only caller
	 * passes 0.
	 */
	protected void getIsClose(final int isflag) {
		String url = AllStaticMessage.URL_GetIsClose;
		String surl = url.replace("{id}", String.valueOf(lastId));
		String sturl=surl.replace("{userid}", String.valueOf(User.user_id));
		String strurl=sturl.replace("{isallow}", String.valueOf(isflag));

		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							if(isflag==0){
								pWindow.dismiss();
							}
						} else{
							Toast.makeText(ConversationActivity.this,
									response.getString("message"), 500).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(ConversationActivity.this, "网络请求失败!", 500)
						.show();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			// From flows 7 and 9, leaving rebuilds the task: all tracked activities are finished
			// and TabHostActivity is started.
			if(talkId==7||talkId==9){
				AppManager.getAppManager().finishAllActivity();
				intent.setClass(ConversationActivity.this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.ll_pingjia:
			// Refreshes lastId in the background while the confirm popup is shown, so the confirm
			// button may still read an older lastId.
			if(!guanBi.equals("guanbi")){
				getLastStatus();
				phonePopwindow();
			}else{
				Toast.makeText(ConversationActivity.this, "您的会话已结束", Toast.LENGTH_LONG).show();
			}
			
			break;
		// Opens the evaluation screen with the doctor id, pjList "02" and lastId; on the talkId 1
		// path targetId must parse as an integer.
		case R.id.tv_phone_ok:
			if (talkId != 1) {
				intent.putExtra("targetId", AllStaticMessage.doctorId);
			} else {
				intent.putExtra("targetId", Integer.valueOf(targetId));
			}
			intent.putExtra("pjList", "02");
			intent.putExtra("consultid", lastId);
			intent.setClass(ConversationActivity.this, DoctorEvaluateActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_phone_cancel:
			popupWindow.dismiss();
			break;
		// The satisfaction popup's left button starts the same evaluation flow as the confirm
		// popup.
		case R.id.tv_pop_left:
			if (talkId != 1) {
				intent.putExtra("targetId", AllStaticMessage.doctorId);
			} else {
				intent.putExtra("targetId", Integer.valueOf(targetId));
			}
			intent.putExtra("pjList", "02");
			intent.putExtra("consultid", lastId);
			intent.setClass(ConversationActivity.this, DoctorEvaluateActivity.class);
			startActivity(intent);
			finish();
			break;
		// The right button reports the choice with isallow 0 and closes the popup only after the
		// server answers with code 0.
		case R.id.tv_pop_right:
			getIsClose(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 满意度评价popwindow
	 * 
	 */
	private void phonePopwindow() {
		// Reuses one PopupWindow with freshly inflated content, centred over ll_all_layout at full
		// width and wrap-content height.
		View view = getLayoutInflater().inflate(R.layout.item_order_phone_number, null);
		// 创建popwindow
		if (popupWindow == null) {

			popupWindow = new PopupWindow(this);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		}
		
		View yesBtn = view.findViewById(R.id.tv_phone_ok);
		View cancelBtn = view.findViewById(R.id.tv_phone_cancel);
		yesBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		popupWindow.setContentView(view);
		popupWindow.showAtLocation((View) findViewById(R.id.ll_all_layout), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as the current activity in shared state each time it returns to the
		// foreground.
		BaseActivity.currActivity=this;
		
	}
	
	/**
	 * Runs off the UI thread and sends every stored description photo to the doctor as an image
	 * message, pausing 2 seconds after each one. The send callbacks ignore all results.
	 */
	class PhotoSender implements
	Runnable {
	@Override
	public void run() {
		
		if(AllStaticMessage.miaoshuPhoto!=null){
			for (int i = 0; i < AllStaticMessage.miaoshuPhoto.size(); i++) {
				Log.d("123", "AllStaticMessage.miaoshuPhoto" + AllStaticMessage.miaoshuPhoto.get(i).getPath());
				String localImagePath = AllStaticMessage.miaoshuPhoto.get(i).getPath();
				final ImageMessage imgMsg = ImageMessage.obtain(Uri.parse("file://"+ localImagePath),Uri.parse("file://"+ localImagePath));
				if (RongIM.getInstance() != null&& RongIM.getInstance().getRongIMClient() != null) {
					RongIM.getInstance().getRongIMClient().sendImageMessage(Conversation.ConversationType.PRIVATE, AllStaticMessage.doctorId+"", imgMsg, "", "", new RongIMClient.SendImageMessageCallback() {

								@Override
								public void onAttached(Message message) {

								}

								@Override
								public void onError(Message message,
										RongIMClient.ErrorCode code) {

								}

								@Override
								public void onProgress(Message message, int progress) {

								}

								@Override
								public void onSuccess(Message message) {

								}

							});

				}
				try {
				    Thread.sleep(2000);//线程暂停2秒，单位毫秒
				} catch (InterruptedException e) {
				// Being interrupted during the pause stops the remaining photos from being sent.
				return;
				}
			}
		}
			
		}
	}

	/**
	 * 获取医生的显示名称并设为标题
	 */
	private void getUserInfo() {
		// Replaces {id} with the doctor id; a success reply with code 0 sets the header to the
		// returned DisplayName.
		String url = AllStaticMessage.URL_GetUserData;
		String surl = url.replace("{id}", String.valueOf(AllStaticMessage.doctorId));

		HttpUtil.get(surl, this, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							JSONObject jsonObject=response.getJSONObject("data");
							header_center.setText(jsonObject.getString("DisplayName").toString());
						} else{
							Toast.makeText(ConversationActivity.this,
									response.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(ConversationActivity.this, "网络请求失败!", 500).show();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back follows the same rule as the header back button; returning false leaves the key
			// event unconsumed for every key.
			if(talkId==7||talkId==9){
				AppManager.getAppManager().finishAllActivity();
				intent.setClass(ConversationActivity.this, TabHostActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		}
		return false;
	}
}
