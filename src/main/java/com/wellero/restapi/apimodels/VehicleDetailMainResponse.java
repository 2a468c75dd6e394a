/*
 * Holds a status, a message and one SlotDetail that wraps the member's vehicle list. Each vehicle
 * carries its type code, its vehicles text and its image as strings.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of a member's vehicles (vehiclesType "0" two wheeler, "1" four wheeler).
 */
public class VehicleDetailMainResponse {

    private String status;
    private String message;
    /**
     * The vehicle list sits under this object. It is null until set from outside, so
     * getSlotDetail() must be null-checked before getVehicleDetail() is called.
     */
    private SlotDetail slotDetail;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public SlotDetail getSlotDetail() { return slotDetail; }

    public static class SlotDetail {

        private List<VehicleDetail> vehicleDetail;

        public List<VehicleDetail> getVehicleDetail() { return vehicleDetail; }
    }

    public static class VehicleDetail {

        private String vehiclesType;
        private String vehicles;
        private String vehicle_image;

        public String getVehiclesType() { return vehiclesType; }
        public String getVehicles() { return vehicles; }
        public String getVehicle_image() { return vehicle_image; }
    }
}
