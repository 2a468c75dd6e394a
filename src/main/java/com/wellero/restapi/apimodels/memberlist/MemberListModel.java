package com.wellero.restapi.apimodels.memberlist;

import java.util.List;

/**
 * The model of the society's members, offered as notice recipients.
 */
public class MemberListModel {

    private String status;
    private List<Member> members;

    public String getStatus() { return status; }
    public List<Member> getMembers() { return members; }
}
