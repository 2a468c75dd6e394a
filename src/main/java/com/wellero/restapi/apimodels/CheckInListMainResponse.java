/*
 * Holds the list of visitors currently checked in, one entry per visitor with id, flag, name and
 * image. Every field is kept as the string the server sent.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the visitors checked in now.
 */
public class CheckInListMainResponse {

    private String status;
    private String message;
    /**
     * Null, not empty, when the JSON omits the check_in_list key.
     */
    private List<Check_in_list> check_in_list;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Check_in_list> getCheck_in_list() { return check_in_list; }

    public static class Check_in_list {

        private String id;
        private String flag;
        private String name;
        private String image;

        public String getId() { return id; }
        public String getFlag() { return flag; }
        public String getName() { return name; }
        public String getImage() { return image; }
    }
}
