package com.java.model;

import java.util.List;

/**
 * Filtered category names (filters) and their icons (filters2), matched by index.
 */
public class Filter1 {
    public List<String> filters;
    public List<Integer> filters2;
}
