/*
 * Checks whether this app build may run and routes the user accordingly. onCreate waits
 * SPLASH_TIME_OUT ms, then a background task asks the web service for "update_service".
 * onPostExecute hands the trimmed reply to checkVersion on the UI thread. checkVersion parses the
 * reply as a JSON array and, for each entry, opens the home screen or the update screen with that
 * entry's update_url. Any parse or key error opens the retry screen instead.
 */
package com.jalvidor.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.java.webservice.WebService1;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {
    Animation fromBottom;
    Animation fromTop;

    ImageView img;
    Button sub;
    long Delay = 8000;

    /**
     * Delay in milliseconds between onCreate and the start of the version request, so the splash
     * layout shows for at least this long.
     */
    private static int SPLASH_TIME_OUT = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initSplashEffect();

    }


    private void initSplashEffect() {
        // Handler() binds to the calling thread's looper, here the main thread, so run() executes
        // on the UI thread, where AsyncTask.execute must be called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                new Splash_Screen.AsyncTaskRunner().execute();
            }
        }, SPLASH_TIME_OUT);
    }


    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * onPostExecute reads resp, not the value returned by doInBackground, so this field
         * carries the service reply or the exception text across threads.
         */
        private String resp;
        private String result1,result2;




        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {



            try {

                result1="";
                result2="";

                WebService1 web = new WebService1();
                resp = web.sendCompleteData(null,null, "update_service");
                Log.e("HomePage",resp);

            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null message into the text "null", so resp.trim() cannot
                // throw; checkVersion then fails to parse that text as an array and opens the
                // retry screen.
                resp = String.valueOf(e.getMessage());
            }
            return result1;
        }


        @Override
        protected void onPostExecute(String result) {


            String returnString = resp.trim();
            checkVersion(returnString);
        }
    }

    private void checkVersion(String response) {
        try
        {
            Log.e("Data",response);
            JSONArray jArr = new JSONArray(response) ;
            String[] countarray = new String[jArr.length()];

            // Each array entry is acted on separately, so a reply with two entries starts two
            // activities.
            for (int i = 0; i < jArr.length(); i++)
            {
                JSONObject subObj = jArr.getJSONObject(i);

                String update_version = subObj.getString("update_version");

                String update_url = subObj.getString("update_url");


                // Any version other than "3" is sent to the update screen
                if(update_version.trim().equals("3"))
                {
                    // The splash is finished, so back from the home screen leaves the app.
                    startActivity(new Intent(this,HomePage.class));
                    finish();
                }
                else
                {
                    Intent intent = new Intent(this,UpdateScreen.class);
                    intent.putExtra("update_url",update_url);
                    startActivity(intent);
                }


            }

        }

        catch (Exception e) {
            // Reached for text that is not a JSON array, an entry that is not an object, or an
            // entry missing "update_version" or "update_url".
            startActivity(new Intent(this,RetryActivity.class));
            finish();

            Toast.makeText(this,"Internet is not working. Please connect to internet",Toast.LENGTH_SHORT).show();
        }
    }

    public void onMainActive(View view) {
    }
}
