/*
 * Keeps the running Application in a static field for app-wide lookup and starts Firebase
 * Analytics once the process is created.
 */
package com.syralio.takeEasy;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DefectReportApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseAnalytics.getInstance(this);
    }

    public static DefectReportApplication instance;

    public static synchronized DefectReportApplication getInstance() {
        return instance;
    }
}
