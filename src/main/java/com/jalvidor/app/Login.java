/*
 * Login screen that checks the mobile number and password locally, then posts them with the
 * current city to a city-specific validation endpoint on a background thread. openAccount parses
 * the JSON reply, stores the returned user type and listing id in Config1, and opens the admin or
 * user screen. Config1's user fields are cleared each time the screen resumes, so returning here
 * drops the previous login. Create-account actions route to Registration for Kaij and to BRegister
 * for every other city.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.java.config.Config1;
import com.java.webservice.WebService1;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText edtUsername;
    ShowHidePasswordEditText editPassword;
    TextView txtcreateAccount;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initiailzed_Data();
        clickEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config1.userType = "";
        Config1.userID = "";
    }

    private void clickEvents() {
        txtcreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kaij goes to Registration and every other city to BRegister, as in onSave.
                if (!Config1.city.equals("Kaij")) {
                    Intent intent = new Intent(Login.this, BRegister.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                } else {
                    Intent intent = new Intent(Login.this, Registration.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                }
            }
        });
    }


    /**
     * Takes a View so it can serve as a click handler, and routes the same way as the
     * create-account text.
     */
    public void onSave(View view) {
        if (Config1.city.equals("Kaij")) {
            Intent intent = new Intent(this, Registration.class);
            startActivity(intent);
            overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
        } else {
            Intent intent = new Intent(this, BRegister.class);
            startActivity(intent);
            overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
        }
    }


    public void onForgot(View view) {
        Intent intent = new Intent(this, ForgotPassword.class);
        startActivity(intent);
        overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
    }

    private void initiailzed_Data() {
        toolbar = findViewById(R.id.toolbar);
        txtcreateAccount = findViewById(R.id.createAccount);
        edtUsername = findViewById(R.id.edtUsername);
        editPassword = findViewById(R.id.edtPassword);
    }


    /**
     * Sends the request only when validate returns 0. Otherwise the field error that validate set
     * stays visible.
     */
    public void onLogin(View view) {

        if (validate() == 0) {
            new AsyncTaskRunner3().execute(edtUsername.getText().toString(), editPassword.getText().toString());
        }
    }

    /**
     * Returns 0 when the input is acceptable and 1 otherwise. The checks run in order: username
     * empty, mobile format, password empty. After one check fails, each later one is skipped or
     * sets no error, so only one error shows. With both fields empty, only the username error
     * appears.
     */
    public int validate() {
        String username = edtUsername.getText().toString();
        String password = editPassword.getText().toString();
        int numFlag = 0;
        if (username.trim().equals("")) {
            edtUsername.setError("Please provide 10-digit Mobile");
            numFlag = 1;
        }

        // isValidMobile sets its own error message.
        if (numFlag==0&&!isValidMobile(username.trim())) {
            numFlag = 1;
        }

        if (password.trim().equals("")) {
            if(numFlag == 0) {
                editPassword.setError("Please provide Password");
                numFlag = 1;
            }
        }

        return numFlag;
    }

    /**
     * The caller trims first, so "9876543210" passes, while "98765", "abcd" or a number with an
     * inner space all fail with the same message.
     */
    private boolean isValidMobile(String phone2) {
        boolean check=false;
        // Only exactly 10 digits pass; input made only of letters gets the same error.
        if(!Pattern.matches("[a-zA-Z]+", phone2)) {
            if(!Pattern.matches("[0-9]{10}", phone2)) {
                edtUsername.setError("Please provide 10-digit valid Mobile");
            } else {
                check=true;
            }
        } else {
            edtUsername.setError("Please provide 10-digit valid Mobile");
            check=false;
        }
        return check;
    }

    /**
     * Each array element overwrites Config1.userType and userID and starts a screen, so a reply
     * with several elements opens several screens. An empty array opens nothing and shows no
     * message. A reply that doesn't parse as an array of objects with listingid and user_type ends
     * in the catch and the toast; this includes the exception text left by a failed request.
     */
    public void openAccount(String str) {
        try {
            Log.e("Data", str);
            JSONArray dates = new JSONArray(str);
            for (int i = 0; i < dates.length(); i++) {
                JSONObject data = dates.getJSONObject(i);
                String listingid = data.getString("listingid");
                String user_type = data.getString("user_type");
                Config1.userType = user_type;
                Config1.userID = listingid;
                if (user_type.equals("Admin")) {
                    Intent intent = new Intent(Login.this, AdminPanel.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                } else if (user_type.equals("User")) {
                    Intent intent = new Intent(Login.this, UserProfile.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                } else {
                    Tooat("Either user/passwod is incorrect");
                }
            }
        } catch (Exception ex) {
            Tooat("Either user/passwod is incorrect");
        }
    }

    public void Tooat(String str) {

        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Posts mobile, password and city to beed/validate_user for Beed and to validate_user1 for
     * every other city, keeping the reply in resp for onPostExecute.
     */
    private class AsyncTaskRunner3 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private String resp;
        private String result1;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please wait...");
            try {
                WebService1 service = new WebService1();
                if (Config1.city.equals("Beed")) {
                    resp = service.sendCompleteData(new String[]{"mobile", "password", "city"}, new String[]{params[0], params[1], Config1.city}, "beed/validate_user");
                } else {
                    Log.d("Come", "Is it");
                    resp = service.sendCompleteData(new String[]{"mobile", "password", "city"}, new String[]{params[0], params[1], Config1.city}, "validate_user1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception message can't be parsed by openAccount, so a network failure shows
                // the incorrect-credentials toast.
                resp = e.getMessage();
            }
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so openAccount can show toasts and start activities.
            openAccount(resp);
            progress.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(Login.this, "Process", "Please wait...");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }
}
