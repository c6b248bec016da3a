/*
 * Hands out one Retrofit instance with a Gson converter for the base URL in Config1.IP. The first
 * call after Config1.IP changes builds a new instance, and synchronized stops two threads from
 * building one at once.
 */
package com.java.config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit client for Config1.IP; built again when Config1.IP changes.
 */
public class ApiClient {
    private static Retrofit retrofit;
    private static String builtFor;

    public static synchronized Retrofit getApiClient() {
        if (retrofit == null || !Config1.IP.equals(builtFor)) {
            builtFor = Config1.IP;
            retrofit = new Retrofit.Builder()
                    .baseUrl(builtFor + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
