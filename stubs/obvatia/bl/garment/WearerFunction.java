// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.garment;

import obvatia.bl.NumberedObject;

public class WearerFunction extends NumberedObject {

    private final long customerID;

    public WearerFunction(long id, long customerID, long number, String description) {
        super(id, number, description);
        this.customerID = customerID;
    }

    public long getCustomerID() {
        return customerID;
    }
}
