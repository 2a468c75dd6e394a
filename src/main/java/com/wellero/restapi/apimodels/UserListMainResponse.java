/*
 * Holds a status, a message and a list of member entries, each with eight string fields: id, name,
 * block and flat, e-mail, username, vehicle details and image. Every field, vehicle details
 * included, is a plain String with no nested structure. The classes expose getters only, so values
 * stay null unless filled from outside.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the society's member list.
 */
public class UserListMainResponse {

    private String status;
    private String message;
    private List<User_listing> user_listing;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<User_listing> getUser_listing() { return user_listing; }

    public static class User_listing {

        private String id;
        private String full_name;
        private String block;
        private String flat_number;
        private String email;
        private String username;
        private String vehicle_details;
        private String image;

        public String getId() { return id; }
        public String getFull_name() { return full_name; }
        public String getBlock() { return block; }
        public String getFlat_number() { return flat_number; }
        public String getEmail() { return email; }
        public String getUsername() { return username; }
        public String getVehicle_details() { return vehicle_details; }
        public String getImage() { return image; }
    }
}
