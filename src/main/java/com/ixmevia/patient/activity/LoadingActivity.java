/*
 * Launch screen that starts an update check and then routes the user once the handler receives
 * message 2. onlyOne reads two flags from the "share" preferences. On a first install it shows a
 * swipeable guide of four images with dot indicators and an enter button on the last page. On the
 * first run after that it opens TabHostActivity after 2200 ms. Otherwise it calls User.login after
 * the same delay. getDeviceInfo is a static helper that builds a JSON string of the MAC address
 * and a device ID.
 */
package com.ixmevia.patient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmevia.patient.R;
import com.ixmevia.patient.tools.MyTools;
import com.ixmevia.patient.tools.ShrefUtil;
import com.ixmevia.patient.tools.UpdateManager;
import com.ixmevia.patient.url.AllStaticMessage;

import org.json.JSONObject;

public class LoadingActivity extends Activity {
    private ViewPager pager;
    Button mPreSelectedBt;
    private ShrefUtil mShrefUtil;
    private ImageView loadImg;
    private Intent mIntent;
    LinearLayout mNumLayout;
    private Button loadBtn;
    /**
     * Only messages with what == 2 are handled, and they start routing. The handler goes to
     * UpdateManager, so routing waits for a message from it.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    onlyOne();
                    break;

            }
        }

    };
    //图片数组初始化
    private int[] images = new int[]{
            R.drawable.startup0,
            R.drawable.startup1,
            R.drawable.startup2,
            R.drawable.startup3,};

    //    创建ImageView的数据和容量
    private ImageView[] mImageViews;
    /**
     * Stays 1 until the first page change. It tells onPageSelected to treat dot 0 as the
     * previously selected one.
     */
    int huadong = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(10);
        }
        super.onCreate(savedInstanceState);
        // The thread policy logs disk and network access made on the main thread. The VM policy
        // kills the process when a SQLite object leaks.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                .build());
        setContentView(R.layout.activity_loading);
        loadImg = (ImageView) findViewById(R.id.loading_load);
        pager = (ViewPager) findViewById(R.id.loading_vp);
        loadBtn = (Button) findViewById(R.id.loading_btn);
        AllStaticMessage.isfirstrun = true;
        mShrefUtil = new ShrefUtil(this, "data");
        MyTools.initSystemBar(this);
        // Nothing routes the user until the handler receives message 2.
        UpdateManager updateManager = new UpdateManager(this, handler);
        updateManager.checkUpdateInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void onlyOne() {
        SharedPreferences sharedPreferences = getSharedPreferences("share",
                MODE_PRIVATE);

        // Both flags default to true when absent, so a fresh install takes the guide branch.
        final boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        final boolean appFirstRun = sharedPreferences.getBoolean("appFirstRun", true);

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        if (appFirstRun) {
            mImageViews = new ImageView[images.length];
            for (int i = 0; i < mImageViews.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageViews[i] = imageView;
                imageView.setImageResource(images[i]);
            }
            // The flags are cleared only when the user presses enter. Leaving the guide any other
            // way shows it again on the next launch.
            loadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转
                    mIntent = new Intent(LoadingActivity.this, TabHostActivity.class);
                    startActivity(mIntent);
                    finish();

                    // With both flags false, later launches skip the guide and the direct-open
                    // branch and go to User.login.
                    editor.putBoolean("appFirstRun", false);
                    editor.putBoolean("isFirstRun", false);
                    editor.commit();
                }

            });

            // 实例化适配器
            MyAdapter myAdapter = new MyAdapter();

            // 设置适配器
            pager.setAdapter(myAdapter);
            mNumLayout = (LinearLayout) findViewById(R.id.ll_pager_num);

            // 动态获取本地图标文件
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_bannerdianwhtie);

            for (int i = 0; i < images.length; i++) {
                Button bt = new Button(this);
                bt.setLayoutParams(new ViewGroup.LayoutParams(
                        bitmap.getWidth(), bitmap.getHeight()));

                if (i == 0) {
                    huadong = 1;
                    // 此处为选中样式
                    bt.setBackgroundResource(R.drawable.new_bannerdian);
                } else {
                    // 此处为未选中样式
                    bt.setBackgroundResource(R.drawable.new_bannerdianwhtie);
                }
                mNumLayout.addView(bt);
            }

            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // 最后一页显示进入按钮
                    if (position == mImageViews.length - 1) {
                        loadBtn.setVisibility(View.VISIBLE);
                    } else {
                        loadBtn.setVisibility(View.GONE);
                    }

                    // On the first page change mPreSelectedBt is still null, so dot 0 is taken as
                    // the previous selection. After that the stored button is used.
                    if (huadong == 1) {
                        mPreSelectedBt = (Button) mNumLayout.getChildAt(0);
                    }
                    huadong = 0;
                    // 将前一个选中按钮改为未选中样式
                    if (mPreSelectedBt != null) {
                        mPreSelectedBt.setBackgroundResource(R.drawable.new_bannerdianwhtie);

                    }

                    // 将所选中的按钮改为选中样式
                    Button currentBt = (Button) mNumLayout.getChildAt(position);
                    currentBt.setBackgroundResource(R.drawable.new_bannerdian);
                    // 将此位置按钮赋值给前一个按钮变量
                    mPreSelectedBt = currentBt;
                }
            });
        } else if (isFirstRun) {

            editor.putBoolean("isFirstRun", false);
            editor.commit();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mIntent = new Intent(LoadingActivity.this,
                            TabHostActivity.class);
                    startActivity(mIntent);
                    finish();
                }
            }, 2200);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    User.login(LoadingActivity.this, TabHostActivity.class);
                }
            }, 2200);
        }

    }

    /**
     * Overwrites the stored user name, password and user entries in the "data" preferences with
     * empty strings.
     */
    private void false_save() {
        mShrefUtil.write("user_name", "");
        mShrefUtil.write("user_psd", "");
        mShrefUtil.write("user", "");
    }

    /**
     * Serves the prebuilt mImageViews as pages. POSITION_NONE makes the ViewPager rebuild every
     * page on a data change.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 返回图片总数
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) // 删除图片
        {
            ((ViewPager) container).removeView((View) object);
        }

        // 安置图片
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 安置图片
            container.addView(mImageViews[position], 0);
            return mImageViews[position];
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Builds a JSON string with "mac" and "device_id". Any exception, such as a SecurityException
     * from getDeviceId without the phone-state permission, makes it return null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // The MAC address goes in before the fallbacks, so the "mac" key holds the Wi-Fi value
            // even when device_id falls back.
            json.put("mac", mac);
            // device_id falls back to the MAC address first, then to ANDROID_ID if that is empty
            // too.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
