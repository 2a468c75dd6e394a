/*
 * Holds one event's details, parsed from JSON by field name. User_detail and its Event_media items
 * implement Parcelable so that the whole event, media included, can be flattened into an Intent
 * extra and rebuilt on the other side. Rebuilding works only if the Parcel constructors read
 * values in exactly the order their writeToParcel methods write them.
 */
package com.wellero.restapi.apimodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The model of one event's details. User_detail travels to the edit screen as a Parcelable extra,
 * with its media.
 */
public class EventDetailsMainResponse {

    private String status;
    private String message;
    private User_detail user_detail;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public User_detail getUser_detail() { return user_detail; }

    public static class User_detail implements Parcelable {

        private String id;
        private String title;
        private String description;
        private String venue;
        private String start_datetime;
        private String end_datetime;
        private List<Event_media> event_media;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getVenue() { return venue; }
        public String getStart_datetime() { return start_datetime; }
        public String getEnd_datetime() { return end_datetime; }
        public List<Event_media> getEvent_media() { return event_media; }

        /**
         * Reads six strings and then the media list, in the same order writeToParcel writes them.
         * Moving any read out of step shifts every later value into the wrong field.
         */
        protected User_detail(Parcel in) {
            id = in.readString();
            title = in.readString();
            description = in.readString();
            venue = in.readString();
            start_datetime = in.readString();
            end_datetime = in.readString();
            // Uses Event_media.CREATOR to rebuild each item. A null list written by writeTypedList
            // comes back as null, not as an empty list.
            event_media = in.createTypedArrayList(Event_media.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(venue);
            dest.writeString(start_datetime);
            dest.writeString(end_datetime);
            // Must stay the last write, matching createTypedArrayList as the last read in the
            // constructor.
            dest.writeTypedList(event_media);
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() { return 0; }

        /**
         * Android finds this creator by the public static field name CREATOR, so renaming it
         * breaks unparceling.
         */
        public static final Creator<User_detail> CREATOR = new Creator<User_detail>() {
            @Override
            public User_detail createFromParcel(Parcel in) { return new User_detail(in); }

            @Override
            public User_detail[] newArray(int size) { return new User_detail[size]; }
        };
    }

    public static class Event_media implements Parcelable {

        private String thumb;

        public String getThumb() { return thumb; }

        /**
         * Holds a single string, so writing and reading it in order are trivially aligned.
         */
        protected Event_media(Parcel in) {
            thumb = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(thumb);
        }

        @Override
        public int describeContents() { return 0; }

        public static final Creator<Event_media> CREATOR = new Creator<Event_media>() {
            @Override
            public Event_media createFromParcel(Parcel in) { return new Event_media(in); }

            @Override
            public Event_media[] newArray(int size) { return new Event_media[size]; }
        };
    }
}
