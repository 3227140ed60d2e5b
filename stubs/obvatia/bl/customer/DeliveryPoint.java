// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import obvatia.bl.NumberedObject;

public class DeliveryPoint extends NumberedObject {

    private final long customerID;

    public DeliveryPoint(long id, long customerID, long number, String description) {
        super(id, number, description);
        this.customerID = customerID;
    }

    public long getCustomerID() {
        return customerID;
    }
}
