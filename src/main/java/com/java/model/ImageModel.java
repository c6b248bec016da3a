/*
 * One image entry that Gson fills from the images_retrieve.php reply, using the keys in the
 * SerializedName annotations. Size and price are kept as the strings sent.
 */
package com.java.model;

import com.google.gson.annotations.SerializedName;

public class ImageModel {
    @SerializedName("image_name")
    private String imageName;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("size")
    private String size;
    @SerializedName("price")
    private String price;

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }
}
