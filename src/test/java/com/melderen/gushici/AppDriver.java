package com.melderen.gushici;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.gushici.db.DBHelper;
import com.melderen.gushici.db.MySPEdit;
import com.melderen.gushici.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the app as a user would under Robolectric: launches, waits for background loads, follows
 * started activities and comes back to them. Clears the statics that outlive a test in the shared
 * sandbox.
 */
class AppDriver {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    static void reset() throws Exception {
        controllers.clear();
        if (MainActivity.sqliteDatabase != null) {
            MainActivity.sqliteDatabase.close();
        }
        MainActivity.sqliteDatabase = null;
        for (String flag : new String[]{"isUpdate", "isAlreadyCreate"}) {
            Field field = DBHelper.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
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
     * Creates MainActivity. On first launch the copy runs on its own thread, which hands over the
     * opened database last; this waits for that, and the main looper has not run yet.
     */
    static ActivityController<MainActivity> create() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter() == null && MainActivity.sqliteDatabase == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        return controller;
    }

    /** Launches MainActivity and waits until its tabs are built. */
    static MainActivity launch() throws Exception {
        ActivityController<MainActivity> controller = create();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        waitFor(() -> pager.getAdapter() != null);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the activity that was started last, as the system would. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Back on the activity: it resumes, as when the screen above it is left. */
    static void returnTo(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Leaves the activity for good. */
    static void leave(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
    }

    /** The view of a ViewPager page whose fragment FragmentPagerAdapter added. */
    static View page(FragmentActivity activity, int position) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The list in the view, once its background load has filled it. */
    static ListView list(View view) throws Exception {
        final ListView list = (ListView) view.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static ListView list(Activity activity) throws Exception {
        return list(activity.getWindow().getDecorView());
    }

    /** Taps the row, then opens what it started. */
    static <T extends Activity> T tap(ListView list, int position, Class<T> type) {
        list.performItemClick(null, position, position);
        return follow(type);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
