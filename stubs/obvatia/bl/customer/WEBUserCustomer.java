// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.io.Serializable;

/** A customer a web user works for. */
public record WEBUserCustomer(long customerID, boolean defaultCustomer, int workOrderApprover) implements Serializable {

    public int getWorkOrderApprover() {
        return workOrderApprover;
    }
}
