/*
 * Lists ModelProgress contacts as rows with company name, person name and a round profile picture
 * loaded by Glide, sliding each row in with a delay based on its position. The picture URL is
 * built from Config1.IP and Config1.city. Tapping the picture opens ImageFullPreview with that
 * URL, and tapping elsewhere on the row opens ProfileDetailView for the listing. Two search paths
 * narrow the rows by person name: filterService runs at once and also replaces the source list,
 * while getFilter's CustomFilter filters off the UI thread and publishes on it. Both keep the full
 * set in filterList and point contacts at the subset shown.
 */
package com.java.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.app.ImageFullPreview;
import com.jalvidor.app.ProfileDetailView;
import com.jalvidor.app.R;
import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.model.ModelProgress;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Created on the first getFilter call and reused after that.
     */
    CustomFilter filter;
    /**
     * Full set that searches read; it starts as the same list object as contacts, and
     * filterService replaces it.
     */
    List<ModelProgress> filterList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Activity activity;
    /**
     * Rows shown now; every lookup by position reads this list, so filtering changes what each
     * position means.
     */
    private List<ModelProgress> contacts;
    RecyclerView mRecyclerView;




    /**
     * contacts and filterList start as one shared list, so until a search runs, changes to MyData
     * show in both.
     */
    public ContactAdapter(RecyclerView mRecyclerView, List<ModelProgress> MyData, Activity activity) {
        contacts = MyData;
        this.filterList = contacts;
        this.activity = activity;
        this.mRecyclerView = mRecyclerView;

    }


    /**
     * A null entry reports the loading type, but onCreateViewHolder always builds a
     * UserViewHolder, so a null row ends up with an empty row that is not bound.
     */
    @Override
    public int getItemViewType(int position) {
        return contacts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.sub_categories_row, parent, false);
        return new UserViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder && contacts.get(position) != null) {
            final ModelProgress contact = contacts.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.textCategory.setText(contact.companyName);
            userViewHolder.textViewSubCategory.setText(contact.personName);

            // If building the URL or starting the load throws, the trace is printed and the
            // picture click listener is not set, but the names set above and the animation below
            // still apply.
            try {
                // The image URL depends on the city. "Beed" inserts "/beed" before "/uploads/".
                // "Kaij" keeps this default form. Any other city appends profilePic directly to IP
                // with no separator.
                String path = Config1.IP + "/uploads/" + contact.profilePic;

                if (Config1.city.equals("Beed")) {
                    path = Config1.IP + "/" + Config1.city.toLowerCase() + "/uploads/" + contact.profilePic;
                } else if (Config1.city.equals("Kaij")) {
                } else {
                    path = Config1.IP + contact.profilePic;
                }

                Glide.with(activity)
                        .load(path)
                        .override(100, 100) //in pixel
                        .into(userViewHolder.imgRow);


                // Set on every bind, so a recycled row's picture always opens the contact it was
                // last bound to; the full-size URL follows the same city rule as above.
                userViewHolder.imgRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(activity, ImageFullPreview.class);

                        String path2 = Config1.IP + "/uploads/" + contact.profilePic;
                        if (Config1.city.equals("Beed")) {
                            path2 = Config1.IP + "/" + Config1.city.toLowerCase() + "/uploads/" + contact.profilePic;
                        } else if (Config1.city.equals("Kaij")) {
                        } else {
                            path2 = Config1.IP + contact.profilePic;
                        }
                        i.putExtra("location", path2);
                        i.putExtra("page", "profile_pic");
                        // The empty-string concatenation turns listingId into a String, whatever its
                        // type.
                        i.putExtra("uniqueid", "" + contact.listingId);

                        activity.startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.listiitem_up);
            // The delay grows with position up to a second, e.g. row 5 starts 500 ms late, and
            // rows from the tenth on wait no longer than that.
            animation.setStartOffset(Math.min(position, 10) * 100);
            userViewHolder.itemView.startAnimation(animation);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }

        return filter;
    }

    /**
     * Filters on the calling thread, unlike CustomFilter. The match is a case-insensitive
     * substring test on personName, and datalist becomes the new unfiltered source.
     */
    public void filterService(String constraint, List<ModelProgress> datalist) {
        filterList = datalist;

        // A null or empty constraint shows the whole new source list again.
        if (constraint != null && constraint.length() > 0) {
            //CHANGE TO UPPER
            constraint = constraint.toString().toUpperCase();
            //STORE OUR FILTERED ITEMS
            List<ModelProgress> filteredPlayers = new ArrayList<>();

            // personName must be non-null or toUpperCase throws.
            for (int i = 0; i < filterList.size(); i++) {
                //CHECK
                if (filterList.get(i) != null && filterList.get(i).personName.toUpperCase().contains(constraint)) {
                    //ADD ITEM TO FILTERED ITEMS
                    filteredPlayers.add(filterList.get(i));
                }
            }

            // contacts gets a fresh list, so filterList keeps the full set for the next search.
            contacts = filteredPlayers;

            this.notifyDataSetChanged();
        } else {
            contacts = filterList;
            //REFRESH
            this.notifyDataSetChanged();
        }
    }


    /**
     * android.widget.Filter calls performFiltering on a worker thread, which only reads
     * filterList; publishResults runs on the UI thread and is the only step that changes contacts.
     */
    class CustomFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                //CHANGE TO UPPER
                constraint = constraint.toString().toUpperCase();
                //STORE OUR FILTERED ITEMS
                List<ModelProgress> filteredPlayers = new ArrayList<>();

                // Same upper-case substring test on personName as filterService; e.g. "ra" becomes
                // "RA" and keeps "Ravi" but not "Sunil".
                for (int i = 0; i < filterList.size(); i++) {
                    //CHECK
                     if (filterList.get(i) != null && filterList.get(i).personName.toUpperCase().contains(constraint)) {
                        //ADD ITEM TO FILTERED ITEMS
                        filteredPlayers.add(filterList.get(i));
                    }
                }
                results.count = filteredPlayers.size();
                results.values = filteredPlayers;
            } else {
                // With no constraint the full list itself, not a copy, becomes the result.
                results.count = filterList.size();
                results.values = filterList;

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering only ever stores a List of ModelProgress in
            // values.
            contacts = (List<ModelProgress>) results.values;
            //REFRESH
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the row views; the row click listener is set once here and reads contacts at tap time.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        TextView textCategory;
        CircleImageView imgRow;
        TextView textViewSubCategory;
        RelativeLayout rowItem;
        public ImageView imageView;
        public TextView email;
        public TextView phone;

        public UserViewHolder(View itemView) {
            super(itemView);
            textCategory = (TextView) itemView.findViewById(R.id.textCategory);
            imgRow = (CircleImageView) itemView.findViewById(R.id.imgView_row);
            textViewSubCategory = (TextView) itemView.findViewById(R.id.textViewSubCategory);
            rowItem = (RelativeLayout) itemView.findViewById(R.id.rowItem);

            //Single click event
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int fromPosition = getAdapterPosition();
                    // NO_POSITION means the row is mid-layout or removed, and the tap is ignored.
                    if (fromPosition != RecyclerView.NO_POSITION) {
                        ModelProgress notice = contacts.get(fromPosition);
                        Intent i = new Intent(activity, ProfileDetailView.class);
                        // listingId goes out under "listingid" as its own type, while the picture
                        // preview gets it as a String under "uniqueid".
                        i.putExtra("listingid", notice.listingId);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.open_translate, R.anim.close_translate);
                    }

                }
            });

        }
    }

}
