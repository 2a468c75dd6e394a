package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the notification list; a notification's flag names the screen it opens.
 */
public class NotificationListMainResponse {

    private String status;
    private List<Notification> notification;

    public String getStatus() { return status; }
    public List<Notification> getNotification() { return notification; }

    public static class Notification {

        private String message;
        private String date;
        private int flag;

        public String getMessage() { return message; }
        public String getDate() { return date; }
        public int getFlag() { return flag; }
    }
}
