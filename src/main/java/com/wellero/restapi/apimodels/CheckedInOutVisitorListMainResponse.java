/*
 * Holds a flat's visitor history with, for each visitor, the name, reason, image and both
 * timestamps. The converter fills each field from the camelCase JSON key of the same name.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of a flat's visitors with their check-in and check-out times.
 */
public class CheckedInOutVisitorListMainResponse {

    private String status;
    private String message;
    private List<CheckInOutVisitorList> checkInOutVisitorList;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<CheckInOutVisitorList> getCheckInOutVisitorList() { return checkInOutVisitorList; }

    public static class CheckInOutVisitorList {

        private String name;
        /**
         * Both datetimes are kept as the server's unparsed strings, so any ordering or formatting
         * has to parse them first.
         */
        private String checkInDatetime;
        private String checkOutDatetime;
        private String reason;
        private String image;

        public String getName() { return name; }
        public String getCheckInDatetime() { return checkInDatetime; }
        public String getCheckOutDatetime() { return checkOutDatetime; }
        public String getReason() { return reason; }
        public String getImage() { return image; }
    }
}
