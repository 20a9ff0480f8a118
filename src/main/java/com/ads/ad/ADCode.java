/*
 * Static wrapper around the Xiaomi ad SDK and Umeng session tracking, bound to one Activity that
 * initView stores in mContext together with a single InterstitialAd reused by every
 * showInterstitial call. initApp and initView must run first, since the other methods dereference
 * mContext, intersititial or bannerContainer. Interstitials are requested on the back key, on
 * every fifth showCountIntersititial call, by temp and, once showResumeIntersititial has been
 * called, on each onResume. A click on either ad type calls setOutFromAD, so the next onResume
 * skips its interstitial.
 */
package com.ads.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.adView.BannerAd;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdEvent;

public class ADCode {

    private static Activity mContext;
    private static ViewGroup bannerContainer;
    private static ViewGroup viewContainer;
    private static RelativeLayout rootview;

    /**
     * num is shared: showCountIntersititial counts up to 5 with it, onKeyDown resets it to 0, and
     * temp treats 0 as its first call.
     */
    private static int num = 0, num1 = 0;
    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static String BANNERID = "YOUR_BANNER_ID";

    static InterstitialAd intersititial;
    /**
     * Read once, when the class is initialised, not in initView.
     */
    static String interstitialPlacementID = APP.getMetaDataValue("INTERSTITIALID");

    private static boolean showResumeIntersititial = false;
    private static boolean outFromshowResumeIntersititial = false;

    private static FrameLayout bannerView;
    private static BannerAd bannerAd;
    private static Intent intent = null;

    public static void initApp(Context context)
    {
        AdSdk.initialize(context, APP_ID);
    }

    /**
     * If the BANNERID lookup throws, BANNERID keeps its placeholder value and banners are
     * requested with it.
     */
    public static void initView(Activity context)
    {
        mContext = context;
        intersititial = new InterstitialAd(mContext,mContext);
        try
        {
            BANNERID = APP.getMetaDataValue("BANNERID");
            Log.d("tag","bannerid:"+BANNERID);
        }
        catch (Exception e){Log.d("tag","no bannerid");}
        Log.d("tag","interstitialPlacementID:"+interstitialPlacementID);
    }

    /**
     * The posted task installs a fresh InterstitialListener and loads the ad, and the listener
     * shows it once it is ready. On the UI thread, runOnUiThread runs the task at once, so the
     * isReady check after it sees the state after loadAd; from another thread, that check may run
     * before the task.
     */
    public static void showInterstitial()
    {
        Log.i("xiaomi","showInterstitial");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdListener adListener = new InterstitialListener();
                intersititial.setAdListener(adListener);
                intersititial.loadAd(interstitialPlacementID, InterstitialAd.InterstitialPortrait);
                if (intersititial.isReady())
                {
                    intersititial.show();
                }


            }
        });
        if (intersititial.isReady())
        {
            intersititial.show();
        }
    }
    public static void showResumeIntersititial()
    {
        showResumeIntersititial = true;
    }

    public static void setOutFromAD()
    {
        outFromshowResumeIntersititial = true;
    }
    /**
     * Example: after showResumeIntersititial(), a banner click sets
     * outFromshowResumeIntersititial, so returning from the ad skips the interstitial and clears
     * the flag; the next resume shows one.
     */
    static public void onResume() {
        MobclickAgent.onResume(mContext);

        if(showResumeIntersititial)
        {
            if(!outFromshowResumeIntersititial)
                showInterstitial();
        }
        outFromshowResumeIntersititial = false;
    }

    static public void onPause() {
        MobclickAgent.onPause(mContext);
    }

    public static void onKeyDown(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            showInterstitial();
            num = 0;
        }
    }
    /**
     * Calls 1 to 4 only raise num; the fifth shows an interstitial and sets num back to 0, but a
     * back key or temp between calls also changes num.
     */
    public static void showCountIntersititial()
    {
        num++;
        if(num == 5)
        {
            showInterstitial();
            num = 0;
        }
    }

    /**
     * Adds a full-screen RelativeLayout over the existing content with addContentView, leaving
     * that content in place, and pins a wrap-sized banner frame to its bottom. A type 1 event,
     * logged as a click, calls setOutFromAD.
     */
    public static void createBannerBlockView(){
        RelativeLayout rootLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        FrameLayout bannerLayout = new FrameLayout(mContext);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(bannerLayout, bannerLayoutParams);
        bannerContainer = bannerLayout;
        bannerAd = new BannerAd(mContext.getApplicationContext(), bannerContainer, new BannerAd.BannerListener() {
            @Override
            public void onAdEvent(final AdEvent adEvent) {
                if (adEvent.mType == 1) {
                    setOutFromAD();
                    Log.d("tag","ad has been clicked!");
                } else if (adEvent.mType == 2) {
                    Log.d("tag","x button has been clicked!");
                } else if (adEvent.mType == 0) {
                    Log.d("tag","ad has been showed!");
                }
            }
        });
        mContext.addContentView(rootLayout, rootLayoutParams);
        bannerLayout.requestLayout();
        bannerAd.show(BANNERID);
    }


    /**
     * Replaces the activity content: the given view fills viewLayout, which sits above the bottom
     * banner strip, so the two do not overlap. The view must not already have a parent, or addView
     * throws.
     */
    public static void createBanner(View view){
        RelativeLayout rootLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContext.setContentView(rootLayout,rootLayoutParams);

        FrameLayout bannerLayout = new FrameLayout(mContext);
        // An id is needed because viewLayout is placed ABOVE this view by id.
        bannerLayout.setId(666);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(bannerLayout, bannerLayoutParams);

        RelativeLayout viewLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewLayoutParams.addRule(RelativeLayout.ABOVE,bannerLayout.getId());
        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(viewLayout,viewLayoutParams);
        viewLayout.addView(view);
        viewContainer = viewLayout;
        bannerContainer = bannerLayout;
        bannerAd = new BannerAd(mContext.getApplicationContext(), bannerContainer, new BannerAd.BannerListener() {
            @Override
            public void onAdEvent(final AdEvent adEvent) {
                if (adEvent.mType == 1) {
                    setOutFromAD();
                    Log.d("tag","ad has been clicked!");
                } else if (adEvent.mType == 2) {
                    Log.d("tag","x button has been clicked!");
                } else if (adEvent.mType == 0) {
                    Log.d("tag","ad has been showed!");
                }
            }
        });
        view.requestLayout();
        bannerLayout.requestLayout();
        bannerAd.show(BANNERID);

    }

    /**
     * Overlays the banner as createBannerBlockView does, its container that many pixels high.
     */
    public static void createBanner(int height) {
        createBannerBlockView();
        // The params are non-null because createBannerBlockView added the frame with params; the
        // height is in pixels and requestLayout applies it.
        bannerContainer.getLayoutParams().height = height;
        bannerContainer.requestLayout();
    }

    /**
     * Visibility changes are posted to the UI thread so callers on other threads can use them, and
     * a banner must have been created first. hideBanner uses GONE, so the frame stops taking
     * space.
     */
    public static void showBanner()
    {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideBanner()
    {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * On the first call, or after num was reset to 0, sets num to 1 and shows an interstitial
     * after 1500 ms; otherwise it shows one at once. new Handler() binds to the calling thread's
     * Looper, so call it from a thread that has one, such as the UI thread.
     */
    public static void temp()
    {
        if(num == 0)
        {
            num = 1;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    showInterstitial();
                }
            }, 1500);
        }
        else
        {
            showInterstitial();
        }
    }


}
