/*
 * Counts calls to checkForRatingRequest in the default shared preferences under
 * "ratesys_countOfRuns" and opens RatingActivity on one of those calls. checkForRatingRequest
 * stores the given context in the static ctx field, which the other methods need. Before that
 * first call, they read as zero or false and write nothing. The counter only ever grows.
 */
package com.daldato.calleridpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class RatingSystemUtils {

    static Context ctx = null;

    /**
     * Every call adds one, and the prompt starts only when the stored count is exactly 4
     * beforehand. Calls one to four raise the count from 0 to 4; the fifth call sees 4, raises it
     * to 5 and opens RatingActivity; after that the count never equals 4 again.
     */
    public static void checkForRatingRequest(Context context) {
        try {
            ctx = context;

            int count = getCurrentCount();
            if(count != 4) {
                addToCount();
            } else {
                addToCount();
                Intent ratingIntent = new Intent(CallApp.instance, RatingActivity.class);
                ratingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CallApp.instance.startActivity(ratingIntent);
            }

        } catch (Exception e) {
            // Any failure is only logged under the "rating" tag.
            Log.d("rating", e.getMessage());
        }
    }

    /**
     * Builds a non-cancelable dialog on ctx whose button opens the store page, with errors
     * ignored, so ctx must already be set.
     */
    private static void showGetRatingDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
            alertDialogBuilder.setTitle(R.string.ratesys_title);
            Drawable icon = ctx.getPackageManager().getApplicationIcon(ctx.getApplicationInfo());
            alertDialogBuilder.setIcon(icon);

            alertDialogBuilder
                    .setMessage(R.string.ratesys_please_rate_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ratesys_ok,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            try {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id="+ctx.getPackageName()));
                                ctx.startActivity(intent);
                            } catch (Exception e) {}
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {}
    }

    private static void addToCount() {
        // Nothing is written while no context has been stored.
        if(ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            int runs = pref.getInt("ratesys_countOfRuns", 0);
            runs++;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("ratesys_countOfRuns", runs);
            editor.commit();
        }
    }

    public static int getCurrentCount() {
        if(ctx != null) {
            return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("ratesys_countOfRuns", 0);
        }
        return 0;
    }

    /**
     * True when the stored count is 4, meaning the next checkForRatingRequest call opens the
     * prompt.
     */
    public static boolean willRatingBeRequested() {
        if(ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            if (pref.getInt("ratesys_countOfRuns", 0) == 4) {
                return true;
            }
        }

        return false;
    }

}
