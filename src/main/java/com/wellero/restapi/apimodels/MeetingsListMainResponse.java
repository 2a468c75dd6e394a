/*
 * Holds the meeting list as two arrays of day groups, upcoming and past. Each group holds a date
 * and that day's meetings. Fields are filled from JSON keys of the same snake_case names.
 */
package com.wellero.restapi.apimodels;

import java.io.Serializable;
import java.util.List;

/**
 * The model of the meeting list, grouped by day into upcoming and past.
 */
public class MeetingsListMainResponse {

    private String status;
    private String message;
    private List<Past_meeting_list> past_meeting_list;
    private List<Upcoming_meeting_list> upcoming_meeting_list;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Past_meeting_list> getPast_meeting_list() { return past_meeting_list; }
    public List<Upcoming_meeting_list> getUpcoming_meeting_list() { return upcoming_meeting_list; }

    /**
     * Upcoming and past groups share their shape but stay separate classes, each bound to its own
     * list key.
     */
    public static class Upcoming_meeting_list {

        private String date;
        private List<Meetings> meetings;

        public String getDate() { return date; }
        public List<Meetings> getMeetings() { return meetings; }
    }

    public static class Past_meeting_list {

        private String date;
        private List<Meetings> meetings;

        public String getDate() { return date; }
        public List<Meetings> getMeetings() { return meetings; }
    }

    /**
     * Serializable, so a single meeting can be put whole into an Intent or Bundle; the enclosing
     * day groups cannot.
     */
    public static class Meetings implements Serializable {

        private String id;
        private String title;
        private String agenda;
        private String minutes_of_meeting;
        private String meeting_datetime;
        /**
         * Read as an int, so a missing key leaves 0.
         */
        private int show_edit_button;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getAgenda() { return agenda; }
        public String getMinutes_of_meeting() { return minutes_of_meeting; }
        public String getMeeting_datetime() { return meeting_datetime; }
        public int getShow_edit_button() { return show_edit_button; }
    }
}
