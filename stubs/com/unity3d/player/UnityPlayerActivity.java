/*
 * Stand-in for the game engine's player activity: there is no engine here. It does the game's
 * part with ADCode, and so is the example of using it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ads.ad.ADCode;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADCode.initView(this);
        ADCode.createBannerBlockView();
        ADCode.showResumeIntersititial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADCode.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADCode.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ADCode.onKeyDown(event);
        return super.onKeyDown(keyCode, event);
    }
}
