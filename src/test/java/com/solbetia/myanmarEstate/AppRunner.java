/*
 * Base class for the Robolectric tests. It starts the listings server once per test class, resets
 * the app's static state before each test, and offers helpers that drive the app the way a user
 * does. The app's network callbacks arrive on the main looper, so the helpers keep idling that
 * looper and polling a condition instead of sleeping once. A typical test calls launch, then photo
 * to reach the list, then acts through filter, clickMenu or tapRow and reads the result with
 * rowIds.
 */
package com.solbetia.myanmarEstate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.MapView;
import com.solbetia.myanmarEstate.Model.tempHouse;
import com.solbetia.myanmarEstate.db.StorageUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
        listFragment.firstTime = true;
        listFragment.purchaseTypeURL = "buy";
        // Tests that set playServicesMissing rely on this reset so that later tests still get a
        // map.
        MapView.playServicesMissing = false;
        // Clearing StorageUtil's private singleton makes the next getInstance bind to this test's
        // application context.
        Field instance = StorageUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive (or Ion's 30 s timeout). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 40 s bound is longer than Ion's 30 s timeout, so a failed request still delivers its
        // callback before the assertion gives up.
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            // Idling before each check delivers any callbacks that are already queued.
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
        // firstTime turns false only after mapFragment has saved the default search, so the PHOTO
        // tab can read that list afterwards.
        waitFor("the first load", () -> !listFragment.firstTime);
        return activity;
    }

    static Fragment shownFragment(TabMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Selects the PHOTO tab and gives its fragment. */
    static listFragment photo(TabMainActivity activity) throws InterruptedException {
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        // Switching tabs goes through a fragment transaction, so the new fragment appears only
        // after the looper runs.
        waitFor("the PHOTO tab", () -> shownFragment(activity) instanceof listFragment);
        return (listFragment) shownFragment(activity);
    }

    static ListView list(listFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    /** The ids of the listings in the list's rows, in order. */
    static List<String> rowIds(listFragment fragment) {
        ListAdapter adapter = list(fragment).getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((tempHouse) adapter.getItem(i)).getItemid());
        }
        return ids;
    }

    /** Taps the action bar item with this title. */
    static MenuItem clickMenu(TabMainActivity activity, String title) {
        // Searches the whole window, because action bar items can't be reached through the
        // fragment's view. A title that matches nothing gives null, and the click then throws.
        ActionMenuItemView view = find(activity.getWindow().getDecorView(), ActionMenuItemView.class,
                v -> v.getItemData().getTitle().equals(title));
        view.performClick();
        // Idles so the click's handler, and any dialog it opens, have run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return view.getItemData();
    }

    /**
     * Depth-first search that tests a parent before its children and returns the first match.
     */
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps row i and gives the intent that it starts. */
    static Intent tapRow(listFragment fragment, int i) {
        ListView list = list(fragment);
        // The row view is built from the adapter, so the click needs no layout pass. The position
        // also serves as the row id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /** Opens FILTER, sets its controls and taps its search button. */
    static void filter(listFragment fragment, int radio, int type, int township, String priceMax,
            String areaMin) throws Exception {
        fragment.getView().findViewById(R.id.txtfilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // type and township are spinner positions within the lists that mapFragment saved, not the
        // values themselves.
        dialog.findViewById(radio).performClick();
        ((Spinner) dialog.findViewById(R.id.spinnertype)).setSelection(type);
        ((Spinner) dialog.findViewById(R.id.spinnertownship)).setSelection(township);
        ((EditText) dialog.findViewById(R.id.priceMax)).setText(priceMax);
        ((EditText) dialog.findViewById(R.id.spinnersquaremin)).setText(areaMin);
        // Idles so the spinner selection listeners run before the search button reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnsearch).performClick();
    }

    static SharedPreferences filterPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
    }
}
