package com.solbetia.myanmarEstate;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.loopj.android.image.SmartImageView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class detailActivity extends ActionBarActivity {
    MapView map;
    private GoogleMap googleMap;
    private IconGenerator iconFactory;
    static String[] images;
    private static final int SHARE_ITEM_ID = 1;
    private MenuItem mShareItem;
    SharedPreferences filtersharedpreferences;
    String itemid;

    private String useremail;
    private String userphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        SpannableString s = new SpannableString("Myanmar Estate");
        s.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        // search filter preferences hold the chosen language
        filtersharedpreferences = getApplicationContext().getSharedPreferences("SearchFilter", MODE_PRIVATE);

        AssetManager assetManager = getAssets();

        String fontPath = "fonts/msbold.ttf";
        String regularpath = "fonts/msregular.ttf";

        // Load the Zawgyi font.
        final Typeface font = Typeface.createFromAsset(getAssets(), "Zawgyi-One-20080210.ttf");
        Typeface engfont = Typeface.createFromAsset(assetManager, fontPath);
        Typeface regular = Typeface.createFromAsset(assetManager, regularpath);
        String language = filtersharedpreferences.getString("languae", null);

        //language filter to check which language the section titles use
        if (language.equals("Myanmar")) {

            // Myanmar section titles are kept in R.string
            SpannableString descriptions = new SpannableString(getResources().getString(R.string.mmtitleDescription));
            TextView txttitledescription = (TextView) findViewById(
                    R.id.txtTitleKeyDescription);
            txttitledescription.setText(descriptions);
            txttitledescription.setTypeface(font);

            // Myanmar key features title
            SpannableString keyfeatures = new SpannableString(getResources().getString(R.string.mmtitleKeyFeatures));
            TextView txtkeyfeatures = (TextView) findViewById(
                    R.id.txtTitleKeyFeatures);
            txtkeyfeatures.setText(keyfeatures);
            txtkeyfeatures.setTypeface(font);

            // Myanmar map title
            SpannableString mapTitle = new SpannableString(getResources().getString(R.string.mmtitleMap));
            TextView txtmapView = (TextView) findViewById(
                    R.id.txtTitleMapView);
            txtmapView.setText(mapTitle);
            txtmapView.setTypeface(font);

        } else {
            // Title Key description

            SpannableString descriptions = new SpannableString("DESCRIPTIONS");
            TextView txttitledescription = (TextView) findViewById(
                    R.id.txtTitleKeyDescription);
            descriptions.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, descriptions.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txttitledescription.setText(descriptions);

            // Title Key features
            SpannableString keyfeatures = new SpannableString("KEY FEATURES");
            TextView txtkeyfeatures = (TextView) findViewById(
                    R.id.txtTitleKeyFeatures);
            keyfeatures.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, keyfeatures.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtkeyfeatures.setText(keyfeatures);

            // Keep Map Tile
            SpannableString mapTitle = new SpannableString("MAP VIEW");
            TextView txtmapView = (TextView) findViewById(
                    R.id.txtTitleMapView);
            mapTitle.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, mapTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtmapView.setText(mapTitle);
        }

        //Get data from item list
        itemid = getIntent().getStringExtra("itemid");
        String price = getIntent().getStringExtra("price");
        final String titleaddress = getIntent().getStringExtra(
                "titleaddress");
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        String area = getIntent().getStringExtra("area");
        String description = getIntent().getStringExtra("description");
        String address = getIntent().getStringExtra("address");
        String bed = getIntent().getStringExtra("bedroom");
        String bathroom = getIntent().getStringExtra("bathrooms");
        String landArea = getIntent().getStringExtra("landArea");

        //Get images in arrays of string
        Bundle b = getIntent().getExtras();
        images = b.getStringArray("images");

        //Set propery for viewpager for image
        ViewPagerAdapter adapter = new ViewPagerAdapter(this.getBaseContext());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(
                R.id.indicator);
        pager.setAdapter(adapter);
        if (images.length == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setViewPager(pager);

        //Get email and phone form  activity list
        userphone = getIntent().getStringExtra("phone");
        useremail = getIntent().getStringExtra("email");

        // Change the lat and lng strings to double values
        final Double latitude = Double.parseDouble(lat);
        final Double longitude = Double.parseDouble(lng);

        //Add address to detail  and set font bold
        TextView txtView = (TextView) findViewById(R.id.address);
        txtView.setText(address);

        TextView txtPrice = (TextView) findViewById(R.id.price);
        txtPrice.setText(price + "LKS");

        txtView.setTypeface(engfont);
        txtPrice.setTypeface(engfont);

        TextView txtdescription = (TextView) findViewById(R.id.txtdescription);
        Spanned desp = Html.fromHtml(description);
        txtdescription.setText(desp);

        final TextView title_address = (TextView) findViewById(R.id.titleaddress);

        // check the title address for non-ASCII (Myanmar) text by using regex
        String MYANMAR_PATTERN = "[^\\u0000-\\u0080]+";
        Pattern p = Pattern.compile(MYANMAR_PATTERN);
        if (p.matcher(titleaddress).find()) {
            title_address.setTypeface(font);
        } else {
            title_address.setTypeface(engfont);
        }
        title_address.setText(titleaddress);

        TextView txtLandArea = (TextView) findViewById(R.id.landArea);
        txtLandArea.setText(landArea);
        txtLandArea.setTypeface(regular);

		/*
         * Hide the land area if it is "0" or contains "n",
		 * otherwise show it formatted
		 */
        if (txtLandArea.getText().equals("0")
                || landArea.contains("n")) {
            txtLandArea.setVisibility(View.GONE);
        } else {

            txtLandArea.setVisibility(View.VISIBLE);
            txtLandArea.setText(Html.fromHtml(" " + landArea + " ft<sup>2</sup>"
                    + " land"));
            txtLandArea.setTypeface(regular);
        }

        TextView txtArea = (TextView) findViewById(R.id.area);
        txtArea.setText(area);

		/*
         * Hide the area if it is "0" or contains "n",
		 * otherwise show it formatted
		 */
        if (txtArea.getText().equals("0") || area.contains("n")) {
            txtArea.setVisibility(View.GONE);
        } else {

            txtArea.setVisibility(View.VISIBLE);
            txtArea.setText(Html.fromHtml(" " + area + " ft<sup>2</sup>"
                    + " area"));
            txtArea.setTypeface(regular);
        }


        // check text for source english or myanmar
        if (p.matcher(description).find()) {
            // Font is zawgyi-one
            txtdescription.setTypeface(font);
        } else {
            // Font is msbold
            txtdescription.setTypeface(engfont);
        }

        //Add bathroom and bed room data add test to the textview
        TextView txtbath = (TextView) findViewById(R.id.bathrooms);
        txtbath.setText(" " + bathroom + "  bathrooms");
        txtbath.setTypeface(regular);

        TextView txtbed = (TextView) findViewById(R.id.bed);
        txtbed.setText(" " + bed + "   bedrooms");
        txtbed.setTypeface(regular);

        // Email and call agent buttons
        Button btnagent = (Button) findViewById(R.id.btn_agent);
        SpannableString btnagentTitle = new SpannableString("EMAIL AGENT");
        btnagentTitle.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, btnagentTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnagent.setText(btnagentTitle);
        btnagent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{useremail});
                email.putExtra(Intent.EXTRA_SUBJECT, titleaddress);
                email.putExtra(Intent.EXTRA_TEXT, "Please send me more information about "
                        + "www.listings-site.example/items/" + itemid + " My phone number is:");
                // need this to prompts email client only
                email.setType("message/rfc822");

                startActivity(Intent.createChooser(email,
                        "Sent Email with :"));
            }

        });

        Button btncallagent = (Button) findViewById(R.id.btn_agent_ph);
        SpannableString btnagentcall = new SpannableString("CALL AGENT");
        btnagentcall.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, btnagentcall.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btncallagent.setText(btnagentcall);
        btncallagent.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //To call to phone no.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + userphone));
                startActivity(callIntent);

            }

        });

        //Start map view
        map = (MapView) findViewById(R.id.mapview);
        map.onCreate(savedInstanceState);
        map.onResume();

        // config map over layout of activity class
        // getMap() gives null without Play services: then the screen shows no map
        googleMap = map.getMap();
        if (googleMap != null) {
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setMyLocationEnabled(true);
        }

        map.setClickable(true);
        map.setFocusable(true);

        iconFactory = new IconGenerator(detailActivity.this);
        iconFactory.setStyle(IconGenerator.STYLE_BLUE);

        map.setDuplicateParentStateEnabled(false);
        // Initialize the maps API
        try {
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        //Set location on map
        LatLng location = new LatLng(latitude, longitude);

        // move the camera and add the price marker
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

            googleMap.getUiSettings().setScrollGesturesEnabled(false);

            addIcon(iconFactory, price, location, "");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        map.onDestroy();
        super.onDestroy();
    }

    // Function to create image as icon on googlemap by addIcon
    private void addIcon(IconGenerator iconFactory, String text,
                         LatLng position, String id) {
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconFactory
                        .makeIcon(text))).position(position).snippet(id)
                .anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        googleMap.addMarker(markerOptions);
    }

    // The share item of the options menu
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //configure the share item
        mShareItem = menu.add(Menu.NONE, SHARE_ITEM_ID, Menu.NONE, null);
        mShareItem.setIcon(R.drawable.abc_ic_menu_share_holo_dark).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    //On  item menu click
    //Intent to share objects
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case SHARE_ITEM_ID:

                String link = "www.listings-site.example";
                String itemLink = "www.listings-site.example/items/";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, link);
                shareIntent.putExtra(Intent.EXTRA_TEXT, itemLink + itemid);
                startActivity(Intent.createChooser(shareIntent, "Share with"));


                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activityList = packageManager.queryIntentActivities(shareIntent, 0);
                // only the first matching activity is checked
                Iterator<ResolveInfo> iterator = activityList.iterator();
                if (iterator.hasNext()) {
                    final ResolveInfo app = iterator.next();
                    if ((app.activityInfo.name).contains("facebook")) {
                        final ActivityInfo activity = app.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        shareIntent.setComponent(name);
                        getApplicationContext().startActivity(shareIntent);
                    }
                }

                break;
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
        }

        return false;
    }

    // pager indicatior that indicate how many page in browse image
    // create a view page as indication for image gallery
    public class ViewPagerAdapter extends PagerAdapter {
        // Declare Variables
        private final Context context;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public String getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout itemLayout = new RelativeLayout(context);

            final SmartImageView imgView = new SmartImageView(context);

            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams linLayoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imgView.setLayoutParams(linLayoutParam);
            imgView.setAdjustViewBounds(true);

            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            itemLayout.addView(imgView);

            // progress bar shown while the image loads
            final ProgressBar mProgress = new ProgressBar(context);

            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            itemLayout.addView(mProgress, params);

            try {
                Picasso.with(getApplicationContext())
                        .load(images[position])
                        .placeholder(R.drawable.myanmarestate_default_house_image)
                        .error(R.drawable.myanmarestate_default_house_image)

                        .into(imgView, new ImageLoadedCallback(mProgress) {

                            @Override
                            public void onSuccess() {
                                if (mProgress != null) {
                                    mProgress.setVisibility(View.GONE);
                                }
                                // Loading Finished

                            }
                        });

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // add the created layout to the pager
            container.addView(itemLayout, 0);

            return itemLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /*
     * ImageLoadedCallback for handling callbacks when receiving the image
	 */
    private class ImageLoadedCallback implements com.squareup.picasso.Callback {

        ProgressBar progressBars;

        public ImageLoadedCallback(ProgressBar progBar) {
            progressBars = progBar;
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            if (progressBars != null) {
                progressBars.setVisibility(View.GONE);
            }
        }
    }


}
