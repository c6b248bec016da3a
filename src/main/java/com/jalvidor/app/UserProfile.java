/*
 * Shows the signed-in listing's profile and lets the user replace its profile picture. Every
 * onResume starts two fetches keyed by Config1.userID and Config1.city. AsyncTaskRunner3 gets the
 * profile and showListing fills the text views, uniqueid and the image URLs. A Retrofit call loads
 * the listing's image list into the horizontal RecyclerView. The onImage handlers pass those URLs,
 * a page path and uniqueid to ImageFullPreview. A gallery result with code 21 previews the picked
 * file and uploads it through AsyncTaskRunner, reporting the outcome by toast.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.java.adapter.CompanyImagesRecycleAdapter;
import com.java.config.ApiClient;
import com.java.config.Config1;
import com.java.interfaces.ImageRepository;
import com.java.model.ImageModel;
import com.java.util.PathProvider;
import com.java.webservice.FileUploader;
import com.java.webservice.WebService1;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfile extends AppCompatActivity {

    /**
     * getClass().getName() gives the fully qualified name, e.g. com.jalvidor.app.UserProfile, used
     * as the log tag.
     */
    String TAG = getClass().getName();

    Toolbar toolbar;
    TextView toolbartext,personName,companyName,mobileNo,telephone,address,visitorCount;
    ImageView imagepreview;

    /**
     * URLs of the four listing images and the profile picture, built by showListing; each stays ""
     * until a profile reply has a non-empty value for it.
     */
    String strimage1="",strimage2="",strimage3="",strimage4="",strimageprofile = "";
    /**
     * The only request code onActivityResult acts on; results with other codes are ignored.
     */
    final int REQUEST_TAKE_GALLERY_IMAGE1 = 21;
    /**
     * Local path of the picked gallery image; the upload attaches the file at this path.
     */
    String strimagepreview = "";
    /**
     * Listing id from the last profile reply, forwarded to ImageFullPreview as "uniqueid".
     */
    String uniqueid = "";

    RecyclerView recyclerView;
    CompanyImagesRecycleAdapter adapter;
    /**
     * The same list is handed to the adapter at construction; the Retrofit callback reassigns this
     * field and passes the new list through addViewsList.
     */
    List<ImageModel> data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);

        // Views and adapter must exist before the fetches started in onResume write into them;
        // onCreate always runs before onResume, so this order holds.
        defineWidgets();
        initializeRecycleView();
        initializeValue();
    }

    public void defineWidgets()
    {

        personName = (TextView) findViewById(R.id.name);
        companyName = (TextView) findViewById(R.id.companynname);
        mobileNo = (TextView) findViewById(R.id.mobile);
        telephone = (TextView) findViewById(R.id.telephone);
        address = (TextView) findViewById(R.id.address);
        visitorCount = (TextView) findViewById(R.id.visitorCount);

        imagepreview= (ImageView) findViewById(R.id.imagePreview1);
    }

    private void initializeRecycleView() {

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        data = new ArrayList<>();
        // With reverseLayout true, a horizontal list places its first item at the end edge, which
        // is the right side in left-to-right layouts.
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);

        adapter = new CompanyImagesRecycleAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(horizontalLayout);
        Log.d(TAG,"initializeRecycleView ");
        Log.d(TAG, Config1.userID);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on each resume, so coming back from AddImage or ImageFullPreview fetches the
        // profile and image list again.
        new UserProfile.AsyncTaskRunner3().execute(Config1.userID);
        startNetworkCall();
        Log.d(TAG,"onResume");

    }
    private void initializeValue() {
        String[] params = new String[] {Config1.userID};
    }

    private void startNetworkCall() {

        ImageRepository repo = ApiClient.getApiClient().create(ImageRepository.class);
        // The same two form keys the profile request sends: listing id and city.
        Map<String, String> info = new HashMap<>();
        info.put("listingid", Config1.userID);
        info.put("location_name", Config1.city);
        Call<List<ImageModel>> call = repo.getImages(info);

        call.enqueue(new Callback<List<ImageModel>>() {
            @Override
            public void onResponse(Call<List<ImageModel>> call, Response<List<ImageModel>> response) {
                // Retrofit gives a null body for a non-success HTTP status, and that value is
                // passed on to the adapter as is.
                data = response.body();
                adapter.addViewsList(data);
                Log.d(TAG,"ImageModel onResponse");
            }

            @Override
            public void onFailure(Call<List<ImageModel>> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                Log.d(TAG,"ImageModel onFailure");

            }
        });
        Log.d(TAG,"startNetwork");
    }

    public void onAddImage(View view) {
Intent intent = new Intent(getApplicationContext(),AddImage.class);

startActivity(intent);
    }


    public void onImage(View view)
    {
        // Only this handler checks for an empty URL; onImage1 to onImage4 forward whatever is
        // stored, which is "" before showListing sets it.
        if(!strimageprofile.trim().equals(""))
        {
            Intent remshow = new Intent(getApplicationContext(), ImageFullPreview.class);
            remshow.putExtra("location",strimageprofile);

            // For any city except "Kaij" the page gets the lowercased city as a prefix, e.g. city
            // "Beed" gives "beed/listing_update".
            if(!Config1.city.equals("Kaij"))
            {

                remshow.putExtra("page",Config1.city.toLowerCase()+"/listing_update");

            }
            else
            {
                remshow.putExtra("page","listing_update");

            }

            remshow.putExtra("uniqueid",uniqueid+"");
            startActivity(remshow);
        }

    }

    public void onImage1(View view)
    {
        Intent remshow = new Intent(getApplicationContext(), ImageFullPreview.class);
        remshow.putExtra("location",strimage1);

        if(!Config1.city.equals("Kaij"))
        {

            remshow.putExtra("page",Config1.city.toLowerCase()+"/listing_pic1");

        }
        else
        {
            remshow.putExtra("page","listing_pic1");

        }

        remshow.putExtra("uniqueid",uniqueid+"");
        startActivity(remshow);
    }
    public void onImage2(View view)
    {
        Intent remshow = new Intent(getApplicationContext(), ImageFullPreview.class);
        remshow.putExtra("location",strimage2);

        if(!Config1.city.equals("Kaij"))
        {

            remshow.putExtra("page",Config1.city.toLowerCase()+"/listing_pic2");

        }
        else
        {
            remshow.putExtra("page","listing_pic2");

        }

        remshow.putExtra("uniqueid",uniqueid+"");
        startActivity(remshow);
    }
    public void onImage3(View view)
    {
        Intent remshow = new Intent(getApplicationContext(), ImageFullPreview.class);
        remshow.putExtra("location",strimage3);

        if(!Config1.city.equals("Kaij"))
        {

            remshow.putExtra("page",Config1.city.toLowerCase()+"/listing_pic3");

        }
        else
        {
            remshow.putExtra("page","listing_pic3");

        }

        remshow.putExtra("uniqueid",uniqueid+"");
        startActivity(remshow);
    }
    public void onImage4(View view)
    {
        Intent remshow = new Intent(getApplicationContext(), ImageFullPreview.class);
        remshow.putExtra("location",strimage4);

        if(!Config1.city.equals("Kaij"))
        {

            remshow.putExtra("page",Config1.city.toLowerCase()+"/listing_pic4");

        }
        else
        {
            remshow.putExtra("page","listing_pic4");

        }

        remshow.putExtra("uniqueid",uniqueid+"");
        startActivity(remshow);
    }

    public void onLogOut(View view)
    {
        // Clearing these globals leaves Config1 with no signed-in user before this screen closes.
        Config1.userType = "";
        Config1.userID = "";
        finish();
    }

    private class AsyncTaskRunner3 extends AsyncTask<String, String, String> {

        private String resp;
        private String result1;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Please wait...");

            try {

                WebService1 web = new WebService1();
                String[] keys = new String[] { "listingid","location_name" };
                // params[0] is the Config1.userID that onResume passes to execute.
                String[] values = new String[] {params[0],Config1.city};

                // Only the city "Beed" uses its own endpoint path; every other city calls
                // "get_profile".
                if(!Config1.city.equals("Beed"))
                {
                    resp = web.sendCompleteData(keys,values,"get_profile");
                }
                else
                {
                    resp = web.sendCompleteData(keys,values,"beed/listingprofile_retrieve_byid");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // This message then reaches showListing, fails JSON parsing there and is
                // swallowed, so the views keep their current values.
                resp = e.getMessage();
            }
            // result1 is never assigned, so null is returned; onPostExecute ignores it and reads
            // resp.
            return result1;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {
            showListing(resp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_TAKE_GALLERY_IMAGE1:
                    strimagepreview = PathProvider.getPath(this, imageReturnedIntent.getData());
                    String[] x = strimagepreview.split("/");

                    String strimagename = x[x.length - 1];

                    // The preview loads the picked file by its full path.
                    Glide.with(this)
                            .load(strimagepreview)

                            .into(imagepreview);

                    // No arguments are passed; uploadFilesWithData reads strimagepreview and
                    // Config1.userID from fields.
                    new AsyncTaskRunner().execute();
                    break;
            }
        }
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        private String resp;
        private String result1,result2;

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts and dismissed in onPostExecute
            // after the result toast.
            progressDialog= ProgressDialog.show(UserProfile.this, "Process", "Please wait...");
        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Process...");

            try {

                result1="";
                result2="";

                resp = uploadFilesWithData(params);

                Log.d("Values",resp);

            } catch (Exception e) {
                e.printStackTrace();
                resp = String.valueOf(e.getMessage());


            }
            return result1;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(String result) {

            String returnString = resp.trim();


            // Success requires the trimmed reply to be exactly "Done"; any other text, including
            // an exception message from the upload, is shown as an error.
            if(returnString.equals("Done"))
            {


                Tooat(strimagepreview + " ===== "+Config1.userID);
                Tooat("You have successfully updated profile picture");

            }
            else
            {
                Tooat("Something went wrong! : " + returnString);
            }


            progressDialog.dismiss();

        }
    }

    /**
     * Sends a multipart POST with the listing id as a form field and the picked image under
     * "uploaded_file[]". It returns the reply lines joined into one string, or the exception
     * message if building or sending fails.
     */
    public String uploadFilesWithData(String... params) {

        String returnString = "";


        String[] keys = new String[] { "listingid" };
        String[] values = new String[] {Config1.userID};



        try {

            String charset = "UTF-8";
            // The endpoint is the Config1.IP prefix followed by "/listing_update.php", with no
            // city segment.
            String requestURL = Config1.IP+"/listing_update.php";


            FileUploader multipart = new FileUploader(requestURL, charset);
            multipart.addHeaderField("User-Agent", "Android");
            multipart.addHeaderField("Test-Header", "Welcome");

            // keys and values are parallel arrays; index i pairs a field name with its value, so
            // both must have the same length.
            for (int i = 0; i < keys.length; i++) {
                multipart.addFormField(keys[i], values[i]);
            }

            if(strimagepreview!="")
            {
                multipart.addFilePart("uploaded_file[]", new File(strimagepreview));
            }


            String response = "";
            // finish() returns the reply as a list of lines.
            List<String> result = multipart.finish();

            // Lines are joined with no separator, so a one-line reply "Done" reaches onPostExecute
            // unchanged.
            for (String line : result) {
                response += line;
            }

            returnString = response;
        } catch (Exception ex) {
            returnString = ex.getMessage();
        }

        return returnString;
    }

    /**
     * Each array entry overwrites the same views and fields, so with several entries the last one
     * wins. A missing key or non-array input throws into the empty catch, leaving fields set by
     * earlier entries and untouched ones as they were.
     */
    public void showListing(String response) {

        try
        {
            Log.e("Data",response);
            JSONArray jArr = new JSONArray(response) ;


            for (int i = 0; i < jArr.length(); i++)
            {
                JSONObject subObj = jArr.getJSONObject(i);

                String listingid = subObj.getString("listingid");
                String person_name = subObj.getString("person_name");
                String companyname = subObj.getString("companyname");
                String mobile = subObj.getString("mobile");
                String telephone1  = subObj.getString("telephone");
                String address1  = subObj.getString("address");

                String image1 = subObj.getString("image1");
                String image2 = subObj.getString("image2");
                String image3 = subObj.getString("image3");
                String image4 = subObj.getString("image4");
                String profile_pic = subObj.getString("profile_pic");
                String profileviews = subObj.getString("profileviews");

                uniqueid = listingid;
                personName.setText(person_name);
                companyName.setText(companyname);
                mobileNo.setText(mobile);
                telephone.setText(telephone1);
                address.setText(address1);
                // Concatenating with "" turns the view count into a String for setText.
                visitorCount.setText(""+profileviews);


                // For city "Kaij" the URL is IP + "/uploads/" + file; for others a lowercased city
                // segment is inserted, e.g. city "Beed" and "p.jpg" give IP +
                // "/beed/uploads/p.jpg".
                if(!profile_pic.equals(""))
                {
                    strimageprofile="" + Config1.IP+"/uploads/" + profile_pic;

                    if(!Config1.city.equals("Kaij"))
                    {
                        strimageprofile="" + Config1.IP+"/"+Config1.city.toLowerCase()+"/uploads/" + profile_pic;

                    }

                    // override(250,100) asks Glide to decode the image at 250 by 100 pixels
                    // instead of the view's size.
                    Glide.with(this).load(strimageprofile).override(250,100).into(imagepreview);

                }

                // An empty image field leaves strimage1 as it was: "" on the first load, or the
                // URL from an earlier reply.
                if(!image1.equals(""))
                {
                    strimage1="" + Config1.IP+"/uploads/" + image1;

                    if(!Config1.city.equals("Kaij"))
                    {
                        strimage1="" + Config1.IP+"/"+Config1.city.toLowerCase()+"/uploads/" + image1;

                    }

                }
                if(!image2.equals(""))
                {
                    strimage2="" + Config1.IP+"/uploads/" + image2;
                    if(!Config1.city.equals("Kaij"))
                    {
                        strimage2="" + Config1.IP+"/"+Config1.city.toLowerCase()+"/uploads/" + image2;

                    }

                }
                if(!image3.equals(""))
                {
                    strimage3="" + Config1.IP+"/uploads/" + image3;
                    if(!Config1.city.equals("Kaij"))
                    {
                        strimage3="" + Config1.IP+"/"+Config1.city.toLowerCase()+"/uploads/" + image3;

                    }
                }
                if(!image4.equals(""))
                {
                    strimage4="" + Config1.IP+"/uploads/" + image4;
                    if(!Config1.city.equals("Kaij"))
                    {
                        strimage4="" + Config1.IP+"/"+Config1.city.toLowerCase()+"/uploads/" + image4;

                    }
                }




            }

        }

        catch (Exception e) {

        }
    }

    /**
     * Shows a long toast; callers here run on the UI thread, from onPostExecute.
     */
    public void Tooat(String msg)
    {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }


    /**
     * Downloads a bitmap from urls[0] off the UI thread and sets it on the ImageView given to the
     * constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
