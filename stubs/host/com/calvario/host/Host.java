package com.calvario.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the device does for the app, under Robolectric: starting activities, running the main
 * thread, and reading the screen.
 */
public class Host {

    private static final Map<Activity, ActivityController<?>> sControllers = new WeakHashMap<Activity, ActivityController<?>>();

    /**
     * Starts the activity an intent names, up to resumed and visible.
     */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        sControllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Runs the service the app asked to start last, as the system would, and gives it.
     */
    public static Service runStartedService(Context context) throws ClassNotFoundException {
        Intent intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService();
        Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
    }

    /**
     * The user comes back to an activity this host started: it pauses and resumes.
     */
    public static void comeBackTo(Activity activity) {
        sControllers.get(activity).pause().resume();
    }

    /**
     * Starts the activity that the given one asked for last, as the system would.
     */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(next, intent);
    }

    /**
     * A finished activity's result goes back to the activity that started it for one.
     */
    public static void returnResult(Activity finished, Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Lets the app's clock run on by ms, running what falls due on the main thread.
     */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main thread until the condition holds, while the app's other threads (the network)
     * go on and its clock keeps pace; false when it still does not hold after timeoutMs.
     */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idleFor(20);
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * A finger drags over the view from y to y + dy and lets go.
     */
    public static void drag(View view, float y, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 1, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 1, y + dy, 0));
    }

    /**
     * A finger taps the view.
     */
    public static void tap(View view) {
        drag(view, 1, 0);
    }

    /**
     * The shown view below root whose text is exactly text, or null.
     */
    public static TextView viewWithText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts shown below a view, in screen order.
     */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
