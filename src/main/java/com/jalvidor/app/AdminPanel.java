/*
 * Full-screen admin menu whose three button handlers each open one screen: category entry, listing
 * entry or the advertisement upload screen.
 */
package com.jalvidor.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

public class AdminPanel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before setContentView so the window opens without the status bar.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.admin_panel);
        setTitle("Welcome Admin");
    }

    public void onAddCategory(View v){
        startActivity(new Intent(this,AddCategory.class));
    }
    public void onAddListing(View v){
        startActivity(new Intent(this,AddListing.class));
    }
    public void onAdClick(View v){
        startActivity(new Intent(this,Add_Advertisement.class));
    }
}
