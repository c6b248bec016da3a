/*
 * Shows a bus timetable for the table named in the "table" extra, titled by the optional "title"
 * extra. onCreate stores the table in ttable and starts AsyncTaskRunner2. That task posts
 * table=ttable to the "bustimtable_retrieve" endpoint and parses the JSON reply into the shared
 * list as "time bus_name" rows. setAdapters then binds those rows to the ListView. If the table
 * extra is missing or blank, nothing is fetched and the list stays empty.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.java.adapter.ST_Bus_TT_Adapter;
import com.java.model.ListCategories;
import com.java.webservice.WebService1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ST_Bus_TimeTable extends AppCompatActivity {

    ListView listView;
    Toolbar toolbar;
    TextView toolbartext;
    Context context;
    /**
     * Filled by the parser and handed to the adapter; it is never cleared, so it only holds the
     * rows of the single fetch made in onCreate.
     */
    List<ListCategories> list = new ArrayList<>();
    ST_Bus_TT_Adapter st_bus_tt_adapter;

    /**
     * Written in onCreate before the task starts, and read from the background thread when the
     * request is built.
     */
    String ttable = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_bus__time_table);

        context = this;
        defineWidgets();
        onClickEvents();

        Intent intent = getIntent();
        String table = intent.getStringExtra("table");
        String title = intent.getStringExtra("title");

        // A fetch happens only for a non-blank table; the title is optional and shown in upper
        // case, for example "Latur" becomes "LATUR", and a null title leaves the toolbar text
        // empty.
        if(table != null && !table.trim().equals("")){

            ttable = table;
            toolbartext.setText(""+(title != null ? title.toUpperCase() : ""));
            AsyncTaskRunner2 runner = new AsyncTaskRunner2();
            runner.execute();
        }

    }

    public void defineWidgets() {
        listView = (ListView) findViewById(R.id.listviewCategory);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden because toolbartext1 shows the heading; the up arrow is
        // wired to back navigation below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbartext = (TextView) findViewById(R.id.toolbartext1);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void onClickEvents(){
    }

    /**
     * Creates a new adapter over the filled list each time it is called; it is called once, after
     * a successful parse.
     */
    private void setAdapters(){

        st_bus_tt_adapter = new ST_Bus_TT_Adapter(this,list);
        listView.setAdapter(st_bus_tt_adapter);
        st_bus_tt_adapter.notifyDataSetChanged();

    }

    private class AsyncTaskRunner2 extends AsyncTask<String, String, String> {

        private String resp;
        private String result1,result2;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(ST_Bus_TimeTable.this,
                    "Process",
                    "Please wait...");

        }

        @Override
        protected String doInBackground(String... params) {

            publishProgress("Process...");

            try {
                result1 = "";
                result2 = "";
                String[] all_elements = {"table"};
                String[] element_values = {ttable};
                // Sends the single field table with the value passed in through the intent.
                resp = new WebService1().sendCompleteData(all_elements, element_values, "bustimtable_retrieve");
                Log.d("Values", resp);

            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }

            return result1;
        }

        @Override
        protected void onPostExecute(String result) {

            // resp may be an exception message rather than JSON, in which case the parser fails
            // quietly.
            String Response = resp;
            addTimings(Response);

            // The dialog is closed whether or not parsing succeeded.
            progressDialog.dismiss();
        }


        @Override
        protected void onProgressUpdate(String... text) {

        }

        /**
         * Each object must have id, time and bus_name; id is read but not shown. For example,
         * {"id":"1","time":"07:30","bus_name":"X"} becomes the row "07:30 X". If any element
         * fails, the exception is swallowed before setAdapters, so rows added up to that point are
         * never displayed.
         */
        public void addTimings(String response) {

            try {

                Log.e("Data",response);
                JSONArray jArray = new JSONArray(response);

                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jo = jArray.getJSONObject(i);

                    String id = jo.getString("id");
                    String time = jo.getString("time");
                    String bus_name = jo.getString("bus_name");

                    list.add(new ListCategories(time +" "+bus_name));
                }
                setAdapters();
            } catch (Exception e) {
            }

        }

    }

}
