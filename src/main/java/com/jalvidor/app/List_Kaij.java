/*
 * Shows a searchable list of listings fetched from the server for the current category,
 * subcategory and location. onCreate sets up the toolbar, clears the logged-in user held in
 * Config1 and starts AsyncTaskRunner2, which posts the request off the UI thread while a progress
 * dialog is shown. Its onPostExecute passes the raw JSON to addListings. addListings turns each
 * array element into a ModelProgress, then creates the ContactAdapter and attaches it. Search text
 * typed later is lowercased and passed to that adapter's filter, which has nothing to act on until
 * the adapter exists.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.java.adapter.ContactAdapter;
import com.java.config.Config1;
import com.java.model.ModelProgress;
import com.java.webservice.WebService1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class List_Kaij extends AppCompatActivity {
    Toolbar toolbar;

    RecyclerView recyclerView;
    /**
     * Rows parsed from the server reply; addListings appends to this list and builds the adapter
     * over this same list.
     */
    private List<ModelProgress> contacts;
    private List<ModelProgress> mainList;
    private ContactAdapter contactAdapter;
    private Random random;
    EditText editsearch;
    Context context;
    TextView toolbartext;
    /**
     * Holds the "total" field of the last array element parsed by addListings, and stays empty
     * when the reply has no elements.
     */
    String total = "";
    /**
     * Kept so onDestroy can reach its progress dialog; generateList assigns it during onCreate.
     */
    private AsyncTaskRunner2 listTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_kaij);

        defineWidgets();
        contacts = new ArrayList<>();
        mainList = new ArrayList<>();
        random = new Random();
        // Clears the logged-in user kept in Config1 each time this screen is created.
        Config1.userType = "";
        Config1.userID = "";
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The request runs in the background, and onPostExecute is posted to the UI thread, so the
        // adapter is attached only after onCreate has finished, including the layout manager set
        // below.
        generateList();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout when they happen.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(List_Kaij.this);

        recyclerView.setLayoutManager(layoutManager);

        defineListener();

    }

    public void generateList() {
        listTask = new AsyncTaskRunner2();
        // The single argument is sent as the offset field; "0" asks for the first page.
        listTask.execute("0");
    }

    @Override
    protected void onDestroy() {
        // The loading dialog belongs to this screen, so it closes with it; a later dismiss in
        // onPostExecute then does nothing.
        listTask.pro.dismiss();
        super.onDestroy();
    }

    private void defineListener() {

        editsearch = (EditText) findViewById(R.id.search);
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale before filtering, so typing "Shop" filters on
                // "shop".
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter exists only after the list has loaded
                if (contactAdapter == null) {
                    return;
                }
                contactAdapter.getFilter().filter(text);
            }
        });
    }

    public void defineWidgets() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbartext = findViewById(R.id.toolbartext1);
        // Concatenating with an empty string turns Config1.page into text whatever its type.
        toolbartext.setText( "" + Config1.page);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String phoneNumberGenerating() {
        // nextInt(899999999) gives 0 to 899999998, so first lies between 100000000 and 999999998
        // and always has nine digits. With the leading "0" the result is ten characters; a draw of
        // 0 gives "0100000000".
        int first = random.nextInt(899999999) + 100000000;
        return "0" + first;
    }

    /**
     * Expects a JSON array of objects, each with listingid, person_name, companyname, profile_pic
     * and total.
     */
    public void addListings(String str) {
        try {
            Log.e("Data", str);
            JSONArray dates = new JSONArray(str);
            for (int i = 0; i < dates.length(); i++) {
                // getString throws when any of these keys is missing. The catch below swallows it,
                // so rows added before that element stay in contacts but no adapter is set and
                // nothing is shown.
                JSONObject data = dates.getJSONObject(i);
                String listingid = data.getString("listingid");
                String person_name = data.getString("person_name");
                String companyname = data.getString("companyname");
                String profile_pic = data.getString("profile_pic");
                total = data.getString("total");
                ModelProgress c = new ModelProgress();
                c.personName = person_name;
                c.companyName = companyname;
                c.profilePic = profile_pic;
                c.listingId = listingid;
                contacts.add(c);
            }
            // Each call builds a new adapter over the same contacts list, which keeps everything
            // added by earlier calls.
            contactAdapter = new ContactAdapter(recyclerView, contacts, this);
            recyclerView.setAdapter(contactAdapter);
        } catch (Exception ex) {
        }
    }

    public void Tooat(String str) {

        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the listing request on a background thread and passes the raw response to
     * addListings on the UI thread.
     */
    private class AsyncTaskRunner2 extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed both in onPostExecute and in onDestroy.
         */
        ProgressDialog pro;
        private String resp;
        private String result1, result2;

        @Override
        protected String doInBackground(String... params) {
            // onProgressUpdate ignores the value, so this shows nothing beyond the dialog.
            publishProgress("Process...");
            try {
                result1 = "";
                result2 = "";
                WebService1 service = new WebService1();
                Log.d("doInBackgrounud", Config1.city);
                // Every branch sends the same four fields to customers_bycity and the branches
                // differ only in what they log. The branch is chosen on Config1.city, while
                // location_name is taken from Config1.city_name and offset from params[0].
                if (Config1.city.equals("Beed")) {
                    Log.d("It comes here", "Welcome Beed");
                    if (!Config1.subcategory.equals("None")) {
                        Log.d("It comes here", "Welcome Beed None " + Config1.subcategory);
                        resp = service.sendCompleteData(new String[]{"offset", "category", "subcategory", "location_name"},
                                new String[]{params[0], Config1.category, Config1.subcategory, Config1.city_name},
                                "customers_bycity");
                    } else {
                        Log.d("It comes here", "Welcome Beed SubCategory " + Config1.subcategory);
                        resp = service.sendCompleteData(new String[]{"offset", "category", "subcategory", "location_name"},
                                new String[]{params[0], Config1.category, Config1.subcategory, Config1.city_name},
                                "customers_bycity");
                    }
                } else if (Config1.city.equals("Kaij")) {
                    Log.d("It comes here", "Welcome Kaij Cate " + Config1.category + " Sub " + Config1.subcategory);
                    if (!Config1.subcategory.equals("None")) {
                        resp = service.sendCompleteData(new String[]{"offset", "category", "subcategory", "location_name"},
                                new String[]{params[0], Config1.category, Config1.subcategory, Config1.city_name},
                                "customers_bycity");
                    } else {
                        resp = service.sendCompleteData(new String[]{"offset", "category", "subcategory", "location_name"},
                                new String[]{params[0], Config1.category, Config1.subcategory, Config1.city_name},
                                "customers_bycity");
                    }
                } else {
                    Log.d("It comes here", "Welcome Other Cate " + Config1.category + " Sub " + Config1.subcategory + " Location " + Config1.city_name);
                    Log.d("It comes here", "Welcome");
                    resp = service.sendCompleteData(new String[]{"offset", "category", "subcategory", "location_name"},
                            new String[]{params[0], Config1.category, Config1.subcategory, Config1.city_name},
                            "customers_bycity");
                    Log.d("doInBackgrounud", resp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Exception", String.valueOf(e.getMessage()));
                // On failure, resp carries the exception message. The JSON parse then fails and
                // the list stays empty.
                resp = e.getMessage();
            }
            // result1 is always empty here; onPostExecute reads the resp field instead of its
            // argument.
            return result1;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("List_Kaij", "onPostExecute Beg " + resp);
            // Runs on the UI thread, so addListings can set the adapter on the RecyclerView
            // directly.
            addListings(resp);
            pro.dismiss();
        }

        @Override
        protected void onPreExecute() {

            pro = ProgressDialog.show(List_Kaij.this, "Process", "Please wait...");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }



    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
