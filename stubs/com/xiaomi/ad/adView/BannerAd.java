/*
 * Stand-in for the ad service's SDK: there is no ad server, so the banner is a placeholder, one
 * TextView naming its kind and its id.
 */
package com.xiaomi.ad.adView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.common.pojo.AdEvent;

public class BannerAd {

    public interface BannerListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final Context context;
    private final ViewGroup container;
    private final BannerListener listener;

    public BannerAd(Context context, ViewGroup container, BannerListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

    /**
     * Puts the placeholder into the container and reports it shown (type 0); a tap reports a
     * click (type 1).
     */
    public void show(String id) {
        TextView view = new TextView(context);
        view.setText("Banner ad " + id);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdEvent(new AdEvent(1));
            }
        });
        container.addView(view);
        listener.onAdEvent(new AdEvent(0));
    }
}
