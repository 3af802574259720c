/*
 * Keeps one per-process instance bound to the application context. It opens the SDK's private
 * preferences once and shares them with the ClientConfig and SessionData it builds.
 * Server-assigned ids are read from those preferences, with "0" as the default when nothing is
 * stored. App version, installer, Android ID and carrier codes are asked of the platform on each
 * call.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calldorado.android.ClientConfig;

/** One per application: the SDK's preferences, its client config and its session data. */
public class CoreManager {
    private static CoreManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final ClientConfig clientConfig;
    private final SessionData sessionData;

    private CoreManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
        this.clientConfig = new ClientConfig(context, prefs);
        this.sessionData = new SessionData(prefs);
    }

    public static synchronized CoreManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Only the application context is compared, so activities and services share one instance.
        // A different application context, such as a new Application, replaces the instance and
        // with it the ClientConfig and SessionData.
        if (instance == null || instance.context != app) {
            instance = new CoreManager(app);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public String getBnid() {
        return prefs.getString("bnid", "0");
    }

    public IdInfo getBpidInfo() {
        return new IdInfo(prefs.getString("bpid", "0"));
    }

    public IdInfo getSpidInfo() {
        return new IdInfo(prefs.getString("spid", "0"));
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked
            // NameNotFoundException is rethrown unchecked instead of being handled by callers.
            throw new IllegalStateException(e);
        }
    }

    /** The package name of the store that installed the app, null when none did. */
    public String getAppMarket() {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public String getAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMcc(Context context) {
        String operator = networkOperator(context);
        // The operator string is the MCC followed by the MNC, so "310260" gives "310" here and
        // "260" from getMnc. A string under three characters, including the empty one used when
        // there is none, gives "" for both.
        return operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public String getMnc(Context context) {
        String operator = networkOperator(context);
        return operator.length() < 3 ? "" : operator.substring(3);
    }

    private static String networkOperator(Context context) {
        // getNetworkOperator can return null, which is mapped to "" so the length checks in getMcc
        // and getMnc never see null.
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
