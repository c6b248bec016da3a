/*
 * Collects a business listing (contact person, phone numbers, addresses, company and category)
 * with up to four optional images, and posts it as one multipart form to listing_save.php.
 * onCreate starts AsyncTaskRunner2, which fetches categories with the action category_retrieve.
 * addCategories parses that reply into spinnerArray and sets it on the spinner. onImage1 to
 * onImage4 each open an image chooser under their own request code, and onActivityResult stores
 * the returned path in the matching field image1 to image4 and previews it. onSave runs validate
 * and then AsyncTaskRunner, whose reply either closes the screen on "Done" or is shown in a toast.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.util.PathProvider;
import com.java.webservice.FileUploader;
import com.java.webservice.WebService1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddListing extends AppCompatActivity{


    EditText edit_personname,edit_mobile,edit_telephone,edit_address;
    EditText edit_mapaddress,edit_companyname;
    Spinner edit_spinner;

    ImageView imagePreview1,imagePreview2,imagePreview3,imagePreview4;

    /**
     * Request codes 21 to 24 map each chooser result back to its image slot and preview view.
     */
    int REQUEST_TAKE_GALLERY_IMAGE1 = 21;
    int REQUEST_TAKE_GALLERY_IMAGE2 = 22;
    int REQUEST_TAKE_GALLERY_IMAGE3 = 23;
    int REQUEST_TAKE_GALLERY_IMAGE4 = 24;


    /**
     * Paths of the picked images; an empty string means that slot has no image, and the upload
     * skips it.
     */
    String image1="";
    String image2="";
    String image3="";
    String image4="";

    /**
     * Filled once from the category_retrieve reply; each call of addCategories appends to
     * it.
     */
    ArrayList<String> spinnerArray = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.addd_listing);

        Initiailized_Data();

    }


    /**
     * Binds the views, then starts the category load. The spinner stays empty until that reply is
     * parsed, so a save made before then fails validation on the category.
     */
    private void Initiailized_Data() {

        edit_personname=(EditText)findViewById(R.id.edit_personname);
        edit_mobile=(EditText)findViewById(R.id.edit_mobile);
        edit_telephone=(EditText)findViewById(R.id.edit_telephone);
        edit_address=(EditText)findViewById(R.id.edit_address);
        edit_mapaddress=(EditText)findViewById(R.id.edit_mapaddress);
        edit_companyname=(EditText)findViewById(R.id.edit_companyname);
        edit_spinner=(Spinner)findViewById(R.id.spin_category);

        imagePreview1 = (ImageView) findViewById(R.id.imagePreview1);
        imagePreview2 = (ImageView) findViewById(R.id.imagePreview2);
        imagePreview3 = (ImageView) findViewById(R.id.imagePreview3);
        imagePreview4 = (ImageView) findViewById(R.id.imagePreview4);

        // AsyncTaskRunner2 ignores its parameters, so an empty array is passed.
        String[] aa= new String[0];

        AsyncTaskRunner2 async2=new AsyncTaskRunner2();
        async2.execute(aa);

    }


    public void onSave(View view)
    {

        int ret=validate();
        if(ret==0)
        {
            String personname=edit_personname.getText().toString().trim();
            String mobile=edit_mobile.getText().toString().trim();
            String telephone=edit_telephone.getText().toString().trim();
            String address=edit_address.getText().toString().trim();
            String map_address=edit_mapaddress.getText().toString().trim();
            String companyname=edit_companyname.getText().toString().trim();
            // validate has checked that a category is selected.
            String category=edit_spinner.getSelectedItem().toString().trim();


            // The order matters: uploadFilesWithData pairs these by index with the keys
            // person_name, mobile, telephone, address, map_address, companyname and category.
            String[] values={personname,mobile,telephone,address,map_address,companyname,category};


            // A new task is made for each save because an AsyncTask instance can be executed only
            // once.
            AsyncTaskRunner async=new AsyncTaskRunner();
            async.execute(values);
        }

    }




    public void onImage1(View view)
    {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Image"),REQUEST_TAKE_GALLERY_IMAGE1);
    }


    public void onImage2(View view)
    {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Image"),REQUEST_TAKE_GALLERY_IMAGE2);

    }


    public void onImage3(View view)
    {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Image"),REQUEST_TAKE_GALLERY_IMAGE3);

    }

    public void onImage4(View view)
    {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Image"),REQUEST_TAKE_GALLERY_IMAGE4);

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves that slot's earlier path and preview as they were; each request
        // code matches exactly one of the four blocks below.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE4) {
                Uri selectedImageURI = data.getData();
                image4 = PathProvider.getPath(this, selectedImageURI);
                String[] ary = image4.split("/");
                String imgName = ary[ary.length - 1];
                // Glide decodes the preview off the main thread, scaled down to the view.
                Glide.with(this).load(image4).into(imagePreview4);


            }
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE3) {
                Uri selectedImageURI = data.getData();
                image3 = PathProvider.getPath(this, selectedImageURI);
                String[] ary = image3.split("/");
                String imgName = ary[ary.length - 1];
                Glide.with(this).load(image3).into(imagePreview3);


            }

            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE2) {
                Uri selectedImageURI = data.getData();
                image2 = PathProvider.getPath(this, selectedImageURI);
                String[] ary = image2.split("/");
                String imgName = ary[ary.length - 1];
                Glide.with(this).load(image2).into(imagePreview2);


            }
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE1) {

                Uri selectedImageURI = data.getData();
                image1 = PathProvider.getPath(this, selectedImageURI);
                String[] ary = image1.split("/");
                String imgName = ary[ary.length - 1];
                Glide.with(this).load(image1).into(imagePreview1);
            }
        }

    }





    /**
     * Checks the trimmed fields in this order: person, company, mobile, telephone, address, map
     * address, category. The ret==0 guards mean only the first failure is toasted; for example, an
     * empty person name and an empty mobile toast only "Please provide Person Name" and return 1.
     * It returns 0 when every check passes.
     */
    public int validate()
    {
        int ret=0;
        String personname=edit_personname.getText().toString();
        String mobile=edit_mobile.getText().toString();
        String telephone=edit_telephone.getText().toString();
        String address=edit_address.getText().toString();
        String map_address=edit_mapaddress.getText().toString();
        String companyname=edit_companyname.getText().toString();


        if(personname.trim().equals(""))
        {

            Tooat("Please provide Person Name");
            ret=1;
        }

        if(companyname.trim().equals("") && ret==0)
        {

            Tooat("Please provide Company Name");
            ret=1;
        }

        if(mobile.trim().equals("") && ret==0)
        {

            Tooat("Please provide Mobile");
            ret=1;
        }
        if(telephone.trim().equals("") && ret==0)
        {

            Tooat("Please provide Telephone");
            ret=1;
        }
        if(address.trim().equals("") && ret==0)
        {

            Tooat("Please provide Address");
            ret=1;
        }

        if(map_address.trim().equals("") && ret==0)
        {

            Tooat("Please provide Google Map Address");
            ret=1;
        }

        // The spinner has no items when no category exists or loading them failed.
        if(edit_spinner.getSelectedItem()==null && ret==0)
        {

            Tooat("Please provide Category");
            ret=1;
        }


        return ret;

    }


    /**
     * Shows msg as a long toast; used both for validation messages and for server replies.
     */
    public void Tooat(String msg)
    {
        Toast.makeText(AddListing.this,msg,Toast.LENGTH_LONG).show();
    }


    /**
     * Runs on the background thread and blocks on the network. It needs seven params in key order;
     * fewer would throw outside the try and reach AsyncTaskRunner's catch. The text fields go
     * first, then each picked image is added as a repeated uploaded_file[] part in slot order 1 to
     * 4, so the server gets between zero and four files.
     */
    public String uploadFilesWithData(String... params)
    {

        List<String> response;

        String result="";

        String[] keys={"person_name","mobile","telephone","address","map_address","companyname","category"};
        String[] values={params[0],params[1],params[2],params[3],params[4],params[5],params[6]};
        try {
            String charset = "UTF-8";
            String requestURL = Config1.IP + "/listing_save.php";

            FileUploader multipart = new FileUploader(requestURL, charset);

            multipart.addHeaderField("User-Agent", "Android");
            multipart.addHeaderField("Test-Header", "Welcome");

            for (int x = 0; x < keys.length; x++) {
                String keyN = keys[x];
                String valueN = values[x];

                multipart.addFormField(keyN, valueN);
            }
            if (image1 != "") {

                // Listing images are sent as picked, without the compression step used for single
                // image uploads.
                multipart.addFilePart("uploaded_file[]", new File(image1));


            }

            if (image2 != "") {
                multipart.addFilePart("uploaded_file[]", new File(image2));
            }

            if (image3 != "") {
                multipart.addFilePart("uploaded_file[]", new File(image3));
            }

            if (image4 != "") {
                multipart.addFilePart("uploaded_file[]", new File(image4));
            }


            // finish sends the request and returns the reply as a list of lines.
            response = multipart.finish();


            // Lines are joined without separators, so a one-line "Done" reply reaches
            // onPostExecute unchanged.
            for (String line : response) {
                result=result+line;
            }
        } catch (Exception e) {
            result=e.getMessage();

        }

        return result;

    }


    /**
     * Expects a JSON array of objects that each have a category_name string; for example
     * [{"category_name":"Food"},{"category_name":"Hotels"}] gives two spinner items in that order.
     * Any exception skips the setAdapter call below, so the spinner gets no items and validate
     * blocks saving.
     */
    public  void addCategories(String records)
    {
        try {
            Log.e("Data", records);
            JSONArray jArray = new JSONArray(records);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject dataObj = jArray.getJSONObject(i);


                String category = dataObj.getString("category_name");

                spinnerArray.add(category);


            }

            // The adapter wraps spinnerArray itself, so it shows whatever that list holds at this
            // point.
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(
                            this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);

            edit_spinner.setAdapter(adapter);

        }catch(Exception e) {
        }
    }



    //AYNCTASK RUNNER

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * resp carries the upload reply to onPostExecute; result1 is what doInBackground returns.
         */
        private String resp,result1,result2;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Process..."); // Calls onProgressUpdate()
            try {
                result1 = "";
                result2 = "";

                resp= uploadFilesWithData(params);

                Log.d("Values",resp);

            } catch (final Exception e) {
                resp = e.getMessage();
                e.printStackTrace();
            }
            // The returned value stays empty; onPostExecute reads resp instead of its result
            // parameter.
            return result1;



        }


        @Override
        protected void onPostExecute(String result) {


            // Only the exact trimmed text "Done" counts as success and closes the screen;
            // otherwise the reply or exception message is added to the toast.
            String response=resp.trim();
            if(response.equals("Done")) {
                Tooat("You have successfully saved listing");
                finish();

            }
            else {
                Tooat("Something went wrong! : "+response);
            }


            // finish only schedules the close, so the dialog is still attached when it is
            // dismissed here.
            progressDialog.dismiss();


        }


        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread before doInBackground starts, and stays until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(AddListing.this,
                    "Process",
                    "Please wait...");
        }

        @Override
        protected void onProgressUpdate(String... text) {



        }
    }


    //AYNCTASK RUNNER

    private class AsyncTaskRunner2 extends AsyncTask<String, String, String> {
        /**
         * resp carries the category reply from the background thread to onPostExecute.
         */
        private String resp,result1,result2;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Process..."); // Calls onProgressUpdate()
            try {
                WebService1 web=new WebService1();
                result1 = "";
                result2 = "";

                // Sends no columns and no values, only the action name category_retrieve.
                String response=web.sendCompleteData(null, null, "category_retrieve");
                resp=response;
                Log.d("Values",resp);

            } catch (final Exception e) {
                resp = e.getMessage();
                e.printStackTrace();
            }
            return result1;



        }


        @Override
        protected void onPostExecute(String result) {

            // Called here on the main thread because addCategories sets the spinner's adapter, and
            // views may only be changed on the UI thread.
            addCategories(resp);
            progressDialog.dismiss();


        }


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(AddListing.this,
                    "Process",
                    "Please wait...");
        }

        @Override
        protected void onProgressUpdate(String... text) {



        }
    }


}
