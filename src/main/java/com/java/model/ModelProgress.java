package com.java.model;

/**
 * One listing row: value1 company name, value2 person name, value3 profile picture, value4 listing id.
 */
public class ModelProgress {
    public String value1;
    public String value2;
    public String value3;
    public String value4;
}
