/*
 * Retrofit API that posts form-encoded fields to customer_retrieve.php and reads the reply as a
 * JSON array of CustomerModel objects.
 */
package com.java.interfaces;

import com.java.model.CustomerModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CustomerRepository {
    @FormUrlEncoded
    @POST("customer_retrieve.php")
    Call<List<CustomerModel>> getCustomers(@FieldMap Map<String, String> fields);
}
