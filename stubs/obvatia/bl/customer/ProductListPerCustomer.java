// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.io.Serializable;

/** A customer's own code and description for a product, size and finishing method. */
public record ProductListPerCustomer(long customerID, long productID, long sizeID, long fmID, String customCode,
        String customDescription) implements Serializable {

    public String getCustomCode() {
        return customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }
}
