/*
 * Lets the user retry a version check. Tapping retry hides the button, shows the progress bar, and
 * asks the "update_service" endpoint for update entries on a background thread. When the reply's
 * version is "3" the app opens HomePage; for any other version it opens UpdateScreen with the
 * given update URL. The retry button always comes back afterwards, whether or not the reply could
 * be parsed.
 */
package com.jalvidor.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.java.webservice.WebService1;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetryActivity extends AppCompatActivity {

    Button btnRetry;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retry);

        btnRetry = (Button) findViewById(R.id.btnRetry);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);

    }

    /**
     * Hiding the button prevents a second tap from starting another task; onPostExecute shows it
     * again.
     */
    public void onRetry(View view) {
        btnRetry.setVisibility(View.GONE);
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.execute();
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private String result1,result2;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                result1 = "";
                result2 = "";
                // The request carries no fields, so both the name and value arrays are null.
                resp = new WebService1().sendCompleteData(null, null, "update_service");
                Log.e("HomePage",resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp = String.valueOf(e.getMessage());
            }
            // result1 is always empty; the real outcome is passed to onPostExecute through resp.
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {

            // resp holds either the server reply or an exception message, and the message will
            // simply fail to parse as JSON.
            String Response = resp.trim();
            checkVersion(Response);

            Log.d("RetryActivity"," onPostExecute ");

            btnRetry.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Expects a JSON array of objects that each have update_version and update_url. For example,
     * [{"update_version":"3","update_url":"u"}] starts HomePage, and a version of "2" starts
     * UpdateScreen with update_url "u". Each element starts its own activity. Any parse error is
     * swallowed silently, so nothing opens and the user can retry.
     */
    private void checkVersion(String response) {

        try {

            Log.e("Data",response);
            JSONArray jArray = new JSONArray(response);
            String[] datefromdb = new String[jArray.length()];

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jo = jArray.getJSONObject(i);
                String version = jo.getString("update_version");
                String update_url = jo.getString("update_url");

                if(version.trim().equals("3")){

                    Intent intent = new Intent(RetryActivity.this,HomePage.class);
                    startActivity(intent);

                }else{

                    Intent intent = new Intent(RetryActivity.this,UpdateScreen.class);
                    intent.putExtra("update_url",update_url);
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
        }

    }

}
