/*
 * Drives the PHOTO tab end to end: row formatting, the filter dialog, clearing, sorting,
 * searching, the setting dialog and language handling, and the behaviour when every request fails.
 * Each test but the failure test starts from launch, so the eight default listings are saved and
 * shown before it acts. Later list changes arrive asynchronously and are awaited with waitFor
 * polling rowIds. The choices the app remembers are read back from the "SearchFilter" preferences.
 */
package com.solbetia.myanmarEstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbetia.myanmarEstate.Model.tempHouse;
import com.solbetia.myanmarEstate.db.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listings.ListingsServer;

/** The PHOTO tab's jobs, run through TabMainActivity with the listings stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTabTest extends AppRunner {

    /**
     * Builds the row view for the listing with this id straight from the adapter, and fails the
     * test when no row has that id.
     */
    private TextView rowView(ListView list, String id, int viewId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((tempHouse) list.getAdapter().getItem(i)).getItemid().equals(id)) {
                return (TextView) list.getAdapter().getView(i, null, list).findViewById(viewId);
            }
        }
        throw new AssertionError("no row for " + id);
    }

    @Test
    public void rowsShowPriceByPurchaseTypeAndHideAZeroArea() throws Exception {
        ListView list = list(photo(launch()));

        // A buy row shows the bare price followed by LKS. A rent row adds a space and LKS/Month,
        // as a1 and a3 show.
        assertEquals("1500LKS", rowView(list, "a1", R.id.txtprice).getText().toString());
        assertEquals("1200 LKS/Month", rowView(list, "a3", R.id.txtprice).getText().toString());
        assertEquals("12 Pyay Road, Kamayut", rowView(list, "a1", R.id.txtaddress).getText().toString());
        assertEquals("950 ft2 area", rowView(list, "a1", R.id.txtsq).getText().toString());
        // a6 has an area of zero, so its area line is hidden.
        assertEquals(View.GONE, rowView(list, "a6", R.id.txtsq).getVisibility());
    }

    @Test
    public void filterListsAndSavesOnlyTheMatchingListings() throws Exception {
        listFragment fragment = photo(launch());

        // This choice of rent, spinner positions and a 5000 price cap matches exactly the rent
        // listings a3 and a4.
        filter(fragment, R.id.radiorent, 3, 3, "5000", "");
        waitFor("the filtered list", () -> rowIds(fragment).equals(Arrays.asList("a3", "a4")));
        // The filtered result replaces the list saved under "house", so mapFragment's later
        // creations read only the matches.
        assertEquals(2, ((List<?>) StorageUtil.getInstance(RuntimeEnvironment.getApplication())
                .ReadArrayListFromSD("house")).size());
        assertEquals("rent", filterPreferences().getString("purchaseUrl", null));

        // The area bound leaves out a4, a Sanchaung condo at the same rent with 1100 ft².
        filter(fragment, R.id.radiorent, 3, 3, "5000", "1200");
        waitFor("the list within the area", () -> rowIds(fragment).equals(Arrays.asList("a3")));

        // "All" sends an empty type and district: every buy listing in range matches.
        filter(fragment, R.id.radiobuy, 0, 0, "", "");
        waitFor("all buy listings", () -> rowIds(fragment).equals(Arrays.asList("a1", "a2", "a6", "a8")));

        // This combination matches nothing. The app shows a toast, leaves the list visible and
        // hides the progress bar.
        filter(fragment, R.id.radiorent, 4, 0, "", "");
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No results. Please change filter settings", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list(fragment).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());

        // Clear brings back the eight default listings.
        fragment.getView().findViewById(R.id.clearFilter).performClick();
        waitFor("the default list", () -> rowIds(fragment).size() == 8);
        assertEquals(View.VISIBLE, list(fragment).getVisibility());
    }

    @Test
    public void failedRequestsSayThatTheConnectionFailedAndKeepTheListUsable() throws Exception {
        // With the server stopped, each request fails when Ion's timeout ends it: all run at once.
        ListingsServer.stop();
        try {
            // Built without launch because firstTime never clears when the first load fails, so
            // the wait in launch would time out.
            TabMainActivity activity = Robolectric.buildActivity(TabMainActivity.class).setup().get();
            listFragment fragment = photo(activity);
            // The failed first load saved nothing under "house", and reading a missing file gives
            // an empty list, so the list starts empty.
            assertEquals(0, rowIds(fragment).size());

            filter(fragment, R.id.radiorent, 3, 3, "5000", "");
            ((SearchView) clickMenu(activity, "Search").getActionView()).setQuery("river", true);
            fragment.getView().findViewById(R.id.clearFilter).performClick();
            // Four failures are expected, one toast each: the map's first load, the filter, the
            // search and the clear.
            waitFor("the toasts of the map, filter, search and clear", () -> ShadowToast.shownToastCount() == 4);
            assertEquals(listFragment.CONNECTION_FAILED, ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, list(fragment).getVisibility());
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());

            // Sorting an empty list leaves it empty and throws nothing.
            clickMenu(activity, "Sort");
            assertEquals(0, rowIds(fragment).size());
        } finally {
            // Restarted in finally so that a failing assertion doesn't leave later tests without a
            // server.
            ListingsServer.start();
        }
    }

    @Test
    public void clearWipesTheFilterAndRefillsTheDefaultList() throws Exception {
        listFragment fragment = photo(launch());
        filter(fragment, R.id.radiorent, 3, 3, "5000", "");
        waitFor("the filtered list", () -> rowIds(fragment).size() == 2);
        // Language and sort are stored directly to show which preferences clear resets.
        filterPreferences().edit().putString("languae", "Myanmar").putString("sort", "Dsc").commit();

        fragment.getView().findViewById(R.id.clearFilter).performClick();
        waitFor("the default list", () -> rowIds(fragment).size() == 8);
        assertNull(filterPreferences().getString("priceTo", null));
        assertNull(filterPreferences().getString("purchaseUrl", null));
        assertNull(filterPreferences().getString("sort", null));
        // Clear removes the filter and sort keys but sets the language back to English instead of
        // removing it.
        assertEquals("English", filterPreferences().getString("languae", null));
    }

    @Test
    public void sortOrdersBySavedChoiceAndKeepsEqualPricesInOrder() throws Exception {
        TabMainActivity activity = launch();
        listFragment fragment = photo(activity);

        clickMenu(activity, "Sort");
        // Ascending by price. a3 and a4 have the same price and keep their earlier order, a3
        // first.
        List<String> ascending = Arrays.asList("a7", "a3", "a4", "a1", "a5", "a2", "a6", "a8");
        assertEquals(ascending, rowIds(fragment));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("How to sort", ((TextView) dialog.getWindow().getDecorView()
                .findViewById(android.R.id.title)).getText().toString());
        dialog.findViewById(R.id.sortDesc).performClick();
        // Descending order, yet a3 still comes before a4. The sort is stable rather than a
        // reversal of the ascending list.
        assertEquals(Arrays.asList("a8", "a6", "a2", "a5", "a1", "a3", "a4", "a7"), rowIds(fragment));
        assertFalse(dialog.isShowing());
        assertEquals("Dsc", filterPreferences().getString("sort", null));

        clickMenu(activity, "Sort");
        // Reopening the dialog shows the saved choice checked, and the list still starts with the
        // highest price.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.sortDesc)).isChecked());
        assertEquals("a8", rowIds(fragment).get(0));
    }

    @Test
    public void searchListsMatchesAndTapsOpenTheShownListing() throws Exception {
        TabMainActivity activity = launch();
        listFragment fragment = photo(activity);

        SearchView search = (SearchView) clickMenu(activity, "Search").getActionView();
        // The query's mixed case still finds only a8.
        search.setQuery("RIVER view", true);
        waitFor("the search result", () -> rowIds(fragment).equals(Arrays.asList("a8")));
        // The tap opens the listing that row 0 shows now, not the one that was there before the
        // search.
        assertEquals("a8", tapRow(fragment, 0).getStringExtra("itemid"));
    }

    @Test
    public void filterClosedWithoutSearchingKeepsRowsThatOpenTheirListing() throws Exception {
        listFragment fragment = photo(launch());

        fragment.getView().findViewById(R.id.txtfilter).performClick();
        // Dismissing the dialog without searching must leave the rows and what they open
        // unchanged.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> ids = rowIds(fragment);
        Intent detail = tapRow(fragment, 1);
        assertEquals(ids.get(1), detail.getStringExtra("itemid"));
        // The tapped row's pictures reach the detail intent as an array of three image paths.
        assertEquals(3, detail.getStringArrayExtra("images").length);
    }

    @Test
    public void settingSavesTheLanguageThatFilterShowsAndOpensTheLinks() throws Exception {
        TabMainActivity activity = launch();
        listFragment fragment = photo(activity);

        clickMenu(activity, "Setting");
        Dialog setting = ShadowDialog.getLatestDialog();
        // Choosing a language saves it at once and closes the dialog.
        setting.findViewById(R.id.radiomm).performClick();
        assertEquals("Myanmar", filterPreferences().getString("languae", null));
        assertFalse(setting.isShowing());

        fragment.getView().findViewById(R.id.txtfilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the switch, the filter dialog's labels come from the Myanmar string resources.
        assertEquals(activity.getString(R.string.mmbuy),
                ((TextView) dialog.findViewById(R.id.radiobuy)).getText().toString());
        assertEquals(activity.getString(R.string.searchmm),
                ((TextView) dialog.findViewById(R.id.btnsearch)).getText().toString());
        dialog.dismiss();

        clickMenu(activity, "Setting");
        setting = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.facebookLike).performClick();
        // Each link button starts an intent that the test checks by its data, and the website link
        // also by its view action.
        assertEquals(Uri.parse("fb://page/000000000000000"),
                shadowOf(activity).getNextStartedActivity().getData());
        setting.findViewById(R.id.website).performClick();
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("http://www.homes-portal.example"), website.getData());
        setting.findViewById(R.id.radioeng).performClick();
        assertEquals("English", filterPreferences().getString("languae", null));
    }

    @Test
    public void storedLanguageIsNormalisedWhenTheListOpens() throws Exception {
        TabMainActivity activity = launch();
        List<String> found = new ArrayList<>();
        // Covers a missing value, an unknown value and Myanmar. The first two become English when
        // the list opens, and Myanmar is kept.
        for (String stored : new String[] {null, "French", "Myanmar"}) {
            filterPreferences().edit().putString("languae", stored).commit();
            // Going to MAP and back recreates the list fragment, so it reads the stored value
            // again.
            activity.getSupportActionBar().setSelectedNavigationItem(0);
            shadowOf(Looper.getMainLooper()).idle();
            photo(activity);
            found.add(filterPreferences().getString("languae", null));
        }
        assertEquals(Arrays.asList("English", "English", "Myanmar"), found);
    }
}
