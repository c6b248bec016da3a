/*
 * Shows one image full screen in a zoomable view and lets the user replace it with a picture from
 * the device. The URL comes from the "location" extra; when Config1.userType is "User", the "page"
 * and "uniqueid" extras are kept as well and later form the upload URL and form field. onUpdate
 * opens an image chooser, and onActivityResult turns the chosen Uri into a file path and starts
 * AsyncTaskRunner. That task calls uploadFilesWithData off the main thread and shows the new
 * picture only when the server answers "Done".
 */
package com.jalvidor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.custom.TouchImageView;
import com.java.util.CompressImage;
import com.java.util.PathProvider;
import com.java.webservice.FileUploader;

import java.io.File;
import java.util.List;

public class ImageFullPreview extends AppCompatActivity {

    TouchImageView imgDisplay;
    Button btnClose, btnUpdate;
    ProgressBar mProgress;
    TextView mError;
    /**
     * Request code 21, matched in onActivityResult to recognise the chooser's reply.
     */
    int REQUEST_TAKE_GALLERY_IMAGE1 = 21;
    String strimagepreview = "";
    /**
     * Both stay "" unless the user type is "User"; an empty page gives an upload URL of Config1.IP
     * + "/.php".
     */
    String page = "", uniqueid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_full_preview);

        imgDisplay = (TouchImageView) findViewById(R.id.imgDisplay);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        mProgress = (ProgressBar) findViewById(R.id.mProgress);
        mError = (TextView) findViewById(R.id.mText);

        Intent i = getIntent();
        String link = i.getStringExtra("location");
        // Whitespace-only or empty links are skipped, leaving the view blank.
        if(!link.trim().equals(""))  Glide.with(ImageFullPreview.this).load(link).into(imgDisplay);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(Config1.userType.equals("User")) {
            page = i.getStringExtra("page");
            uniqueid = i.getStringExtra("uniqueid");
        }
    }

    public void onUpdate(View view) {
        Intent chooseImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String pickTitle = "Select Image";
        chooseImageIntent.setType("image/*");
        chooseImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(chooseImageIntent, pickTitle), REQUEST_TAKE_GALLERY_IMAGE1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE1) {
                Uri uri = data.getData();
                // The resolved file path is kept in strimagepreview, which is used both for the
                // upload and for redisplaying the image afterwards.
                strimagepreview = PathProvider.getPath(this, uri);
                String[] names = strimagepreview.split("/");
                String imageName = names[names.length - 1];

                // Started with no parameters; uploadFilesWithData reads its inputs from the
                // activity's fields.
                new AsyncTaskRunner().execute();
            }
        }
    }


    private void showLoader(){
        mProgress.setVisibility(View.VISIBLE);
        mError.setVisibility(View.VISIBLE);
        mError.setText("Please wait...");
        imgDisplay.setVisibility(View.INVISIBLE);
        
    }

    private void hideLoader(){
        mProgress.setVisibility(View.INVISIBLE);
        mError.setVisibility(View.INVISIBLE);
        imgDisplay.setVisibility(View.VISIBLE);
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
                result2 =  "";
                // params is empty here, and uploadFilesWithData does not read it.
                resp = uploadFilesWithData(params);
                Log.d("Values", resp);


            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            String results = resp.trim();
            // Only an exact "Done" after trimming reloads the view from the local file; any other
            // reply, or a screen closed meanwhile, leaves the previous image showing.
            if(results.equals("Done") && !isDestroyed()) {
                Glide.with(ImageFullPreview.this).load(strimagepreview).into(imgDisplay);
            }
            hideLoader();
        }
    }


    public String uploadFilesWithData(String... strings){
        String strResult = "";
        String [] name={"uniqueid"};
        String [] value={uniqueid};
        try {
            // For page "p", this posts to Config1.IP + "/p.php".
            String ipURL = Config1.IP+"/"+page+".php";
            FileUploader multipart = new FileUploader(ipURL, "UTF-8");

            multipart.addHeaderField("User-Agent", "Android");
            multipart.addHeaderField("Test-Header", "Welcome");
            for (int i = 0; i < name.length; i++) {
                multipart.addFormField(name[i], value[i]);
            }

            if (strimagepreview != "") {
                // A compressed copy is uploaded rather than the chosen file itself, under the
                // field name "uploaded_file[]".
                CompressImage compressImage = new CompressImage(this);
                String imgPath = compressImage.compressImage(strimagepreview);
                multipart.addFilePart("uploaded_file" + "[]", new File(imgPath));
            }

            // finish sends the multipart request and returns the response body as a list of lines.
            List<String> response = multipart.finish();

            String ResponseString = "";
            // Lines are joined without separators; for example, "Do" and "ne" become "Done".
            for (String line : response) {
                ResponseString = ResponseString + line;
            }
            strResult = ResponseString;

        } catch (Exception e) {
            // The exception message is returned in place of a reply, so it never matches "Done"
            // unless the message itself is exactly that.
            strResult = e.getMessage();
        }
        return strResult;
    }
}
