// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.util.ArrayList;
import java.util.Comparator;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

public class CustomerMgr extends Mgr {

    CustomerMgr(ProxyAppServer server) {
        super(server);
    }

    public ArrayList<Department> getAllDepartmentsPerCustomer(long customerID) {
        ArrayList<Department> list = copies(t.all(Department.class).stream().filter(d -> d.getCustomerID() == customerID).toList());
        list.sort(Comparator.comparingLong(Department::getNumber));
        return list;
    }

    public ArrayList<DeliveryPoint> getAllDeliveryPointsPerCustomer(long customerID, String activeOnly, boolean withAddress) {
        return copies(t.all(DeliveryPoint.class).stream().filter(d -> d.getCustomerID() == customerID).toList());
    }

    public ArrayList<PersistentObject> getAllCostCentersPerCustomer(long customerID, boolean activeOnly) {
        return copies(t.all(CostCenter.class).stream().filter(c -> c.getCustomerID() == customerID)
                .map(c -> (PersistentObject) c).toList());
    }

    public ArrayList<DistributionPoint> getAllDistributionPointsPerDepartment(long departmentID, boolean activeOnly)
            throws ServerArchipelException {
        // In this stub only an unknown department is refused; an unknown customer in the other
        // methods gives an empty list.
        if (t.get(departmentID, Department.class) == null) {
            throw new ServerArchipelException("Department " + departmentID + " not found");
        }
        ArrayList<DistributionPoint> list = copies(t.all(DistributionPoint.class).stream()
                .filter(d -> d.getDepartment().getID() == departmentID).toList());
        list.sort(new DistributionPoint());
        return list;
    }

    /** Ends the web sessions the server holds: all of them, or those of web users no longer logged in. */
    public void cleanUpWEBSessions(boolean all) {
        // The all flag only changes the log text; this stub empties every held session either way.
        synchronized (t.webSessions) {
            int count = t.webSessions.size();
            t.webSessions.clear();
            logger.warn("Web sessions cleaned up: {} ({})", count, all ? "all" : "on logout");
        }
    }

    public void updateOccupancy(long departmentID, short occupancy) {
        Department d = t.get(departmentID, Department.class);
        if (d != null) {
            d.setOccupancy(occupancy);
        }
    }
}
