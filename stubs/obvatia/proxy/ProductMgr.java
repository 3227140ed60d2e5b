// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;

public class ProductMgr extends Mgr {

    ProductMgr(ProxyAppServer server) {
        super(server);
    }

    /** The customer's own code and description of an item, or null. */
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(long date, long customerID, long productID, long sizeID,
            long fmID) throws ServerArchipelException {
        if (t.get(customerID, Customer.class) == null) {
            throw new ServerArchipelException("Customer " + customerID + " not found");
        }
        return t.productListsPerCustomer.stream().filter(p -> p.customerID() == customerID && p.productID() == productID
                && p.sizeID() == sizeID && p.fmID() == fmID).findFirst().orElse(null);
    }

    public ArrayList<SizeDefinition> getAllSizeDefinitions() {
        return copies(t.all(SizeDefinition.class));
    }

    public ArrayList<FinishingMethod> getAllFinishingMethods() {
        return copies(t.all(FinishingMethod.class));
    }
}
