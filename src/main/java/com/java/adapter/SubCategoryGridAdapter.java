/*
 * Feeds a grid of subcategory names and matching drawables, read together by position. Tapping a
 * cell stores its name as both Config1.page and Config1.subcategory and then opens List_Kaij. The
 * branch taken depends on Config1.city, which HomeGridAdapter2 sets, but every branch ends on the
 * same screen with the same page values.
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

import com.jalvidor.app.List_Kaij;
import com.jalvidor.app.R;
import com.java.config.Config1;

import java.util.List;

public class SubCategoryGridAdapter extends BaseAdapter {
    Activity home;
    private final List<String> gridName;
    /**
     * Must hold an entry for every position in gridName, since getView indexes it with that same
     * position.
     */
    private final int[] gridImage;

    public SubCategoryGridAdapter(Activity home, List<String> gridName, int[] gridImage) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each bind resets the text, image and listener, so a recycled cell carries nothing over.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.gridview_row, null);
        }
        TextView textView = (TextView) row.findViewById(R.id.textview);
        ImageView imageView = (ImageView) row.findViewById(R.id.imgView);
        LinearLayout rowItem = (LinearLayout) row.findViewById(R.id.rowItem);

        textView.setText(gridName.get(position));
        textView.setLines(2);
        imageView.setImageResource(gridImage[position]);


        /*
            Set Listener to the item of GridView
         */
        rowItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                String page = gridName.get(position);
                Intent i;
                 // Config1.city must be non-null here; it starts as an empty string, and
                 // HomeGridAdapter2 assigns it on each tap.
                 if(Config1.city.equals("Beed")){
                     Config1.page=page;
                     // Reassigns the value just matched, so this branch has the same effect as the
                     // Kaij branch.
                     Config1.city="Beed";
                     Config1.subcategory = page;
                     i = new Intent(home, List_Kaij.class);
                     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     home.startActivity(i);
                     // Called right after startActivity so the open and close animations apply to
                     // this screen switch.
                     home.overridePendingTransition(R.anim.open_translate,
                             R.anim.close_translate);
                 } else if(Config1.city.equals("Kaij")){
                     Config1.page=page;
                     Config1.subcategory = page;
                     i = new Intent(home, List_Kaij.class);
                     i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     home.startActivity(i);
                     home.overridePendingTransition(R.anim.open_translate,
                             R.anim.close_translate);
                 } else {
                     // Cities other than Beed and Kaij, including the underscore form
                     // HomeGridAdapter2 builds, reach the same List_Kaij screen.
                     Config1.page = page;
                     Config1.subcategory = page;
                     i = new Intent(home, List_Kaij.class);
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
