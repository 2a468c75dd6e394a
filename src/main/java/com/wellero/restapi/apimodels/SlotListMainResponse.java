/*
 * Holds the parsed slot list: a status, a message and a list of slots, each pairing a slot string
 * with the members who hold it. Only Member_detail is Parcelable: writeToParcel writes its eight
 * string fields, and CREATOR rebuilds it through the protected Parcel constructor, which reads
 * them back in the same order. Nothing in these classes sets a field, so each stays null until it
 * is filled from outside.
 */
package com.wellero.restapi.apimodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The model of the society's parking slots with the members who hold them. Member_detail travels
 * to the member's vehicle screen as a Parcelable extra.
 */
public class SlotListMainResponse {

    private String status;
    private String message;
    private List<Slot_listing> slot_listing;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Slot_listing> getSlot_listing() { return slot_listing; }

    public static class Slot_listing {

        private String slot;
        private List<Member_detail> member_detail;

        public String getSlot() { return slot; }
        public List<Member_detail> getMember_detail() { return member_detail; }
    }

    public static class Member_detail implements Parcelable {

        private String id;
        private String full_name;
        private String contact_no;
        private String block_id;
        private String flat_number;
        private String dob;
        private String email;
        private String image;

        public String getId() { return id; }
        public String getFull_name() { return full_name; }
        public String getContact_no() { return contact_no; }
        public String getBlock_id() { return block_id; }
        public String getFlat_number() { return flat_number; }
        public String getDob() { return dob; }
        public String getEmail() { return email; }
        public String getImage() { return image; }

        /**
         * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field
         * in one method without the other shifts every later value into the wrong field.
         */
        protected Member_detail(Parcel in) {
            id = in.readString();
            full_name = in.readString();
            contact_no = in.readString();
            block_id = in.readString();
            flat_number = in.readString();
            dob = in.readString();
            email = in.readString();
            image = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(full_name);
            dest.writeString(contact_no);
            dest.writeString(block_id);
            dest.writeString(flat_number);
            dest.writeString(dob);
            dest.writeString(email);
            dest.writeString(image);
        }

        /**
         * Zero, because the parcel holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() { return 0; }

        /**
         * The Parcelable machinery uses this static CREATOR to rebuild a Member_detail, or an
         * array of them, when the extra is read back.
         */
        public static final Creator<Member_detail> CREATOR = new Creator<Member_detail>() {
            @Override
            public Member_detail createFromParcel(Parcel in) { return new Member_detail(in); }

            @Override
            public Member_detail[] newArray(int size) { return new Member_detail[size]; }
        };
    }
}
