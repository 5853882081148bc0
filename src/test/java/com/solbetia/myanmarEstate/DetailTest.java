/*
 * Checks the detail screen by reaching it the way a user does. It launches the app, opens PHOTO,
 * taps the row of a given listing id and starts detailActivity with the intent that tap produced.
 * Each test then reads the screen's views, the map's markers and the intents its buttons start.
 * open always leaves the previous screen first, and leave also runs after each test, so at most
 * one detail screen exists at a time.
 */
package com.solbetia.myanmarEstate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The detail screen, opened by tapping a row of the PHOTO tab. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppRunner {

    /**
     * Controller of the detail screen that is open, or null when none is. leave uses it to run the
     * teardown.
     */
    private ActivityController<detailActivity> shown;

    /** Opens the detail screen of the listing with this id from the PHOTO list. */
    private detailActivity open(String id) throws Exception {
        // Each call launches a fresh TabMainActivity and waits for the default load, so the id
        // refers to that default list.
        return open(photo(launch()), id);
    }

    /** Opens it from this list, after leaving the detail screen that was open before. */
    private detailActivity open(listFragment fragment, String id) {
        leave();
        // indexOf gives -1 for an id that isn't in the list, so callers must pass an id that the
        // current list shows.
        Intent intent = tapRow(fragment, rowIds(fragment).indexOf(id));
        // setup runs create, start and resume, so the screen is fully shown when it is returned.
        shown = Robolectric.buildActivity(detailActivity.class, intent).setup();
        return shown.get();
    }

    /** Leaves the detail screen: its pictures are the class's, so two screens can't be alive. */
    @After
    public void leave() {
        if (shown != null) {
            // Pause, stop and destroy run in lifecycle order so the screen releases its map view.
            // Idling then runs anything posted during the teardown.
            shown.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            shown = null;
        }
    }

    private static String text(detailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int visibility(detailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheTappedListing() throws Exception {
        // Listing a2 has three pictures, both areas and coordinates, so every section of the
        // screen is filled.
        detailActivity detail = open("a2");

        assertEquals("8500LKS", text(detail, R.id.price));
        assertEquals("5 Golden Valley Road, Bahan", text(detail, R.id.address));
        assertEquals("Family house with garden", text(detail, R.id.titleaddress));
        assertEquals("A quiet street, a large garden and parking for two cars.", text(detail, R.id.txtdescription));
        assertEquals("2400 ft2 area", text(detail, R.id.area));
        assertEquals("4000 ft2 land", text(detail, R.id.landArea));
        assertEquals(" 4   bedrooms", text(detail, R.id.bed));
        assertEquals(" 3  bathrooms", text(detail, R.id.bathrooms));
        assertEquals("DESCRIPTIONS", text(detail, R.id.txtTitleKeyDescription));
        assertEquals("KEY FEATURES", text(detail, R.id.txtTitleKeyFeatures));
        assertEquals("MAP VIEW", text(detail, R.id.txtTitleMapView));
        // Three pictures give three pager pages, and more than one picture shows the indicator.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(detail, R.id.indicator));

        GoogleMap map = ((MapView) detail.findViewById(R.id.mapview)).getMap();
        assertEquals(1, map.getMarkers().size());
        LatLng place = map.getMarkers().get(0).getPosition();
        // Both the single marker and the camera target use the listing's own coordinates.
        assertEquals(16.8153, place.latitude, 1e-9);
        assertEquals(96.1561, place.longitude, 1e-9);
        assertEquals(16.8153, map.getCameraTarget().latitude, 1e-9);

        MapView mapView = (MapView) detail.findViewById(R.id.mapview);
        // Pause, resume and leave each change the map view's recorded state. This shows that the
        // screen forwards its lifecycle calls.
        shown.pause();
        assertEquals("paused", mapView.getState());
        shown.resume();
        assertEquals("resumed", mapView.getState());
        leave();
        assertEquals("destroyed", mapView.getState());
    }

    @Test
    public void showsTheListingWithoutAMapWhenPlayServicesAreMissing() throws Exception {
        // Set before the screen opens, so its map view gives no map. The text must still be
        // filled. freshRun resets this switch for the next test.
        MapView.playServicesMissing = true;
        detailActivity detail = open("a2");

        assertEquals("8500LKS", text(detail, R.id.price));
        assertNull(((MapView) detail.findViewById(R.id.mapview)).getMap());
    }

    @Test
    public void hidesZeroAreasAndTheIndicatorOfOnePicture() throws Exception {
        // a1 has a zero land area and a6 a zero area. Each screen hides just the line for its zero
        // value.
        detailActivity apartment = open("a1");
        assertEquals(View.GONE, visibility(apartment, R.id.landArea));
        assertEquals(View.VISIBLE, visibility(apartment, R.id.area));

        detailActivity land = open("a6");
        assertEquals(View.GONE, visibility(land, R.id.area));
        assertEquals(View.VISIBLE, visibility(land, R.id.landArea));

        // A filtered list keeps a JSON null land area as "null", which is hidden too.
        listFragment fragment = photo(launch());
        // This filter returns a list that includes a3, whose land area comes back as JSON null.
        filter(fragment, R.id.radiorent, 3, 3, "5000", "");
        waitFor("the filtered list", () -> rowIds(fragment).contains("a3"));
        detailActivity condo = open(fragment, "a3");
        assertEquals(View.GONE, visibility(condo, R.id.landArea));
        // A single picture gives one page and hides the indicator.
        assertEquals(1, ((ViewPager) condo.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, visibility(condo, R.id.indicator));
    }

    @Test
    public void showsMyanmarSectionTitlesWithThatLanguage() throws Exception {
        // Stored before launch so the screen reads it when it is created. The key must be spelled
        // exactly as the app spells it.
        filterPreferences().edit().putString("languae", "Myanmar").commit();
        detailActivity detail = open("a5");

        assertEquals(detail.getString(R.string.mmtitleDescription), text(detail, R.id.txtTitleKeyDescription));
        assertEquals(detail.getString(R.string.mmtitleKeyFeatures), text(detail, R.id.txtTitleKeyFeatures));
        assertEquals(detail.getString(R.string.mmtitleMap), text(detail, R.id.txtTitleMapView));
        assertEquals("\u1017\u101f\u1014\u103a\u1038 \u101c\u102f\u1036\u1038\u1001\u103b\u1004\u103a\u1038\u1021\u102d\u1019\u103a",
                text(detail, R.id.titleaddress));
    }

    @Test
    public void emailAgentSendsToTheAgentWithTheListingsLink() throws Exception {
        detailActivity detail = open("a2");
        // The email button starts a chooser that wraps the send intent, so the test unwraps
        // EXTRA_INTENT to read the address, subject and body.
        detail.findViewById(R.id.btn_agent).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"agent.a2@homes-portal.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Family house with garden", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("www.listings-site.example/items/a2"));
    }

    @Test
    public void callAgentDialsTheAgentsPhone() throws Exception {
        detailActivity detail = open("a2");
        // ACTION_DIAL only opens the dialer with the number filled in. The test checks the action
        // and the tel: data.
        detail.findViewById(R.id.btn_agent_ph).performClick();

        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09450000002", dial.getDataString());
    }

    @Test
    public void shareSendsTheListingsLinkAndUpFinishes() throws Exception {
        detailActivity detail = open("a8");
        // Item 1 is the share action. Its chooser wraps a plain-text intent whose text is only the
        // listing's link.
        shadowOf(detail).clickMenuItem(1);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("www.listings-site.example/items/a8", share.getStringExtra(Intent.EXTRA_TEXT));

        // Up from the action bar ends the screen by finishing the activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
