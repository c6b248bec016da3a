/*
 * Opens bus timetable screens: each ClickN handler starts ST_Bus_TimeTable with a table key and a
 * title taken from a string resource. Extras are added only when the configured city equals Beed,
 * so for any other city the timetable screen starts with no table or title. The toolbar replaces
 * the action bar, hides its built-in title, and sends its navigation button to onBackPressed.
 */
package com.jalvidor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.java.config.Config1;

public class BeedDirection extends AppCompatActivity {

    Context context;
    TextView toolbartext;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beed_direction);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar runs first so the getSupportActionBar calls that follow configure
        // this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbartext = (TextView) findViewById(R.id.toolbartext1);
        // The navigation arrow behaves like the back button and returns to whatever screen opened
        // this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void Click1(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        // The city test is an exact, case-sensitive match against the configured value.
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "baurangabad");
            intent.putExtra("title", getString(R.string.baurangabad));
        }
        // The activity starts whether or not the extras were added.
        startActivity(intent);
    }

    /**
     * Follows the same pattern as Click1, with the table key bjalna and the matching string
     * resource as title.
     */
    public void Click8(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "bjalna");
            intent.putExtra("title", getString(R.string.bjalna));
        }
        startActivity(intent);
    }

    public void Click2(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "bahmadnagar");
            intent.putExtra("title", getString(R.string.bahmadnagar));
        }
        startActivity(intent);
    }

    public void Click3(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "bsolapur");
            intent.putExtra("title", getString(R.string.bsolapur));
        }
        startActivity(intent);
    }

    public void Click4(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "bteljagon");
            intent.putExtra("title", getString(R.string.bteljagon));
        }
        startActivity(intent);
    }

    public void Click5(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "bkaij");
            intent.putExtra("title", getString(R.string.bkaij));
        }
        startActivity(intent);
    }

    /**
     * Same as the other handlers: extras are added only for Beed, with binter as both the table
     * key and the title resource name.
     */
    public void Click6(View v) {
        Intent intent = new Intent(this, ST_Bus_TimeTable.class);
        if (Config1.city.equals("Beed")) {
            intent.putExtra("table", "binter");
            intent.putExtra("title", getString(R.string.binter));
        }
        startActivity(intent);
    }
}
