/*
 * Callbacks for the shared ADCode.intersititial: once its view is created or the ad loads, each
 * callback shows it if isReady. An event of type 1, logged as a click, calls ADCode.setOutFromAD
 * so the next ADCode.onResume skips its interstitial; errors and other events are only logged.
 */
package com.ads.ad;

import android.util.Log;
import android.view.View;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

class InterstitialListener implements AdListener {
    @Override
    public void onViewCreated(View view) {
        Log.d("tag",String.valueOf(ADCode.intersititial.isReady()));
        if (ADCode.intersititial.isReady())
        {
            ADCode.intersititial.show();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d("tag",ADCode.intersititial.isReady() + "onAdLoaded");
        if (ADCode.intersititial.isReady())
        {
            ADCode.intersititial.show();
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.d("tag",ADCode.intersititial.isReady() + "onAdEvent");
        // Any exception while handling the event is printed and swallowed, so it does not
        // propagate out of the callback.
        try {
            switch (adEvent.mType) {
                case 1:
                    Log.e("tag","ad click!");
                    ADCode.setOutFromAD();
                    break;
                case 2:
                    Log.e("tag","ad skip!");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdError(AdError adError) {
        Log.d("tag",ADCode.intersititial.isReady() + "onAdError" + adError);
    }
}
