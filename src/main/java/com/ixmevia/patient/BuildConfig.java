package com.ixmevia.patient;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
