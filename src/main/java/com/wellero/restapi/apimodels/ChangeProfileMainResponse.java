/*
 * Holds the reply shared by the member-info and profile-update calls. The converter fills each
 * field from the JSON key of the same name, and a missing key leaves its field null. Callers read
 * the profile through the nested Detail.
 */
package com.wellero.restapi.apimodels;

/**
 * The model of the member-info and profile-update reply.
 */
public class ChangeProfileMainResponse {

    private String status;
    private String message;
    /**
     * Stays null when the JSON has no detail key, so a caller must check it before reading any
     * profile field.
     */
    private Detail detail;
    private String flag;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public Detail getDetail() { return detail; }
    public String getFlag() { return flag; }

    /**
     * Its keys are camelCase, unlike LoginMainResponse.Details, even though both describe the same
     * kind of user. Ids such as blockId and flatId arrive as strings.
     */
    public static class Detail {

        private String id;
        private String userId;
        private String contactNo;
        private String gender;
        private String dob;
        private String image;
        private String parentId;
        private String blockId;
        private String flatId;
        private String username;
        private String fullName;
        private String email;
        private String block;
        private String flatNumber;

        public String getId() { return id; }
        public String getUserId() { return userId; }
        public String getContactNo() { return contactNo; }
        public String getGender() { return gender; }
        public String getDob() { return dob; }
        public String getImage() { return image; }
        public String getParentId() { return parentId; }
        public String getBlockId() { return blockId; }
        public String getFlatId() { return flatId; }
        public String getUsername() { return username; }
        public String getFullName() { return fullName; }
        public String getEmail() { return email; }
        public String getBlock() { return block; }
        public String getFlatNumber() { return flatNumber; }
    }
}
