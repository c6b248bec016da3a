/*
 * Shows each ListCategories name as a row inflated from st_bus_tt_row. Each row gets a click
 * listener with an empty body, so a tap reaches the row and does nothing more.
 */
package com.java.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.app.R;
import com.java.model.ListCategories;

import java.util.List;

public class ST_Bus_TT_Adapter extends BaseAdapter {
    Activity home;
    private List<ListCategories> subCategoryName;
    private Context mContext;
    public ST_Bus_TT_Adapter(Activity home,List<ListCategories> subCategoryName){
     this.home=home;
     this.subCategoryName=subCategoryName;
 }
    @Override
    public int getCount() {
        return subCategoryName.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 whatever the position, so rows are identified
        // only by their index into subCategoryName.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Writes the hosting activity's simple class name to the log on every bind.
        Log.i("home:", "" + home.getClass().getSimpleName());
        View row = view;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.st_bus_tt_row, null);
        }
        // Reads by position from the constructor's list, whose size getCount reports.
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
            }
        });
        return row;
    }
}
