/*
 * One customer record that Gson fills from the customer_retrieve.php reply, each field from the
 * JSON key named in its SerializedName. The getters only read these fields, so a key missing from
 * the reply leaves its getter returning null.
 */
package com.java.model;

import com.google.gson.annotations.SerializedName;

public class CustomerModel {
    @SerializedName("person_name")
    private String personName;
    @SerializedName("mobile")
    private String mobile;
    /**
     * Filled from the JSON key telephone, so renaming the field does not change the key.
     */
    @SerializedName("telephone")
    private String teleponeNo;
    @SerializedName("address")
    private String address;
    @SerializedName("companyname")
    private String companyName;
    @SerializedName("profile_pic")
    private String profileImage;

    public String getPersonName() {
        return personName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTeleponeNo() {
        return teleponeNo;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
