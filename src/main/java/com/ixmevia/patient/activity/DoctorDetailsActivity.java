/*
 * Shows one doctor's profile: who they are, their tags, whether the user follows them and their
 * latest few evaluations. onCreate wires the views, sends the details request, and loads the first
 * evaluation page only when the network check passes; each request's callback fills the views when
 * it returns. The flag field carries the follow state from the details response to onClick, which
 * picks a follow or unfollow request. Those requests update flag and post a message to handler,
 * which swaps the follow icon. Every navigation click reuses the one intent field, so extras put
 * by earlier clicks stay on it for later launches.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmevia.patient.R;
import com.ixmevia.patient.adapter.DoctorEvaluateAdapter;
import com.ixmevia.patient.adapter.FlowAdapter;
import com.ixmevia.patient.bean.DoctorDetailsBean;
import com.ixmevia.patient.bean.DoctorEvaluateBean;
import com.ixmevia.patient.bean.EBHListBean;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.HttpUtil;
import com.ixmevia.patient.view.CircleImageView;
import com.ixmevia.patient.view.FlowLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listener for all clickable views in the layout; initView registers this activity as the
 * listener, and onClick branches on the view id.
 */
public class DoctorDetailsActivity extends BaseActivity implements View.OnClickListener{

	private CircleImageView ri_doctor_details_photo;
	private LinearLayout header_left;
	private TextView header_center;
	private TextView tv_start_consult;
	private TextView tv_yuyue;
	
	private TextView tv_doctor_name;
	private TextView tv_doctor_title;
	private TextView tv_doctor_hospital;
	private TextView tv_good;
	private TextView tv_serve_number;
	private TextView tv_user_comment;
	private TextView tv_docotor_deails;
	private TextView tv_look_doctor_details;
	private TextView tv_title_null;
	private TextView include_tv_agee;
	FlowLayout container;
	DisplayImageOptions options;
	DoctorDetailsBean detailsBean;
	/**
	 * Evaluations from the latest comment response; the list item click indexes into it by
	 * position, so it must match what the adapter shows.
	 */
	List<DoctorEvaluateBean> beans;
	/**
	 * Pre-evaluation tags from the details response, handed to FlowAdapter for the container.
	 */
	List<EBHListBean> fbeans;
	
	private LinearLayout ll_linearlayout;
	private ImageView iv_attention;
	
	private RelativeLayout rl_all_pinglun;
	private RelativeLayout include_comment_data_null;
	private RelativeLayout rl_attention;
	
