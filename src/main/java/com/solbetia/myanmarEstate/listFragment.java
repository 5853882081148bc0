/*
 * Shows property listings in a list and refreshes them from a remote search service. onCreateView
 * first fills the list from the cached "house" list in StorageUtil. Three actions replace that
 * list: the filter dialog, the SearchView query and the CLEAR button's default search. Each
 * request goes through Ion, and the JSON "items" are copied into the static parallel arrays. Those
 * arrays are turned into tempHouse objects, saved back under "house" and bound through a new
 * HouselistViewAdapter. Sorting reads that saved list again, and item taps open detailActivity.
 * onCreateView must run before the menu and callbacks, because they use listView, store and the
 * adapter it sets up.
 */
package com.solbetia.myanmarEstate;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.solbetia.myanmarEstate.Adapter.HouselistViewAdapter;
import com.solbetia.myanmarEstate.Model.tempHouse;
import com.solbetia.myanmarEstate.db.StorageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also acts as an ActionBar tab listener and as the query listener of the SearchView built in
 * onCreateOptionsMenu.
 */
public class listFragment extends Fragment implements ActionBar.TabListener,
		SearchView.OnQueryTextListener {

	/**
	 * One slot per item of the latest response, indexed by its position in "items". A fetch that
	 * parses items reallocates these arrays, and being static they are shared by all instances.
	 */
	public static String[] titles = null;
	public static boolean firstTime = true;
	public static String[] images = null;
	/**
	 * The "items" array of the latest response, read again when building tempHouse objects to
	 * serialize each item's "pictures".
	 */
	JsonArray items;
	/**
	 * Taken from index 1 of the item's "location" array. With location [10.5, 20.25], lat is 20.25
	 * and lng is 10.5.
	 */
	public static Double[] lat = null;
	public static Double[] lng = null;
	public static String[] descriptions = null;
	private ListView listView;
	/**
	 * Rebuilt with a new instance after every reload so that it wraps whichever list object
	 * houseArrayList currently points to.
	 */
	HouselistViewAdapter HouselistViewAdapter;
	private StorageUtil store;
	/**
	 * Display names for the township spinner, loaded from storage key "township". townShipKeys
	 * ("typekey") supplies the value actually sent, position for position.
	 */
	public List<String> townShip;
	/**
	 * Building types for the type spinner, read again from storage key "type" every time the
	 * filter dialog opens.
	 */
	public List<String> buildingArraylist;
	public List<String> townShipKeys;
	/**
	 * Static price bounds loaded from the "priceFrom"/"priceTo" preferences when the filter dialog
	 * opens.
	 */
	public static String priceFrom = null;
	public static String priceTo = null;
	private Fragment mFragment;
	/**
	 * Sent as purchaseType in the filter request. It keeps its previous value if neither radio
	 * button is checked at search time.
	 */
	public static String purchaseTypeURL = "buy";
	public static String type;
	String sqftmin;
	String sqftMax;
	public static String areaFrom;
	public static String areaTo;
	public ArrayList<tempHouse> rowItems;
	public static String[] smallimg = null;

	public static String[] imagesPic = null;
	tempHouse temphouseItem;
	JsonObject myO;
	ProgressBar progressBar;
	public static String[] titleaddress = null;
	public static String[] userphone = null;
	public static String[] useremail = null;

	public static String[] itemid = null;

	/**
	 * The telephone and email elements of the last item parsed. The per-item values are copied
	 * into userphone and useremail.
	 */
	public static JsonElement phone;
	public static JsonElement email;

	/**
	 * The list the item-click handler indexes by row position. It must be the same list the
	 * current adapter shows, so every reload reassigns it together with the adapter.
	 */
	ArrayList<tempHouse> houseArrayList = null;

	String bedMin;
	public static String[] price = null;

	public static String[] addresss = null;
	public static String[] bathrooms = null;
	public static String[] bedrooms = null;
	public static String[] landArea = null;
	public static String[] purchaseType = null;
	public static String[] area = null;
	/**
	 * The "SearchFilter" preferences: language under the key "languae", filter bounds,
	 * "purchaseUrl" and "sort". Readers must use the exact key strings written here.
	 */
	SharedPreferences filtersharedpreferences;
	/**
	 * Set to true when ascending sort is chosen and false for descending.
	 */
	public boolean check;
	TextView txtFilter;
	String bedMax;
	public static JsonArray myimages;
	String currentlanguage = null;

	public static JsonArray mypicture;
	public static String[][] largeinlist;
	public static String[] pic = null;
	/**
	 * Reused across the picture loop. After it ends, they hold the variations of the last picture
	 * only.
	 */
	JsonObject largeimg;
	JsonObject smallimge;

	/**
	 * Without setHasOptionsMenu(true), onCreateOptionsMenu would not be called and the Search,
	 * Setting and Sort items would not appear.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in the field v so the listeners created below can look up views in it.
		v = inflater.inflate(R.layout.fragment_list, null);

		listView = (ListView) v.findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		// The StorageUtil instance is obtained once here, and later callbacks use it to save
		// results.
		store = StorageUtil.getInstance(getActivity().getApplicationContext());
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		// Shows whatever list the last fetch saved under "house" before any network request is
		// made.
		houseArrayList = (ArrayList<tempHouse>) store
				.ReadArrayListFromSD("house");
		townShip = (List<String>) store.ReadArrayListFromSD("township");
		townShipKeys = (List<String>) store
				.ReadArrayListFromSD("typekey");
		HouselistViewAdapter = new HouselistViewAdapter(getActivity(),
				houseArrayList);
		listView.setAdapter(HouselistViewAdapter);
		
		
		// Normalizes the stored language. Null or any value other than "Myanmar" is rewritten as
		// "English", so later readers such as the filter dialog find one of exactly two values.
		filtersharedpreferences = getActivity()
				.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);

		currentlanguage = filtersharedpreferences.getString("languae", null);
		if (currentlanguage == null) {
			SharedPreferences.Editor editor = filtersharedpreferences.edit();
			editor.putString("languae", "English");
			editor.commit();
			currentlanguage = "English";
		}
		else if (currentlanguage.equals("Myanmar")) {
			SharedPreferences.Editor editor = filtersharedpreferences.edit();
			editor.putString("languae", "Myanmar");
			editor.commit();
			currentlanguage = "Myanmar";
		} else {
			SharedPreferences.Editor editor = filtersharedpreferences.edit();
			editor.putString("languae", "English");
			editor.commit();
			currentlanguage = "English";
		
		}
		
		
		// CLEAR BUTTON
				SpannableString CLEAR = new SpannableString("CLEAR");
				CLEAR.setSpan(new TypefaceSpan(getActivity(), "msregular.ttf"), 0,
						CLEAR.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextView txtClear = (TextView) v.findViewById(R.id.clearFilter);
				txtClear.setText(CLEAR);
				txtClear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Empties the visible list, then starts the default search asynchronously;
						// its callback refills and saves the list later.
						houseArrayList.clear();
						addItems();
						filtersharedpreferences = getActivity()
								.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = filtersharedpreferences
						.edit();
						// Wipes every SearchFilter key, including sort and filter bounds. Only
						// "languae" is written back, as "English", so a Myanmar setting is reset
						// too.
						editor.clear();
						editor.commit();
						editor.putString("languae", "English");
						editor.commit();
					}
				});

		// FILTER BUTTON
		SpannableString Filter = new SpannableString("FILTER");
		Filter.setSpan(new TypefaceSpan(getActivity(), "msregular.ttf"), 0,
				Filter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtFilter = (TextView) v.findViewById(R.id.txtfilter);
		txtFilter.setText(Filter);
		txtFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog's views exist only after setContentView, so every findViewById below
				// must follow it.
				final Dialog dialog = new Dialog(getActivity());
				buildingArraylist = (List<String>) store
						.ReadArrayListFromSD("type");

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.search);

				dialog.show();

				// Rebinds the current adapter so the list reflects houseArrayList while the dialog
				// is open.
				listView.setAdapter(HouselistViewAdapter);
				HouselistViewAdapter.notifyDataSetChanged();
				final EditText sqft = (EditText) dialog
						.findViewById(R.id.spinnersquaremin);
				final EditText sqftmax = (EditText) dialog
						.findViewById(R.id.spinnersquaremax);

				// Captured when the dialog opens, so these hold the fields' initial text. The
				// request reads the fields again at tap time.
				areaFrom = sqft.getText().toString();
				areaTo = sqftmax.getText().toString();
				Spinner buildingtype = (Spinner) dialog
						.findViewById(R.id.spinnertype);
				Spinner spinnertown = (Spinner) dialog
						.findViewById(R.id.spinnertownship);
				// Single-element arrays let the spinner listeners, which need final locals, pass
				// the selection to the search handler.
				final String[] type = new String[1];
				final String[] selecttownship = new String[1];
				buildingtype
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parentView, View v,
									int position, long id) {
								// The type spinner's adapter is built from buildingArraylist, so
								// the same position yields the selected label.
								type[0] = buildingArraylist.get(position);
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
								type[0] = "";

							}

						});
				spinnertown
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parentView, View v,
									int position, long id) {
								// This spinner shows townShip names but reads townShipKeys
								// at the same index. The two stored lists must have the same
								// length and order.
								selecttownship[0] = townShipKeys.get(
										position);
							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parentView) {
								selecttownship[0] = "";

							}

						});

				final Button search = (Button) dialog
						.findViewById(R.id.btnsearch);
				final RadioButton buyradio = (RadioButton) dialog
						.findViewById(R.id.radiobuy);
				final RadioButton rentreadio = (RadioButton) dialog
						.findViewById(R.id.radiorent);

				final EditText txtpricemin = (EditText) dialog
						.findViewById(R.id.priceMin);
				final EditText txtpricemax = (EditText) dialog
						.findViewById(R.id.priceMax);

				final TextView priceMin = (TextView) dialog
						.findViewById(R.id.txtPricemin);
				final TextView priceMax = (TextView) dialog
						.findViewById(R.id.txtPricemax);

				final TextView txtSquareMin = (TextView) dialog
						.findViewById(R.id.txtSquaremin);
				final TextView txtSquareMax = (TextView) dialog
						.findViewById(R.id.txtSquaremax);

				final EditText txtbedRoomMin = (EditText) dialog
						.findViewById(R.id.txtBedRoomMin);
				final EditText txtbedRoomMax = (EditText) dialog
						.findViewById(R.id.txtBedRoomMax);

				// Zawgyi font loaded from the assets root, used only for the Myanmar labels below.
				final Typeface font = Typeface.createFromAsset(getActivity()
						.getAssets(), "Zawgyi-One-20080210.ttf");

				filtersharedpreferences = getActivity()
						.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
				// Depends on onCreateView or the CLEAR button having stored a non-null language.
				final String Languagemm = filtersharedpreferences.getString(
						"languae", null);

				TextView txtType = (TextView) dialog.findViewById(R.id.txtType);
				// Only the Myanmar case relabels views. For English, the layout's own texts
				// remain.
				if (Languagemm.equals("Myanmar")) {
					buyradio.setText(getResources().getString(R.string.mmbuy));
					buyradio.setTypeface(font);
					rentreadio.setText(getResources()
							.getString(R.string.mmrent));
					rentreadio.setTypeface(font);
					txtType.setText(getResources().getString(R.string.mmtype));
					txtType.setTypeface(font);
					// A fixed suffix is appended to the shared price and area strings to make the
					// min and max labels.
					priceMin.setText(getResources()
							.getString(R.string.mmprice) + "\u1021\u1031\u101e\u1038\u1006\u102f\u1036\u1038");
					priceMax.setTypeface(font);
					priceMax.setText(getResources()
							.getString(R.string.mmprice) + "\u1021\u107e\u1000\u102e\u1038\u1006\u102f\u1036\u1038");
					priceMin.setTypeface(font);

					txtSquareMin.setText(getResources().getString(
							R.string.mmarea)
							+ "\u1021\u1031\u101e\u1038\u1006\u102f\u1036\u1038");
					txtSquareMax.setText(getResources().getString(
							R.string.mmarea)
							+ "\u1021\u107e\u1000\u102e\u1038\u1006\u102f\u1036\u1038");
					txtSquareMax.setTypeface(font);
					txtSquareMin.setTypeface(font);
					search.setText(getResources().getString(R.string.searchmm));
					search.setTypeface(font);

				}

				filtersharedpreferences = getActivity()
						.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
				// Restores the last filter choices. The search button below writes only priceFrom,
				// priceTo and purchaseUrl.
				priceFrom = filtersharedpreferences.getString("priceFrom", null);
				priceTo = filtersharedpreferences.getString("priceTo", null);
				currentlanguage = filtersharedpreferences.getString("languae", null);
				priceFrom = filtersharedpreferences.getString("priceFrom", null);
				priceTo = filtersharedpreferences.getString("priceTo", null);
				sqftmin = filtersharedpreferences.getString("sizeMin", null);
				sqftMax = filtersharedpreferences.getString("sizeMax", null);
				bedMin = filtersharedpreferences.getString("bedFrom", null);
				bedMax = filtersharedpreferences.getString("bedTo ", null);
				String TypeURL = filtersharedpreferences.getString("purchaseUrl",
						null);
				// With no saved purchase type, the URL value falls back to "buy" and the radios
				// keep their layout state. Otherwise the saved value decides which radio starts
				// checked.
				if (TypeURL == null) {
					purchaseTypeURL = "buy";
				} else {
					if (TypeURL.equals("buy")) {
						buyradio.setActivated(true);
						buyradio.setChecked(true);
						rentreadio.setChecked(false);
						rentreadio.setActivated(false);
					} else {
						buyradio.setActivated(false);
						buyradio.setChecked(false);
						rentreadio.setChecked(true);
						rentreadio.setActivated(true);
					}
				}

				// For each bound, a saved value fills the field. Without one, the variable takes
				// the field's current text.
				if (priceFrom == null) {
					priceFrom = txtpricemin.getText().toString();
				} else {
					txtpricemin.setText(priceFrom);
				}
				if (priceTo == null) {
					priceTo = txtpricemax.getText().toString();
				} else {
					txtpricemax.setText(priceTo);
				}
				if (sqftmin == null) {
					sqftmin = sqft.getText().toString();
				} else {
					sqft.setText(priceFrom);
				}
				if (sqftMax == null) {
					sqftMax = sqftmax.getText().toString();
				} else {
					sqftmax.setText(sqftMax);
				}
				if (bedMin == null) {
					bedMin = txtbedRoomMin.getText().toString();
				} else {
					txtbedRoomMin.setText(bedMin);
				}
				if (bedMax == null) {
					bedMax = txtbedRoomMax.getText().toString();
				} else {
					txtbedRoomMax.setText(bedMax);
				}

				// Spinner rows follow list order, which the selection listeners rely on to map
				// positions back to values.
				String[] buildingTypes = buildingArraylist
						.toArray(new String[buildingArraylist.size()]);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_dropdown_item,
						buildingTypes);
				buildingtype.setAdapter(adapter);

				String[] townShips = townShip.toArray(new String[townShip.size()]);
				ArrayAdapter<String> adaptertown = new ArrayAdapter<String>(
						getActivity(),
						android.R.layout.simple_spinner_dropdown_item, townShips);
				spinnertown.setAdapter(adaptertown);

				// The two radios are kept mutually exclusive by hand: each click checks one and
				// unchecks the other.
				buyradio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						buyradio.setChecked(true);
						rentreadio.setChecked(false);

					}
				});

				rentreadio.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						buyradio.setChecked(false);
						rentreadio.setChecked(true);

					}
				});

				search.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Empties the list and shows the progress bar. The list is hidden until
						// the callback restores it on success, error or empty result.
						houseArrayList.clear();
						dialog.dismiss();
						progressBar.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);

						if (buyradio.isChecked()) {
							purchaseTypeURL = "buy";
						}
						if (rentreadio.isChecked()) {
							purchaseTypeURL = "rent";
						}

						final String typeBuilding;
						final String district;
						// A choice of "all" in any case sends an empty parameter. So "All" gives
						// type= with nothing, while a type such as "Villa" is sent lowercased as
						// "villa". The township key is sent with its case unchanged.
						if (type[0].toLowerCase().equals("all")) {
							typeBuilding = "";

						} else {
							typeBuilding = type[0].toLowerCase();

						}
						if (selecttownship[0].toLowerCase().equals("all")) {
							district = "";

						} else {
							district = selecttownship[0];
						}

						// Saves the prices and purchase type before the request, so the next
						// dialog opening is prefilled even if the request fails.
						filtersharedpreferences = getActivity()
								.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = filtersharedpreferences
								.edit();
						editor.putString("priceFrom", txtpricemin.getText()
								.toString());
						editor.putString("priceTo", txtpricemax.getText()
								.toString());
						editor.putString("purchaseUrl", purchaseTypeURL);
						editor.commit();

						// Price, bedroom and area bounds are the fields' text at the moment of the tap.
						Ion.with(
								getActivity().getApplicationContext(),
								"http://homes-portal.example/search?"
										+ "lat=16.82999712639863&lng=96.14999999999998"
										+ "&distance=28.936194801958397"
										+ "&priceFrom="
										+ txtpricemin.getText()
												.toString()
										+ "&priceTo="
										+ txtpricemax.getText()
												.toString()
										+ "&bedroomsFrom="
										+ txtbedRoomMin.getText()
										+ "&bedroomsTo="
										+ txtbedRoomMax.getText()
										+ "&type=" + typeBuilding
										+ "&purchaseType="
										+ purchaseTypeURL + "&areaFrom="
										+ sqft.getText()
										+ "&areaTo="
										+ sqftmax.getText() + "&district="
										+ district)
								.asJsonObject()
								.setCallback(
										new FutureCallback<JsonObject>() {

											// Loop index kept as a field of the callback and reset
											// to 0 before parsing.
											Integer position = 0;

											@Override
											public void onCompleted(Exception e,
													JsonObject result) {
												// On a failed request, a toast is shown and the list
												// is made visible again. Nothing is saved.
												if (e != null) {
													Toast.makeText(getActivity(),
															CONNECTION_FAILED,
															Toast.LENGTH_LONG).show();
													progressBar
															.setVisibility(View.GONE);
													listView.setVisibility(View.VISIBLE);
													return;
												}
												items = result
														.getAsJsonArray("items");
												// An empty result shows a toast, leaves the stored
												// "house" list untouched and shows the list again.
												if (items.size() != 0) {
													// All arrays are sized to the item count, so index i
													// refers to the same listing in every array.
													titles = new String[items
															.size()];

													userphone = new String[items
															.size()];
													titleaddress = new String[items
															.size()];

													descriptions = new String[items
															.size()];
													lat = new Double[items
															.size()];
													lng = new Double[items
															.size()];
													useremail = new String[items
															.size()];
													images = new String[items
															.size()];
													smallimg = new String[items
															.size()];
													addresss = new String[items
															.size()];
													price = new String[items
															.size()];
													bathrooms = new String[items
															.size()];
													bedrooms = new String[items
															.size()];
													landArea = new String[items
															.size()];
													purchaseType = new String[items
															.size()];
													area = new String[items
															.size()];
													itemid = new String[items
															.size()];

													position = 0;

													while (position < items
															.size()) {
														myO = items.get(position)
																.getAsJsonObject();

														// titles and price both come from "price", so an
														// item's title is its price text.
														itemid[position] = myO
																.get("id")
																.getAsString();
														titles[position] = myO
																.get("price")
																.getAsString();
														// The location array is read as [lng, lat]: index 1
														// gives the latitude and index 0 the longitude.
														lat[position] = myO
																.getAsJsonArray(
																		"location")
																.get(1)
																.getAsDouble();
														lng[position] = myO
																.get("location")
																.getAsJsonArray()
																.get(0)
																.getAsDouble();
														descriptions[position] = myO
																.get("description")
																.getAsString();
														price[position] = myO
																.get("price")
																.getAsString();
														bathrooms[position] = myO
																.get("bathrooms")
																.getAsString();
														bedrooms[position] = myO
																.get("bedrooms")
																.getAsString();
														addresss[position] = myO
																.get("streetAddress")
																.getAsString();
														purchaseType[position] = myO
																.get("purchaseType")
																.getAsString();
														// landArea and area use toString(), giving JSON
														// text. A string value keeps its quotes, and a JSON
														// null becomes the text "null".
														landArea[position] = myO
																.get("landArea")
																.toString();
														titleaddress[position] = myO
																.get("title")
																.getAsString();
														area[position] = myO
																.get("area")
																.toString();

														// getAsString on the user fields fails if telephone
														// or email is missing or null.
														JsonObject user = myO
																.getAsJsonObject("user");
														phone = user
																.get("telephone");
														email = user
																.get("email");
														userphone[position] = phone
																.getAsString();
														useremail[position] = email
																.getAsString();

														// Local array that shadows the static mypicture
														// field. Each pass overwrites smallimge (variation
														// 3) and largeimg (variation 1). With three
														// pictures, the stored URLs come from the picture at
														// index 2.
														JsonArray mypicture = myO
																.getAsJsonArray("pictures");
														// With no pictures, smallimg and images stay null
														// for this item.
														if (mypicture.size() != 0) {
															for (int j = 0; j < mypicture
																	.size(); j++) {
																JsonObject jsonObject = mypicture
																		.get(j)
																		.getAsJsonObject();
																smallimge = jsonObject
																		.get("variations")
																		.getAsJsonArray()
																		.get(3)
																		.getAsJsonObject();
																largeimg = jsonObject
																		.get("variations")
																		.getAsJsonArray()
																		.get(1)
																		.getAsJsonObject();
															}
															smallimg[position] = "http://homes-portal.example"
																	+ smallimge
																			.get("path")
																			.getAsString();

															images[position] = "http://homes-portal.example"
																	+ largeimg
																			.get("path")
																			.getAsString();

														}

														position++;
													}
													// A new list object is created here, which is why
													// the adapter is rebuilt and rebound below.
													houseArrayList = new ArrayList<tempHouse>();

													// Each tempHouse also gets its item's raw "pictures"
													// JSON as text. The item-click handler parses it
													// again for the gallery.
													for (int i = 0; i < titles.length; i++) {
														temphouseItem = new tempHouse(
																itemid[i],
																images[i],
																titles[i],
																lat[i],
																lng[i],
																descriptions[i],
																smallimg[i],
																price[i],
																addresss[i],
																bathrooms[i],
																bedrooms[i],
																landArea[i],
																area[i],
																purchaseType[i],
																titleaddress[i],
																userphone[i],
																useremail[i],
																items.get(i)
																		.getAsJsonObject()
																		.getAsJsonArray(
																				"pictures")
																		.toString());
														houseArrayList
																.add(temphouseItem);

													}
													// Saved under "house", so sorting and the next
													// onCreateView start from these results.
													store.SaveArrayListToSD(
															"house",
															houseArrayList);
													HouselistViewAdapter = new HouselistViewAdapter(
															getActivity(),
															houseArrayList);
													HouselistViewAdapter
															.notifyDataSetChanged();
													listView.setAdapter(HouselistViewAdapter);
													progressBar
															.setVisibility(View.GONE);
													listView.setVisibility(View.VISIBLE);

												} else {
													Toast.makeText(
															getActivity(),
															"No results. Please change filter settings",
															Toast.LENGTH_LONG)
															.show();
													progressBar
															.setVisibility(View.GONE);
													listView.setVisibility(View.VISIBLE);

												}

											}
										});
					}
				});

			}
		});

		// Reads houseArrayList at the tapped position and copies the listing's fields into extras
		// for detailActivity.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent in = new Intent(getActivity(), detailActivity.class);

				in.putExtra("itemid",
						houseArrayList.get(position).getItemid());
				in.putExtra(
						"titleaddress",
						houseArrayList.get(position)
								.getTitleaddress());
				in.putExtra("description", houseArrayList
						.get(position).getDesc());
				in.putExtra("price",
						houseArrayList.get(position).getPrice());
				in.putExtra("bedroom",
						houseArrayList.get(position).getBedrooms());
				in.putExtra("area", houseArrayList.get(position).getArea());
				in.putExtra("landArea", houseArrayList.get(position)
						.getLandArea());
				// The "images" extra set here is replaced by the string array of the same key,
				// when putExtras merges the bundle below.
				in.putExtra("images",
						houseArrayList.get(position).getsmallimg());
				// Coordinates are passed as strings, so detailActivity must parse them back.
				in.putExtra("lat", houseArrayList.get(position).getLat()
						.toString());
				in.putExtra("lng", houseArrayList.get(position).getLng()
						.toString());
				in.putExtra("address",
						houseArrayList.get(position).getAddress());
				in.putExtra("bathrooms",
						houseArrayList.get(position).getBathrooms());
				in.putExtra("phone",
						houseArrayList.get(position).getPhone());
				in.putExtra("email",
						houseArrayList.get(position).getEmail());

				// Parses the saved pictures JSON and builds one URL per picture from variation 1.
				// A listing with no pictures yields an empty array.
				String mypicture = houseArrayList.get(position).getMypicture();

				JsonParser jsonParser = new JsonParser();
				JsonElement imgelement = jsonParser.parse(mypicture);
				JsonArray allimages = imgelement.getAsJsonArray();

				String[] images = new String[allimages.size()];
				for (int i = 0; i < allimages.size(); i++) {
					JsonObject jsonObject = allimages.get(i).getAsJsonObject();
					// Reuses the smallimge field as a temporary holder.
					smallimge = jsonObject.get("variations").getAsJsonArray()
							.get(1).getAsJsonObject();
					images[i] = "http://homes-portal.example"
							+ smallimge.get("path").getAsString();

				}
				Bundle b = new Bundle();
				b.putStringArray("images", images);

				in.putExtras(b);

				startActivity(in);

			}
		});
		return v;
	}

	/**
	 * A new listFragment replaces android.R.id.content on every selection. onTabUnselected
	 * detaches the instance this listener last created, so selection must come first.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mFragment = new listFragment();
		fragmentTransaction.replace(android.R.id.content, mFragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		fragmentTransaction.detach(mFragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	/**
	 * Adds three items by title, each with its own click handling.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		final MenuItem searchItem = menu.add("Search");
		final MenuItem settingItem = menu.add("Setting");
		final MenuItem sorting = menu.add("Sort");
		sorting.setIcon(R.drawable.ic_action_icon_sort);
		sorting.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		sorting.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Opening the sort dialog re-sorts the list at once, using the saved choice or
				// "Asc" if none is saved. It does this before the user picks anything.
				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.sort);
				dialog.show();

				final AssetManager assetManager = getActivity().getAssets();

				SpannableString title = new SpannableString("How to sort");
				title.setSpan(new TypefaceSpan(getActivity(), "msregular.ttf"),
						0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				dialog.setTitle(title);

				final String regularpath = "fonts/msregular.ttf";

				Typeface regular = Typeface.createFromAsset(assetManager,
						regularpath);
				filtersharedpreferences = getActivity()
						.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
				String currentSortinBox = filtersharedpreferences.getString(
						"sort", null);
				if (currentSortinBox == null) {
					currentSortinBox = "Asc";
				}

				final RadioButton sortAsc = (RadioButton) dialog
						.findViewById(R.id.sortASDC);
				sortAsc.setTypeface(regular);
				final RadioButton sortDsc = (RadioButton) dialog
						.findViewById(R.id.sortDesc);
				sortDsc.setTypeface(regular);

				if (currentSortinBox.equals("Asc")) {
					sortAsc.setActivated(true);
					sortAsc.setChecked(true);
					sortDsc.setChecked(false);
					sortDsc.setActivated(false);
					// Reloads the saved "house" list rather than sorting the displayed one, then
					// sorts it and binds a new adapter. Any value other than "Asc" takes the
					// descending branch.
					houseArrayList.clear();

					store = StorageUtil.getInstance(getActivity()
							.getApplicationContext());
					houseArrayList = (ArrayList<tempHouse>) store
							.ReadArrayListFromSD("house");
					Collections.sort(houseArrayList, new PriceComparator());
					HouselistViewAdapter = new HouselistViewAdapter(
							getActivity(), houseArrayList);
					HouselistViewAdapter.notifyDataSetChanged();
					listView.setAdapter(HouselistViewAdapter);
				}

				else {
					sortDsc.setActivated(true);
					sortAsc.setActivated(false);
					sortAsc.setChecked(false);
					sortDsc.setChecked(true);

					houseArrayList.clear();

					store = StorageUtil.getInstance(getActivity()
							.getApplicationContext());
					houseArrayList = (ArrayList<tempHouse>) store
							.ReadArrayListFromSD("house");
					Collections.sort(houseArrayList, new PriceComparatorDesc());
					HouselistViewAdapter = new HouselistViewAdapter(
							getActivity(), houseArrayList);
					listView.setAdapter(HouselistViewAdapter);
					HouselistViewAdapter.notifyDataSetChanged();
				}

				// Saves "Asc", reloads and sorts the saved list, binds a new adapter and closes
				// the dialog.
				sortAsc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						filtersharedpreferences = getActivity()
								.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = filtersharedpreferences
								.edit();
						editor.putString("sort", "Asc");
						editor.commit();

						sortAsc.setChecked(true);
						sortDsc.setChecked(false);
						check = true;
						houseArrayList.clear();

						store = StorageUtil.getInstance(getActivity()
								.getApplicationContext());
						houseArrayList = (ArrayList<tempHouse>) store
								.ReadArrayListFromSD("house");
						Collections.sort(houseArrayList,
								new PriceComparator());
						HouselistViewAdapter = new HouselistViewAdapter(
								getActivity(), houseArrayList);
						HouselistViewAdapter.notifyDataSetChanged();
						listView.setAdapter(HouselistViewAdapter);
						dialog.dismiss();
					}
				});

				// Same as ascending but saves "Dsc" and sorts with PriceComparatorDesc.
				sortDsc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						filtersharedpreferences = getActivity()
								.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = filtersharedpreferences
								.edit();
						editor.putString("sort", "Dsc");
						editor.commit();

						sortDsc.setChecked(true);
						check = false;
						sortAsc.setChecked(false);
						houseArrayList.clear();

						store = StorageUtil.getInstance(getActivity()
								.getApplicationContext());
						houseArrayList = (ArrayList<tempHouse>) store
								.ReadArrayListFromSD("house");
						Collections.sort(houseArrayList,
								new PriceComparatorDesc());
						HouselistViewAdapter = new HouselistViewAdapter(
								getActivity(), houseArrayList);
						listView.setAdapter(HouselistViewAdapter);
						HouselistViewAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});

				// Returning false leaves the click unconsumed, so normal menu handling continues.
				return false;
			}

			
		});

		// A SearchView is attached as the action view. Submitting a query calls onQueryTextSubmit,
		// and losing focus collapses it.
		searchItem.setIcon(R.drawable.ic_action_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// The cast requires the host activity to be an ActionBarActivity.
		SearchView sv = new SearchView(((ActionBarActivity) getActivity())
				.getSupportActionBar().getThemedContext());
		searchItem.setActionView(sv);
		sv.setSubmitButtonEnabled(false);
		sv.setOnQueryTextListener(this);
		sv.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean queryTextFocused) {
				if (!queryTextFocused) {
					searchItem.collapseActionView();
				}
			}
		});



		// Opens the language and links dialog.
		settingItem.setIcon(R.drawable.ic_action_settings);
		settingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		settingItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {

				final Dialog boxlog = new Dialog(getActivity());
				boxlog.setTitle("Change Language setting");
				boxlog.setContentView(R.layout.setting);

				boxlog.show();

				final AssetManager assetManager = getActivity().getAssets();
				final String langpath = "fonts/msbold.ttf";
				final String regularpath = "fonts/msregular.ttf";

				final Typeface engfont = Typeface.createFromAsset(assetManager,
						langpath);
				Typeface regular = Typeface.createFromAsset(assetManager,
						regularpath);

				Button facebook = (Button) boxlog
						.findViewById(R.id.facebookLike);
				facebook.setTypeface(engfont);
				Button website = (Button) boxlog.findViewById(R.id.website);
				website.setTypeface(engfont);
				final RadioButton radiomm = (RadioButton) boxlog
						.findViewById(R.id.radiomm);
				radiomm.setTypeface(regular);
				final RadioButton radioeng = (RadioButton) boxlog
						.findViewById(R.id.radioeng);
				radioeng.setTypeface(regular);

				/******** Facebook Link ************/
				facebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Tries the page through an app URI scheme first. If starting that intent
						// throws, for example because no app handles it, it opens the https page
						// instead.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("fb://page/000000000000000"));
							startActivity(intent);
						} catch (Exception e) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://www.facebook.com/HomesPortalExample")));
						}
					}
				});

				/******** Website Link ************/

				website.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.homes-portal.example"));
						startActivity(intent);
					}
				});

				filtersharedpreferences = getActivity()
						.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
				// Checks the radio that matches the stored language and writes the same value
				// back. Anything other than "Myanmar" is treated as English.
				final String currentlanguageinBox = filtersharedpreferences
						.getString("languae", null);
				if (currentlanguageinBox.equals("Myanmar")
						|| currentlanguageinBox.equals(null)) {
					radiomm.setChecked(true);
					radioeng.setActivated(false);
					radioeng.setChecked(false);
					radiomm.setActivated(true);

					filtersharedpreferences = getActivity()
							.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = filtersharedpreferences
							.edit();
					editor.putString("languae", "Myanmar");
					editor.commit();

				}

				else {
					radioeng.setActivated(true);
					radiomm.setActivated(false);
					radioeng.setChecked(true);
					radiomm.setChecked(false);

					filtersharedpreferences = getActivity()
							.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = filtersharedpreferences
							.edit();
					editor.putString("languae", "English");
					editor.commit();

				}

				// Each language radio saves its value and closes the dialog. The filter dialog
				// picks up the change the next time it opens.
				radiomm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						filtersharedpreferences = getActivity()
								.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = filtersharedpreferences
								.edit();
						editor.putString("languae", "Myanmar");
						editor.commit();

						boxlog.dismiss();

					}
				});

				radioeng.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						radioeng.setFocusable(true);
						filtersharedpreferences = getActivity()
								.getApplicationContext().getSharedPreferences("SearchFilter", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = filtersharedpreferences
								.edit();
						editor.putString("languae", "English");
						editor.commit();
						boxlog.dismiss();

					}
				});

				return false;
			}
		});

	}

	/**
	 * Spaces become dots before URL encoding. "main street" becomes "main.street", which
	 * URLEncoder leaves unchanged because dots are not escaped.
	 */
	@Override
	public boolean onQueryTextSubmit(String s) {

		String searchWord = s.replaceAll(" ", ".");
		try {
			searchWord = URLEncoder.encode(searchWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}

		// Results collect in rowItems, which becomes houseArrayList once they are shown.
		rowItems = new ArrayList<tempHouse>();

		// Rebinds the current adapter while the request is in flight.
		listView.setAdapter(HouselistViewAdapter);
		HouselistViewAdapter.notifyDataSetChanged();

		Ion.with(getActivity().getApplicationContext(),
				"http://homes-portal.example/search?q=" + searchWord + "&distance=1")
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {

					Integer position = 0;

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// On a failed request, only a toast is shown, and the displayed and saved
						// lists stay as they were.
						if (e != null) {
							Toast.makeText(getActivity(), CONNECTION_FAILED,
									Toast.LENGTH_LONG).show();
							return;
						}
						items = result.getAsJsonArray("items");
						// Same field mapping as the filter search. With zero items this block is
						// skipped, but the empty rowItems is still saved and shown below.
						if (items.size() != 0) {
							titles = new String[items.size()];

							userphone = new String[items.size()];
							titleaddress = new String[items.size()];

							descriptions = new String[items.size()];
							lat = new Double[items.size()];
							lng = new Double[items.size()];
							useremail = new String[items.size()];
							images = new String[items.size()];
							smallimg = new String[items.size()];
							addresss = new String[items.size()];
							price = new String[items.size()];
							bathrooms = new String[items.size()];
							bedrooms = new String[items.size()];
							landArea = new String[items.size()];
							purchaseType = new String[items.size()];
							area = new String[items.size()];
							itemid = new String[items.size()];

							position = 0;
							while (position < items.size()) {
								myO = items.get(position).getAsJsonObject();

								itemid[position] = myO.get("id").getAsString();

								titles[position] = myO.get("price")
										.getAsString();
								// The location is again read as [lng, lat].
								lat[position] = myO.getAsJsonArray("location")
										.get(1).getAsDouble();
								lng[position] = myO.get("location")
										.getAsJsonArray().get(0).getAsDouble();

								descriptions[position] = myO
										.get("description").getAsString();
								price[position] = myO.get("price").getAsString();
								bathrooms[position] = myO.get("bathrooms")
										.getAsString();
								bedrooms[position] = myO.get("bedrooms")
										.getAsString();
								addresss[position] = myO.get("streetAddress")
										.getAsString();
								purchaseType[position] = myO
										.get("purchaseType").getAsString();
								landArea[position] = myO.get("landArea")
										.toString();
								titleaddress[position] = myO.get("title")
										.getAsString();
								area[position] = myO.get("area").toString();

								JsonObject user = myO
										.getAsJsonObject("user");
								phone = user.get("telephone");
								email = user.get("email");
								userphone[position] = phone.getAsString();
								useremail[position] = email.getAsString();

								// Only the last picture's variations 3 and 1 end up in smallimg
								// and images. Items without pictures keep nulls.
								JsonArray mypicture = myO
										.getAsJsonArray("pictures");
								if (mypicture.size() != 0) {
									for (int j = 0; j < mypicture.size(); j++) {
										JsonObject jsonObject = mypicture
												.get(j).getAsJsonObject();
										smallimge = jsonObject
												.get("variations")
												.getAsJsonArray().get(3)
												.getAsJsonObject();
										largeimg = jsonObject.get("variations")
												.getAsJsonArray().get(1)
												.getAsJsonObject();
									}
									smallimg[position] = "http://homes-portal.example"
											+ smallimge.get("path").getAsString();
									images[position] = "http://homes-portal.example"
											+ largeimg.get("path").getAsString();

								}
								position++;
							}

							for (int i = 0; i < titles.length; i++) {

								temphouseItem = new tempHouse(itemid[i],
										images[i], titles[i], lat[i], lng[i],
										descriptions[i], smallimg[i],
										price[i], addresss[i], bathrooms[i],
										bedrooms[i], landArea[i], area[i],
										purchaseType[i], titleaddress[i], userphone[i],
										useremail[i], items.get(i).getAsJsonObject().getAsJsonArray("pictures").toString());
								rowItems.add(temphouseItem);

							}

						}
						// Replaces the saved "house" list and points houseArrayList at the
						// results, so sorting and item taps use them.
						store.SaveArrayListToSD("house", rowItems);
						houseArrayList = rowItems;
						HouselistViewAdapter = new HouselistViewAdapter(
								getActivity(), rowItems);
						HouselistViewAdapter.notifyDataSetChanged();
						listView.setAdapter(HouselistViewAdapter);
					}
				});

		// Returning true marks the submission as handled.
		return true;
	}

	/**
	 * Typing does nothing; only a submitted query starts a search.
	 */
	@Override
	public boolean onQueryTextChange(String s) {
		return false;
	}

	/**
	 * Orders by price parsed as int. "900" against "1200" returns -1, so 900 comes first, whereas
	 * text order would put "1200" first. A price that is not an integer, such as "1500.5", makes
	 * parseInt throw NumberFormatException.
	 */
	private static class PriceComparator implements Comparator<tempHouse> {
		@Override
		public int compare(tempHouse sp1, tempHouse sp2) {
			return Integer.parseInt(sp1.getPrice()) < Integer.parseInt(sp2
					.getPrice()) ? -1 : Integer.parseInt(sp1.getPrice()) > Integer
					.parseInt(sp2.getPrice()) ? 1 : 0;
		}
	}

	/**
	 * Reverse of PriceComparator: "1200" against "900" returns -1, so the higher price comes
	 * first. It has the same parseInt limits.
	 */
	private static class PriceComparatorDesc implements Comparator<tempHouse> {
		@Override
		public int compare(tempHouse sp1, tempHouse sp2) {
			return Integer.parseInt(sp1.getPrice()) > Integer.parseInt(sp2
					.getPrice()) ? -1
					: Integer.parseInt(sp1.getPrice()) < Integer.parseInt(sp2
							.getPrice()) ? 1 : 0;
		}
	}

	/** The toast of a request to the search server that failed, as with no connection. */
	static final String CONNECTION_FAILED = "Connection failed. Please try again";

	/** The default search, which the MAP tab's first load requests too. */
	static final String DEFAULT_SEARCH = "http://homes-portal.example/search?lat=16.82999712639863&"
			+ "lng=96.14999999999998" + "&distance=28.936194801958397"
			+ "&priceFrom=" + "1000" + "&priceTo=" + "100000"
			+ "&bedroomsFrom=" + 0 + "&bedroomsTo=" + 10000
			+ "&areaFrom=" + 0 + "&areaTo=" + 1000000;

	/**
	 * Requests DEFAULT_SEARCH, rebuilds the arrays and list, saves them under "house" and binds a
	 * new adapter. It does not touch the progress bar.
	 */
	private void addItems() {

		Ion.with(getActivity().getApplicationContext(), DEFAULT_SEARCH)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					Integer position = 0;

					@Override
					public void onCompleted(Exception e, JsonObject result) {
						// On error, a toast is shown and the stored list is left alone.
						if (e != null) {
							Toast.makeText(getActivity(), CONNECTION_FAILED,
									Toast.LENGTH_LONG).show();
							return;
						}
						// There is no empty check here: zero items produce an empty list, which is
						// saved and shown.
						items = result.getAsJsonArray("items");
						itemid = new String[items.size()];
						pic = new String[items.size()];

						titles = new String[items.size()];

						descriptions = new String[items.size()];
						lat = new Double[items.size()];
						lng = new Double[items.size()];
						images = new String[items.size()];
						smallimg = new String[items.size()];
						addresss = new String[items.size()];
						userphone = new String[items.size()];
						useremail = new String[items.size()];
						price = new String[items.size()];
						bathrooms = new String[items.size()];
						bedrooms = new String[items.size()];
						landArea = new String[items.size()];
						purchaseType = new String[items.size()];
						area = new String[items.size()];
						titleaddress = new String[items.size()];

						// small shift so markers at the same spot don't overlap
						final double offset = 1.6666666666666667e-05;
						// The index restarts at 0 on every response.
						position = 0;

						while (position < items.size()) {
							myO = items.get(position).getAsJsonObject();

							titles[position] = myO.get("price").getAsString();
							itemid[position] = myO.get("id").getAsString();
							lat[position] = myO.getAsJsonArray("location")
									.get(1).getAsDouble();
							lng[position] = myO.get("location").getAsJsonArray()
									.get(0).getAsDouble();

							// The first item keeps its coordinates. Every later item's lat and lng
							// are shifted by offset.
							if (position == 0) {

								lat[position] = myO.getAsJsonArray("location")
										.get(1).getAsDouble();
								lng[position] = myO.get("location")
										.getAsJsonArray().get(0).getAsDouble();

							} else {
								lat[position] += offset;
								lng[position] += offset;

							}
							descriptions[position] = myO.get("description")
									.getAsString();
							price[position] = myO.get("price").getAsString();
							bathrooms[position] = myO.get("bathrooms")
									.getAsString();
							bedrooms[position] = myO.get("bedrooms")
									.getAsString();
							addresss[position] = myO.get("streetAddress")
									.getAsString();
							// Unlike the other fetches, purchaseType uses toString(), so a string
							// value keeps its JSON quotes: buy is stored as "buy" with the quote
							// marks.
							purchaseType[position] = myO.get("purchaseType")
									.toString();
							titleaddress[position] = myO.get("title")
									.getAsString();

							largeinlist = new String[items.size()][items.size()];

							// A JSON null landArea or area is stored as "0" instead of the text
							// "null".
							if (myO.get("landArea").isJsonNull()) {
								landArea[position] = "0";

							} else {

								landArea[position] = myO.get("landArea")
										.getAsString();
							}

							if (myO.get("area").isJsonNull()) {
								area[position] = "0";
							} else {
								area[position] = myO.get("area").getAsString();
							}

							JsonObject user = myO.getAsJsonObject("user");
							phone = user.get("telephone");
							email = user.get("email");
							userphone[position] = phone.getAsString();
							useremail[position] = email.getAsString();

							// Assigned to the static mypicture field, unlike the local arrays in
							// the other two parsers.
							mypicture = items.get(position).getAsJsonObject()
									.getAsJsonArray("pictures");

							// The loop leaves the last picture's variations in smallimge and
							// largeimg. Their paths are prefixed with the host to make full URLs.
							if (mypicture.size() != 0) {
					
								for (int j = 0; j < mypicture.size(); j++) {
									JsonObject jsonObject = mypicture.get(j)
											.getAsJsonObject();
									smallimge = jsonObject.get("variations")
											.getAsJsonArray().get(3)
											.getAsJsonObject();

									largeimg = jsonObject.get("variations")
											.getAsJsonArray().get(1)
											.getAsJsonObject();

								}
								smallimg[position] = "http://homes-portal.example"
										+ smallimge.get("path").getAsString();
								images[position] = "http://homes-portal.example"
										+ largeimg.get("path").getAsString();

							}

							position++;
						}
						// A new list object replaces houseArrayList, so the adapter must be
						// rebuilt.
						houseArrayList = new ArrayList<tempHouse>();

						for (int i = 0; i < titles.length; i++) {

							// Adds offset to a latitude equal to the previous item's, comparing
							// against the already adjusted value. Three items at latitude L become
							// L, L+offset and L+offset after parsing. Here the third matches the
							// second and becomes L+2·offset.
							double value = lat[i];
							if (i != 0) {
								double beforevalue = lat[i - 1];

								if (value == beforevalue) {
									lat[i] = lat[i - 1] + offset;
								}
							}

							temphouseItem = new tempHouse(itemid[i], images[i],
									titles[i], lat[i], lng[i], descriptions[i],
									smallimg[i], price[i], addresss[i],
									bathrooms[i], bedrooms[i], landArea[i],
									area[i], purchaseType[i], titleaddress[i],
									userphone[i], useremail[i], items.get(i)
											.getAsJsonObject()
											.getAsJsonArray("pictures")
											.toString());
							houseArrayList.add(temphouseItem);

						}

						// Saved under "house" so the sort dialog and the next onCreateView reuse
						// these results.
						store.SaveArrayListToSD("house", houseArrayList);
						HouselistViewAdapter = new HouselistViewAdapter(
								getActivity(), houseArrayList);
						HouselistViewAdapter.notifyDataSetChanged();

						listView.setAdapter(HouselistViewAdapter);
					}
				});

	}

}
