// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/** A customer's count schedule and the consumption points counted under it. */
public class StockCountSchedule extends PersistentObject {

    private final long customerID;
    private final String description;
    private final long[] distributionPointIDs;

    public StockCountSchedule(long id, long customerID, String description, long... distributionPointIDs) {
        super(id);
        this.customerID = customerID;
        this.description = description;
        this.distributionPointIDs = distributionPointIDs;
    }

    public long getCustomerID() {
        return customerID;
    }

    public String getDescription() {
        return description;
    }

    public long[] getDistributionPointIDs() {
        return distributionPointIDs;
    }
}
