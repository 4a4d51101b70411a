package com.ixmevia.patient.activity;

public class SuspectedCaseActivity extends BaseActivity {
}
