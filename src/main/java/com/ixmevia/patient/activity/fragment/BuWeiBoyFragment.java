/*
 * Shows the male body-part picture, with four tappable regions for nose, throat and each ear, and
 * opens DiseaseListActivity for the tapped part. The part is passed as the ebhType string extra:
 * "2" for the nose, "3" for the throat and "1" for either ear. onAttach creates a single Intent
 * that every click reuses. Each click overwrites ebhType and the target class before starting the
 * activity.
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
 * 男性  人体部位
 * 
 */
public class BuWeiBoyFragment extends Fragment implements View.OnClickListener {
	
	private ImageView iv_nose,iv_ear_right,iv_ear_left,iv_neck;
	private Activity mActivity;
	/**
	 * Created in onAttach, so it exists before any click reaches onClick; it is shared across
	 * clicks.
	 */
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_buwei_boy, container, false);
		iv_nose = (ImageView) view.findViewById(R.id.iv_nose);
		iv_ear_right = (ImageView) view.findViewById(R.id.iv_ear_right);
		iv_ear_left = (ImageView) view.findViewById(R.id.iv_ear_left);
		iv_neck = (ImageView) view.findViewById(R.id.iv_neck);
		iv_nose.setOnClickListener(this);
		iv_ear_right.setOnClickListener(this);
		iv_ear_left.setOnClickListener(this);
		iv_neck.setOnClickListener(this);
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
		case R.id.iv_nose:// 鼻子
			// putExtra replaces the value from an earlier click, so only the latest part is sent.
			intent.putExtra("ebhType", "2");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_neck:// 咽喉
			intent.putExtra("ebhType", "3");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		// Both ears map to the same type "1", so the list does not tell left from right.
		case R.id.iv_ear_right:// 右耳
			intent.putExtra("ebhType", "1");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_ear_left:// 左耳
			intent.putExtra("ebhType", "1");
			intent.setClass(mActivity, DiseaseListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
