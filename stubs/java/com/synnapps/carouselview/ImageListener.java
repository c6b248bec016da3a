/*
 * Stand-in for the carouselview library's ImageListener, written for this app.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
