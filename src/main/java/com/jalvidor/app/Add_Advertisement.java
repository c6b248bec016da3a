/*
 * Lets a user pick an advertisement image from the device, previews it and uploads it with the
 * chosen location as a multipart POST. The picker result stores the image's file path in
 * strimagepreview. onSave checks that field, and the background task later reads it to compress
 * and attach the file. onSave starts AsyncTaskRunner, which shows a progress dialog and sends the
 * form field display_section plus the image to the ad_save.php endpoint. The screen closes only
 * when the trimmed server reply is exactly Done.
 */
package com.jalvidor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.util.CompressImage;
import com.java.util.PathProvider;
import com.java.webservice.FileUploader;

import java.io.File;
import java.util.List;

public class Add_Advertisement extends AppCompatActivity {
    ImageView top_seller;
    /**
     * Request code that ties the picker result back to this screen; onActivityResult ignores
     * results that arrive under any other code.
     */
    int REQUEST_TAKE_GALLERY_IMAGE1 = 21;
    /**
     * Filesystem path of the picked image; it stays empty until a picture is chosen, and the
     * background thread reads it during upload.
     */
    String strimagepreview = "";
    Spinner spLocation ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addadvertisement);
        defineWidget();
    }

    /**
     * Must run after setContentView, because both lookups search the layout it inflated.
     */
    private void defineWidget() {
        top_seller = (ImageView)findViewById(R.id.top_seller);
        spLocation = (Spinner) findViewById(R.id.spinLocation);
    }


    /**
     * Opens a chooser for any image type. The ACTION_PICK given to the constructor is replaced by
     * ACTION_GET_CONTENT, and the result comes back to onActivityResult under
     * REQUEST_TAKE_GALLERY_IMAGE1.
     */
    public void onAdClick(View view){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_TAKE_GALLERY_IMAGE1);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE1) {
                // PathProvider turns the returned content URI into a file path, which both the
                // Glide preview and the later compression step load from.
                strimagepreview = PathProvider.getPath(Add_Advertisement.this, data.getData());
                String[] values = strimagepreview.split("/");
                String imgname = values[values.length - 1];
                Glide.with(this).load(strimagepreview).into(top_seller);
            }
        }
    }

    /**
     * The location from the spinner's current item is the only task parameter; the image path
     * reaches the task through the strimagepreview field instead.
     */
    public void onSave(View view) {
        String location = spLocation.getSelectedItem().toString();
        if (strimagepreview.trim() == "") {
            Tooat("Please select advertise image to upload");
        } else {
            String[] dupdata = {location};
            new AsyncTaskRunner().execute(dupdata);
        }
    }

    public void Tooat(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the upload off the main thread. resp carries the reply or an exception message from
     * doInBackground to onPostExecute, which runs on the main thread, where toasts and finish are
     * allowed.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        private String result1,result2;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Add_Advertisement.this,
                    "Process",
                    "Please wait...");
        }

        @Override
        protected String doInBackground(String... params1) {
            publishProgress("Process...");
            try {
                result1 = "";
                result2 = "";
                // On failure resp holds the exception message, which onPostExecute then shows
                // after the error prefix.
                resp = uploadFilesWithData(params1);
                Log.d("Values", resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            // Reply lines are joined without separators, so surrounding whitespace is trimmed
            // before the exact match with Done; any other text is shown after the error prefix.
            resp = resp.trim();
            if (resp.equals("Done")) {
                Tooat("You have successfully saved advertise");
                Add_Advertisement.this.finish();
            } else {
                Tooat("Something went wrong! : " + resp);
            }

            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Pairs two parallel arrays by index, so field_name[0], display_section, gets data[0], the
         * location. If an image path is set, it is compressed first and the compressed file is
         * attached under uploaded_file[]. The returned lines are concatenated with no separator,
         * and any exception returns its message in place of a reply.
         */
        public String uploadFilesWithData(String... params) {
            String charset = "UTF-8";
            String[] displaysec = {"display_section"};

            String[] field_name = displaysec;
            String[] datastr = {params[0]};
            String[] data = datastr;

            try {
                String reto = "", uri = Config1.IP + "/ad_save.php";
                FileUploader multipart = new FileUploader(uri, charset);
                multipart.addHeaderField("User-Agent", "Android");
                multipart.addHeaderField("Test-Header", "Welcome");
                for (int ptr = 0; ptr < field_name.length; ptr++) {
                    multipart.addFormField(field_name[ptr], data[ptr]);
                }

                if (strimagepreview != "") {
                    String c = new CompressImage(Add_Advertisement.this).compressImage(strimagepreview);
                    multipart.addFilePart("uploaded_file[]", new File(c));
                }
                // finish yields the list of strings that is joined into the reply below.
                List<String> response = multipart.finish();
                reto = "";
                for (String line : response) {
                    reto += line;
                }
                return reto;
            } catch (Exception e) {
                return e.getMessage();
            }
        }
    }
}
