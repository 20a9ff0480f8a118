/*
 * Drives the ad calls through the game activity under Robolectric and counts the placeholder ad
 * views in its window. The interstitial load answers through a task posted on the main looper, so
 * a check that expects a new interstitial first runs that looper with idle. Counts come from
 * walking the decor view for TextViews whose text starts with an ad kind, so an interstitial
 * counts while it is attached and stops counting once a tap removes it.
 */
package com.ads.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** ADCode as the game uses it, on UnityPlayerActivity with APP as the application. */
@RunWith(RobolectricTestRunner.class)
public class ADCodeTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        // Runs the load posted during creation, so each test begins with the startup interstitial
        // already shown.
        idle(0);
    }

    /**
     * Advances the paused main looper clock by millis and runs each task due by then; 0 runs only
     * what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<TextView> shown(String kind) {
        List<TextView> found = new ArrayList<>();
        collect(game.getWindow().getDecorView(), kind, found);
        return found;
    }

    /**
     * The walk is depth-first in child order, so views earlier in the tree come first in the list.
     */
    private static void collect(View view, String kind, List<TextView> found) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(kind)) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), kind, found);
            }
        }
    }

    private int interstitials() {
        return shown("Interstitial ad YOUR_INTERSTITIAL_ID").size();
    }

    /**
     * The key-down reaches the activity's onKeyDown, which hands it to ADCode.
     */
    private void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private void resume() {
        controller.pause().resume();
        idle(0);
    }

    @Test
    public void bannerShowsTheManifestsBannerIdAtTheBottom() {
        View banner = shown("Banner ad YOUR_BANNER_ID").get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void showInterstitialShowsOnceLoaded() {
        int before = interstitials();
        ADCode.showInterstitial();
        // The load reports through a posted task, so nothing shows before the looper runs.
        assertEquals(before, interstitials());
        idle(0);
        assertEquals(before + 1, interstitials());
    }

    @Test
    public void countedInterstitialShowsOnEveryFifthCall() {
        // Back restarts the count and also shows one interstitial, so the baseline is read after
        // it.
        back();
        int before = interstitials();
        for (int call = 1; call <= 9; call++) {
            ADCode.showCountIntersititial();
            idle(0);
            // Integer division gives the expected extra: calls 1 to 4 add 0, and calls 5 to 9 add
            // 1.
            assertEquals(call + " calls", before + call / 5, interstitials());
        }
    }

    @Test
    public void tempDelaysOnlyTheFirstInterstitial() {
        back();
        int before = interstitials();
        ADCode.temp();
        // The first call shows once 1500 ms of looper time have passed but not at 1400 ms; the
        // second call shows at once.
        idle(1400);
        assertEquals(before, interstitials());
        idle(100);
        assertEquals(before + 1, interstitials());
        ADCode.temp();
        idle(0);
        assertEquals(before + 2, interstitials());
    }

    @Test
    public void backShowsOneAndRestartsTheCount() {
        for (int call = 0; call < 3; call++) {
            ADCode.showCountIntersititial();
        }
        int before = interstitials();
        back();
        assertEquals(before + 1, interstitials());
        // With the three calls before back, seven calls in all would pass five had back not
        // restarted the count, so no new interstitial may appear.
        for (int call = 0; call < 4; call++) {
            ADCode.showCountIntersititial();
        }
        idle(0);
        assertEquals(before + 1, interstitials());
    }

    @Test
    public void resumeShowsOneExceptRightAfterATapOnAnAd() {
        assertEquals(1, interstitials());
        resume();
        assertEquals(2, interstitials());

        // A banner click makes the next resume show nothing and the one after it show again.
        shown("Banner ad").get(0).performClick();
        resume();
        assertEquals(2, interstitials());
        resume();
        assertEquals(3, interstitials());

        // The tap removes the interstitial, so the count drops from 3 to 2; the same skip of one
        // resume follows.
        shown("Interstitial ad").get(0).performClick();
        assertEquals(2, interstitials());
        resume();
        assertEquals(2, interstitials());
        resume();
        assertEquals(3, interstitials());
    }

    @Test
    public void createBannerWithAViewPutsItAboveTheBanner() {
        TextView content = new TextView(game);
        ADCode.createBanner(content);
        View banner = (View) shown("Banner ad YOUR_BANNER_ID").get(0).getParent();
        // The content is wrapped in a container laid out above the banner's container, and both
        // containers share one parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) content.getParent()).getLayoutParams();
        assertEquals(banner.getId(), params.getRule(RelativeLayout.ABOVE));
        assertSame(banner.getParent(), ((View) content.getParent()).getParent());
    }

    @Test
    public void hideAndShowBanner() {
        View container = (View) shown("Banner ad").get(0).getParent();
        ADCode.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        ADCode.showBanner();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void createBannerWithAHeightOverlaysABannerThatHigh() {
        ADCode.createBanner(120);
        List<TextView> banners = shown("Banner ad YOUR_BANNER_ID");
        assertEquals(2, banners.size());
        // The startup banner comes first in child order, so index 1 is the one just added; its
        // container takes the height as given.
        assertEquals(120, ((View) banners.get(1).getParent()).getLayoutParams().height);
    }
}
