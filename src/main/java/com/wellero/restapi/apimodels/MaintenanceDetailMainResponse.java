/*
 * Holds a member's maintenance in four independent lists: dues, extra charges, paid history and
 * advance payments. Any of the lists is null when its key is missing. Every amount and date
 * arrives as a string.
 */
package com.wellero.restapi.apimodels;

import java.util.List;

/**
 * The model of a member's maintenance: dues, extra charges, paid history and advance payments.
 */
public class MaintenanceDetailMainResponse {

    private String status;
    private String message;
    /**
     * The four list fields are matched to JSON keys by name, so each must keep its exact spelling.
     */
    private List<DueMaintenance> dueMaintenance;
    private List<ExtraMaintenance> extraMaintenance;
    private List<MaintenanceHistory> maintenanceHistory;
    private List<AdvanceMaintenance> advanceMaintenance;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<DueMaintenance> getDueMaintenance() { return dueMaintenance; }
    public List<ExtraMaintenance> getExtraMaintenance() { return extraMaintenance; }
    public List<MaintenanceHistory> getMaintenanceHistory() { return maintenanceHistory; }
    public List<AdvanceMaintenance> getAdvanceMaintenance() { return advanceMaintenance; }

    /**
     * totalMaintenance is a string, so any sum or comparison has to parse it first.
     */
    public static class DueMaintenance {

        private String createdDate;
        private String dueDate;
        private String totalMaintenance;

        public String getCreatedDate() { return createdDate; }
        public String getDueDate() { return dueDate; }
        public String getTotalMaintenance() { return totalMaintenance; }
    }

    public static class ExtraMaintenance {

        private String createdDate;
        private String maintenanceType;
        /**
         * owner_maintenance is snake_case while its sibling fields are camelCase, and each name
         * must still match the server's key exactly.
         */
        private String owner_maintenance;

        public String getCreatedDate() { return createdDate; }
        public String getMaintenanceType() { return maintenanceType; }
        public String getOwner_maintenance() { return owner_maintenance; }
    }

    /**
     * AdvanceMaintenance extends this class, so changing these fields changes how both the history
     * and the advance lists parse.
     */
    public static class MaintenanceHistory {

        private String createdDate;
        private String startDate;
        private String paidMaintenance;

        public String getCreatedDate() { return createdDate; }
        public String getStartDate() { return startDate; }
        public String getPaidMaintenance() { return paidMaintenance; }
    }

    /** An advance payment has the same fields as a payment in the history. */
    public static class AdvanceMaintenance extends MaintenanceHistory {
    }
}
