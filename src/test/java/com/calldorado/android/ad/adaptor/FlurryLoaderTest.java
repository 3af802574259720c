/*
 * Tests the Flurry loader's answers to its callback and the age helpers in TargetingHelper. Every
 * loader records its answers into one shared list. That lets a single test check their order
 * across the failures and the success it provokes.
 */
package com.calldorado.android.ad.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.core.AdLoader;
import app.core.AdProfile;
import app.core.TargetingHelper;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();

    /**
     * Builds a loader from an API key and an ad unit id and wires its callback to the shared list.
     */
    private FlurryLoader loader(String apiKey, String adUnitId) throws InterruptedException {
        FlurryLoader loader = new FlurryLoader(app, new AdProfile(apiKey, adUnitId));
        loader.setCallback(new AdLoader.Callback() {
            @Override
            public void onLoaded() {
                answers.add("loaded");
            }

            @Override
            public void onError(String error) {
                answers.add(error);
            }
        });
        // With a key, waits for the Flurry module to exist by idling the main looper up to 100
        // times with 50 ms sleeps. A null key skips the wait.
        for (int i = 0; i < 100 && apiKey != null && FlurryAdModule.getInstance() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return loader;
    }

    /** The SDK keeps its state for the whole process, so everything that starts it runs in one test. */
    @Test
    public void answersReachCallback() throws Exception {
        FlurryLoader loader = loader("KEY", "unit");
        loader.prepareAd();
        loader.fetchAd(app);
        // Up to 600 rounds of moving the main looper on by 500 ms plus a 50 ms real sleep give the
        // fetch time to answer.
        for (int i = 0; i < 600 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        // The fetch is expected to fail and to reach the callback as the error name FETCH.
        assertEquals(List.of("FETCH"), answers);
        // A second error on the same loader must not answer again.
        loader.onError(null, FlurryAdErrorType.FETCH, 20);
        assertEquals(List.of("FETCH"), answers);

        loader = loader("KEY", "unit");
        // onFetched is called directly with a built ad, which should answer loaded and provide a
        // FlurryNativeAd as the view.
        loader.onFetched(new FlurryAdNative(app, "unit"));
        assertTrue(loader.getAdView() instanceof FlurryNativeAd);

        // A null key should answer "API key is null" on fetch. An empty ad unit should answer
        // "loader is null" after prepareAd and fetchAd.
        loader(null, "unit").fetchAd(app);
        FlurryLoader noUnit = loader("KEY", "");
        noUnit.prepareAd();
        noUnit.fetchAd(app);
        assertEquals(List.of("FETCH", "loaded", "API key is null", "loader is null"), answers);
    }

    @Test
    public void ageFromBirthday() {
        Calendar birthday = Calendar.getInstance();
        // Exactly 30 years back puts the birthday today, giving 30. One day later puts it
        // tomorrow, giving 29.
        birthday.add(Calendar.YEAR, -30);
        // %tF formats as yyyy-MM-dd, the pattern parseBirthday expects.
        String date = String.format("%tF", birthday);
        assertEquals(30, TargetingHelper.getAge(TargetingHelper.parseBirthday(date)));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, TargetingHelper.getAge(TargetingHelper.parseBirthday(String.format("%tF", birthday))));
        assertEquals(-1, TargetingHelper.getAge(TargetingHelper.parseBirthday("")));
        // Slashes don't match the pattern, so parsing gives null and the age is -1.
        assertEquals(-1, TargetingHelper.getAge(TargetingHelper.parseBirthday("30/02/1990")));
        assertEquals(-1, TargetingHelper.getAge(null));
    }
}
