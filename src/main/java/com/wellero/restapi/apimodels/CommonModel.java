package com.wellero.restapi.apimodels;

/**
 * The model of the plain status/message reply.
 */
public class CommonModel {

    private String status;
    private String message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
