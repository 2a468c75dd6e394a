package com.wellero.restapi.apimodels;

/**
 * The model of the yes and no counts of one voting.
 */
public class VottingResultResponse {

    private String status;
    private String message;
    private String yes_count;
    private String no_count;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getYes_count() { return yes_count; }
    public String getNo_count() { return no_count; }
}
