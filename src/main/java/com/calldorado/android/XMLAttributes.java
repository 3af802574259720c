/*
 * Gives app-level attributes through the application context: the label from the application info,
 * and the stored xlid from the preferences that CoreManager holds.
 */
package com.calldorado.android;

import android.content.Context;

import app.core.CoreManager;

public class XMLAttributes {
    private final Context context;

    private XMLAttributes(Context context) {
        this.context = context;
    }

    public static XMLAttributes getInstance(Context context) {
        // Each call builds a new instance. Only the application context is kept, so an activity
        // passed in is not retained.
        return new XMLAttributes(context.getApplicationContext());
    }

    /** The application's label. */
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getXlid() {
        return CoreManager.getInstance(context).getPreferences().getString("xlid", "0");
    }
}
