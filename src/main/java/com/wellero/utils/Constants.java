package com.wellero.utils;

/**
 * The app's constants class.
 */
public class Constants {
    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    public static final String ROBOTO_BOLD = "fonts/Roboto-Bold.ttf";

    // Multipart part names of the event's start and end ("yyyy-MM-dd HH:mm:ss").
    public static final String EVENT_START_DATE_TIME = "start_datetime";
    public static final String EVENT_END_DATE_TIME = "end_datetime";

    public static final int ROLE_REGULAR_USER = 1;
    public static final int ROLE_WATCHMEN_USER = 2;
    // The role of the signed-in user; set at login and on start.
    public static int ROLE_SELECTED = ROLE_REGULAR_USER;

    public static final int SPLASH_TIMEOUT = 2000;

    public static final String PREFERENCE_NAME = "wellero_session";
    public static final String PREFERENCE_NAME_FCM = "wellero_fcm";
}
