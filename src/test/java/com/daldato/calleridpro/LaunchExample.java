/*
 * Launches MainActivity under Robolectric, then keeps taking the next service the application
 * recorded as started, creating and starting each and polling until it stops itself. Only once
 * that queue is empty does it read the activity MainActivity started, set it up with that intent
 * and walk its window's view tree, printing each TextView's text.
 */
package com.daldato.calleridpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on Robolectric, the host here, as a launcher would: runs the services the app
 * starts, follows the activity MainActivity opens and prints the screen on top and its texts.
 * Run: mvn -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        // Sends Robolectric log output to standard output, so log lines appear among the printed
        // texts.
        ShadowLog.stream = System.out;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
            // 100 polls of 100 ms limit the wait to about ten seconds for each service that never
            // stops itself.
            for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(100);
            }
        }
        // Null if MainActivity started no activity, so the next line would throw
        // NullPointerException.
        started = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity top = Robolectric.buildActivity(type, started).setup().get();
        System.out.println("Screen on top: " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
    }

    private static void print(View view) {
        // TextView is tested first, so a subclass such as Button prints its own text and is not
        // searched further.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
