package com.wellero.restapi.apimodels;

/**
 * The model of the reply to switching notifications on ("1") or off ("0").
 */
public class ChangeNotificationSettingResponse {

    private String status;
    private String message;
    private String notificationFlag;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getNotificationFlag() { return notificationFlag; }
}
