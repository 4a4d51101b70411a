package com.ixmevia.patient.activity;

public class MipcaActivityCapture extends BaseActivity {
}
