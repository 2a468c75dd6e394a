/*
 * Holds a status, a message and two lists of day groups, past and upcoming, each group carrying a
 * date string and that day's votings. The two group classes have the same two fields but are
 * separate types, so code handling both must treat them separately. Only Votting, the item inside
 * each group, implements Serializable.
 */
package com.wellero.restapi.apimodels;

import java.io.Serializable;
import java.util.List;

/**
 * The model of the voting list, grouped by day into upcoming and past.
 */
public class VotingListMainResponce {

    private String status;
    private String message;
    private List<PastVottingList> pastVottingList;
    private List<UpcomingVottingList> upcomingVottingList;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<PastVottingList> getPastVottingList() { return pastVottingList; }
    public List<UpcomingVottingList> getUpcomingVottingList() { return upcomingVottingList; }

    public static class UpcomingVottingList {

        private String date;
        private List<Votting> votting;

        public String getDate() { return date; }
        public List<Votting> getVotting() { return votting; }
    }

    public static class PastVottingList {

        private String date;
        private List<Votting> votting;

        public String getDate() { return date; }
        public List<Votting> getVotting() { return votting; }
    }

    public static class Votting implements Serializable {

        private String id;
        private String title;
        private String agenda;
        private String vottingStartDatetime;
        private String vottingEndDatetime;
        /**
         * Unlike the String fields this is a primitive int, so it is 0 rather than null when never
         * set.
         */
        private int showVoteButton;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getAgenda() { return agenda; }
        public String getVottingStartDatetime() { return vottingStartDatetime; }
        public String getVottingEndDatetime() { return vottingEndDatetime; }
        public int getShowVoteButton() { return showVoteButton; }
    }
}
