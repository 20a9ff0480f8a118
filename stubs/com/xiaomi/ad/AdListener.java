/* Stand-in for the ad service's SDK: the listener of an interstitial. */
package com.xiaomi.ad;

import android.view.View;

import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public interface AdListener {

    void onViewCreated(View view);

    void onAdLoaded();

    void onAdEvent(AdEvent event);

    void onAdError(AdError error);
}
