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

    /** A checked-in worker has the fields of a society worker. */
    public static class CheckoutWorker extends SocietyWorkerListMainResponse.Society_worker {
    }
}
