/*
 * Lists location names from ListCategories items, one per st_locations_row view. Tapping a row
 * opens ST_Bus_TimeTable for that location. Each bind plays a slide-in animation staggered by
 * position.
 */
package com.java.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.app.R;
import com.jalvidor.app.ST_Bus_TimeTable;
import com.java.model.ListCategories;

import java.util.List;

public class STLocationAdapter extends BaseAdapter {
    Activity home;
    private List<ListCategories> subCategoryName;
    private Context mContext;
 /**
  * The list is kept by reference and sizes the list view, so it must not be null.
  */
 public STLocationAdapter(Activity home,List<ListCategories> subCategoryName){
     this.home=home;
     this.subCategoryName=subCategoryName;
 }
    @Override
    public int getCount() {
        return subCategoryName.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Logs the hosting activity's simple class name on every bind.
        Log.i("home:", "" + home.getClass().getSimpleName());
        View row = view;
        // A recycled row is reused, and its text and listener are reset below for the new
        // position.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.st_locations_row, null);
        }
        // The click listener below captures this item, so a tap opens the item bound now, not one
        // from an earlier use of the recycled row.
        ListCategories c = subCategoryName.get(i);
        TextView textCategory = (TextView) row.findViewById(R.id.textCategory);
        RelativeLayout rowItem = (RelativeLayout) row.findViewById(R.id.rowItem);
        textCategory.setText(c.getCategoryName());


        /*
        Handle Click Event on rowItem
         */
        rowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's location names the timetable to show and its heading.
                Intent in = new Intent(home, ST_Bus_TimeTable.class);
                in.putExtra("table", c.getCategoryName());
                in.putExtra("title", c.getCategoryName());
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.startActivity(in);
            }
        });
        // A fresh animation is loaded per bind; the offset grows by 100 ms per position up to
        // row 10, which waits one second, and rows further down wait no longer.
        Animation a = AnimationUtils.loadAnimation(home, R.anim.listiitem_up);
        a.setStartOffset(Math.min(i, 10) * 100);
        // startAnimation runs on each bind, so a recycled row that scrolls back into view animates
        // again.
        row.startAnimation(a);
        return row;
    }
}
