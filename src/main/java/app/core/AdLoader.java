/*
 * Base for an ad network's loader. A caller sets a Callback and then calls prepareAd and fetchAd.
 * The subclass answers onLoaded or onError and serves the ad through getAdView. It logs events and
 * clicks with its network and ad unit id through Logger.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;

/** An ad network's loader: it answers the caller's callback once an ad is loaded or failed. */
public abstract class AdLoader {
    private static final String TAG = AdLoader.class.getSimpleName();

    public interface Callback {
        void onLoaded();

        void onError(String error);
    }

    protected String adUnitId;
    protected String network;
    /**
     * Null until setCallback runs, so any answer given before then has no receiver.
     */
    protected Callback callback;
    protected boolean loaded;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract void prepareAd();

    public abstract void fetchAd(Context context);

    public abstract ViewGroup getAdView();

    protected void logEvent(Context context, AdEventType event, String network) {
        Logger.info(TAG, network + " " + event + " " + adUnitId);
    }

    protected void logClick(Context context, String network) {
        Logger.info(TAG, network + " click " + adUnitId);
    }
}
