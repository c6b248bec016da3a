/*
 * Fills a grid of category tiles from parallel lists of names and drawable ids and sends a tap to
 * the next screen. On a tap it reads the tile name, writes it into the static Config1 fields page,
 * category and subcategory, and picks HomeBeedSub or List_Kaij from Config1.city and the name.
 * Searching goes through CustomFilter, which narrows names and images together by shared index and
 * swaps the shown lists on the UI thread. The full lists stay in filterList and filterImage, and
 * gridName and mainImage hold what is shown.
 */
package com.java.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.app.HomeBeedSub;
import com.jalvidor.app.List_Kaij;
import com.jalvidor.app.R;
import com.java.config.Config1;
import com.java.model.Filter1;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter implements Filterable {
    //All Variable Declare
    private final int[] gridImage;
    /**
     * Full name list that the filter searches; it starts as the same object as gridName.
     */
    List<String> filterList;
    /**
     * Created on the first getFilter call and reused after that.
     */
    CustomFilter filter;
    /**
     * Used to inflate rows and to start screens; it must be an Activity so
     * overridePendingTransition is available.
     */
    Activity home;
    /**
     * Names shown now; index i pairs with mainImage index i.
     */
    private List<String> gridName;
    /**
     * Drawable ids shown now, aligned with gridName; filterImage keeps the full set aligned with
     * filterList.
     */
    private ArrayList<Integer> mainImage;
    private ArrayList<Integer> filterImage;

    //Constructor of adapter class takes 3 arguments
   public HomeGridAdapter(Activity context, List<String> gridName, int[] gridImage) {
        this.home = context;
        this.gridImage = gridImage;
        this.gridName = gridName;
        this.filterList = gridName;
        this.mainImage = new ArrayList<Integer>();
        this.filterImage= new ArrayList<Integer>();
        // Each id is boxed into both lists, so the shown and full image lists start equal but are
        // separate objects.
        for(int image : gridImage) {
            mainImage.add(image);
            filterImage.add(image);
        }
    }

    @Override
    public int getCount() {
        // Counted from gridName, so after a search the grid shows only the matching names.
        return gridName.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up through getItem; the tap handler reads gridName directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled tile is reused, and only its text, image and listener are overwritten below.
        if(row == null) {
            //Get Layout Inflater from activity/context
            LayoutInflater inflater = (LayoutInflater) home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate custom Layout for this row(view) of the GridView
            row = inflater.inflate(R.layout.gridview_row, null);
        }

        //Initialize the components on board
        TextView txtTitle = (TextView) row.findViewById(R.id.textview);
        ImageView imageView = (ImageView) row.findViewById(R.id.imgView);

        //find Parent Linear layout from custom gridview
        LinearLayout onClickRow= (LinearLayout)row.findViewById(R.id.rowItem);

         //set the value/data in the components
        txtTitle.setText(gridName.get(position));
        // A fixed two lines gives every tile's title the same height, whatever the name length.
        txtTitle.setLines(2);
        imageView.setImageResource(mainImage.get(position));

         //On Click perform operation on individual item
        onClickRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read from gridName at tap time, which is the filtered list while a search is
                // active, matching the position the grid bound.
                final String categoryValue = gridName.get(position);

                // Beed, Majalgaon, Ambajogai, Parli and Georai share one rule, Kaij has its own,
                // and any other city always opens List_Kaij. In every branch the Config1 fields
                // are written before startActivity is called.
                if(Config1.city.equals("Beed")) {
                    // All three fields take the tapped name first; only the fallback branch
                    // changes subcategory afterwards.
                    Config1.page=categoryValue;
                    Config1.subcategory=categoryValue;
                    Config1.category=categoryValue;
                    // Doctors, Mobile Shops, Tailors, Hotels, Classes and Food open HomeBeedSub;
                    // e.g. tapping "Tailors" in Beed leaves page, subcategory and category all
                    // "Tailors".
                    if (categoryValue.equals("Doctors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Mobile Shops")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Tailors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Hotels")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Classes")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Food")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else {
                        // Any other name in these cities sets subcategory to "None" and opens
                        // List_Kaij; e.g. "Banks" in Beed gives page "Banks", category "Banks" and
                        // subcategory "None".
                        Config1.page=categoryValue;
                        Config1.subcategory="None";
                        Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                        // FLAG_ACTIVITY_NEW_TASK is added only on the List_Kaij starts; the
                        // HomeBeedSub starts use no flags.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    }
                }else if (Config1.city.equals("Majalgaon")){
                    // Same fields and same six HomeBeedSub categories as Beed.
                    Config1.page=categoryValue;
                    Config1.subcategory=categoryValue;
                    Config1.category=categoryValue;
                    if (categoryValue.equals("Doctors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Mobile Shops")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Tailors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Hotels")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Classes")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Food")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else {
                        Config1.page=categoryValue;
                        Config1.subcategory="None";
                        Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    }
                }else if (Config1.city.equals("Ambajogai")){
                    // Same fields and same six HomeBeedSub categories as Beed.
                    Config1.page=categoryValue;
                    Config1.subcategory=categoryValue;
                    Config1.category=categoryValue;
                    if (categoryValue.equals("Doctors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Mobile Shops")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Tailors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Hotels")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Classes")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Food")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else {
                        Config1.page=categoryValue;
                        Config1.subcategory="None";
                        Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    }
                }else if (Config1.city.equals("Parli")){
                    // Same fields and same six HomeBeedSub categories as Beed.
                    Config1.page=categoryValue;
                    Config1.subcategory=categoryValue;
                    Config1.category=categoryValue;
                    if (categoryValue.equals("Doctors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Mobile Shops")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Tailors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Hotels")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Classes")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Food")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else {
                        Config1.page=categoryValue;
                        Config1.subcategory="None";
                        Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    }
                }else if (Config1.city.equals("Georai")){
                    // Same fields and same six HomeBeedSub categories as Beed.
                    Config1.page=categoryValue;
                    Config1.subcategory=categoryValue;
                    Config1.category=categoryValue;
                    if (categoryValue.equals("Doctors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Mobile Shops")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Tailors")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Hotels")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Classes")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Food")) {
                        Intent i = new Intent(home, HomeBeedSub.class);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else {
                        Config1.page=categoryValue;
                        Config1.subcategory="None";
                        Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.startActivity(i);
                        home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    }
                }else if (Config1.city.equals("Kaij")) {
                    // Kaij starts subcategory at "None", and only Hotels and Food set it to the
                    // name and open HomeBeedSub; e.g. "Doctors" in Kaij goes to List_Kaij with
                    // subcategory "None".
                    Config1.page=categoryValue;
                    Config1.subcategory="None";
                    Config1.category=categoryValue;
                     if (categoryValue.equals("Hotels")) {
                        Config1.subcategory=categoryValue;
                         Intent i = new Intent(home, HomeBeedSub.class);
                         home.startActivity(i);
                         home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    } else if (categoryValue.equals("Food")) {
                        Config1.subcategory=categoryValue;
                         Intent i = new Intent(home, HomeBeedSub.class);
                         home.startActivity(i);
                         home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                     } else {
                         Config1.page=categoryValue;
                         Config1.subcategory="None";
                         Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         home.startActivity(i);
                         home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                     }
                } else {
                    // Any other city leaves Config1.subcategory at whatever an earlier tap set and
                    // always opens List_Kaij.
                    Config1.page=categoryValue;
                    Config1.category=categoryValue;
                    Intent i = new Intent(home, List_Kaij .class);//List_Kaij
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.startActivity(i);
                    home.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                }
            }//End of onClick
        });//End of OnClick Listener
        return row;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused, so later searches go through the same filter.
        if (filter==null){
            filter=new CustomFilter();
        }
        return filter;
    }

    //INNER CLASS
    class CustomFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint returns the full lists, which brings back every tile.
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE OUR FILTERED CATEGORIES AND THEIR IMAGES
                List<String> filteredCategory = new ArrayList<>();
                List<Integer> filteredImage = new ArrayList<>();

                // Names and images are kept by the same index so each name keeps its own image;
                // e.g. "tail" becomes "TAIL", matches "TAILORS", and adds "Tailors" with
                // filterImage at that index. A null name here would throw.
                for (int i = 0; i < filterList.size(); i++) {
                    //CHECK
                    if (filterList.get(i).toUpperCase().contains(constraint)) {
                        //ADD CATEGORY AND IMAGE TO FILTERED LISTS
                        filteredCategory.add(filterList.get(i).toString());
                        filteredImage.add(filterImage.get(i));


                    }
                }
                // Filter1 bundles both lists because FilterResults carries a single values object.
                Filter1 filter1 = new Filter1();
                filter1.filters = filteredCategory;
                filter1.filters2 = filteredImage;
                results.count = filteredCategory.size();
                results.values = filter1;
            } else {
                Filter1 filter1 = new Filter1();
                // The full lists themselves, not copies, are handed back.
                filter1.filters = filterList;
                filter1.filters2 = filterImage;
                results.count = filterList.size();
                results.values = filter1;

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
          // Runs on the UI thread and swaps both shown lists before redrawing; the cast holds
          // because filters2 is either the new ArrayList built above or filterImage.
          Filter1 filterapply = (Filter1) results.values;
            gridName = filterapply.filters;
            mainImage = (ArrayList<Integer>) filterapply.filters2;

            notifyDataSetChanged();
        }
    }
}//End of Class
