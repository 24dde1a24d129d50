package com.calvario.calvario.model;

/**
 * Fixed choices of the shop list's dropdowns.
 */
public class Model {
    /**
     * The distance dropdown.
     */
    public static final String[] SHOPLIST_THREELIST = {"附近", "500米", "1000米", "2000米", "5000米"};
}
