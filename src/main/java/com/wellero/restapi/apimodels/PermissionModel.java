/*
 * Holds the list of visitor permission requests, each with an id, an allow code, a created date
 * and a description. PermissionListing is Serializable so that one request can be passed whole
 * between screens.
 */
package com.wellero.restapi.apimodels;

import java.io.Serializable;
import java.util.List;

/**
 * The model of the visitor permission requests (isAllow "0" unanswered, "1" allowed, "2" denied).
 */
public class PermissionModel {

    private String status;
    private String message;
    private List<PermissionListing> permissionListing;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<PermissionListing> getPermissionListing() { return permissionListing; }

    public static class PermissionListing implements Serializable {

        private String id;
        /**
         * Kept as a string, so checks against the codes must compare strings with equals rather
         * than numbers or ==.
         */
        private String isAllow;
        private String createdDate;
        private String description;

        public String getId() { return id; }
        public String getIsAllow() { return isAllow; }
        public String getCreatedDate() { return createdDate; }
        public String getDescription() { return description; }
    }
}
