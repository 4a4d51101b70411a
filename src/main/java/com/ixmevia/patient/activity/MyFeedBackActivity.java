package com.ixmevia.patient.activity;

public class MyFeedBackActivity extends BaseActivity {
}
