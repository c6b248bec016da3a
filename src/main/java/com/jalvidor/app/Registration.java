/*
 * Collects a business listing (contact fields, a category and subcategory, a password and a
 * profile picture), checks it, then uploads it to the server as one multipart request on a
 * background thread. The first spinner's selection picks which string array fills the second
 * spinner. onImage5 opens an image picker, and onActivityResult stores the returned path in image5
 * and shows a thumbnail. onSave runs validate, requires image5 to be set, and then hands the
 * trimmed values to AsyncTaskRunner. AsyncTaskRunner turns the server's text reply into a toast,
 * and closes the screen when the save succeeds.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.java.adapter.CustomDropdownAdapter;
import com.java.config.Config1;
import com.java.util.CompressImage;
import com.java.util.PathProvider;
import com.java.webservice.FileUploader;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class Registration extends AppCompatActivity {

    /**
     * Form views bound in Initiailized_Data; onSave and validate read their current text each time
     * rather than keeping copies.
     */
    EditText edit_personname, edit_mobile, edit_telephone, edit_address, edit_mapaddress, edit_companyname;
    ShowHidePasswordEditText edit_password;
    ImageView imagePreview1, imagePreview2, imagePreview3, imagePreview4, imagePreview5;
    Spinner edit_spinner, edit_spinner2;
    CustomDropdownAdapter customDropdownAdapter, customDropdownAdapter2;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to decide
     * which imageN field gets the picked path; only onImage5 launches a picker here, with code 25.
     */
    int REQUEST_TAKE_GALLERY_IMAGE1 = 21, REQUEST_TAKE_GALLERY_IMAGE2 = 22, REQUEST_TAKE_GALLERY_IMAGE3 = 23, REQUEST_TAKE_GALLERY_IMAGE4 = 24, REQUEST_TAKE_GALLERY_IMAGE5 = 25;
    /**
     * Paths of picked images, where an empty string means nothing was picked; onSave blocks
     * submission while image5 is empty, and the upload code skips every path that is still empty.
     */
    String image1 = "", image2 = "", image3 = "", image4 = "", image5 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Views must be bound first, because defineEvents attaches its listener to edit_spinner
        // and that listener fills edit_spinner2.
        Initiailized_Data();
        defineEvents();
    }

    private void Initiailized_Data() {
        edit_personname = (EditText) findViewById(R.id.edit_personname);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_password = (ShowHidePasswordEditText) findViewById(R.id.edit_password);
        edit_telephone = (EditText) findViewById(R.id.edit_telephone);
        edit_address = (EditText) findViewById(R.id.edit_address);
        edit_mapaddress = (EditText) findViewById(R.id.edit_mapaddress);
        edit_companyname = (EditText) findViewById(R.id.edit_companyname);

        edit_spinner = (Spinner) findViewById(R.id.spin_category);
        edit_spinner2 = (Spinner) findViewById(R.id.spin_category2);
        imagePreview5 = (ImageView) findViewById(R.id.imgProfile);

        // The first spinner lists the grid_names array; whatever it selects decides the contents
        // of the second spinner.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.grid_names));
        customDropdownAdapter = new CustomDropdownAdapter(getBaseContext(), list);
        edit_spinner.setAdapter(customDropdownAdapter);
    }

    private void defineEvents() {

        // Every selection replaces the second spinner's adapter, so the subcategory list always
        // follows the current category: "Food" loads bfood_sub, "Hotels" loads bhotel_sub and
        // anything else loads bnone.
        edit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Case-sensitive exact comparison, so a label such as "food" would fall through to
                // the bnone branch.
                String category = edit_spinner.getSelectedItem().toString();

                if (category.equals("Food")) {

                    List<String> list2 = Arrays.asList(getResources().getStringArray(R.array.bfood_sub));
                    customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), list2);
                    edit_spinner2.setAdapter(customDropdownAdapter2);

                } else if (category.equals("Hotels")) {

                    List<String> list2 = Arrays.asList(getResources().getStringArray(R.array.bhotel_sub));
                    customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), list2);
                    edit_spinner2.setAdapter(customDropdownAdapter2);

                } else {

                    List<String> list2 = Arrays.asList(getResources().getStringArray(R.array.bnone));
                    customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), list2);
                    edit_spinner2.setAdapter(customDropdownAdapter2);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    //SAVE DETAILS ################################
    public void onSave(View view) {

        // validate returns 0 when every checked field passes and 1 at the first failure, having
        // already put an error on that field.
        int j = validate();

        if (j == 0) {

            String person_name = edit_personname.getText().toString().trim();
            String mobile = edit_mobile.getText().toString().trim();
            String telephone = edit_telephone.getText().toString().trim();
            String address = edit_address.getText().toString().trim();
            String map_address = edit_mapaddress.getText().toString().trim();
            String companyname = edit_companyname.getText().toString().trim();
            String password = edit_password.getText().toString().trim();
            String category = edit_spinner.getSelectedItem().toString().trim();
            // Reads the adapter that the category listener installed, so the value is always one
            // of the lists chosen by the category.
            String subcategory = edit_spinner2.getSelectedItem().toString().trim();

            // The profile picture is mandatory; the text fields were already checked by validate,
            // so this is the last gate before the upload.
            if (image5.trim().equals("")) {
                Tooat("Please provide profile picture");
            } else {

                // The order matters: uploadFilesWithData pairs params by index with its own names
                // array, so index 6 must be category, 7 password and 8 subcategory.
                String[] all_elements = {person_name, mobile, telephone, address, map_address, companyname, category, password, subcategory};
                AsyncTaskRunner runner = new AsyncTaskRunner();
                runner.execute(all_elements);

            }

        }
    }

    //TAKE IMAGE FROM GALLERY ###############


    public void onImage5(View view) {

        // The intent starts as ACTION_PICK, but its action is then replaced with
        // ACTION_GET_CONTENT for any image type and wrapped in a chooser; the result comes back to
        // onActivityResult with code 25.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                "Select Image"), REQUEST_TAKE_GALLERY_IMAGE5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) leaves every stored path and preview
        // unchanged.
        if (resultCode == RESULT_OK) {

            // Each branch has the same shape: store the resolved path for that slot, then load a
            // 100x100 thumbnail of it with Glide into the matching preview.
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE4) {
                image4 = PathProvider.getPath(this, data.getData());

                String[] parts = image4.split("/");
                String file_name = parts[parts.length - 1];
                Glide.with(this).load(image4).override(100, 100).into(imagePreview4);

            }
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE3) {
                image3 = PathProvider.getPath(this, data.getData());

                String[] parts = image3.split("/");
                String file_name = parts[parts.length - 1];
                Glide.with(this).load(image3).override(100, 100).into(imagePreview3);

            }

            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE2) {
                image2 = PathProvider.getPath(this, data.getData());

                String[] parts = image2.split("/");
                String file_name = parts[parts.length - 1];
                Glide.with(this).load(image2).override(100, 100).into(imagePreview2);
            }

            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE1) {
                image1 = PathProvider.getPath(this, data.getData());

                String[] parts = image1.split("/");
                String file_name = parts[parts.length - 1];
                Glide.with(this).load(image1).override(100, 100).into(imagePreview1);
            }

            // Slot 5 is the profile picture; its preview is imgProfile, the only preview bound in
            // Initiailized_Data.
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE5) {


                image5 = PathProvider.getPath(this, data.getData());

                String[] parts = image5.split("/");
                String file_name = parts[parts.length - 1];
                Glide.with(this).load(image5).override(100, 100).into(imagePreview5);

            }

        }
    }

    /**
     * Checks the fields in a fixed order (mobile, password, person name, company, telephone,
     * address), and once j is 1 every later check is skipped, so only the first bad field shows an
     * error. For example, if both mobile and password are empty, only the mobile field gets an
     * error and the method returns 1. Map address is read but never checked.
     */
    public int validate() {

        String person_name = edit_personname.getText().toString();
        String mobile = edit_mobile.getText().toString();
        String telephone = edit_telephone.getText().toString();
        String address = edit_address.getText().toString();
        String map_address = edit_mapaddress.getText().toString();
        String password = edit_password.getText().toString();
        String companyname = edit_companyname.getText().toString();

        int j = 0;
        if (mobile.trim().equals("")) {
            edit_mobile.setError("Please provide 10-digit Mobile");
            j = 1;
        }

        // isValidMobile sets its own error message on failure, so this branch only records the
        // failure.
        if ((j == 0) && (!isValidMobile(mobile.trim()))) {
            j = 1;
        }
        if (password.trim().equals("") && (j == 0)) {
            edit_password.setError("Please provide Password");
            j = 1;
        }
        if (person_name.trim().equals("") && (j == 0)) {
            edit_personname.setError("Please provide Person Name");
            j = 1;
        }

        if (companyname.trim().equals("") && (j == 0)) {
            edit_companyname.setError("Please provide Company Name");
            j = 1;
        }

        if (telephone.trim().equals("") && (j == 0)) {
            edit_telephone.setError("Please provide Telephone");
            j = 1;
        }

        if (address.trim().equals("") && (j == 0)) {
            edit_address.setError("Please provide Address");
            j = 1;
        }

        return j;

    }

    /**
     * Returns true only when the input is exactly 10 digits. For example, "9876543210" passes,
     * while "12345", "abcdefghij" and "98765abcde" fail with the 10-digit error.
     */
    private boolean isValidMobile(String mobileNumber) {

        boolean check = false;

        // A number made only of letters is rejected with the same error
        String MOBILE_STRING = "[a-zA-Z]+";
        boolean onlyLetters = Pattern.matches(MOBILE_STRING, mobileNumber);

        if (!onlyLetters) {

            if (!Pattern.matches("[0-9]{10}", mobileNumber)) {
                check = false;
                edit_mobile.setError("Please provide 10-digit valid Mobile");
            } else {
                check = true;
            }
        } else {
            edit_mobile.setError("Please provide 10-digit valid Mobile");
        }
        return check;

    }

    /**
     * Shows a blocking dialog, uploads on a worker thread, then reports the reply on the UI
     * thread. The outcome is passed through the resp field, not through the return value:
     * doInBackground always returns the empty result1, so onPostExecute reads resp.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private String result1,result2;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(Registration.this,
                    "Process",
                    "Please wait...");

        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Process...");

            try {
                result1 = "";
                result2 = "";
                resp = uploadFilesWithData(params);
                Log.d("Values", resp);

            } catch (Exception e) {
                e.printStackTrace();
                // On any exception the message takes the reply's place, so onPostExecute shows it
                // in the "Something went wrong" toast.
                resp = e.getMessage();
            }

            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            // The trimmed reply is matched exactly. "Done" closes the screen, "Already" means the
            // mobile number is already registered, and any other text is shown as it is.
            String res = resp.trim();
            if (res.equals("Done")) {
                Tooat("You have successfully saved listing");
                finish();
            } else if (res.equals("Already")) {
                Tooat("Mobile Number aready exist!. Please provide another Mobile Number ");
            } else {
                Tooat("Something went wrong! : " + res);
            }

            // The dialog is dismissed on all three branches, after the toast and after finish has
            // been requested.
            progressDialog.dismiss();
        }


        /**
         * These overrides only call super, so the strings published during the upload never reach
         * the screen.
         */
        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Builds a multipart POST to Config1.IP plus /listing_save.php. It adds the nine form
         * fields, then one "uploaded_file[]" part for each non-empty image path, and joins the
         * response lines into one string with no separators. Any exception becomes the returned
         * message instead.
         */
        public String uploadFilesWithData(String... params) {

            String final_result = "";

            // Field names sent to the server, matched by index to the values onSave passed in; the
            // two arrays must keep the same order and length.
            String[] all_elements = {"person_name", "mobile", "telephone", "address", "map_address", "companyname", "category", "password", "subcategory"};
            String[] element_values = {params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]};

            try {
                String charset = "UTF-8";
                String requestURL = Config1.IP + "/listing_save.php";

                FileUploader multipart = new FileUploader(requestURL, charset);

                multipart.addHeaderField("User-Agent", "Android");
                multipart.addHeaderField("Test-Header", "Welcome");

                // All text fields are written before any file part.
                for (int i = 0; i < all_elements.length; i++) {
                    multipart.addFormField(all_elements[i], element_values[i]);
                }
                // Used only to compute the progress figure. With two images picked, each attached
                // file publishes "50". This runs only after onSave has made sure image5 is set, so
                // the count is at least 1.
                int total_files = getTotalUploadFiles();

                if (image1 != "") {
                    CompressImage compressImage = new CompressImage(Registration.this);
                    compressImage.compressImage(image1);
                    multipart.addFilePart("uploaded_file[]", new File(image1));
                    int percent = (100 / total_files);
                    publishProgress("" + percent);
                }
                if (image2 != "") {
                    multipart.addFilePart("uploaded_file[]", new File(image2));
                    int percent = (100 / total_files);
                    publishProgress("" + percent);
                }
                if (image3 != "") {
                    multipart.addFilePart("uploaded_file[]", new File(image3));
                    int percent = (100 / total_files);
                    publishProgress("" + percent);
                }
                if (image4 != "") {
                    multipart.addFilePart("uploaded_file[]", new File(image4));
                    int percent = (100 / total_files);
                    publishProgress("" + percent);
                }
                // The profile picture goes through CompressImage, and the path that compressImage
                // returns is the one attached, instead of the picked path.
                if (image5 != "") {

                    CompressImage compressImage = new CompressImage(Registration.this);
                    String filePath = compressImage.compressImage(image5);
                    multipart.addFilePart("uploaded_file[]", new File(filePath));
                    int percent = (100 / total_files);
                    publishProgress("" + percent);
                }

                // finish sends the request and returns the server's response as a list of lines.
                List<String> response = multipart.finish();


                for (String line : response) {
                    final_result += line;
                }

            } catch (Exception e) {
                final_result = e.getMessage();
            }
            return final_result;
        }

        /**
         * Counts the non-empty image paths, so the result ranges from 0 to 5.
         */
        private int getTotalUploadFiles() {

            int total = 0;

            if (image1 != "") {
                total += 1;
            }
            if (image2 != "") {
                total += 1;
            }
            if (image3 != "") {
                total += 1;
            }
            if (image4 != "") {
                total += 1;
            }
            if (image5 != "") {
                total += 1;
            }
            return total;
        }

    }

    /**
     * Shows the text as a long toast on this activity.
     */
    public void Tooat(String Text) {
        Toast.makeText(this, Text, Toast.LENGTH_LONG).show();
    }
}
