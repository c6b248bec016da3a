/*
 * Builds the city home screen: a filterable grid of 34 category tiles and an advertisement
 * carousel fetched from the server. onCreate clears the shared login fields on Config1 and asks
 * for storage and phone-state permissions. It then wires the widgets and only after that registers
 * listeners and starts the ad download, because onClickEvents uses the adapter, toolbar and
 * carousel that defineWidgets sets up. AsyncTaskRunner posts the current Config1.city to the ad
 * endpoint off the main thread and keeps the reply in its resp field. On the main thread,
 * showAds fills the carousel from that reply before hideLoader reveals it.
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
import android.widget.Button;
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

public class HomeBeed extends AppCompatActivity {

    GridView gridView;
    Toolbar toolbar;
    ImageView imgUserProfile;
    CarouselView carouselView;
    TextView textLogin;
    TextView mError;
    ProgressBar mProgress;
    Button btnStLocation;
    HomeGridAdapter homeGridAdapter;

    /**
     * Request code passed to requestPermissions, so the permission result that comes back to this
     * activity carries the value 1.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three permissions are asked for in one prompt, although definePermissions checks only
     * the write-storage one before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    int[] gridImage2 ={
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
            R.drawable.tempo_and_truck
    };

    /**
     * Icons for the 34 category tiles. They are passed to HomeGridAdapter next to the names from
     * R.array.grid_names, so changing the length or order here changes which icon is passed beside
     * each name.
     */
    int[] gridImage ={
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
            R.drawable.showroom
    };

    int [] sampleImages = {R.drawable.ad1, R.drawable.ad2};
    EditText editsearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_beed);

        // Both shared fields are emptied every time this screen is created. Later screens that
        // test Config1.userType, such as ImageFullPreview comparing it with "User", then see no
        // user type until something sets it again.
        Config1.userType = "";
        Config1.userID = "";

        definePermissions();
        // Must run before onClickEvents, which reads carouselView, toolbar, imgUserProfile and
        // homeGridAdapter, all of which are assigned here.
        defineWidgets();
        onClickEvents();
    }

    /**
     * The check looks at WRITE_EXTERNAL_STORAGE alone; when the prompt is shown, it covers every
     * entry of PERMISSIONS_STORAGE.
     */
    private void definePermissions() {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    public void defineWidgets(){
        Bundle b = getIntent().getExtras();
        if(b != null) {
            b.getString("city");
        }

        gridView = (GridView) findViewById(R.id.grid_view);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        carouselView = (CarouselView) findViewById(R.id.carouselView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
        mError = (TextView) findViewById(R.id.mText);
        textLogin = (TextView) findViewById(R.id.textLogin);
        btnStLocation = (Button) findViewById(R.id.btnStLocation);

        // Prefixing "" turns the value into a string, so a null Config1.city_name shows as the
        // text null instead of throwing.
        textLogin.setText(""+Config1.city_name);

        // Only the exact, case-sensitive value "Beed" keeps the ST location button. Any other city
        // removes it from the layout with GONE, so it takes no space.
        if(!Config1.city.equals("Beed"))  btnStLocation.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Arrays.asList wraps the resource array as a fixed-size list, and that list is what the
        // adapter receives with the icons.
        String[] data = getResources().getStringArray(R.array.grid_names);
        List<String> dataArray = Arrays.asList(data);
        homeGridAdapter = new HomeGridAdapter(this, dataArray, gridImage);
        gridView.setAdapter(homeGridAdapter);
        animateGridView(gridView);
        homeGridAdapter.notifyDataSetChanged();

    }

    public void onClickEvents(){
        // The download starts first and runs in the background while the remaining listeners are
        // attached.
        accessInternetPhotos();

        // Slides advance every 6 * 1000 = 6000 milliseconds.
        carouselView.setSlideInterval(6*1000);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves exactly like the back button.
                onBackPressed();
            }
        });

        imgUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeBeed.this, Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.open_translate,R.anim.close_translate);
            }
        });

        editsearch = (EditText) findViewById(R.id.search);
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lowercases the whole field with the default locale and hands it to
                // the adapter's Filter, which filters asynchronously. For example, typing "Doc"
                // filters on "doc", and clearing the field filters on the empty string.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                homeGridAdapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    /**
     * showLoader runs here and again in onPreExecute, both on the main thread. The carousel stays
     * hidden until onPostExecute calls hideLoader.
     */
    private void accessInternetPhotos() {
        showLoader();
        new AsyncTaskRunner().execute();
    }

    /**
     * It is public and takes a single View, the form Android requires for a handler named in a
     * layout's onClick attribute. It opens BeedDirection with the same slide transition as the
     * profile button.
     */
    public void onBusTimeTable(View v){
        Intent i = new Intent(HomeBeed.this, BeedDirection.class);
        startActivity(i);
        overridePendingTransition(R.anim.open_translate,R.anim.close_translate);
    }

    private void animateGridView(GridView gridView) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grid_item_anim);
        // Both delays are fractions of the animation's duration, so each column and each row
        // starts 20% of that duration after the previous one.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, 0.2f, 0.2f);
        gridView.setLayoutAnimation(controller);
        controller.start();
    }


    /**
     * Expects the reply to be a JSON array of objects that each have advertiseid, advertise_image,
     * display_section and status. getString throws when any of these keys is missing, and the
     * empty catch then drops the whole reply, leaving the carousel without new pages. The same
     * happens when resp holds an exception message instead of JSON.
     */
    private void showAds(String result){
        try {
            Log.e("Data", result);
            JSONArray jsonArray = new JSONArray(result);
            // Sized to the array length and final so the carousel listeners below can capture it;
            // slide position i shows entry i.
            final String[] images = new String[jsonArray.length()];
            for (int i =0 ; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonObject.getString("advertiseid");
                String advertise_image = jsonObject.getString("advertise_image");
                jsonObject.getString("display_section");
                jsonObject.getString("status");

                images[i] = advertise_image;
            }

            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    // If Config1.IP is the base and an entry is "a.jpg", the slide loads
                    // Config1.IP + "/aduploads/a.jpg". FIT_CENTER then scales the picture to fit
                    // the slide without cropping it.
                    Glide.with(HomeBeed.this).load(Config1.IP+"/aduploads/"+images[position]).into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
            // Set after the image listener, because the carousel builds its pages from this count
            // and fills each page through that listener.
            carouselView.setPageCount(images.length);

            carouselView.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    // Tapping a slide opens ImageFullPreview with the full image URL under
                    // "location". That is the only extra that screen reads unless Config1.userType
                    // is "User".
                    Intent intent = new Intent(HomeBeed.this, ImageFullPreview.class);
                    String image_url = Config1.IP+"/aduploads/"+images[position];
                    intent.putExtra("location", image_url);
                    startActivity(intent);
                }
            });

        } catch (Exception e) { }
    }

    /**
     * showLoader and hideLoader are mirror images: the progress bar and the carousel are never
     * both visible.
     */
    private void showLoader(){
        mProgress.setVisibility(View.VISIBLE);
        carouselView.setVisibility(View.INVISIBLE);
    }

    private void hideLoader(){
        mProgress.setVisibility(View.INVISIBLE);
        carouselView.setVisibility(View.VISIBLE);
    }

    /**
     * doInBackground returns an empty string. The server reply reaches onPostExecute through the
     * resp field instead, which is readable there because AsyncTask runs onPostExecute only after
     * doInBackground has finished.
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
                String[] keys = {"section"};
                // The request's single form field, section, carries the selected city and is sent
                // to beed/ad_retrieve_other.
                String[] values = {Config1.city};
                WebService1 webService = new WebService1();
                resp = webService.sendCompleteData(keys, values, "beed/ad_retrieve_other");
                Log.e("HomePage", resp);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, the exception message takes the place of the reply. It is not a JSON
                // array, so showAds ends in its catch.
                resp = String.valueOf(e.getMessage());
            }
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            // Surrounding whitespace is trimmed before parsing. hideLoader runs whether or not the
            // parse succeeded, so the carousel is shown even when it has no pages.
            String results = resp.trim();
            showAds(results);
            hideLoader();
        }
    }
}
