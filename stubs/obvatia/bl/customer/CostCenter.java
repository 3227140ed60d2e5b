// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import obvatia.bl.NumberedObject;

public class CostCenter extends NumberedObject {

    private final long customerID;

    public CostCenter(long id, long customerID, long number, String description) {
        super(id, number, description);
        this.customerID = customerID;
    }

    public long getCustomerID() {
        return customerID;
    }
}
