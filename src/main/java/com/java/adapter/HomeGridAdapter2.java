/*
 * Feeds a grid where each cell shows a name from gridName beside the drawable at the same index in
 * gridImage. Tapping a cell records the chosen city in Config1's static fields and opens a new
 * screen. "Kaij" opens Dashboard; every other name opens HomeBeed with the city passed as the
 * "city" extra. The two lists are read together by position, so their order must match.
 */
package com.java.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.app.Dashboard;
import com.jalvidor.app.HomeBeed;
import com.jalvidor.app.R;
import com.java.config.Config1;

import java.util.List;

public class HomeGridAdapter2 extends BaseAdapter {
    Activity home;
    private final List<String> gridName;
    /**
     * Parallel to gridName: it needs at least as many entries as gridName, or getView throws
     * ArrayIndexOutOfBoundsException for the extra positions.
     */
    private final int[] gridImage;

    public HomeGridAdapter2(Activity home, List<String> gridName, int[] gridImage) {
        this.home = home;
        this.gridImage = gridImage;
        this.gridName = gridName;
    }

    @Override
    public int getCount() {
        return gridName.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed, and getItemId gives 0 for every position, so callers must
        // read names from the list passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and every bind below resets its text, image and click
        // listener, so nothing from an earlier position survives.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.gridview_row, null);
        }
        TextView textView = (TextView) row.findViewById(R.id.textview);
        ImageView imageView = (ImageView) row.findViewById(R.id.imgView);
        LinearLayout rowItem = (LinearLayout) row.findViewById(R.id.rowItem);

        textView.setText(gridName.get(position));
        // Fixing the label at two lines keeps cells the same height whether or not a name wraps.
        textView.setLines(2);
        imageView.setImageResource(gridImage[position]);


        /*
            Set Listener to the item of GridView
         */
        rowItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                String city = gridName.get(position);
                Intent i;
                if (city.equals("Kaij")) {
                    Config1.city = "Kaij";
                    Config1.city_name = city;
                    i = new Intent(home, Dashboard.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.startActivity(i);
                    home.overridePendingTransition(R.anim.open_translate,
                            R.anim.close_translate);
                } else if (city.equals("Beed")) {
                    // This sets the same extra and Config1 values that the general branch below
                    // would produce for "Beed".
                    i = new Intent(home, HomeBeed.class);
                    i.putExtra("city", "Beed");

                    Config1.city = "Beed";
                    Config1.city_name = city;
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.startActivity(i);
                    home.overridePendingTransition(R.anim.open_translate,
                            R.anim.close_translate);
                } else {
                    // Names with spaces become underscore keys: " Old Town " trims to "Old Town"
                    // and becomes "Old_Town" in Config1.city and the extra, while city_name keeps
                    // the untrimmed label.
                    String city_name_file = city.trim();
                    String city1 = city_name_file.replace(" ", "_");
                    i = new Intent(home, HomeBeed.class);
                    i.putExtra("city", city1);

                    Config1.city = city1;
                    Config1.city_name = city;
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.startActivity(i);
                    home.overridePendingTransition(R.anim.open_translate,
                            R.anim.close_translate);
                }


            }
        });
        return row;
    }
}
