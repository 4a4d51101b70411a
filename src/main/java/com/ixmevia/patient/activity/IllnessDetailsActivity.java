package com.ixmevia.patient.activity;

public class IllnessDetailsActivity extends BaseActivity {
}
