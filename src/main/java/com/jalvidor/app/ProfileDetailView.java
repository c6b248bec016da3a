/*
 * Detail page for one listing. It reads the listing id from the launching intent and makes two
 * asynchronous Retrofit calls, one for the customer record and one for its images. The customer
 * reply fills the name, company, phone, address and header image views. The image reply goes to
 * the horizontal CompanyImagesRecycleAdapter. onCreate sets up the adapter and looks up the views
 * before starting the calls, because the callbacks write to both. Tapping the mobile or telephone
 * field then places a call with a +91 prefix.
 */
package com.jalvidor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.java.adapter.CompanyImagesRecycleAdapter;
import com.java.config.ApiClient;
import com.java.config.Config1;
import com.java.interfaces.CustomerRepository;
import com.java.interfaces.ImageRepository;
import com.java.model.CustomerModel;
import com.java.model.ImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDetailView extends AppCompatActivity {
    Toolbar toolbar;
    CompanyImagesRecycleAdapter adapter;
    List<ImageModel> data;
    String TAG = getClass().getName();
    RecyclerView recyclerView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView personName, mobileNo, telephone, address, companyName, toolbartext;
    ImageView collaseToolImg;
    /**
     * Stays empty when the intent has no extras, and the image request is still sent with that
     * empty id.
     */
    String listingid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail_view);
        toolbar =  findViewById(R.id.toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapseToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbartext = findViewById(R.id.toolbartext1);
        toolbartext.setText( "" + Config1.page);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initializeRecycleView();
        defineWidgets();
        startNetworkCall();
    }

    private void startNetworkCall() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when the extras lack this key, and that null then goes
            // into both request maps.
            listingid = extras.getString("listingid");
            CustomerRepository customerRepository = ApiClient.getApiClient().create(CustomerRepository.class);
            Map<String, String> data = new HashMap<>();
            data.put("listingid", listingid);
            // Here location_name is Config1.city, not Config1.city_name as on the list screen.
            data.put("location_name", Config1.city);
            Call<List<CustomerModel>> call = customerRepository.getCustomers(data);
            call.enqueue(new Callback<List<CustomerModel>>() {
                @Override
                public void onResponse(Call<List<CustomerModel>> call, Response<List<CustomerModel>> response) {
                    List<CustomerModel> customers = response.body();
                    // Error responses and unknown listings carry no customer
                    if (customers == null || customers.isEmpty()) {
                        return;
                    }
                    Log.d(TAG, customers.toString());
                    // Only the first customer in the reply is shown; any further entries are
                    // ignored.
                    personName.setText(customers.get(0).getPersonName());
                    mobileNo.setText(customers.get(0).getMobile());
                    telephone.setText(customers.get(0).getTeleponeNo());
                    address.setText(customers.get(0).getAddress());
                    companyName.setText(customers.get(0).getCompanyName());
                    CustomerModel model = customers.get(0);
                    StringBuilder sb = new StringBuilder();
                    // The URL is Config1.IP followed directly by the stored image path, so any
                    // slash between them has to come from one of the two values.
                    sb.append(Config1.IP);
                    sb.append(model.getProfileImage());
                    // Glide is given the application context, so the load is not tied to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext()).load(sb.toString()).into(collaseToolImg);
                    Log.d(TAG, sb.toString());
                    collapsingToolbarLayout.setTitle(model.getCompanyName());
                }

                @Override
                public void onFailure(Call<List<CustomerModel>> call, Throwable t) {
                    Log.d(TAG, String.valueOf(t.getMessage()));
                }
            });
        }
        // Sent whether or not extras were present and alongside the customer call, so the two
        // replies can arrive in either order.
        ImageRepository imageRepository = ApiClient.getApiClient().create(ImageRepository.class);
        Map<String, String> data = new HashMap<>();
        data.put("listingid", listingid);
        data.put("location_name", Config1.city);
        Call<List<ImageModel>> call = imageRepository.getImages(data);
        call.enqueue(new Callback<List<ImageModel>>() {
            @Override
            public void onResponse(Call<List<ImageModel>> call, Response<List<ImageModel>> response) {
                // The reply replaces the data field, and the adapter receives the list through
                // addViewsList.
                ProfileDetailView.this.data = response.body();
                adapter.addViewsList(ProfileDetailView.this.data);
                Log.d(TAG, "ImageModel onResponse");
            }

            @Override
            public void onFailure(Call<List<ImageModel>> call, Throwable t) {
                Log.d(TAG, "ImageModel onFailure");
            }
        });
    }


    public void defineWidgets()
    {
        personName = findViewById(R.id.name);
        companyName = findViewById(R.id.companynname);
        mobileNo = findViewById(R.id.mobile);
        telephone = findViewById(R.id.telephone);
        address = findViewById(R.id.address);
        collaseToolImg = findViewById(R.id.collaseImage);
    }

    private void initializeRecycleView() {
        recyclerView = findViewById(R.id.listView);
        data = new ArrayList<>();
        Log.d("ProfileDetailView", "initRecyclerView");
        // Horizontal with reverseLayout set, so items are laid out from the end edge and the first
        // image sits at the right in a left-to-right layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true);
        // Built over an empty list so the RecyclerView already has an adapter when the image reply
        // arrives.
        adapter = new CompanyImagesRecycleAdapter(this, this.data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Dials the text currently shown in the mobile view with +91 in front, so a shown 1234567890
     * becomes tel:+911234567890.
     */
    public void onMobile(View view) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + "+91" + mobileNo.getText().toString()));
        // Without the CALL_PHONE permission the tap asks for it; the next tap places the call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(callIntent);
    }

    /**
     * Same steps as onMobile but reading the telephone view; both use permission request code 1.
     */
    public void onTelephone(View view) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + "+91" + telephone.getText().toString()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            return;
        }
        startActivity(callIntent);
    }
}
