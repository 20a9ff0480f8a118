/* Stand-in for the ad service's SDK: an event of an ad; type 0 shown, 1 clicked, 2 closed. */
package com.xiaomi.ad.common.pojo;

public class AdEvent {

    public int mType;

    public AdEvent(int type) {
        mType = type;
    }
}
