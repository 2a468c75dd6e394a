/*
 * Holds the flats of one block, each as an id and a flat number string. The field name
 * flate_listing must match the reply's JSON key.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the flats of a block.
 */
public class FlatListMainResponse {

    private String status;
    private String message;
    private List<Flate_listing> flate_listing;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Flate_listing> getFlate_listing() { return flate_listing; }

    public static class Flate_listing {

        private String id;
        private String flat_number;

        public String getId() { return id; }
        public String getFlat_number() { return flat_number; }
    }
}
