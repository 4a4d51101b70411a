package com.ixmevia.patient.activity;

public class HospitalShouYeActivity extends BaseActivity {
}
