package com.ixmevia.patient.activity;

public class PersonalDataActivity extends BaseActivity {
}
