/*
 * Shows a full-screen splash ad in a FrameLayout and then moves on to UnityPlayerActivity. A
 * failed load, a dismissal and a click each call gotoNextActivity, which starts it and finishes
 * this activity so back does not return to the splash. The back key is consumed, so the user
 * cannot leave before one of those callbacks.
 */
package com.ads.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.SplashAdListener;
import com.xiaomi.ad.adView.SplashAd;

public class SplashAdActivity extends Activity {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read once when the class is initialised and shared by every instance.
	 */
	private static final String POSITION_ID = APP.getMetaDataValue("SplashID");
	private static Class clazz = UnityPlayerActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("tag",POSITION_ID);
		// 1. 创建 container
		FrameLayout container = new FrameLayout(this);
		setContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 开始加载广告
		SplashAd splashAd = new SplashAd(this, container, android.R.drawable.ic_lock_lock, new SplashAdListener() {
			@Override
			public void onAdPresent() {
				Log.d("tag","onAdPresent");
			}

			@Override
			public void onAdFailed(String message) {
				Log.d("tag","开屏onAdFailed" + message);
				gotoNextActivity();
			}

			@Override
			public void onAdDismissed() {
				gotoNextActivity();
			}

			@Override
			public void onAdClick() {
				gotoNextActivity();
			}
		});
		// 传入 posId 并加载
		splashAd.requestAd(POSITION_ID);
	}

	private void gotoNextActivity() {
		Intent intent = new Intent(SplashAdActivity.this, clazz);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
