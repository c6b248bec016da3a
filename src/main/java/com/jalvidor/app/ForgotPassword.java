/*
 * Recovers a password by SMS for a typed mobile number, and asks for SEND_SMS when the screen is
 * created. onLogin validates the number and starts AsyncTaskRunner3, which posts the number with
 * the current city to the web service while a progress dialog shows. onPostExecute either reports
 * an unregistered number or hands the JSON reply to sendPassword, which texts each returned
 * password to the typed number through sendSMS.
 */
package com.jalvidor.app;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.java.config.Config1;
import com.java.webservice.WebService1;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity{

    EditText mobileNumber;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {

            Manifest.permission.SEND_SMS
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        mobileNumber = (EditText) findViewById(R.id.edtUsername);
        definePermissions();
    }



    private void definePermissions() {
        int permission = ActivityCompat.checkSelfPermission(ForgotPassword.this, Manifest.permission.SEND_SMS);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    ForgotPassword.this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    public void onLogin(View view) {

        // validate returns 0 when the number passes; any other value means an error is already
        // shown on the field.
        if (validate()==0) {
            String[] parm = new String[1];

            parm[0] = mobileNumber.getText().toString().trim();


                new ForgotPassword.AsyncTaskRunner3().execute(parm);


        }
    }

    /**
     * Closes this screen without sending anything.
     */
    public void onSave(View view) {
        finish();
    }

    public int validate(){

        int iRetValue=0;
        String username = mobileNumber.getText().toString();

        // Blank or whitespace-only input stops here, so isValidMobile only ever sees non-empty
        // text.
        if (username.trim().equals("")){
            mobileNumber.setError("Please provide 10-digit Mobile");
            iRetValue = 1;
        }

        if (iRetValue==0) {

            if (!isValidMobile(username.trim())) {

                iRetValue = 1;
            }

        }

        return iRetValue;
    }


    /**
     * Accepts only exactly ten digits: 9876543210 passes, while 12345, 98765abcde and abcdef each
     * set the field error and return false.
     */
    private boolean isValidMobile(String phone2) {
        boolean check=false;
        if(!Pattern.matches("[a-zA-Z]+", phone2)) {
            if(!Pattern.matches("[0-9]{10}", phone2)) {
                mobileNumber.setError("Please provide 10-digit valid Mobile");
                check = false;
            } else {


                check = true;
            }
        } else {

            mobileNumber.setError("Please provide 10-digit valid Mobile");
            check = false;
        }
        return check;
    }

    public void sendPassword(String result1) {
        try {
            String password= "";


            JSONArray jArray = new JSONArray(result1);
            // Each row sends one SMS, so a reply with two rows sends two messages; the number is
            // read again from the field, not taken from the request.
            for (int k = 0; k < jArray.length(); k++) {
                JSONObject row = jArray.getJSONObject(k);


                password = row.getString("password");

                sendSMS(mobileNumber.getText().toString().trim(),password);


            }
        } catch (Exception ex) {

            // Reached when the reply is not a JSON array or lacks password, for example an
            // exception message stored by the task.
            Tooat("Provided mobile number is incorrect");


        }
    }

    public void Tooat(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

    }


    private class AsyncTaskRunner3 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        private String resp;
        private String result1;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please wait..."); // Calls onProgressUpdate()
            try {


                WebService1 ws = new WebService1();

                String[] parm1 = null;
                String[] colm1 = null;

                parm1 = new String[2];
                colm1 = new String[2];

                colm1[0] = "mobile";
                colm1[1] = "city";

                parm1[0] = params[0];
                // The city is sent along with the number, and the Beed city also gets its own
                // endpoint path.
                parm1[1] = Config1.city;
                if (Config1.city.equals("Beed")) {
                    resp = ws.sendCompleteData(colm1, parm1, "beed/validate_number");

                } else {

                    resp = ws.sendCompleteData(colm1, parm1, "validate_number");
                }

            } catch (Exception e) {
                e.printStackTrace();
                resp = String.valueOf(e.getMessage());
            }
            return result1;
        }


        @Override
        protected void onPostExecute(String result) {
            // A trimmed reply of Blank is treated as a number the service does not know.
            if (resp.trim().equals("Blank")) {

                Tooat("Please provide registered mobile number");

            } else {
                sendPassword(resp);
            }
            // progress is assigned in onPreExecute, which runs before this method, so it is set by
            // the time it is dismissed here.
            progress.dismiss();

        }

        @Override
        protected void onPreExecute() {
            progress=ProgressDialog.show(ForgotPassword.this, "Process", "Please wait...");

        }


        @Override
        protected void onProgressUpdate(String... text) {


        }

    }

    /**
     * Sends a single text through the default SmsManager with the password in the message body;
     * any exception is shown as a toast with its message.
     */
    private void sendSMS(String phoneNo, String psw) {
        String msg= " Apna Beed \n ====== \n  Your password is    "+psw+" \n Please do not share your password with anyone.";
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNo, null, msg, null, null);
            // Told only once the message has gone; a failure shows its own message below.
            Tooat("Password has been sent to your mobile number");

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
           e.printStackTrace();
         }
    }
}
