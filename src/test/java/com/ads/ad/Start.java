/*
 * Launches the app as the home screen would and follows every screen it opens for ten seconds,
 * printing each screen's visible texts when it starts and again at the end. Log output is sent to
 * standard out as well, so log lines such as the ad initialisation appear among the texts.
 */
package com.ads.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would: each launcher activity of the manifest, and each activity
 * started from there, with the main looper run in real time. Prints each screen and its texts.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Only this package's launcher entries are resolved, and each one starts in turn with its
        // own list of screens.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            List<Activity> screens = new ArrayList<>();
            screens.add(start(intent));
            // 100 ticks of 100 ms, in both real and looper time, make up the ten seconds; the real
            // sleeps let work off the main looper progress.
            for (int tick = 0; tick < 100; tick++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // A copy is iterated because starting a screen adds to the list, so a new screen
                // is checked from the next tick; each started intent is taken off its queue and so
                // starts only once.
                for (Activity screen : new ArrayList<>(screens)) {
                    Intent next = shadowOf(screen).getNextStartedActivity();
                    if (next != null) {
                        screens.add(start(next));
                    }
                }
            }
            for (Activity screen : screens) {
                System.out.println("== " + screen.getClass().getName() + " after 10 s" + (screen.isFinishing() ? ", finished" : ""));
                printTexts(screen.getWindow().getDecorView());
            }
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name one; building with
        // the intent makes getIntent return it.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== started " + type.getName());
        printTexts(screen.getWindow().getDecorView());
        return screen;
    }

    private static void printTexts(View view) {
        // isShown needs the view and all its ancestors visible, so texts inside a view set to
        // GONE, such as a hidden banner, are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