	/**
	 * Doctor id from the launching intent, -1 when the extra is missing; it is put into the
	 * details, comment and follow URLs and into the comment-list extra.
	 */
	int doctorId;
	DoctorEvaluateAdapter adapter;
	/**
	 * Shared by every navigation in this screen; only its target class changes between launches,
	 * and extras put on it build up.
	 */
	Intent intent;
	//评论列表
	private ListView lv_comment;
	//关注标识
	boolean flag;
	//标签适配器
	FlowAdapter flowAdapter;
	//全部数据源
	private ArrayList<String> data;
	//已经选中的tag
	private ArrayList<Integer> checkList = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_details_scrollview);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		// initView must run first: it reads doctorId and finds container and the other views that
		// initTeacherLabel and both requests use.
		initView();
		initTeacherLabel();
		getDoctorDetails();
		// The details request above is sent either way; only the comment list and its loading
		// dialog depend on this check.
		if (!MyTools.checkNetWorkStatus(this)) {
			include_comment_data_null.setVisibility(View.VISIBLE);
			lv_comment.setVisibility(View.GONE);
			tv_title_null.setText("网络出现故障，请检查您的网络");
		} else {
			// Both callbacks of getUserPinlunList call closeDialog, so the dialog shown here ends
			// on success and on failure.
			showDialog(this, "");
			getUserPinlunList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = this;
	}
	
	private void initView() {
		// With no "doctorId" extra, -1 goes into every URL built from doctorId.
		doctorId = getIntent().getIntExtra("doctorId", -1);
		// An empty bean stands in until the details response replaces it, so the click branches
		// that read it always have an object.
		detailsBean = new DoctorDetailsBean();
		data = new ArrayList<String>();
		fbeans = new ArrayList<EBHListBean>();
		intent = new Intent();
		
		container = (FlowLayout)findViewById(R.id.doctor_details_evaluate);
		options = MyTools.createOptions(R.drawable.doctor_photo_bg);
		header_left = (LinearLayout) this.findViewById(R.id.header_left);
		tv_start_consult = (TextView)this.findViewById(R.id.tv_start_consult);
		ri_doctor_details_photo = (CircleImageView)this.findViewById(R.id.ri_doctor_details_photo);
		tv_doctor_name = (TextView)this.findViewById(R.id.tv_doctor_name);
		tv_doctor_title = (TextView)this.findViewById(R.id.tv_doctor_title);
		tv_good = (TextView)this.findViewById(R.id.tv_good);
		tv_serve_number = (TextView)this.findViewById(R.id.tv_serve_number);
		tv_docotor_deails = (TextView)this.findViewById(R.id.tv_docotor_deails);
		tv_look_doctor_details = (TextView)this.findViewById(R.id.tv_look_doctor_details);
		tv_user_comment = (TextView)this.findViewById(R.id.tv_user_comment);
		rl_all_pinglun = (RelativeLayout)this.findViewById(R.id.rl_all_pinglun);
		tv_doctor_hospital = (TextView)this.findViewById(R.id.tv_doctor_hospital);
		tv_title_null = (TextView)this.findViewById(R.id.tv_title_null);
		include_tv_agee = (TextView)this.findViewById(R.id.include_tv_agee);
		include_comment_data_null = (RelativeLayout)this.findViewById(R.id.include_comment_data_null);
		header_center = (TextView)this.findViewById(R.id.header_center);
		rl_attention = (RelativeLayout)this.findViewById(R.id.rl_attention);
		tv_yuyue = (TextView)this.findViewById(R.id.tv_yuyue);
		iv_attention = (ImageView)this.findViewById(R.id.iv_attention);
		ll_linearlayout = (LinearLayout)this.findViewById(R.id.ll_linearlayout);
		tv_user_comment.setOnClickListener(this);
		tv_look_doctor_details.setOnClickListener(this);
		header_left.setOnClickListener(this);
		rl_all_pinglun.setOnClickListener(this);
		tv_start_consult.setOnClickListener(this);
		include_tv_agee.setOnClickListener(this);
		rl_attention.setOnClickListener(this);
		tv_yuyue.setOnClickListener(this);
		
		header_left.setVisibility(View.VISIBLE);
		header_center.setText("医生详情");
		
		lv_comment = (ListView)findViewById(R.id.lv_comment);
		// A zero divider height also makes the divider term in setListViewHeightBasedOnChildren
		// add nothing.
		lv_comment.setDividerHeight(0);
		setListViewHeightBasedOnChildren(lv_comment);//解决listview 在scrollview中显示不全问题
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes beans, the list the adapter was built with; "pjList" "01"
				// travels with the evaluation id to DoctorEvaluateActivity.
				intent.putExtra("evaluateId", beans.get(position).getId());
				intent.putExtra("pjList", "01");
				intent.setClass(DoctorDetailsActivity.this, DoctorEvaluateActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void getDoctorDetails() {
		String url = AllStaticMessage.URL_DoctorDetails;
		// Each placeholder is replaced with plain text, so doctorId 12 and user_id 7 turn "{id}"
		// into "12" and "{userId}" into "7".
		String surl = url.replace("{id}", String.valueOf(doctorId));
		String sturl = surl.replace("{userId}", String.valueOf(User.user_id));
		Log.d("123", "医生详情的url---"+sturl.toString());
		HttpUtil.get(sturl, this, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response != null) {
						String code = response.getString("code");
						// Only a code of 0 fills the page; any other code shows the server's
						// "message" text and leaves the views as they were.
						if (Integer.parseInt(code) == 0) {
							JSONObject jsonObject = response.getJSONObject("data");
							Gson gson = new Gson();
							detailsBean = gson.fromJson(jsonObject.toString(), new TypeToken<DoctorDetailsBean>(){}.getType());
							ImageLoader.getInstance().displayImage(detailsBean.getPortrait(), 
									ri_doctor_details_photo, options);
							tv_doctor_name.setText(detailsBean.getName());
							tv_doctor_title.setText(detailsBean.getTitle());
							tv_doctor_hospital.setText(detailsBean.getHospitalName());
							tv_good.setText(detailsBean.getRanking());
							tv_serve_number.setText(detailsBean.getAdmitCount()+"");
							tv_docotor_deails.setText(detailsBean.getBrief());
							
							//医生身份标签
							int size = detailsBean.getTags().size();
							for (int i = 0; i < size; i++) {
								TextView textView = new TextView(DoctorDetailsActivity.this);
								textView.setText(detailsBean.getTags().get(i).getContent());
								// Color.parseColor accepts strings like "#RRGGBB" or a colour name
								// and throws IllegalArgumentException for anything else, which the
								// JSONException catch does not handle.
								int bgcolor = Color.parseColor(detailsBean.getTags().get(i).getStyle().getBackground_color());
								int tecolor = Color.parseColor(detailsBean.getTags().get(i).getStyle().getColor());
								int bdcolor = Color.parseColor(detailsBean.getTags().get(i).getStyle().getBorder_color());
								
								textView.setBackgroundResource(R.drawable.shap_bg_biaoqian);
								// The cast holds only while shap_bg_biaoqian is a shape drawable. It is
								// mutated so the colours stay on this tag alone.
								GradientDrawable myGrad = (GradientDrawable)textView.getBackground().mutate();
								//设置颜色
								myGrad.setColor(bgcolor);
								//设置边框
								myGrad.setStroke(2, bdcolor);
								textView.setGravity(Gravity.CENTER);
								textView.setTextColor(tecolor);
								textView.setTextSize(9);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyTools.dip2px(DoctorDetailsActivity.this, 30f), MyTools.dip2px(DoctorDetailsActivity.this, 16f));
								layoutParams.setMargins(0, 0, MyTools.dip2px(DoctorDetailsActivity.this, 13f), 0);
								ll_linearlayout.addView(textView, layoutParams);
							}
							
							//判断是否已经关注了
							if (detailsBean.isIsFollowed()) {
								flag = true;
								iv_attention.setImageResource(R.drawable.new_doctor_gz_chick);
							} else {
								flag = false;
								iv_attention.setImageResource(R.drawable.new_doctor_gz_nochick);
							}
							// The "Preevaluations" array is read from the raw JSON, not from
							// detailsBean, and feeds the tag container through FlowAdapter.
							String preevaluationsJson = jsonObject.getJSONArray("Preevaluations").toString();
							fbeans = MyTools.getListFromJSON(EBHListBean.class, preevaluationsJson);
							flowAdapter = new FlowAdapter(DoctorDetailsActivity.this, fbeans, 4);
							container.setAdapter(flowAdapter);
						} else {
							Toast.makeText(DoctorDetailsActivity.this, response.getString("message"), 500).show();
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
				Toast.makeText(DoctorDetailsActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	
	//得到评论列表
	private void getUserPinlunList() {
		String url = AllStaticMessage.URL_DoctorPinJiaList;
		// Asks for page 1 with 3 items, so this screen shows at most the first three evaluations;
		// the full list is in CommentListActivity.
		String strurl = url.replace("{doctorid}", String.valueOf(doctorId))
				.replace("{index}", "1").replace("{size}", "3");
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Closed before parsing so that no path through the response leaves the dialog up.
				closeDialog();
				try {
					if (response != null) {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							JSONObject jsonObject = response.getJSONObject("data");
							String pageContentJson = jsonObject.getJSONArray("PageContent").toString();
							beans = MyTools.getListFromJSON(DoctorEvaluateBean.class, pageContentJson);
							// The first successful response builds the adapter on this list; later
							// responses only call notifyDataSetChanged.
							if (adapter == null) {
								adapter = new DoctorEvaluateAdapter(DoctorDetailsActivity.this, beans);
								lv_comment.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							
							// An empty page shows the placeholder with the no-comment text and
							// hides include_tv_agee, the reload control, since reloading would
							// find nothing more.
							if (beans.size() != 0) {
								include_comment_data_null.setVisibility(View.GONE);
								lv_comment.setVisibility(View.VISIBLE);
							} else {
								include_comment_data_null.setVisibility(View.VISIBLE);
								lv_comment.setVisibility(View.GONE);
								include_tv_agee.setVisibility(View.GONE);
								tv_title_null.setText("该医生暂无评论");
							}
						} else {
							Toast.makeText(DoctorDetailsActivity.this, response.getString("message"), 500).show();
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
				closeDialog();
				Toast.makeText(DoctorDetailsActivity.this, "网络请求失败!", 500).show();
				// A failed request shows the same network-fault placeholder as the offline check
				// in onCreate.
				include_comment_data_null.setVisibility(View.VISIBLE);
				lv_comment.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.tv_look_doctor_details:
			//查看详情和收缩的点击事件
			String lookDetail = tv_look_doctor_details.getText().toString();
			// getLineCount counts the lines as currently laid out, so a brief of five lines or
			// fewer never changes.
			int lineCount = tv_docotor_deails.getLineCount();
			//判断文字内容是否超过5行，超过5行才允许展开或收缩
			if (lineCount > 5) {
				// The button label is the only record of the expand state: 99 max lines shows the
				// whole brief, and setLines(5) fixes it back to exactly five lines.
				if (lookDetail.equals("【查看详情】")) {
					tv_docotor_deails.setMaxLines(99);
					tv_look_doctor_details.setText("【收缩】");
				} else {
					tv_docotor_deails.setLines(5);
					tv_look_doctor_details.setText("【查看详情】");
				}
			}
			
			break;
		case R.id.rl_all_pinglun:
			//页面跳转
			intent.putExtra("doctorId", doctorId);
			intent.setClass(this, CommentListActivity.class);
			startActivity(intent);
			break;
		case R.id.include_tv_agee:
			// The dialog is shown only on the online branch, whose request closes it.
			if (!MyTools.checkNetWorkStatus(this)) {
				include_comment_data_null.setVisibility(View.VISIBLE);
				lv_comment.setVisibility(View.GONE);
				tv_title_null.setText("网络出现故障，请检查您的网络");
			} else {
				showDialog(this, "");
				include_comment_data_null.setVisibility(View.GONE);
				lv_comment.setVisibility(View.VISIBLE);
				getUserPinlunList();
			}
			break;
		case R.id.rl_attention://关注的点击事件
			// A user_id above 0 counts as logged in; otherwise the login screen opens with request
			// code 2 and no follow request is sent.
			if (User.user_id>0) {
				showDialog(this, "");
				// The dialog is closed in both callbacks of cancleAttention and AddAttention.
				if (flag) {
					//取消关注
					cancleAttention();
				} else {
					//添加关注
					AddAttention();
				}
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.tv_yuyue://跳转预约挂号页面
			// Booking opens only when the doctor's available services have the yygh switch on;
			// department, hospital and doctor ids are passed from detailsBean.
			if (!detailsBean.getAvailableServices().isYygh()) {
				Toast.makeText(this, "该医生暂未开通预约挂号功能！", Toast.LENGTH_LONG).show();
			} else {
				intent.putExtra("departmentId", detailsBean.getDepartmentId());
				intent.putExtra("hospitalId", detailsBean.getHospitalId());
				intent.putExtra("doctorId", detailsBean.getId());
				intent.setClass(this, BookingRegisterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_start_consult:
			// Consulting needs a login (request code 1) and the cbgd service switch; the doctor's
			// id and name go to ForWhoActivity along with "length" "3".
			if (User.user_id>0) {
				if (!detailsBean.getAvailableServices().isCbgd()) {
					Toast.makeText(this, "该医生暂未开通免费咨询功能！", Toast.LENGTH_LONG).show();
				} else {
					intent.setClass(this, ForWhoActivity.class);
					intent.putExtra("DoctorId", detailsBean.getId());
					intent.putExtra("DoctorName", detailsBean.getName());
					intent.putExtra("length", "3");
					startActivity(intent);
				}
			} else {
				intent.setClass(this, Activity_Login.class);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	
	//取消关注的方法
	private void cancleAttention(){
		String url = AllStaticMessage.URL_CancleAttention;
		// Both placeholders are filled from the current user and this screen's doctorId; the same
		// URL shape is used by AddAttention with its own base URL.
		String surl = url.replace("{UserId}", String.valueOf(User.user_id));
		String strurl = surl.replace("{DoctorUid}", String.valueOf(doctorId));
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							Toast.makeText(DoctorDetailsActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							// Message 1 makes handler show the unfollowed icon; flag turns false
							// only on a code of 0, so a failed request leaves the state as it was.
							Message message = handler.obtainMessage();
							message.what = 1;
							message.sendToTarget();
							flag = false;
						} else {
							Toast.makeText(DoctorDetailsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
				closeDialog();
				Toast.makeText(DoctorDetailsActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	
	//添加关注的方法
	private void AddAttention(){
		String url = AllStaticMessage.URL_AddAttention;
		String surl = url.replace("{UserId}", String.valueOf(User.user_id));
		String strurl = surl.replace("{DoctorUid}", String.valueOf(doctorId));
		HttpUtil.get(strurl, this, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				closeDialog();
				if (response != null) {
					try {
						String code = response.getString("code");
						if (Integer.parseInt(code) == 0) {
							Toast.makeText(DoctorDetailsActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
							// Message 0 makes handler show the followed icon, and flag becomes
							// true so the next click sends an unfollow.
							Message message = handler.obtainMessage();
							message.what = 0;
							message.sendToTarget();
							flag = true;
						} else {
							Toast.makeText(DoctorDetailsActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
				closeDialog();
				Toast.makeText(DoctorDetailsActivity.this, "网络请求失败!", 500).show();
			}
		});
	}
	
	/**
	 * Built during construction with that thread's looper, so icon changes arrive there in the
	 * order the follow requests succeed.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://添加关注
				iv_attention.setImageResource(R.drawable.new_doctor_gz_chick);
				break;
			case 1://取消关注
				iv_attention.setImageResource(R.drawable.new_doctor_gz_nochick);
				break;
			default:
				break;
			}
		}
		
	};
	//ScrollView中嵌套listview显示不全的问题
	private void setListViewHeightBasedOnChildren(ListView listView) {
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter();
	    // With no adapter there is nothing to measure and the layout height is left as it is.
	    if (listAdapter == null) {
	        return;
	    }

	    int totalHeight = 0;
	    // measure(0, 0) passes an unspecified size in both directions, so each row reports its
	    // natural height.
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0); // 计算子项View 的宽高
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Rows plus the gaps between them: three rows of 100 px with the zero divider set in
	    // initView give 300 + 0 × 2 = 300 px.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    // listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private void initTeacherLabel() {
		//标签的点击事件
		container.setOnItemClickListrener(new FlowLayout.OnItemClickListrener() {
			
			@Override
			public void onItemClick(ViewGroup parent, View v,int position) {
				((Button)v).setSelected(true);
				((Button)v).setTextColor(Color.WHITE);
				//获取背景图片
				v.setBackgroundResource(R.drawable.bg_yisi_jibing_green_shap);
				// checkList starts empty and data is the empty list from initView.
				Toast.makeText(DoctorDetailsActivity.this, checkList.toString()+"---"+data.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back closes the screen; the method returns false for every key, including back.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
}
