/*
 * Stand-in for the ad service's SDK: there is no ad server, so the ad is a placeholder, one
 * TextView naming its kind and its id, laid over the activity.
 */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class InterstitialAd {

    public static final int InterstitialPortrait = 1;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private String id;
    private boolean ready;

    public InterstitialAd(Context context, Activity activity) {
        this.activity = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onAdLoaded a moment later on the main looper, or onAdError for an empty id.
     */
    public void loadAd(final String id, int orientation) {
        final AdListener loadListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    loadListener.onAdError(new AdError("no placement id"));
                    return;
                }
                InterstitialAd.this.id = id;
                ready = true;
                loadListener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A tap on the placeholder reports a click (type 1) and removes it.
     */
    public void show() {
        ready = false;
        final AdListener showListener = listener;
        final TextView view = new TextView(activity);
        view.setText("Interstitial ad " + id);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
                showListener.onAdEvent(new AdEvent(1));
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
