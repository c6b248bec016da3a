/*
 * Registers a business by collecting contact, company, password and category fields plus a profile
 * image, checking them and posting everything as a multipart form to customers.php. The first
 * spinner holds categories from grid_names. Selecting a category refills the second spinner with a
 * matching subcategory list unless the configured city is Kaij. onSave runs validate, requires the
 * image path set in onActivityResult, and then hands nine values to AsyncTaskRunner in a fixed
 * order; uploadFilesWithData pairs these with its field names and adds the city as a tenth value.
 * The reply Done closes the screen, Already reports a taken mobile number, and anything else is
 * shown as an error.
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

public class BRegister extends AppCompatActivity {
    EditText edit_personname, edit_mobile, edit_telephone, edit_address,
            edit_mapaddress, edit_companyname;
    Spinner edit_spinner,edit_spinner2;
    CustomDropdownAdapter customDropdownAdapter,customDropdownAdapter2;
    ImageView imagePreview5;
    ShowHidePasswordEditText edit_password;
    /**
     * Path of the chosen profile image. Empty means none chosen: onSave rejects that case, and
     * uploadFilesWithData checks it before attaching a file.
     */
    String image5 = "";
    /**
     * Request code matched in onActivityResult to recognise this picker's result.
     */
    int REQUEST_TAKE_GALLERY_IMAGE5 = 25;

    /**
     * Initiailized_Data must run before defineEvents, because the listener is attached to a
     * spinner that Initiailized_Data looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bregister);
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

        imagePreview5 = (ImageView)findViewById(R.id.imgProfile);
        // Category names come from the grid_names array resource; the second spinner gets an
        // adapter only from the selection listener in defineEvents.
        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.grid_names));
        // Fill the category spinner
        customDropdownAdapter = new CustomDropdownAdapter(getBaseContext(), youList);
        edit_spinner.setAdapter(customDropdownAdapter);

    }

    private void defineEvents() {
        // Android also reports the initial selection once an adapter is set, so this normally
        // fills the subcategory spinner before the user makes a choice.
        edit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String category = edit_spinner.getSelectedItem().toString();

                // Subcategories are not filled for Kaij
                if (!Config1.city.equals("Kaij")) {
                    // Each known category maps to its own subcategory array; for example, Tailors
                    // loads btailor_sub. The match is exact and case-sensitive, and each branch
                    // builds a fresh adapter that replaces the previous list.
                    if (category.equals("Doctors")) {
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.doctor_sub));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    } else if (category.equals("Mobile Shops")) {
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.mobile_sub));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    } else if (category.equals("Tailors")) {
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.btailor_sub));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    } else if (category.equals("Hotels")) {
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.bhotel_sub));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    } else if (category.equals("Classes")) {
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.bclasses_sub));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    } else if (category.equals("Food")) {
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.bfood_sub));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    } else {

                        // Any category without a dedicated list gets the bnone array instead.
                        List<String> youList = Arrays.asList(getResources().getStringArray(R.array.bnone));
                        customDropdownAdapter2 = new CustomDropdownAdapter(getBaseContext(), youList);
                        edit_spinner2.setAdapter(customDropdownAdapter2);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Values are trimmed here before sending. The order of dupdata must match the field names in
     * uploadFilesWithData, with password at index 7 and subcategory at index 8.
     */
    public void onSave(View view) {
        if (validate() == 0) {
            String personname, mobile, telephone, address, mapaddress, companyname, category,subcategory, password;
            personname = edit_personname.getText().toString().trim();
            mobile = edit_mobile.getText().toString().trim();
            telephone = edit_telephone.getText().toString().trim();
            address = edit_address.getText().toString().trim();
            mapaddress = edit_mapaddress.getText().toString().trim();
            companyname = edit_companyname.getText().toString().trim();
            password = edit_password.getText().toString().trim();
            category = edit_spinner.getSelectedItem().toString().trim();
            subcategory = edit_spinner2.getSelectedItem().toString().trim();

            // This check is reached only when every text field has passed validate; a toast
            // reports the failure, because there is no text field to mark with an error.
            if (image5.trim().equals("")) {
                Tooat("Please provide profile picture");
            } else {
                String[] dupdata = {personname, mobile, telephone, address, mapaddress, companyname, category, password,subcategory};
                new AsyncTaskRunner().execute(dupdata);
            }
        }
    }

    /**
     * Opens a chooser for any image type; as in the other screens, ACTION_GET_CONTENT replaces
     * ACTION_PICK, and the result returns under REQUEST_TAKE_GALLERY_IMAGE5.
     */
    public void onImage5(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_TAKE_GALLERY_IMAGE5);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_IMAGE5) {
                // The content URI is resolved to a file path, so one string feeds both the Glide
                // preview, scaled to 100 by 100, and the later CompressImage step.
                image5 = PathProvider.getPath(this, data.getData());
                String[] values = image5.split("/");
                String imgname = values[values.length - 1];
                Glide.with(this)
                        .load(image5)
                        .override(100, 100)
                        .into(imagePreview5);
            }
        }
    }

    /**
     * Returns 0 when all checks pass and 1 otherwise. Checks run in a fixed order: mobile,
     * password, person name, company name, telephone, address. Each check is guarded by mark == 0,
     * so only the first failing field gets an error; for example, an empty mobile and an empty
     * password mark only the mobile field. The map address is not checked, so it may be empty.
     */
    public int validate() {
        int mark = 0;
        String personname, mobile, telephone, address, mapaddress, companyname, password;
        personname = edit_personname.getText().toString();
        mobile = edit_mobile.getText().toString();
        telephone = edit_telephone.getText().toString();
        address = edit_address.getText().toString();
        mapaddress = edit_mapaddress.getText().toString();
        password = edit_password.getText().toString();
        companyname = edit_companyname.getText().toString();

        if (mobile.trim().equals("")) {
            mark = 1;
            edit_mobile.setError("Please provide 10-digit Mobile");
        }
        // The format is tested only when the field is not blank, so a blank field shows the
        // provide message rather than the valid-number one.
        if (mark == 0) {
            // isValidMobile sets its own error text, so none is set here.
            if (!isValidMobile(mobile.trim())) {
                mark = 1;
            }
        }

        if (password.trim().equals("") && mark == 0) {
            edit_password.setError("Please provide Password");
            mark = 1;
        }
        if (personname.trim().equals("") && mark == 0) {
            edit_personname.setError("Please provide Person Name");
            mark = 1;
        }
        if (companyname.trim().equals("") && mark == 0) {
            edit_companyname.setError("Please provide Company Name");
            mark = 1;
        }
        if (telephone.trim().equals("") && mark == 0) {
            edit_telephone.setError("Please provide Telephone");
            mark = 1;
        }
        if (address.trim().equals("") && mark == 0) {
            edit_address.setError("Please provide Address");
            mark = 1;
        }
        return mark;
    }

    /**
     * Requires exactly 10 digits, so "98765abcde", "987654321" and "abcdefghij" all fail with
     * the 10-digit error.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        String sMobilePattern = "[a-zA-Z]+";
        if (!Pattern.matches(sMobilePattern, phone)) {
            // Pattern.matches requires the whole string to match, so only exactly ten ASCII digits
            // such as 9876543210 pass; spaces, dashes or a leading plus sign fail.
            if (!Pattern.matches("[0-9]{10}", phone)) {
                edit_mobile.setError("Please provide 10-digit valid Mobile");
            } else {
                check = true;
            }
        } else {
            edit_mobile.setError("Please provide 10-digit valid Mobile");
        }
        return check;
    }

    public void Tooat(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns 1 when image5 holds a picked path and 0 while it still holds its initial empty
     * value.
     */
    private int getTotalUploadFiles() {
        int dup = 0;
        if (image5 != "") {
            dup++;
        }

        return dup;
    }

    /**
     * Runs the registration upload off the main thread. resp hands the reply or an exception
     * message from doInBackground to onPostExecute, which runs on the main thread and may show
     * toasts and finish the activity.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        private String result1, result2;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(BRegister.this,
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
            // Replies are compared after trimming. Already keeps the screen open so the user can
            // enter a different mobile number; any other text, including an exception message, is
            // shown after the error prefix.
            resp = resp.trim();
            if (resp.equals("Done")) {
                Tooat("You have successfully saved listing");
                BRegister.this.finish();
            } else if (resp.equals("Already")) {
                Tooat("Mobile Number aready exist!. Please provide another Mobile Number ");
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
         * Pairs two parallel arrays by index, so field_name[1], mobile, gets params[1]. params
         * must hold at least nine values in onSave's order. The tenth value, sent as
         * location_name, is Config1.city as read at send time rather than passed in. The returned
         * lines are joined with no separator, and any exception returns its message in place of a
         * reply.
         */
        public String uploadFilesWithData(String... params) {
            String charset = "UTF-8";

            String[] person_name = {"person_name", "mobile", "telephone", "address", "map_address", "companyname",
                    "category", "password","subcategory","location_name"};

            String[] field_name = person_name;
            String[] datastr = {params[0], params[1], params[2], params[3], params[4],
                    params[5], params[6], params[7],params[8], Config1.city};
            String[] data = datastr;


            try {
                String reto = "", uri = Config1.IP + "/customers.php";
                FileUploader multipart = new FileUploader(uri, charset);
                multipart.addHeaderField("User-Agent", "Android");
                multipart.addHeaderField("Test-Header", "Welcome");
                for (int ptr = 0; ptr < field_name.length; ptr++) {
                    multipart.addFormField(field_name[ptr], data[ptr]);
                }

                // The compressed copy produced by CompressImage, not the originally picked file,
                // is what gets attached under uploaded_file[].
                if (!image5.equals("")) {
                    String c = new CompressImage(BRegister.this).compressImage(image5);
                    multipart.addFilePart("uploaded_file[]", new File(c));
                }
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
