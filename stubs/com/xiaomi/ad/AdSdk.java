/* Stand-in for the ad service's SDK, which no registry serves: there is no ad server here. */
package com.xiaomi.ad;

import android.content.Context;
import android.util.Log;

public class AdSdk {

    public static void initialize(Context context, String appId) {
        Log.d("AdSdk", "initialize " + appId);
    }
}
