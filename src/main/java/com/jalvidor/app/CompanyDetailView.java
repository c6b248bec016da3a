/*
 * Shows the details of one business listing whose listingid arrives as an intent extra. onCreate
 * binds the views, then initializeValue starts AsyncTaskRunner3, which posts the id to the web
 * service off the main thread. Its onPostExecute hands the raw reply to showListing, which parses
 * it as a JSON array, fills the text views and loads up to four thumbnails. The full image URLs
 * built there are kept in the strimage fields, and the onDisplay handlers read them later to open
 * a full-screen preview. The call handlers dial whatever number the text views show at tap time.
 */
package com.jalvidor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.webservice.WebService1;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyDetailView extends AppCompatActivity {

    /**
     * Bound once in defineWidgets; showListing writes into them through this. because several of
     * its locals share these names.
     */
    TextView personName,companyName,mobileNo,telephone,address,toolbartext;
    ImageView image1,image2,image3,image4;
      /**
       * Full image URLs written by showListing; they start empty, so an onDisplay tap before the
       * listing loads, or on a slot with no image, does nothing.
       */
      String strimage1="",strimage2="",strimage3="",strimage4="",strimageprofile="";
    //Toolbar
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail_view);

        // defineWidgets must run first, because showListing, reached through the task started
        // here, writes into the views it binds.
        defineWidgets();
        initializeValue();

    }


    public void defineWidgets() {
        personName = (TextView) findViewById(R.id.name);
        companyName = (TextView) findViewById(R.id.companynname);
        mobileNo = (TextView) findViewById(R.id.mobile);
        telephone = (TextView) findViewById(R.id.telephone);
        address =  (TextView) findViewById(R.id.address);
        image1 =  (ImageView) findViewById(R.id.img1);
        image2 =  (ImageView) findViewById(R.id.img2);
        image3 =  (ImageView) findViewById(R.id.img3);
        image4 =  (ImageView) findViewById(R.id.img4);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbartext = (TextView) findViewById(R.id.toolbartext1);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    private void initializeValue() {
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is made and the screen keeps its layout defaults; a missing
        // listingid key yields null, which is still passed to the task.
        if (bundle != null) {

            String[] parm = new String[1];

            parm[0] = bundle.getString("listingid");
            new AsyncTaskRunner3().execute(parm);


        }
    }
    /**
     * Reads the telephone view at tap time, so it dials whatever showListing last wrote there,
     * prefixed with +91: a shown value of 2441234567 becomes tel:+912441234567.
     */
    public void onTelephone(View view) {


            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:+91" + telephone.getText().toString()));

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the permission; the next tap places the call.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
            startActivity(callIntent);


    }


/**
 * Same flow as onTelephone but for the mobile view; without CALL_PHONE it requests the permission
 * with request code 1 and returns without dialing.
 */
public void onMobile(View view) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+91" + mobileNo.getText().toString()));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(callIntent);



    }public void onDisplay1(View view) {

    // Opens the preview only when showListing has built a URL for this slot; the three handlers
    // below follow the same rule for their own slots.
    if(!strimage1.equals("")){
        Intent i = new Intent(getApplicationContext(), ImageFullPreview.class);
        i.putExtra("location",strimage1);
        startActivity(i);}
    }
    public void onDisplay2(View view) {

        if(!strimage2.equals("")){
        Intent i = new Intent(getApplicationContext(), ImageFullPreview.class);
        i.putExtra("location",strimage2);
        startActivity(i);}
    }
    public void onDisplay3(View view) {

        if(!strimage3.equals("")){
        Intent i = new Intent(getApplicationContext(), ImageFullPreview.class);
        i.putExtra("location",strimage3);
        startActivity(i);}
    }
    public void onDisplay4(View view) {

        if(!strimage4.equals("")){
        Intent i = new Intent(getApplicationContext(), ImageFullPreview.class);
        i.putExtra("location",strimage4);
        startActivity(i);}
    }


    /**
     * Parses the reply as a JSON array and applies each row in turn, so if several rows arrive the
     * text views end up holding the last row's values. A parse error or missing key is caught
     * below and ends processing, leaving whatever was already set.
     */
    public void showListing(String result1) {
        try {
            Log.e("Data", result1);
            String listingid = "";
            String person_name = "";
            String companyname = "";
            String mobile = "";
            String telephone = "";
            String address = "";

            String image1 = "";
            String image2 = "";
            String image3 = "";
            String image4 = "";

            // A reply that is not a JSON array, such as an exception message stored by the task,
            // throws here and nothing is shown.
            JSONArray jArray = new JSONArray(result1);
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject row = jArray.getJSONObject(k);

                listingid = row.getString("listingid");
                person_name = row.getString("person_name");
                companyname = row.getString("companyname");
                mobile = row.getString("mobile");
                telephone = row.getString("telephone");
                address = row.getString("address");
                image1 = row.getString("image1");
                image2 = row.getString("image2");
                image3 = row.getString("image3");
                image4 = row.getString("image4");

                toolbartext.setText(" "+ companyname);
                // this. is needed because the locals telephone, address and image1 to image4 hide
                // the fields of the same names.
                this.personName.setText(person_name);
                this.companyName.setText(companyname);
                this.mobileNo.setText(mobile);
                this.telephone.setText(telephone);
                this.address.setText(address);



                // An empty file name leaves this slot untouched, including any URL kept from an
                // earlier row.
                if(!image1.equals("")){

                        // The default path is IP/uploads/name; any city other than Kaij inserts
                        // the lowercased city, so city Beed with file a.jpg gives
                        // IP/beed/uploads/a.jpg.
                        strimage1 = Config1.IP+"/uploads/"+image1;
                    if (!Config1.city.equals("Kaij")) {
                        strimage1 =   Config1.IP+"/"+ Config1.city.toLowerCase()+"/uploads/"+image1;
                    }
                    // Glide fetches asynchronously and resizes to a 100x100 thumbnail, while
                    // strimage1 keeps the full URL for the preview screen.
                    Glide.with(this)
                            .load(strimage1)
                            .override(100,100)
                            .into(this.image1);

                }
                if(!image2.equals("")){

                        strimage2 = Config1.IP+"/uploads/"+image2;
                    if (!Config1.city.equals("Kaij")) {
                        strimage2 =   Config1.IP+"/"+ Config1.city.toLowerCase()+"/uploads/"+image2;
                    }
                    Glide.with(this)
                            .load(strimage2)
                            .override(100,100)
                            .into(this.image2);

                }
                if(!image3.equals("")){

                        strimage3 = Config1.IP+"/uploads/"+image3;
                    if (!Config1.city.equals("Kaij")) {
                        strimage3 =   Config1.IP+"/"+ Config1.city.toLowerCase()+"/uploads/"+image3;
                    }
                    Glide.with(this)
                            .load(strimage3)
                            .override(100,100)
                            .into(this.image3);

                }
                if(!image4.equals("")){

                        strimage4 = Config1.IP+"/uploads/"+image4;
                    if (!Config1.city.equals("Kaij")) {
                        strimage4 =   Config1.IP+"/"+ Config1.city.toLowerCase()+"/uploads/"+image4;
                    }
                    Glide.with(this)
                            .load(strimage4)
                            .override(100,100)
                            .into(this.image4);

                }

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Shows msg as a long toast on this activity.
     */
    public void Tooat(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

    }

    /**
     * Decodes one bitmap from a URL on a background thread and sets it on the view passed to the
     * constructor; on any failure the bitmap is null, which clears that view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(urldisplay).openStream());
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);

        }
    }

    /**
     * Fetches one listing; the listing id arrives as params[0] and is sent under the column name
     * listingid.
     */
    private class AsyncTaskRunner3 extends AsyncTask<String, String, String> {

        private String resp;
        private String result1;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please wait..."); // Calls onProgressUpdate()
            try {


                WebService1 ws = new WebService1();

                String[] parm1 = null;
                String[] colm1 = null;

                parm1 = new String[1];
                colm1 = new String[1];

                colm1[0] = "listingid";

                parm1[0] = params[0];
                // The Beed city uses its own endpoint path; every other city, Kaij included, uses
                // the unprefixed one.
                if (Config1.city.equals("Beed")) {
                    resp = ws.sendCompleteData(colm1, parm1, "beed/listing_retrieve_byid");
                } else {
                    resp = ws.sendCompleteData(colm1, parm1, "listing_retrieve_byid");

                }

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the exception message becomes resp, which showListing then cannot
                // parse as a JSON array, so the screen stays at its defaults.
                resp = e.getMessage();
            }
            // onPostExecute works from the resp field, not from this return value.
            return result1;
        }


        @Override
        protected void onPostExecute(String result) {

            // Runs on the main thread after doInBackground, so showListing can update views
            // directly.
            showListing(resp);

        }

        @Override
        protected void onPreExecute() {


        }


        @Override
        protected void onProgressUpdate(String... text) {


        }

    }
}
