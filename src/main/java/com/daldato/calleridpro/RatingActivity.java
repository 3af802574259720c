/*
 * Asks for a rating through two chained dialogs shown over the activity's layout. In the first
 * dialog the negative button finishes the activity, and the positive one opens a second dialog.
 * The second dialog's button opens the app's store page and then finishes the activity. Both
 * dialogs are non-cancelable, so only their buttons close them.
 */
package com.daldato.calleridpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

public class RatingActivity extends Activity {
    /**
     * Set to this activity in onCreate, and used later by the second dialog and its button
     * handler.
     */
    Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        ctx = this;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle(R.string.ratesys_title);
        // The app's own icon is used as the dialog icon, and the second dialog looks it up the
        // same way.
        Drawable icon = ctx.getPackageManager().getApplicationIcon(ctx.getApplicationInfo());
        alertDialogBuilder.setIcon(icon);

        alertDialogBuilder
                .setMessage(R.string.ratesys_first_msg)
                .setCancelable(false)
                .setNegativeButton(R.string.ratesys_bad,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.ratesys_good,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        showGetRatingDialog();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Exceptions thrown while building or showing this dialog are caught and ignored.
     */
    private void showGetRatingDialog() {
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
                                // Opens the store page for this package. The activity
                                // finishes whether or not a store app can open it.
                                intent.setData(Uri.parse("market://details?id="+ctx.getPackageName()));
                                ctx.startActivity(intent);
                            } catch (Exception e) {}
                            finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {}
    }
}
