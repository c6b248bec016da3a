/*
 * Holds one category name, set in the constructor and only read afterwards.
 */
package com.java.model;

public class ListCategories {
    private String categoryName;

    public ListCategories(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
