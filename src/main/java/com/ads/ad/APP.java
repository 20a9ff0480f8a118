package com.ads.ad;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The application: keeps itself for getMetaDataValue and starts the ad SDK.
 */
public class APP extends Application {

    private static APP instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ADCode.initApp(this);
    }

    /**
     * The manifest's meta-data of that name as text. A name the manifest lacks throws.
     */
    public static String getMetaDataValue(String name)
    {
        try {
            return instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name).toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
