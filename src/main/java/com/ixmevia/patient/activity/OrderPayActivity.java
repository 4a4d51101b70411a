/*
 * Shows an order number and price read from the launching intent. Two payment rows can be marked
 * as chosen by swapping their check images. The pay button only shows a toast and no payment
 * request is sent from here, while the header back area and the back key both just finish the
 * screen.
 */
package com.ixmevia.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;

/**
 * 
 * 订单 支付
 * 
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout header_left;
	private TextView header_center;
	private RelativeLayout rl_zhifubao, rl_weixin;
	private ImageView iv_zhifubao, iv_weixin;
	private Button bt_order_pay;
	private TextView tv_money;
	private TextView tv_order_num;

	String price;
	String ordernum;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		MyTools.initSystemBar(this);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currActivity = OrderPayActivity.this;
	}

	private void initView() {
		intent = new Intent();

		// If the ordernum extra is missing, the label is followed by the literal text null. If
		// price is missing, tv_money is left empty.
		price = getIntent().getStringExtra("price");
		ordernum = getIntent().getStringExtra("ordernum");

		header_left = (LinearLayout) findViewById(R.id.header_left);
		header_center = (TextView) findViewById(R.id.header_center);

		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);

		iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);

		bt_order_pay = (Button) findViewById(R.id.bt_order_pay);

		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);

		header_center.setText("支付订单");

		header_left.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		bt_order_pay.setOnClickListener(this);

		header_left.setVisibility(View.VISIBLE);

		tv_order_num.setText("订单号：" + ordernum);
		tv_money.setText(price);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.rl_zhifubao:

			// The choice lives only in the two image resources; no field records which payment
			// method is selected.
			iv_zhifubao.setImageResource(R.drawable.for_who_chick);
			iv_weixin.setImageResource(R.drawable.for_who_nochick);

			break;
		case R.id.rl_weixin:

			iv_zhifubao.setImageResource(R.drawable.for_who_nochick);
			iv_weixin.setImageResource(R.drawable.for_who_chick);

			break;
		case R.id.bt_order_pay:// 支付

			Toast.makeText(OrderPayActivity.this, "立即去支付吧，皮卡丘！！",
					Toast.LENGTH_SHORT).show();

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes this screen and sets no result for the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
