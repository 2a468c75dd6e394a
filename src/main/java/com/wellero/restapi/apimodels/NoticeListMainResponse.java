/*
 * Holds the notice list, each notice as a title and a description. The list field name must match
 * its JSON key, and it is null when that key is absent.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the notice list.
 */
public class NoticeListMainResponse {

    private String status;
    private String message;
    private List<Security_notice_details> security_notice_details;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Security_notice_details> getSecurity_notice_details() { return security_notice_details; }

    public static class Security_notice_details {

        private String title;
        private String description;

        public String getTitle() { return title; }
        public String getDescription() { return description; }
    }
}
