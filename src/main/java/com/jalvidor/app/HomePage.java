package com.jalvidor.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.java.adapter.HomeGridAdapter2;

import java.util.Arrays;
import java.util.List;

/**
 * The city grid; a tapped city opens its home screen through HomeGridAdapter2.
 */
public class HomePage extends AppCompatActivity {

    GridView gridView;

    /**
     * One image per entry of R.array.cities, in the same order.
     */
    int[] cityImage = {
            R.drawable.city_kaij,
            R.drawable.city_beed,
            R.drawable.city_majalgaon,
            R.drawable.city_ambajogai,
            R.drawable.city_parli,
            R.drawable.city_georai
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        gridView = (GridView) findViewById(R.id.grid_view);
        List<String> cities = Arrays.asList(getResources().getStringArray(R.array.cities));
        gridView.setAdapter(new HomeGridAdapter2(this, cities, cityImage));
    }
}
