/*
 * Holds one meeting's details: title, date and time, venue and agenda. All of these are strings
 * parsed from camelCase keys.
 */
package com.wellero.restapi.apimodels;

/**
 * The model of one meeting's details.
 */
public class MeetingDetailMainResponse {

    private String status;
    private String message;
    private MeetingDetail meetingDetail;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public MeetingDetail getMeetingDetail() { return meetingDetail; }

    public static class MeetingDetail {

        private String title;
        /**
         * Left as the server's string; it is not parsed into a date.
         */
        private String meetingDatetime;
        private String venue;
        private String agenda;

        public String getTitle() { return title; }
        public String getMeetingDatetime() { return meetingDatetime; }
        public String getVenue() { return venue; }
        public String getAgenda() { return agenda; }
    }
}
