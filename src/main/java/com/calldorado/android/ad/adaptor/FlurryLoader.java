/*
 * Loads a native ad through the Flurry SDK and reports its events through the base loader's
 * logging and callback. The constructor reads the API key and ad unit id and starts the Flurry
 * agent only when a key is present. prepareAd builds the native ad with location, gender and age
 * targeting and registers this object as its listener. fetchAd then asks that ad to load, and the
 * SDK answers through onFetched or onError. prepareAd, fetchAd and getAdView share one lock.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.core.AdConfigEntry;
import app.core.AdEventType;
import app.core.AdLoader;
import app.core.AdProfile;
import app.core.CoreManager;
import app.core.Logger;
import app.core.TargetingHelper;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.ads.FlurryGender;

import java.util.Calendar;

public class FlurryLoader extends AdLoader implements FlurryAdNativeListener {
    private final String tag = FlurryLoader.class.getSimpleName();
    private final Context context;
    private final Object lock = new Object();
    /**
     * Holds the populated ad view after a successful fetch; it is null before then, and getAdView
     * returns it as it is.
     */
    private RelativeLayout adLayout;
    private FlurryAdNative nativeAd = null;
    private final String apiKey;

    public FlurryLoader(final Context context, AdProfile adProfileModel) {
        this.context = context;
        this.apiKey = adProfileModel.getApiKey();
        this.adUnitId = adProfileModel.getAdUnitId();
        this.network = "flurry";
        Logger.debug(tag, "API key set: " + (apiKey != null));
        Logger.debug(tag, "AdUnitId: " + adUnitId);
        // Without an API key the agent is not started, and prepareAd and fetchAd also stop early.
        if (apiKey != null) {
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                        }
                    })
                    .build(context, apiKey);
        }
    }

    @Override
    public void prepareAd() {
        synchronized (lock) {
            // Returning here leaves nativeAd null, so a later fetchAd reports "loader is null", or
            // "API key is null" when the key is what is missing.
            if (TextUtils.isEmpty(adUnitId) || apiKey == null) {
                return;
            }
            nativeAd = new FlurryAdNative(context, adUnitId);

            FlurryAdTargeting flurryAdTargeting = new FlurryAdTargeting();

            Location location = TargetingHelper.getLocation(context);
            if (location != null) {
                flurryAdTargeting.setLocation((float)location.getLatitude(), (float)location.getLongitude());
            }

            // Gender and birthday come from the session's "allInOne" ad config entry; with no
            // entry neither one is set.
            AdConfigEntry entry = CoreManager.getInstance(context).getSessionData().getAdConfigEntry("allInOne");

            String genderString = null;

            if (entry != null) {
                genderString = entry.gender;
            }

            // Only "male" and "female" map to specific values; any other non-empty string sets
            // UNKNOWN, and an empty or missing value sets no gender at all.
            if (!TextUtils.isEmpty(genderString)) {
                FlurryGender gender = FlurryGender.UNKNOWN;
                if (genderString.equals("male")) {
                    gender = FlurryGender.MALE;
                } else if (genderString.equals("female")) {
                    gender = FlurryGender.FEMALE;
                }
                flurryAdTargeting.setGender(gender);
            }

            Calendar birthday = entry != null ? TargetingHelper.parseBirthday(entry.birthday) : null;
            // getAge returns -1 when no age can be derived, and the age is then left out of the
            // targeting.
            int age = TargetingHelper.getAge(birthday);
            if (age != -1) {
                flurryAdTargeting.setAge(age);
            }

            nativeAd.setTargeting(flurryAdTargeting);

            nativeAd.setListener(this);

            FlurryAgent.onStartSession(context);
        }
    }

    @Override
    public void fetchAd(Context context) {
        synchronized (lock) {
            if (apiKey == null) {
                callback.onError("API key is null");
            } else if (nativeAd != null) {
                nativeAd.fetchAd();
            } else {
                logEvent(context, AdEventType.AD_FAILED, "flurry");
                callback.onError("loader is null");
            }
        }
    }

    @Override
    public ViewGroup getAdView() {
        synchronized (lock) {
            return adLayout;
        }
    }

    @Override
    public void onFetched(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onFetched");
        Logger.info(tag, "onReceiveAd  " + Thread.currentThread());

        // AD_LOADED is logged before the expiry check, so an expired ad also counts as loaded in
        // the event log.
        logEvent(context, AdEventType.AD_LOADED, "flurry");

        // An expired ad is reported as an error.
        if (!flurryAdNative.isExpired()) {
            FlurryNativeAd adView = new FlurryNativeAd(context);
            adView.populateAd(flurryAdNative, 0);
            adLayout = adView;
            flurryAdNative.setTrackingView(adLayout);
            // Setting loaded here also stops later fetch errors in onError from calling the
            // callback.
            loaded = true;
            callback.onLoaded();
        } else {
            callback.onError("ad expired");
        }
    }

    /**
     * Each of the following listener methods logs one event type for this network, and onClicked
     * uses logClick instead.
     */
    @Override
    public void onShowFullscreen(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onShowFullscreen");

        logEvent(context, AdEventType.AD_SHOWN, "flurry");
    }

    @Override
    public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onCloseFullscreen");

        logEvent(context, AdEventType.AD_CLOSED, "flurry");
    }

    @Override
    public void onAppExit(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onAppExit");

        logEvent(context, AdEventType.APP_EXIT, "flurry");
    }

    @Override
    public void onClicked(FlurryAdNative flurryAdNative) {
        logClick(context, "flurry");
        Logger.info(tag, "Flurry onClicked");
    }

    @Override
    public void onImpressionLogged(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onImpressionLogged");

        logEvent(context, AdEventType.IMPRESSION, "flurry");
    }

    @Override
    public void onExpanded(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onExpanded");

        logEvent(context, AdEventType.AD_EXPANDED, "flurry");
    }

    @Override
    public void onCollapsed(FlurryAdNative flurryAdNative) {
        Logger.info(tag, "Flurry onCollapsed");

        logEvent(context, AdEventType.AD_COLLAPSED, "flurry");
    }

    @Override
    public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // Only FETCH errors are handled. Every fetch error logs AD_FAILED. The first one before a
        // load also calls onError once, then sets loaded so later errors only log.
        if (flurryAdErrorType.equals(FlurryAdErrorType.FETCH)) {
            Logger.info(tag, "onFailedToReceiveAd errorCode = " + errorCode);
            logEvent(context, AdEventType.AD_FAILED, "flurry");
            if (!loaded) {
                loaded = true;
                if (flurryAdErrorType != null) {
                    callback.onError(flurryAdErrorType.toString());
                } else {
                    callback.onError("FlurryAdErrorType is null");
                }
            }
        }
    }
}
