package com.wellero.restapi.apimodels;

/**
 * The model of the reply to checking a worker in, or a visitor or worker out.
 */
public class CheckedInCheckedOutMainResponse {

    private String status;
    private String message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
