/*
 * Opens the SDK settings screen at launch and finishes itself, so pressing back does not return to
 * an empty activity.
 */
package com.daldato.calleridpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.ui.SettingsActivity;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CallApp.instance.getSharedPreferences("com.daldato.callerid", Context.MODE_PRIVATE);

        Intent i = new Intent(this, SettingsActivity.class);
        startActivity(i);
        finish();
    }
}
