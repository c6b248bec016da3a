/*
 * Feeds a string list to a dropdown, inflating nav_row_item for each entry and styling its text
 * with the dropdown_text size and black colour from resources. The list passed in is read by
 * position in getView and is also handed to ArrayAdapter for the count.
 */
package com.java.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvidor.app.R;

import java.util.List;

public class CustomDropdownAdapter extends ArrayAdapter {
    Context context;
    List<String> dropdownList;

    public CustomDropdownAdapter(Context context, List<String> dropdownList){
        super(context, R.layout.nav_row_item, R.id.txtRow,dropdownList);
        this.context = context;
        this.dropdownList = dropdownList;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so each row gets fresh
        // styling.
        View row=layoutInflater.inflate(R.layout.nav_row_item, parent, false);

        TextView txtRow = (TextView) row.findViewById(R.id.txtRow);
        // getDimension returns pixels, so the size is set in pixels.
        txtRow.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dropdown_text));
        txtRow.setTextColor(context.getResources().getColor(R.color.black));
        txtRow.setText(dropdownList.get(position));


        return row;
    }
}
