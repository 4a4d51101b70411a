/*
 * Full-screen viewer for one image: the "img" extra is loaded into iv_imag through Universal Image
 * Loader with options built around the ear_bg_whrite_man drawable. The header's back button and
 * the back key both close it.
 */
package com.ixmevia.patient.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.AppManager;
import com.ixmevia.patient.tools.MyTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description：查看大图
 */
public class LookBigPhotoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left;
    private TextView header_center;
    String img="";
    private ViewPager viewpage;
    private ImageView iv_imag;
    DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_big_photo);
        MyTools.initSystemBar(this);
        AppManager.getAppManager().addActivity(this);
        initView();
    }

    private void initView() {
        // The value is passed unchanged as the image loader's URI.
        img=getIntent().getStringExtra("img");

        options = MyTools.createOptions(R.drawable.ear_bg_whrite_man);
        iv_imag = (ImageView) findViewById(R.id.iv_imag);
        header_center = (TextView) findViewById(R.id.header_center);
        header_left = (LinearLayout) findViewById(R.id.header_left);
        header_center.setText("查看大图");
        header_left.setVisibility(View.VISIBLE);

        header_left.setOnClickListener(this);
        // displayImage loads the image asynchronously, so the screen is shown before the image
        // arrives.
        ImageLoader.getInstance().displayImage(img, iv_imag, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left:
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Returns false for every key after closing on back.
        return false;

    }
}
