/* Stand-in for the ad service's SDK: the listener of a splash ad. */
package com.xiaomi.ad;

public interface SplashAdListener {

    void onAdPresent();

    void onAdFailed(String message);

    void onAdDismissed();

    void onAdClick();
}
