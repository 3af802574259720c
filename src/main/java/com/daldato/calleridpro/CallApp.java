package com.daldato.calleridpro;

import android.app.Application;
import android.content.Intent;

import app.core.ConfigServiceRequest;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CallApp extends Application {
    public static CallApp _this;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        _this = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        new ConfigServiceRequest(this).handleIntent(new Intent());
    }
}
