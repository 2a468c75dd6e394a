/*
 * Holds the parsed block-listing reply: status, message and one id and name pair per block. The
 * JSON converter fills fields by matching keys to field names, so block_listing must keep its
 * snake_case name.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of the society's blocks.
 */
public class BlockListMainResponse {

    private String status;
    private String message;
    private List<Block_listing> block_listing;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<Block_listing> getBlock_listing() { return block_listing; }

    public static class Block_listing {

        private String id;
        private String block;

        public String getId() { return id; }
        public String getBlock() { return block; }
    }
}
