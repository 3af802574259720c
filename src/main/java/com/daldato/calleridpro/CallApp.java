/*
 * On process start, stores itself and the Firebase Analytics instance in static fields, then runs
 * the config request with an empty intent.
 */
package com.daldato.calleridpro;

import android.app.Application;
import android.content.Intent;

import app.core.ConfigServiceRequest;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CallApp extends Application {
    public static CallApp instance;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // A new request on every start. The app start test expects it to start the communication
        // service with command "config".
        new ConfigServiceRequest(this).handleIntent(new Intent());
    }
}
