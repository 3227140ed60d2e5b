// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

public class WebPortalMgr extends Mgr {

    WebPortalMgr(ProxyAppServer server) {
        super(server);
    }

    /** Checks a web user's login name and password and opens a web session for the user. */
    public WEBUser loginWebUser(String loginName, String password) throws ServerArchipelException {
        WEBUser user = t.all(WEBUser.class).stream().filter(u -> u.getLoginName().equalsIgnoreCase(loginName))
                .findFirst().orElse(null);
        if (user == null || !user.checkPassword(password)) {
            throw new ServerArchipelException("Unknown web user or wrong password");
        }
        synchronized (t.webSessions) {
            t.webSessions.add(user.getID());
        }
        return Tables.copy(user);
    }

    /** Whether the customer is, or has, a common customer. */
    public boolean existsCommonCustomer(long customerID) throws ServerArchipelException {
        Customer customer = t.get(customerID, Customer.class);
        if (customer == null) {
            throw new ServerArchipelException("Customer " + customerID + " not found");
        }
        return customer.getCommonCustomer() != null || t.all(Customer.class).stream()
                .anyMatch(c -> c.getCommonCustomer() != null && c.getCommonCustomer().getID() == customerID);
    }

    /** The allocations saved for a consumption point, date and item. */
    public ArrayList<AllocationTransaction> getAllocationTransactionsForDateProductSizeFM(long date, long distributionPointID,
            long productID, long sizeID, long fmID) throws ServerArchipelException {
        if (t.get(distributionPointID, DistributionPoint.class) == null) {
            throw new ServerArchipelException("Consumption point " + distributionPointID + " not found");
        }
        synchronized (t.allocations) {
            return copies(t.allocations.stream().map(Tables.Allocation::transaction)
                    .filter(at -> at.getToDistributionPointID() == distributionPointID && at.getProduct().getID() == productID
                            && at.getSizeDefinitionLink().getID() == sizeID && at.getFinishingMethod().getID() == fmID
                            && ABSDateUtils.fromDateToLong(at.getAllocationDate()) == date).toList());
        }
    }

    /** How many allocations the consumption point got on the date under another count schedule. */
    public int getAllocationStatusForConsumptionPointDifferentReplenishment(long date, long stockCountID,
            long distributionPointID) throws ServerArchipelException {
        synchronized (t.allocations) {
            return (int) t.allocations.stream().filter(a -> a.stockCountID() != stockCountID
                    && a.transaction().getToDistributionPointID() == distributionPointID
                    && ABSDateUtils.fromDateToLong(a.transaction().getAllocationDate()) == date).count();
        }
    }

    /** Saves the allocations from one consumption point to another; the destination then holds on hand plus allocated. */
    public void processReallocateWeb(ArrayList<AllocationTransaction> transactions, long stockCountID, long date,
            long toDP, long fromDP, long webUserID, long customerID, ArrayList<DistributionPoint> destinations) {
        synchronized (t.allocations) {
            for (AllocationTransaction at : transactions) {
                AllocationTransaction saved = Tables.copy(at);
                saved.setDistributionPoints(fromDP, toDP);
                saved.setAllocationDate(java.sql.Date.valueOf(ABSDateUtils.fromLongToLocalDate(date)));
                t.allocations.removeIf(a -> DeliveryMgr.sameAllocation(a, date, toDP, saved));
                t.allocations.add(new Tables.Allocation(stockCountID, saved));
                if (saved.getOnHand() != null) {
                    t.stock.put(Tables.stockKey(toDP, saved.getProduct().getID(), saved.getSizeDefinitionLink().getID(),
                            saved.getFinishingMethod().getID()), saved.getOnHand() + (saved.getStocked() == null ? 0 : saved.getStocked()));
                }
            }
        }
        logger.info("Customer {}: {} items reallocated from {} to {} on {} by web user {}", customerID, transactions.size(),
                fromDP, toDP, date, webUserID);
    }
}
