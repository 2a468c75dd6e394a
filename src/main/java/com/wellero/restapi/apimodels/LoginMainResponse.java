/*
 * Holds the login reply. The top level carries status, message, society id and an int role flag,
 * and Details carries the user's record. The converter fills fields from the snake_case JSON keys
 * of the same names, and absent keys leave nulls or zero.
 */
package com.wellero.restapi.apimodels;

/**
 * The model of the login reply: the user's details, the society and the role flag (1 member, 2
 * watchman).
 */
public class LoginMainResponse {

    private String status;
    private String message;
    private Details details;
    private String society_id;
    /**
     * Parsed as an int, unlike the string flags in the other replies. A missing key leaves 0,
     * which matches neither role value.
     */
    private int flag;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public Details getDetails() { return details; }
    public String getSociety_id() { return society_id; }
    public int getFlag() { return flag; }

    /**
     * Its keys are snake_case, unlike ChangeProfileMainResponse.Detail. Every field here is a
     * string, ids and dates included.
     */
    public static class Details {

        private String id;
        private String user_id;
        private String admin_group_id;
        private String contact_no;
        private String gender;
        private String dob;
        private String image;
        private String parent_id;
        private String block_id;
        private String flat_id;
        /**
         * A status separate from the reply's own top-level status field, read through
         * Details.getStatus.
         */
        private String status;
        private String del_flag;
        private String username;
        private String full_name;
        private String email;
        private String address;
        private String id_proof;
        private String service_join_date;
        private String service_end_date;
        /**
         * Kept as a string, as is notificationFlag in the settings reply.
         */
        private String notification_flag;

        public String getId() { return id; }
        public String getUser_id() { return user_id; }
        public String getAdmin_group_id() { return admin_group_id; }
        public String getContact_no() { return contact_no; }
        public String getGender() { return gender; }
        public String getDob() { return dob; }
        public String getImage() { return image; }
        public String getParent_id() { return parent_id; }
        public String getBlock_id() { return block_id; }
        public String getFlat_id() { return flat_id; }
        public String getStatus() { return status; }
        public String getDel_flag() { return del_flag; }
        public String getUsername() { return username; }
        public String getFull_name() { return full_name; }
        public String getEmail() { return email; }
        public String getAddress() { return address; }
        public String getId_proof() { return id_proof; }
        public String getService_join_date() { return service_join_date; }
        public String getService_end_date() { return service_end_date; }
        public String getNotification_flag() { return notification_flag; }
    }
}
