/*
 * Stand-in for the ad service's SDK: there is no ad server, so the splash ad is a placeholder,
 * one TextView naming its kind and its id, dismissed after 3 seconds.
 */
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.SplashAdListener;

public class SplashAd {

    private final Activity activity;
    private final ViewGroup container;
    private final SplashAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAd(Activity activity, ViewGroup container, int defaultImage, SplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    /**
     * An empty id fails. Else the placeholder shows; a tap reports a click in place of the
     * dismissal.
     */
    public void requestAd(String id) {
        if (id == null || id.isEmpty()) {
            listener.onAdFailed("no position id");
            return;
        }
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        };
        TextView view = new TextView(activity);
        view.setText("Splash ad " + id);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(dismiss);
                listener.onAdClick();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdPresent();
        handler.postDelayed(dismiss, 3000);
    }
}
