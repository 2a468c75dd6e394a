package com.wellero.utils;

/**
 * The app's form checks.
 */
public class Validators {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean checkOnlyDigits(String value) {
        return value != null && value.trim().matches("[0-9 ]+");
    }

    public static boolean checkOnlyAlphabets(String value) {
        return value != null && value.trim().matches("[a-zA-Z ]+");
    }

    // Digits with an optional leading "+"; the callers check the length themselves.
    public static boolean isValidPhone(String value) {
        return value != null && value.trim().matches("\\+?[0-9]+");
    }
}
