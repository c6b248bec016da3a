/*
 * Process-wide mutable state shared between screens through public static fields; the adapters
 * write city, city_name, page and subcategory here before starting the next activity.
 */
package com.java.config;

import java.util.ArrayList;

public class Config1 {
    public static ArrayList<String> loaded = new ArrayList<String>();
    public static String IP = "http://api-server.example";
    public static String city = "";
    public static String userType = "Admin";
    public static String page = "";
    public static String qrcode_next = "";
    public static String category = "";
    public static String subcategory = "";
    public static String city_name = "";
    public static String userID;
}
