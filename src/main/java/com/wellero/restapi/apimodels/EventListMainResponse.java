/*
 * Holds the event list as two arrays of day groups, one for past and one for upcoming events. Each
 * group holds a date string and the events of that day. A missing array leaves its field null.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the event list, grouped by day into upcoming and past.
 */
public class EventListMainResponse {

    private String status;
    private String message;
    private List<Past_event_list> past_event_list;
    private List<Upcoming_event_list> upcoming_event_list;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Past_event_list> getPast_event_list() { return past_event_list; }
    public List<Upcoming_event_list> getUpcoming_event_list() { return upcoming_event_list; }

    /**
     * Past and upcoming groups have identical fields but are separate classes, each matched by the
     * JSON key of its own list.
     */
    public static class Past_event_list {

        private String date;
        private List<Event> event;

        public String getDate() { return date; }
        public List<Event> getEvent() { return event; }
    }

    public static class Upcoming_event_list {

        private String date;
        private List<Event> event;

        public String getDate() { return date; }
        public List<Event> getEvent() { return event; }
    }

    /**
     * Shared by both day groups. start_datetime stays an unparsed string.
     */
    public static class Event {

        private String id;
        private String title;
        private String description;
        private String start_datetime;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getStart_datetime() { return start_datetime; }
    }
}
