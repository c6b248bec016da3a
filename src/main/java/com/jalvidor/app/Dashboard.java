/*
 * Home screen with a searchable grid of business categories and an advertisement carousel fed from
 * the web service. onCreate clears the stored user type and ID, asks for permissions and binds the
 * views and grid adapter. onClickEvents then starts AsyncTaskRunner, sets the carousel interval
 * and wires the profile image and the search box. The task fetches the ad list in the background,
 * and its onPostExecute passes the trimmed reply to showAds, which installs image and click
 * listeners on the carousel; hideLoader then swaps the progress bar for the carousel. Typing in
 * the search box filters the grid through the adapter's filter.
 */
package com.jalvidor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.java.adapter.HomeGridAdapter;
import com.java.config.Config1;
import com.java.webservice.WebService1;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {

    GridView gridView;
    EditText editsearch;
    ImageView imgUserProfile;
    //Toolbar
    Toolbar toolbar;
    CarouselView carouselView;

    ProgressBar mProgress;
    TextView mError;

    //Adapter to Set
    HomeGridAdapter homeGridAdapter;
    /**
     * Request code sent with the PERMISSIONS_STORAGE request in definePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All four permissions are requested together, but only write storage decides whether the
     * request is made at all.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS
    };

    /**
     * Holds the same 34 category drawables as gridImage in a different order; the adapter is built
     * from gridImage.
     */
    int[] gridImage3 = {
            R.drawable.doctors,
            R.drawable.lawyer,
            R.drawable.medicals,
            R.drawable.pathalogy_lab,
            R.drawable.automobile,
            R.drawable.mobile_shops,
            R.drawable.bus,
            R.drawable.interior_designers,
            R.drawable.color_shops,
            R.drawable.clothing,
            R.drawable.tailor,
            R.drawable.shoe_shop,
            R.drawable.stationery,
            R.drawable.xerox,
            R.drawable.jewellery_logo,
            R.drawable.cement,
            R.drawable.restaurant,
            R.drawable.schools,
            R.drawable.college,
            R.drawable.computer,
            R.drawable.classes,
            R.drawable.electricial_shops,
            R.drawable.icons8_welder_96,
            R.drawable.electrician,
            R.drawable.plumbers,
            R.drawable.mechanic,
            R.drawable.food,
            R.drawable.finance,
            R.drawable.construction,
            R.drawable.kirana_shop,
            R.drawable.marriage_hall,
            R.drawable.photo_studio,
            R.drawable.showroom,
            R.drawable.tempo_and_truck,

    };
    /**
     * The 34 icons handed to HomeGridAdapter together with the names from R.array.grid_names.
     */
    int[] gridImage = {
            R.drawable.doctors,
            R.drawable.medicals,
            R.drawable.pathalogy_lab,
            R.drawable.clothing,
            R.drawable.shoe_shop,
            R.drawable.jewellery_logo,
            R.drawable.restaurant,
            R.drawable.food,
            R.drawable.kirana_shop,
            R.drawable.color_shops,
            R.drawable.tailor,
            R.drawable.lawyer,
            R.drawable.construction,
            R.drawable.cement,
            R.drawable.plumbers,
            R.drawable.electrician,
            R.drawable.electricial_shops,
            R.drawable.icons8_welder_96,
            R.drawable.marriage_hall,
            R.drawable.photo_studio,

            R.drawable.interior_designers,
            R.drawable.automobile,
            R.drawable.tempo_and_truck,
            R.drawable.bus,
            R.drawable.schools,
            R.drawable.college,
            R.drawable.classes,
            R.drawable.stationery,
            R.drawable.computer,
            R.drawable.mobile_shops,
            R.drawable.mechanic,
            R.drawable.xerox,
            R.drawable.finance,
            R.drawable.showroom,

    };
    int[] sampleImages = {
            R.drawable.ad1,
            R.drawable.ad2
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Clears any signed-in user type and ID each time this screen is created.
        Config1.userType = "";
        Config1.userID = "";
        // The order matters: onClickEvents uses carouselView, imgUserProfile and homeGridAdapter,
        // which defineWidgets assigns.
        definePermissions();
        defineWidgets();
        onClickEvents();
    }

    private void definePermissions() {
        // If write storage is already granted, nothing is requested, even when phone state or SMS
        // is not granted.
        int permission = ActivityCompat.checkSelfPermission(Dashboard.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    Dashboard.this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    public void defineWidgets() {
        gridView = (GridView) findViewById(R.id.grid_view);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        carouselView = (CarouselView) findViewById(R.id.carouselView);

        //Toolbar Define Here
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
        mError = (TextView) findViewById(R.id.mText);
        //Set Appcompatactivity
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Arrays.asList gives a fixed-size list backed by the resource array.
        List<String> gridNames = Arrays.asList(getResources().getStringArray(R.array.grid_names));
        //Create Object of homeGridAdapter Class from Adapter
        homeGridAdapter = new HomeGridAdapter(this, gridNames, gridImage);
        //Set Adapter to GridView
        gridView.setAdapter(homeGridAdapter);


        // Applies the staggered entry animation, with 0.2 column and row delays, before the
        // adapter is refreshed.
        animateGridView(gridView);
        homeGridAdapter.notifyDataSetChanged();
    }

    public void onClickEvents() {

        accessInternetPhotos();


        // Advances the carousel every 6000 ms, which is six seconds.
        carouselView.setSlideInterval(6000);
        //Open the login screen on clicking this image
        imgUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dashboard.this, Login.class);
                startActivity(intent);
                // Custom enter and exit transition for the login screen; onBusTimeTable uses the
                // same pair.
                overridePendingTransition(R.anim.open_translate, R.anim.close_translate);

            }
        });


        editsearch = (EditText) findViewById(R.id.search);

        // Capture Text in EditText
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // The text is lowercased with the default locale before filtering; clearing the
                // box filters with an empty string.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                homeGridAdapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }


            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

    }

    private void accessInternetPhotos() {

        // The task's onPreExecute also calls showLoader; either way the carousel stays hidden
        // until hideLoader runs.
        showLoader();
        new AsyncTaskRunner().execute();

    }

    public void onBusTimeTable(View view) {

        // Fixed place names for the four directions, passed as extras to ST_Locations.
        Intent i = new Intent(this, ST_Locations.class);

        i.putExtra("left", "Dharur");
        i.putExtra("right", "Kalam");
        i.putExtra("top", "Latur");
        i.putExtra("bottom", "Aurangabad");

        startActivity(i);
        overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
    }


    private void animateGridView(GridView gridView) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grid_item_anim);
        GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, 0.2f, 0.2f);
        gridView.setLayoutAnimation(controller);
        controller.start();

    }

    /**
     * Builds the carousel from a JSON array of ads, putting each row's advertise_image name into
     * images at the row's index. The listeners below read that array by page position. A parse
     * error or missing key is caught and leaves the carousel as it was.
     */
    private void showAds(String result1) {


        try {
            Log.e("Data", result1);
            String advertiseid = "";
            String advertise_image = "";
            String display_section = "";
            String status = "";

            JSONArray jArray = new JSONArray(result1);
            // Sized to the row count, so the page count and positions match the reply; an empty
            // array gives zero pages.
            final String images[] = new String[jArray.length()];
            for (int k = 0; k < jArray.length(); k++) {

                JSONObject row = jArray.getJSONObject(k);


                advertiseid = row.getString("advertiseid");
                advertise_image = row.getString("advertise_image");
                display_section = row.getString("display_section");
                status = row.getString("status");


                images[k] = advertise_image;

            }
            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    // Carousel pages always load from IP/aduploads/name, whatever the city.
                    Glide.with(Dashboard.this)
                            .load(Config1.IP + "/aduploads/" + images[position])
                            .into(imageView);

                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


                }
            });
            carouselView.setPageCount(images.length);

            carouselView.setImageClickListener(new ImageClickListener() {

                @Override
                public void onClick(int position) {
                    Intent i = new Intent(Dashboard.this, ImageFullPreview.class);

                    // For any city other than Kaij the preview URL uses the city's uploads folder,
                    // so Beed gives IP/beed/uploads/name, while the page itself was loaded from
                    // IP/aduploads/name.
                    String strUrl = Config1.IP + "/aduploads/" + images[position];
                    if (!Config1.city.equals("Kaij")) {
                        strUrl = Config1.IP + "/" + Config1.city.toLowerCase() + "/uploads/" + images[position];
                    }

                    i.putExtra("location", strUrl);
                    startActivity(i);
                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * Shows progress in place of the carousel; INVISIBLE keeps the carousel's layout space, so the
     * screen does not shift.
     */
    private void showLoader() {
        mProgress.setVisibility (View.VISIBLE);
        carouselView.setVisibility(View.INVISIBLE);


    }

    private void hideLoader() {
        mProgress.setVisibility (View.INVISIBLE);
        carouselView.setVisibility(View.VISIBLE);


    }

    /**
     * Fetches the ad list from the ad_retrieve_other endpoint, sending no columns or values.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private String result1;
        private String result2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoader();
        }

        @Override
        protected String doInBackground(String... params) {

            try {


                result1 = "";
                result2 = "";

                WebService1 ws = new WebService1();

                resp = ws.sendCompleteData(null, null, "ad_retrieve_other");

                Log.e("HomePage", resp);
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null message into the text "null", so the trim in
                // onPostExecute never meets null from this path.
                resp = String.valueOf(e.getMessage());
            }
            // onPostExecute works from resp, not from this return value.
            return result1;
        }


        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation

            resp = resp.trim();

            // showAds catches its own errors, so hideLoader still runs when the reply is not valid
            // JSON.
            showAds(resp);
            hideLoader();
        }


    }

}
