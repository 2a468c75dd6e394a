/*
 * Holds a status, a message, the notification count and a list of updates, each only a title and a
 * description. The count is kept as a String, so any numeric use needs parsing. The classes have
 * getters only, so fields stay null unless filled from outside.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the latest updates with the unread notification count.
 */
public class UpdatesListMainResponse {

    private String status;
    private String message;
    private String notificationCount;
    private List<Updates_details> updates_details;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getNotificationCount() { return notificationCount; }
    public List<Updates_details> getUpdates_details() { return updates_details; }

    public static class Updates_details {

        private String title;
        private String description;

        public String getTitle() { return title; }
        public String getDescription() { return description; }
    }
}
