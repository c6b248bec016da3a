/*
 * Shows a list of ImageModel items, each row with an image that Glide loads from Config1.IP plus
 * the item's image path, the image name as title and a size and price subtitle. The whole list is
 * swapped in through addViewsList, which asks the RecyclerView to rebind every row. Tapping a
 * row's image opens ImageFullPreview with the same server URL in the "location" extra, looked up
 * by the holder's current adapter position.
 */
package com.java.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.app.ImageFullPreview;
import com.jalvidor.app.R;
import com.bumptech.glide.Glide;
import com.java.config.Config1;
import com.java.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

public class CompanyImagesRecycleAdapter extends RecyclerView.Adapter<CompanyImagesRecycleAdapter.MyViewHolder> {

    String TAG = this.getClass().getName();
    /**
     * Rows shown now; getItemCount, binding and the tap handler all read it, and addViewsList
     * replaces the reference itself.
     */
    List<ImageModel> data;
    Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView productTitle;
        TextView productSubtitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            productTitle = (TextView) itemView.findViewById(R.id.productTitle);
            productSubtitle = (TextView) itemView.findViewById(R.id.productSubtitle);
        }
    }


    // Starts empty; items are supplied through addViewsList
    public CompanyImagesRecycleAdapter(Context context, List<ImageModel> data) {
        Log.d("CompanyImagesAdapter", "CompanyImagesRecycleAdapter constructor ");
        this.data = new ArrayList<>();
        mContext = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_item, parent, false);
        Log.d("CompanyImagesAdapter", "onCreateViewHolder ");
        // The click listener is attached once per holder rather than on each bind, so it must find
        // its item from the adapter position at tap time instead of capturing one.
        final MyViewHolder holder = new MyViewHolder(view);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION (-1) during a layout change or for a removed
                    // item, and such a tap does nothing.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ImageModel item = data.get(holder.getAdapterPosition());
                    String ip = Config1.IP;
                    String imagePath = item.getImagePath();
                    Intent i = new Intent(mContext, ImageFullPreview.class);
                    // With IP X and image path p.jpg the extra is X/p.jpg, the same URL
                    // onBindViewHolder loads for the thumbnail.
                    i.putExtra("location", ip+"/" + imagePath);
                    mContext.startActivity(i);
                    Log.d(TAG,"imageView onClick");
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ImageModel current = data.get(position);
        StringBuilder fullPath = new StringBuilder();
        String ip = Config1.IP;
        String imagePath = current.getImagePath();

        // override asks Glide for a 300 by 300 pixel image instead of the source size.
        Glide.with(mContext)
                .load(ip+"/" + imagePath)
                .override(300,300) //in pixel
                .into(holder.imageView);

        holder.productTitle.setText(current.getImageName());
        // fullPath is the builder that collects the subtitle; for size 10 and price 50 it reads
        // "Size : 10 | Price : 50".
        StringBuilder productSubtitle = fullPath.append("Size : ").append(current.getSize()).append(" | "). append("Price : ").append(current.getPrice());
        holder.productSubtitle.setText(productSubtitle.toString());

        Log.d("CompanImagesAdapter",current.getImagePath());
        Log.d("CompanyImagesAdapter", "onBindViewHolder ");

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The passed list is used as is and every row is rebound; later edits to that list show only
     * after another notify.
     */
    public void addViewsList(List<ImageModel> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }


}
