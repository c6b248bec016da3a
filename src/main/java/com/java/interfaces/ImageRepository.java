/*
 * Retrofit API that posts form-encoded fields to images_retrieve.php and parses the JSON array
 * reply into ImageModel objects.
 */
package com.java.interfaces;

import com.java.model.ImageModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ImageRepository {
    @FormUrlEncoded
    @POST("images_retrieve.php")
    Call<List<ImageModel>> getImages(@FieldMap Map<String, String> fields);
}
