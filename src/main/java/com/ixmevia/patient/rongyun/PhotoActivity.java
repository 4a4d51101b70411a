package com.ixmevia.patient.rongyun;

import com.ixmevia.patient.activity.BaseActivity;

public class PhotoActivity extends BaseActivity {
}
