/* Stand-in for the ad service's SDK: why an ad could not load. */
package com.xiaomi.ad.common.pojo;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
