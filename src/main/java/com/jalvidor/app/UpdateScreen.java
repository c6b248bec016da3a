/*
 * Shows the update layout and, when the user taps the update button, opens the URL passed in by
 * the splash screen with whatever app handles ACTION_VIEW for it.
 */
package com.jalvidor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class UpdateScreen extends AppCompatActivity {

    ProgressBar mLoader;
    LinearLayout data;
    String update_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_screen);

        data =(LinearLayout) findViewById(R.id.data);

        // Splash_Screen fills this extra from the JSON update_url field; without the extra the
        // value is null.
        update_url = getIntent().getStringExtra("update_url");

    }

    public void onUpdate(View view)
    {
        // A blank URL (only spaces) also counts as empty, so the button then does nothing.
        if(!update_url.trim().equals(""))
        {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
            startActivity(intent1);
        }
    }
}
