/*
 * Holds a status, a message and a list of workers, each with only an id, a full name and an image
 * string. WorkerCheckoutListResponse's checked-in worker reuses this nested class by extending it.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the society's workers.
 */
public class SocietyWorkerListMainResponse {

    private String status;
    private String message;
    private List<Society_worker> society_worker;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Society_worker> getSociety_worker() { return society_worker; }

    public static class Society_worker {

        private String id;
        private String full_name;
        private String image;

        public String getId() { return id; }
        public String getFull_name() { return full_name; }
        public String getImage() { return image; }
    }
}
