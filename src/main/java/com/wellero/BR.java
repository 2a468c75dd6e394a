package com.wellero;

/**
 * The BR class that the data-binding compiler would generate: the binding classes only read _all.
 */
public class BR {
    public static final int _all = 0;
}
