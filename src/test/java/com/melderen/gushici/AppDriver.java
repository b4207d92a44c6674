package com.melderen.gushici;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user would under Robolectric: launches, waits for background loads, follows
 * started activities. Clears the statics that outlive a test in the shared sandbox.
 */
class AppDriver {

    static void reset() throws Exception {
        MainActivity.sqliteDatabase = null;
        PlayerService.mMediaState = PlayerService.MediaState.STOP;
        Field instance = MySPEdit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (background loads post to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Launches MainActivity and waits until its tabs are built. On first launch the copy runs on
     * its own thread, which hands over the opened database last: the main looper runs only after
     * that, as the loading message comes first on a device.
     */
    static MainActivity launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter() == null && MainActivity.sqliteDatabase == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        waitFor(() -> pager.getAdapter() != null);
        return controller.get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
