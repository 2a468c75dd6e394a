package com.wellero.restapi.apimodels.memberlist;

/**
 * The model of one member or security guard in the notice recipient lists.
 */
public class Member {

    private String id;
    private String fullName;
    private String username;

    public String getId() { return id; }
    public String getFullName() { return fullName; }
    public String getUsername() { return username; }
}
