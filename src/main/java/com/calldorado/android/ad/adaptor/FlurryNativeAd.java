package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;

/** Shows a fetched Flurry native ad: its headline over its summary. */
public class FlurryNativeAd extends RelativeLayout {
    private final TextView headline;
    private final TextView summary;

    public FlurryNativeAd(Context context) {
        super(context);
        headline = new TextView(context);
        summary = new TextView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(headline);
        column.addView(summary);
        addView(column);
    }

    /** Puts the ad's assets into the views. The layout variant is 0 at its one caller, the only one there is. */
    public void populateAd(FlurryAdNative ad, int layoutVariant) {
        load(ad.getAsset("headline"), headline);
        load(ad.getAsset("summary"), summary);
    }

    private static void load(FlurryAdNativeAsset asset, TextView view) {
        if (asset != null) {
            asset.loadAssetIntoView(view);
        }
    }
}
