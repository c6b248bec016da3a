package com.java.model;

/**
 * One listing row of the business list.
 */
public class ModelProgress {
    public String companyName;
    public String personName;
    public String profilePic;
    public String listingId;
}
