/*
 * Runs the app from a fresh start and checks the whole first-load path: mapFragment fetches the
 * default search, the MAP tab shows one price marker per listing, and the PHOTO tab lists the same
 * eight saved listings.
 */
package com.solbetia.myanmarEstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app starts on its MAP tab with the default search's listings, and PHOTO lists them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppRunner {

    @Test
    public void mapShowsAPriceMarkerPerListingAndPhotoListsThem() throws Exception {
        TabMainActivity activity = launch();

        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        MapView map = (MapView) shownFragment(activity).getView();
        List<MarkerOptions> markers = map.getMap().getMarkers();
        // Eight markers, one for each listing in the default answer. Each marker's snippet carries
        // the listing id.
        assertEquals(8, markers.size());
        List<String> ids = new ArrayList<>();
        for (MarkerOptions marker : markers) {
            assertNotNull(marker.getIcon());
            ids.add(marker.getSnippet());
        }
        assertTrue(ids.contains("a1") && ids.contains("a8"));
        assertEquals(16.83, map.getMap().getCameraTarget().latitude, 1e-9);
        assertEquals("resumed", map.getState());

        assertEquals(8, list(photo(activity)).getAdapter().getCount());
        // Switching to PHOTO replaces the map fragment, so its map view has been destroyed.
        assertEquals("destroyed", map.getState());
    }
}
