/*
 * Holds the society's contact list as the server returns it, one ContactDetail per person. A
 * missing key leaves that field null.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the society's contacts.
 */
public class ContactListDetail {

    private String status;
    private String message;
    private List<ContactDetail> contactDetails;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ContactDetail> getContactDetails() { return contactDetails; }

    public static class ContactDetail {

        private String name;
        private String designation;
        /**
         * contactNo and mobileNo are separate keys, so one contact can carry two numbers.
         */
        private String contactNo;
        private String mobileNo;
        private String email;

        public String getName() { return name; }
        public String getDesignation() { return designation; }
        public String getContactNo() { return contactNo; }
        public String getMobileNo() { return mobileNo; }
        public String getEmail() { return email; }
    }
}
