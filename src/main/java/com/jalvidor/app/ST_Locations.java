/*
 * Shows four destination tiles whose labels come from the intent extras left, right, top and
 * bottom. Tapping a tile opens ST_Bus_TimeTable with a table name chosen by Config1.city. For
 * "Kaij" each tile passes its own town's table and a title. For "Beed" it passes a beed_ table
 * with no title, and for any other city it passes no extras, so the timetable screen fetches
 * nothing.
 */
package com.jalvidor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.java.config.Config1;

public class ST_Locations extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * The names map by layout position: left is textDharor, right textKalam, top textLatoor and
     * bottom textAurangabad.
     */
    TextView toolbartext,left,right,top,bottom;
    Context context;
    LinearLayout linearLatur, linearDharor, linearKalam, linearAurangabad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_locations);

        // Kept so the click listeners can build their intents against this activity.
        context = this;
        defineWidgets();
        onClickEvents();
    }

    public void defineWidgets(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbartext = (TextView) findViewById(R.id.toolbartext1);
        left  = (TextView) findViewById(R.id.textDharor);
        right  = (TextView) findViewById(R.id.textKalam);
        top  = (TextView) findViewById(R.id.textLatoor);
        bottom  = (TextView) findViewById(R.id.textAurangabad);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        linearLatur = (LinearLayout) findViewById(R.id.linearlatoor);
        linearDharor = (LinearLayout) findViewById(R.id.linearDharor);
        linearKalam = (LinearLayout) findViewById(R.id.linearKalam);
        linearAurangabad = (LinearLayout) findViewById(R.id.linearAurangabad);

        Intent intent = getIntent();
        // Any missing extra yields null, which clears that label's text.
        if(intent!=null){

            String leftstring = intent.getStringExtra("left");
            String rightstring = intent.getStringExtra("right");
            String topstring = intent.getStringExtra("top");
            String bottomstring = intent.getStringExtra("bottom");

            left.setText(leftstring);
            right.setText(rightstring);
            top.setText(topstring);
            bottom.setText(bottomstring);
        }

        // Latur tile: for Kaij it passes table "latur" with title "Latur"; for Beed it passes
        // table "beed_aurangabad" with no title, so the timetable heading stays blank.
        linearLatur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ST_Bus_TimeTable.class);

                // Config1.city is compared exactly and case-sensitively with the two known city
                // names.
                if (Config1.city.equals("Kaij")) {

                    intent.putExtra("table","latur");
                    intent.putExtra("title","Latur");

                } else if (Config1.city.equals("Beed")) {

                    intent.putExtra("table","beed_aurangabad");

                }

                startActivity(intent);

            }
        });

        // Dharor tile: for Kaij it passes "dharur" with title "Dharur"; for Beed it passes
        // "beed_ahmedpur" with no title.
        linearDharor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ST_Bus_TimeTable.class);

                if (Config1.city.equals("Kaij")) {

                    intent.putExtra("table","dharur");
                    intent.putExtra("title","Dharur");

                } else if (Config1.city.equals("Beed")) {

                    intent.putExtra("table","beed_ahmedpur");

                }

                startActivity(intent);
            }
        });

        // Kalam tile: for Kaij it passes "kalam" with title "Kalam"; for Beed it passes
        // "beed_telgaon" with no title.
        linearKalam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ST_Bus_TimeTable.class);

                if (Config1.city.equals("Kaij")) {

                    intent.putExtra("table","kalam");
                    intent.putExtra("title","Kalam");

                } else if (Config1.city.equals("Beed")) {

                    intent.putExtra("table","beed_telgaon");

                }
                startActivity(intent);
            }
        });

        // Aurangabad tile: for Kaij it passes "aurangabad" with title "Aurangabad"; for Beed it
        // passes "beed_manjarsumba" with no title.
        linearAurangabad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ST_Bus_TimeTable.class);

                if (Config1.city.equals("Kaij")) {

                    intent.putExtra("table","aurangabad");
                    intent.putExtra("title","Aurangabad");

                } else if (Config1.city.equals("Beed")) {

                    intent.putExtra("table","beed_manjarsumba");
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Left empty because every click listener is attached in defineWidgets.
     */
    public void onClickEvents() {

    }
}
