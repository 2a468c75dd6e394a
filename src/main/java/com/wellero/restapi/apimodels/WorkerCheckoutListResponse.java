package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the workers checked in now, who can be checked out.
 */
public class WorkerCheckoutListResponse {

    private String status;
    private String message;
    private List<CheckoutWorker> workerList;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<CheckoutWorker> getWorkerList() { return workerList; }

    public static class CheckoutWorker {

        private String id;
        private String full_name;
        private String image;

        public String getId() { return id; }
        public String getFull_name() { return full_name; }
        public String getImage() { return image; }
    }
}
