// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import obvatia.bl.NumberedObject;

public class Department extends NumberedObject {

    private long customerID;
    private boolean bulkDeliveries;
    private int occupancy;

    public Department(long id) {
        super(id, 0, null);
    }

    public Department(long id, long customerID, long number, String description, boolean bulkDeliveries) {
        super(id, number, description);
        this.customerID = customerID;
        this.bulkDeliveries = bulkDeliveries;
    }

    public long getCustomerID() {
        return customerID;
    }

    public boolean isBulkDeliveries() {
        return bulkDeliveries;
    }

    public void setBulkDeliveries(boolean bulkDeliveries) {
        this.bulkDeliveries = bulkDeliveries;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }
}
