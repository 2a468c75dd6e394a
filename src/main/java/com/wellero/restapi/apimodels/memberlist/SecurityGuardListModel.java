package com.wellero.restapi.apimodels.memberlist;

import java.util.List;

/**
 * The model of the society's security guards, offered as notice recipients.
 */
public class SecurityGuardListModel {

    private String status;
    private List<Member> securityGuards;

    public String getStatus() { return status; }
    public List<Member> getSecurityGuards() { return securityGuards; }
}
