/*
 * Fills the activity_settings layout with the app label from XMLAttributes and the package's
 * versionName from CoreManager.
 */
package com.calldorado.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.core.CoreManager;

import com.calldorado.android.XMLAttributes;
import com.daldato.calleridpro.R;

/** The settings screen: the app's name and version. */
public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the two text views can be found. The launch test reads the
        // name view and expects "Caller ID".
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.settings_app_name)).setText(XMLAttributes.getInstance(this).getAppName());
        ((TextView) findViewById(R.id.settings_app_version)).setText(CoreManager.getInstance(this).getAppVersion());
    }
}
