/*
 * Shows the subcategory screen: a grid of subcategory tiles chosen from the shared Config1.city
 * and Config1.subcategory, plus the same advertisement carousel as the home screen but without
 * tap-through. onCreate copies those two shared values into fields before defineWidgets runs.
 * defineWidgets uses them to pick an icon array from Data and a name array from resources, and
 * onClickEvents starts the ad download. The background task sends the city to the ad endpoint and
 * keeps the reply in resp, then showAds builds the carousel before hideLoader shows
 * it.
 */
package com.jalvidor.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.java.adapter.SubCategoryGridAdapter;
import com.java.config.Config1;
import com.java.config.Data;
import com.java.webservice.WebService1;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBeedSub extends AppCompatActivity {

    GridView gridView;
    Toolbar toolbar;
    ImageView imgUserProfile;
    CarouselView carouselView;
    TextView textLogin;
    TextView mError;
    ProgressBar mProgress;

    SubCategoryGridAdapter homeGridAdapter;
    /**
     * Uses the runtime class name, so log lines are tagged with the full class name of this
     * activity.
     */
    String TAG = getClass().getName();

    /**
     * Holds the per-subcategory icon arrays that defineWidgets chooses from.
     */
    Data data = new Data();
    /**
     * Stays null until one of the branches in defineWidgets assigns it.
     */
    int[] gridImage;
    int [] sampleImages = {R.drawable.ad1, R.drawable.ad2};

    String city = "", subcategory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_beedsub);

        // These are copies taken once, so the grid follows the values present when the screen was
        // created; the background task still reads Config1.city directly.
        city = Config1.city;
        subcategory = Config1.subcategory;

        defineWidgets();
        onClickEvents();
    }


    public void defineWidgets(){

        gridView = (GridView) findViewById(R.id.grid_view);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        carouselView = (CarouselView) findViewById(R.id.carouselView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
        mError = (TextView) findViewById(R.id.mText);
        textLogin = (TextView) findViewById(R.id.textLogin);

        // Prefixing "" makes a null subcategory show as the text null instead of throwing.
        textLogin.setText(""+subcategory);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        boolean common = checkCommonForCategoryExists();

        // Only eight city and subcategory pairs are recognised: six subcategories for the five
        // common cities, and Hotels and Food for Kaij. Any other pair, for example Kaij with
        // Tailors, matches no branch, so dataArray and gridImage both reach the adapter as null.
        List<String> dataArray = null;
        if(common && subcategory.equals("Doctors")) {
            // Reads the Data field named data. The local String[] data declared on the next line
            // is not yet in scope here, and from that point it hides the field until the block
            // ends.
            gridImage = data.gridDoctorImage;
            String[] data = getResources().getStringArray(R.array.doctor_sub);
            dataArray = Arrays.asList(data);
        } else if(common && subcategory.equals("Mobile Shops")) {
            gridImage = data.gridMobileImage;
            String[] data = getResources().getStringArray(R.array.mobile_sub);
            dataArray = Arrays.asList(data);
        }  else if(common && subcategory.equals("Tailors")) {
            gridImage = data.gridTailorImage;
            String[] data = getResources().getStringArray(R.array.btailor_sub);
            dataArray = Arrays.asList(data);
        } else if(common && subcategory.equals("Hotels")) {
            gridImage = data.gridHotelImage;
            String[] data = getResources().getStringArray(R.array.bhotel_sub);
            dataArray = Arrays.asList(data);
        } else if(common && subcategory.equals("Classes")) {
            gridImage = data.gridClassesImage;
            String[] data = getResources().getStringArray(R.array.bclasses_sub);
            dataArray = Arrays.asList(data);
        } else if(common && subcategory.equals("Food")) {
            gridImage = data.gridFoodImage;
            String[] data = getResources().getStringArray(R.array.bfood_sub);
            dataArray = Arrays.asList(data);
        } else if(city.equals("Kaij") && subcategory.equals("Hotels")) {
            gridImage = data.gridHotelImage;
            String[] data = getResources().getStringArray(R.array.bhotel_sub);
            dataArray = Arrays.asList(data);
        } else if(city.equals("Kaij") && subcategory.equals("Food")) {
            gridImage = data.gridFoodImage;
            String[] data = getResources().getStringArray(R.array.bfood_sub);
            dataArray = Arrays.asList(data);
        }
        Log.d(TAG, city+" "+subcategory);
        homeGridAdapter = new SubCategoryGridAdapter(this, dataArray, gridImage);
        gridView.setAdapter(homeGridAdapter);
        animateGridView(gridView);
        homeGridAdapter.notifyDataSetChanged();
        Log.d(TAG,"defineWidgets");

    }

    /**
     * Exact, case-sensitive match against five city names. Everything else, including Kaij,
     * returns false.
     */
    public boolean checkCommonForCategoryExists() {
        if(city.equals("Beed") || city.equals("Majalgaon") || city.equals("Ambajogai")
                || city.equals("Parli") || city.equals("Georai")) return true;
        else return false;
    }

    public void onClickEvents(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The ad download starts after the toolbar listener is attached and runs while the
        // remaining setup continues.
        accessInternetPhotos();

        carouselView.setSlideInterval(6*1000);

        imgUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeBeedSub.this, Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.open_translate,R.anim.close_translate);
            }
        });

    }

    private void accessInternetPhotos() {
        showLoader();
        new AsyncTaskRunner().execute();
    }

    /**
     * Unlike the home screen's handler of the same name, this one opens ST_Locations.
     */
    public void onBusTimeTable(View v){
        Intent i = new Intent(HomeBeedSub.this, ST_Locations.class);
        startActivity(i);
        overridePendingTransition(R.anim.open_translate,R.anim.close_translate);
    }

    private void animateGridView(GridView gridView) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grid_item_anim);
        GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, 0.2f, 0.2f);
        gridView.setLayoutAnimation(controller);
        controller.start();
    }


    /**
     * Parses the same JSON array as the home screen, and the empty catch drops the whole reply if
     * any item lacks one of the four keys. No click listener is set, so slides here only display.
     */
    private void showAds(String result){
        try {
            Log.e("Data", result);
            JSONArray jsonArray = new JSONArray(result);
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
                    Glide.with(HomeBeedSub.this).load(Config1.IP+"/aduploads/"+images[position]).into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            });
            carouselView.setPageCount(images.length);

        } catch (Exception e) { }
    }

    private void showLoader(){
        mProgress.setVisibility(View.VISIBLE);
        carouselView.setVisibility(View.INVISIBLE);
    }

    private void hideLoader(){
        mProgress.setVisibility(View.INVISIBLE);
        carouselView.setVisibility(View.VISIBLE);
    }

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
                // Reads Config1.city directly rather than the city field copied in onCreate.
                String[] values = {Config1.city};
                WebService1 webService = new WebService1();
                resp = webService.sendCompleteData(keys, values, "beed/ad_retrieve_other");
                Log.e("HomePage", resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp = String.valueOf(e.getMessage());
            }
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            // hideLoader runs even when parsing failed, revealing a carousel with no new pages.
            String results = resp.trim();
            showAds(results);
            hideLoader();
        }
    }
}
