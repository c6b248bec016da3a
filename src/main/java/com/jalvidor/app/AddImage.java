/*
 * Uploads one picked image, together with a name, a price and a size, as a multipart form to
 * images.php on the host in Config1.IP. onImageClick opens an image chooser. onActivityResult
 * turns the returned URI into a file path with PathProvider, keeps it in strimagepreview and
 * previews it with Glide. onSave needs a non-blank name and a chosen image; it hides the tapped
 * view and starts AsyncTaskRunner with the form values plus Config1.city and Config1.userID. In
 * the background, uploadFilesWithData compresses the image and posts everything; back on the main
 * thread the reply picks either a success Snackbar or an error line, and btnSave is shown again.
 */
package com.jalvidor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.util.CompressImage;
import com.java.util.PathProvider;
import com.java.webservice.FileUploader;

import java.io.File;
import java.util.List;

public class AddImage extends AppCompatActivity{

    ImageView imgPreview;
    EditText editName,editPrice,editSize;
    ProgressBar mProgress;
    TextView mError;
    Button btnSave;
    CoordinatorLayout root;
    Toolbar toolbar;
    TextView toolbartext;

    /**
     * getClass().getName() gives the fully qualified class name, used as the log tag.
     */
    String TAG = getClass().getName();
    /**
     * Request code that onActivityResult matches to recognise this image pick.
     */
    int REQUEST_TAKE_GALLERY_IMAGE1 = 21;

    /**
     * Path of the chosen image; it stays empty until a pick succeeds, and onSave does not upload
     * while it is blank.
     */
    String strimagepreview ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        setContentView(R.layout.activity_add_image);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbartext = (TextView) findViewById(R.id.toolbartext1);

        toolbartext.setText("Add Image");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Log.d(TAG, "onCreate");


        initiWidgets();


    }


    private void initiWidgets() {

        root = (CoordinatorLayout)findViewById(R.id.rootCord);
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
        mError = (TextView) findViewById(R.id.mText);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        editName = (EditText) findViewById(R.id.editName);
        editPrice = (EditText) findViewById(R.id.editPrice);
        editSize = (EditText) findViewById(R.id.editSize);
        btnSave = (Button) findViewById(R.id.btnSave);
        Log.d(TAG, "initWidgets");
    }





    public void onSave(View view) {

        // Validation failures are marked on the field itself, so on failure only the log line
        // below runs.
        if(validate()==0)
        {
            //save data
            String name = editName.getText().toString();
            String price = editPrice.getText().toString();
            String size = editSize.getText().toString();


            AsyncTaskRunner runner = new AsyncTaskRunner();
            if(!strimagepreview.trim().equals("")) {
                // The tapped view stays hidden during the upload so it cannot start a second one;
                // onPostExecute makes btnSave visible again.
                view.setVisibility(View.GONE);
                // The order matters: uploadFilesWithData pairs these by index with the keys
                // image_name, price, size, location_name and listingid.
                String[] values={name,price,size,Config1.city,Config1.userID};
                runner.execute(values);
            }else{
                Snackbar.make(root,"Please select Image",Snackbar.LENGTH_SHORT).show();
            }
        }
        Log.d(TAG,"onSave");
    }



    public void onImageClick(View view) {

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Image"),REQUEST_TAKE_GALLERY_IMAGE1);

        Log.d(TAG,"onImageClick");

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier path and preview unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE1) {
                Uri selectedImageURI1 = data.getData();
                strimagepreview = PathProvider.getPath(this, selectedImageURI1);

                String[] ary = strimagepreview.split("/");

                String imgName = ary[ary.length - 1];

                Glide.with(this).load(strimagepreview).into(imgPreview);

            }
        }

        Log.d(TAG,Config1.city);
        Log.d(TAG,"onAcitivityResult");
    }





    //Validation

    public int validate()
    {
        int ret=0;

        String name = editName.getText().toString();
        String price = editPrice.getText().toString();
        String size = editSize.getText().toString();

        // Only the name is required; an empty price or size is sent as an empty form field.
        if(name.trim().equals(""))
        {
            editName.setError("Name cannot be blank.");
            ret=1;
        }


        Log.d(TAG,"valite");
        return ret;

    }


    /**
     * Runs on the background thread and blocks on the network. Each key is added as a form field
     * with its value, then the image goes in as uploaded_file[], and finish sends the request and
     * returns the reply lines. Any exception inside the try becomes the result as its message.
     */
    public String uploadFilesWithData(String... params)
    {


        List<String> response;

        String result="";

        String[] keys={"image_name","price","size","location_name","listingid"};
        // Needs five params; fewer would throw outside the try, and AsyncTaskRunner's catch would
        // handle it.
        String[] values={params[0],params[1],params[2],params[3],params[4]};
        try {
            String charset = "UTF-8";
            String requestURL = Config1.IP + "/images.php";

            FileUploader multipart = new FileUploader(requestURL, charset);

            multipart.addHeaderField("User-Agent", "Android");
            multipart.addHeaderField("Test-Header", "Welcome");

            for (int x = 0; x < keys.length; x++) {
                String keyN = keys[x];
                String valueN = values[x];

                multipart.addFormField(keyN, valueN);
            }
            if (strimagepreview != "") {
                CompressImage com=new CompressImage(this);
                // The path returned by CompressImage is uploaded in place of the original file.
                String compresspath=com.compressImage(strimagepreview);
                multipart.addFilePart("uploaded_file[]", new File(compresspath));
            }

            response = multipart.finish();


            // Lines are joined without separators; a one-line reply "Done" stays "Done", which is
            // what onPostExecute compares against.
            for (String line : response) {
                result=result+line;
            }
        } catch (Exception e) {
            // String.valueOf keeps a null message as the text "null", so onPostExecute can still
            // trim it.
            result=String.valueOf(e.getMessage());

        }

        return result;

    }


    /**
     * Shows the spinner and "Please wait..." while an upload runs; hideLoader hides both again.
     */
    private void showLoader() {

        mProgress.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
        mError.setText("Please wait...");
        Log.d(TAG,"showLoader");
    }

    private void hideLoader() {
        mProgress.setVisibility(View.INVISIBLE);
        mError.setVisibility(View.INVISIBLE);

        Log.d(TAG,"hideLoader");

    }


    //ASYNC TASK RUNNER

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * resp carries the server reply from the background thread to onPostExecute; result1 is
         * what doInBackground returns.
         */
        private String resp,result1,result2;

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
                resp=uploadFilesWithData(params);


            } catch (final Exception e) {
                resp = String.valueOf(e.getMessage());
                e.printStackTrace();
            }

            Log.d(TAG,"doInBackGround");


            // The returned value stays empty; onPostExecute reads resp instead of its result
            // parameter.
            return result1;

        }


        @Override
        protected void onPostExecute(String result) {

            // The loader is hidden first, so the error text set below stays visible.
            hideLoader();
            // Only the exact trimmed text "Done" counts as success; anything else, including an
            // exception message, shows the generic error and goes to the log.
            String response=resp.trim();
            if(response.equals("Done")) {
                Snackbar.make(root,"You have successfully saved.",Snackbar.LENGTH_SHORT).show();


            }
            else {
                mError.setVisibility(View.VISIBLE);
                mError.setText("Unexpected error has occurred...Please try again");
                Log.d(TAG,response);

            }
            // Brings back the button hidden in onSave so another save can be made.
            btnSave.setVisibility(View.VISIBLE);

            Log.d(TAG,"onPostExecute");

        }
    }



}
