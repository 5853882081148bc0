package com.solbetia.myanmarEstate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.solbetia.myanmarEstate.db.StorageUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import listings.ListingsServer;

/** Starts the listings stand-in and the app as a new user would have it. */
abstract class AppRunner {

    @BeforeClass
    public static void startServer() throws Exception {
        ListingsServer.start();
    }

    @Before
    public void freshRun() throws Exception {
        // A new process: the app's statics start over, and storage is this test's own.
        listFragment.fistTime = true;
        listFragment.purchaseTypeURL = "buy";
        Field instance = StorageUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** TabMainActivity, started and idle after the MAP tab's first load. */
    static TabMainActivity launch() throws InterruptedException {
        TabMainActivity activity = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        waitFor("the first load", () -> !listFragment.fistTime);
        return activity;
    }

    static Fragment shownFragment(TabMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
