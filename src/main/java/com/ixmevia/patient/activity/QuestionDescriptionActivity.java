package com.ixmevia.patient.activity;

public class QuestionDescriptionActivity extends BaseActivity {
}
