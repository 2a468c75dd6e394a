package com.wellero;

/**
 * Stands in for the data-binding compiler's generated BR class: the binding classes only read
 * _all.
 */
public class BR {
    public static final int _all = 0;
}
