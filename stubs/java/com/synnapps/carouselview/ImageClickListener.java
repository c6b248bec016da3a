/*
 * Stand-in for the carouselview library's ImageClickListener, written for this app.
 */
package com.synnapps.carouselview;

public interface ImageClickListener {
    void onClick(int position);
}
