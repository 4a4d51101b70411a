/*
 * Shows the female body-part picture and opens DiseaseListActivity when one of its four regions is
 * tapped. The region sets the ebhType string extra: nose "2", throat "3" and either ear "1". The
 * Intent is made once in onAttach and reused by every click. Each click overwrites ebhType and the
 * target class on that Intent before startActivity. The click cases work the same way as the male
 * and child pictures, but use their own view ids.
 */
package com.ixmevia.patient.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.DiseaseListActivity;

/**
 * 女性 人体部位
 * 
 */
public class BuWeiGrilFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_gril_nose, iv_gril_ear_right, iv_girl_ear_left,
			iv_gril_neck;
	private Activity mActivity;
	/**
	 * Built in onAttach rather than in onCreateView and kept for the fragment's life, so repeated
	 * taps reuse the same object.
	 */
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_buwei_girl, container,
				false);
		iv_gril_nose = (ImageView) view.findViewById(R.id.iv_gril_nose);
		iv_gril_ear_right = (ImageView) view
				.findViewById(R.id.iv_gril_ear_right);
		iv_girl_ear_left = (ImageView) view.findViewById(R.id.iv_girl_ear_left);
		iv_gril_neck = (ImageView) view.findViewById(R.id.iv_gril_neck);
		iv_gril_nose.setOnClickListener(this);
		iv_gril_ear_right.setOnClickListener(this);
		iv_girl_ear_left.setOnClickListener(this);
		iv_gril_neck.setOnClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		intent = new Intent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gril_nose:// 鼻子
			// Setting the extra again on the shared Intent replaces the previous tap's value.
			intent.putExtra("ebhType", "2");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		// Right and left ear both send "1"; the side is not passed on.
		case R.id.iv_gril_ear_right:// 右耳
			intent.putExtra("ebhType", "1");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_girl_ear_left:// 左耳
			intent.putExtra("ebhType", "1");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_gril_neck:// 咽喉
			intent.putExtra("ebhType", "3");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
