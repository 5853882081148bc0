/*
 * Shows listings as price-labelled markers on a MapView that the fragment builds in code and
 * returns as its whole view. It forwards resume, pause and destroy to that view. On a creation
 * while listFragment.firstTime is true, it saves the filter spinners' arrays, requests the default
 * search with Ion, converts each item with toHouse, saves the list under "house", clears the flag
 * and adds the markers. On later creations it reads that saved list instead. The fragment also
 * acts as the action bar tab listener and swaps a new instance into the content frame.
 */
package com.solbetia.myanmarEstate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.maps.android.ui.IconGenerator;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.solbetia.myanmarEstate.Model.tempHouse;
import com.solbetia.myanmarEstate.db.StorageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The MAP tab: a full-screen map with one price marker per listing. The first time in a run it
 * fetches the default search and saves the listings and the filter dialog's lists; later it shows
 * the listings saved under "house".
 */
public class mapFragment extends Fragment implements ActionBar.TabListener {

	/**
	 * Put in front of each picture variation's path to form the full picture address stored in the
	 * listing.
	 */
	private static final String HOST = "http://homes-portal.example";

	private Fragment mFragment;
	private MapView map;
	private GoogleMap googleMap;
	private IconGenerator iconFactory;
	private StorageUtil store;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		map = new MapView(getActivity());
		// The MapView must receive onCreate before getMap is called. The lifecycle overrides below
		// keep forwarding calls so the view's state follows the fragment's.
		map.onCreate(savedInstanceState);
		// Without Play services there is no map; the listings are still loaded and saved for PHOTO.
		googleMap = map.getMap();

		iconFactory = new IconGenerator(getActivity());
		iconFactory.setStyle(IconGenerator.STYLE_BLUE);
		try {
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// Every map call is guarded because googleMap can be null here. addMarkers applies the
		// same check.
		if (googleMap != null) {
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.setMyLocationEnabled(true);
			// The camera starts at latitude 16.83, longitude 96.15 and zoom 12 before any marker
			// arrives.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(16.83, 96.15), 12));
		}

		store = StorageUtil.getInstance(getActivity().getApplicationContext());
		// The flag is cleared only after a successful first load. A failed request therefore
		// leaves the next creation to try again.
		if (listFragment.firstTime) {
			saveFilterLists();
			loadItems();
		} else {
			// Unchecked cast: whatever was saved under "house" is treated as a list of tempHouse.
			addMarkers((List<tempHouse>) store.ReadArrayListFromSD("house"));
		}
		return map;
	}

	/** The lists that the filter dialog's spinners show and send. */
	private void saveFilterLists() {
		store.SaveArrayListToSD("type", new ArrayList<String>(Arrays.asList(
				getResources().getStringArray(R.array.building_types))));
		store.SaveArrayListToSD("township", new ArrayList<String>(Arrays.asList(
				getResources().getStringArray(R.array.townships))));
		store.SaveArrayListToSD("typekey", new ArrayList<String>(Arrays.asList(
				getResources().getStringArray(R.array.township_keys))));
	}

	/** The default search of listFragment.addItems, saved under "house". */
	private void loadItems() {
		Ion.with(getActivity().getApplicationContext(), listFragment.DEFAULT_SEARCH)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// On failure only a toast is shown. Nothing is saved, and firstTime stays
						// true.
						if (e != null) {
							Toast.makeText(map.getContext(), listFragment.CONNECTION_FAILED,
									Toast.LENGTH_LONG).show();
							return;
						}
						ArrayList<tempHouse> houses = new ArrayList<tempHouse>();
						for (JsonElement element : result.getAsJsonArray("items")) {
							houses.add(toHouse(element.getAsJsonObject()));
						}
						// The list is saved before the flag is cleared, so any creation that sees
						// firstTime as false finds the list in storage.
						store.SaveArrayListToSD("house", houses);
						listFragment.firstTime = false;
						addMarkers(houses);
					}
				});
	}

	/** One listing by the rules of addItems: a null area or land area is "0", location is [lng, lat]. */
	private static tempHouse toHouse(JsonObject item) {
		JsonArray location = item.getAsJsonArray("location");
		JsonArray pictures = item.getAsJsonArray("pictures");
		String small = null;
		String large = null;
		// A listing without pictures keeps null image paths. Otherwise the last picture supplies
		// both paths: variation 3 gives the small image and variation 1 the large one, so that
		// picture needs at least four variations.
		if (pictures.size() != 0) {
			JsonArray variations = pictures.get(pictures.size() - 1).getAsJsonObject()
					.getAsJsonArray("variations");
			small = HOST + variations.get(3).getAsJsonObject().get("path").getAsString();
			large = HOST + variations.get(1).getAsJsonObject().get("path").getAsString();
		}
		JsonObject user = item.getAsJsonObject("user");
		String price = item.get("price").getAsString();
		// The location array is [lng, lat], so index 1 feeds lat and index 0 feeds lng. For
		// example, [96.15, 16.83] gives lat 16.83 and lng 96.15.
		return new tempHouse(item.get("id").getAsString(), large, price,
				location.get(1).getAsDouble(), location.get(0).getAsDouble(),
				item.get("description").getAsString(), small, price,
				item.get("streetAddress").getAsString(), item.get("bathrooms").getAsString(),
				item.get("bedrooms").getAsString(), orZero(item.get("landArea")),
				orZero(item.get("area")), item.get("purchaseType").getAsString(),
				item.get("title").getAsString(), user.get("telephone").getAsString(),
				user.get("email").getAsString(), pictures.toString());
	}

	private static String orZero(JsonElement value) {
		// A JSON null becomes "0", which the screens treat as no area. The key itself must be
		// present, because a missing key gives a null value and this call then throws.
		return value.isJsonNull() ? "0" : value.getAsString();
	}

	private void addMarkers(List<tempHouse> houses) {
		if (googleMap == null) {
			return;
		}
		for (tempHouse house : houses) {
			// Each icon is the listing's price drawn as a blue bubble. The snippet carries the
			// listing id so a marker can be matched to its listing, and the generator's anchor
			// puts the bubble's point on the position.
			googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(house.getPrice())))
					.position(new LatLng(house.getLat(), house.getLng()))
					.snippet(house.getItemid())
					.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV()));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	public void onPause() {
		// Pauses the map before the fragment itself, the reverse of the order used in onResume.
		map.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		map.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Each selection builds a fresh fragment. It is kept only so that onTabUnselected can
		// detach it.
		mFragment = new mapFragment();
		fragmentTransaction.replace(android.R.id.content, mFragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		fragmentTransaction.detach(mFragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
}
