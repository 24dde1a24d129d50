package com.calvario.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host: Robolectric stands in for the device. With the server stand-in running,
 * it launches the app from its launcher entry, lets the splash time pass, and prints what the next
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("started " + splash.getClass().getSimpleName() + ": " + Host.shownTexts(splash.getWindow().getDecorView()));
        Host.idleFor(3000);
        final Activity main = Host.startNext(splash);
        Host.waitUntil(() -> false, 3000);
        System.out.println("then " + main.getClass().getSimpleName() + ": " + Host.shownTexts(main.getWindow().getDecorView()));
        server.stop();
    }
}
