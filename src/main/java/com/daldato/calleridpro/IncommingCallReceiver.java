/*
 * Watches phone call state once any broadcast reaches this receiver, and uses calls that go
 * off-hook to time a rating prompt. The listener lives in a static field and is registered only
 * while that field is null, so later broadcasts reuse it. On each off-hook state it logs an
 * analytics event, then either records the first call's time or, once enough time has passed,
 * opens RatingActivity.
 */
package com.daldato.calleridpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncommingCallReceiver extends BroadcastReceiver {
    public static PhoneStateListener phoneStateListener;
    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (phoneStateListener == null)
        {
            phoneStateListener = new PhoneStateListener()
            {
                @Override
                public void onCallStateChanged(int state, String incomingNumber)
                {
                    super.onCallStateChanged(state, incomingNumber);

                    if(state == TelephonyManager.CALL_STATE_OFFHOOK)
                    {
                        try {
                            Bundle params = new Bundle();
                            params.putDouble("value", 0.001);
                            params.putString("item_name", "value_estimate");
                            params.putLong("quantity", 1);
                            params.putString("currency", "USD");
                            CallApp.mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
                        } catch (Exception e) {}

                        // These preferences hold firstrun, the first off-hook time in firstime,
                        // and getrating, which marks that the prompt has already been opened.
                        SharedPreferences sp = CallApp.instance.getSharedPreferences("com.daldato.callerid", Context.MODE_PRIVATE);
                        boolean fr = sp.getBoolean("firstrun", true);
                        if(fr) {
                            sp.edit().putBoolean("firstrun", false).commit();
                            sp.edit().putLong("firstime", System.currentTimeMillis()).commit();
                        } else {
                            boolean rate = sp.getBoolean("getrating", false);
                            if(rate == false) {
                                long firstime = sp.getLong("firstime", 0);
                                // ask for a rating once two days have passed since the first call
                                if((System.currentTimeMillis() - firstime) > 172800000) {
                                    // getrating is set before the activity starts, so the prompt
                                    // opens at most once however many calls follow.
                                    sp.edit().putBoolean("getrating", true).commit();
                                    Intent ratingIntent = new Intent(CallApp.instance, RatingActivity.class);
                                    // NEW_TASK is needed because the activity is started from the
                                    // application object, not from an activity.
                                    ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    CallApp.instance.startActivity(ratingIntent);
                                }
                            }
                        }
                    }
                }
            };

            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
