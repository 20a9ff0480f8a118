/*
 * Checks the two entry screens under Robolectric: the splash screen, which leaves for the game
 * when its ad is dismissed or tapped, and the copy screen, which writes the bundled data packs
 * into the app's obb folder and then starts the game's main activity. Results are read from each
 * activity's queue of started intents and from the files left in that folder. The expected obb
 * joins the two assets under data and follows the platform's main, version code, package, obb
 * naming, here with version 1.
 */
package com.ads.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.gameloft.android.ANMP.GloftMOHM.MainActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a later call sees only later
     * starts.
     */
    private static void assertOpened(Activity from, Class<?> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void splashStaysWhileTheAdIsPresentAndOpensTheGameOnceDismissed() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The splash placeholder is dismissed 3000 ms after it shows, so at 2900 ms nothing has
        // started and by 3100 ms the game has.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        idle(200);
        // Peeking leaves the intent queued for assertOpened, so one intent is checked for both its
        // ACTION_VIEW action and its target.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).peekNextStartedActivity().getAction());
        assertOpened(splash, UnityPlayerActivity.class);
    }

    @Test
    public void splashOpensTheGameOnceAfterATap() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ViewGroup container = splash.findViewById(android.R.id.content);
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        assertOpened(splash, UnityPlayerActivity.class);
        // The tap cancels the pending dismissal, so running well past 3 s queues no second start.
        idle(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashSwallowsBack() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // Both halves of the back press return true, so the key is consumed and the screen stays.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    private static File obbFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ads.ad");
    }

    private static LargeExDataCopyActivity copyUntilFinished() throws InterruptedException {
        LargeExDataCopyActivity copy = Robolectric.buildActivity(LargeExDataCopyActivity.class).setup().get();
        // Up to 500 rounds of 10 ms, about 5 s; the real sleep gives work off the main looper time
        // to progress, and idle runs whatever it posts back.
        for (int i = 0; i < 500 && !copy.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        return copy;
    }

    /** Both packs, in list order, one after another. */
    private static byte[] packs(Activity activity) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        String[] names = activity.getAssets().list("data");
        // The expected file needs exactly two packs, and the asset list order decides their order
        // in it.
        assertEquals(2, names.length);
        for (String name : names) {
            try (InputStream in = activity.getAssets().open("data/" + name)) {
                all.write(in.readAllBytes());
            }
        }
        return all.toByteArray();
    }

    @Test
    public void copyWritesBothPacksIntoTheObbAndStartsTheGame() throws Exception {
        LargeExDataCopyActivity copy = copyUntilFinished();
        assertOpened(copy, MainActivity.class);
        assertArrayEquals(packs(copy), Files.readAllBytes(new File(obbFolder(), "main.1.com.ads.ad.obb").toPath()));
    }

    @Test
    public void copyStartsTheGameAtOnceWhenThisVersionIsThere() throws Exception {
        File obb = new File(obbFolder(), "main.1.com.ads.ad.obb");
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), "kept".getBytes());
        LargeExDataCopyActivity copy = Robolectric.buildActivity(LargeExDataCopyActivity.class).setup().get();
        // No looper run follows setup, so the game must start during creation, and the file's old
        // content shows it was left as it was.
        assertOpened(copy, MainActivity.class);
        assertEquals("kept", new String(Files.readAllBytes(obb.toPath())));
    }

    @Test
    public void copyReplacesTheObbOfAnotherVersion() throws Exception {
        File old = new File(obbFolder(), "main.0.com.ads.ad.obb");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old".getBytes());
        LargeExDataCopyActivity copy = copyUntilFinished();
        assertOpened(copy, MainActivity.class);
        // The obb of version 0 is deleted, and the new one is written in full.
        assertFalse(old.exists());
        assertArrayEquals(packs(copy), Files.readAllBytes(new File(obbFolder(), "main.1.com.ads.ad.obb").toPath()));
    }

    @Test
    public void copyGoesOnPastAPatchFileListedInTheFolder() throws Exception {
        File patch = new File(obbFolder(), "patch.1.com.ads.ad.obb");
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), "patch".getBytes());
        LargeExDataCopyActivity copy = copyUntilFinished();
        assertOpened(copy, MainActivity.class);
        // A patch obb is left in place and does not stop the main obb being written.
        assertTrue(patch.exists());
        assertArrayEquals(packs(copy), Files.readAllBytes(new File(obbFolder(), "main.1.com.ads.ad.obb").toPath()));
    }

    /** A copy that cannot be written ends the screen, and no obb stands as complete. */
    @Test
    public void copyThatFailsFinishesWithoutTheGameOrTheObb() throws Exception {
        File obb = new File(obbFolder(), "main.1.com.ads.ad.obb");
        // A directory at the temporary path makes writing that file fail.
        new File(obb.getPath() + ".tmp").mkdirs();
        LargeExDataCopyActivity copy = copyUntilFinished();
        assertTrue(copy.isFinishing());
        assertNull(shadowOf(copy).getNextStartedActivity());
        assertFalse(obb.exists());
    }
}
