// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.delivery;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;

/** The count order of one consumption point for one count date: 1 not counted, 2 counted, 3 confirmed. */
public class InternetOrder extends PersistentObject {

    private final long customerID;
    private final long scheduleID;
    private final long distributionPointID;
    private final long countDate;
    private int status = 1;
    private String statusText;
    private WEBUser webUser;
    private long webOrderNumber;
    private final List<InternetOrderLine> internetOrderLines = new ArrayList<>();

    public InternetOrder(long id, long customerID, long scheduleID, long distributionPointID, long countDate) {
        super(id);
        this.customerID = customerID;
        this.scheduleID = scheduleID;
        this.distributionPointID = distributionPointID;
        this.countDate = countDate;
    }

    public long getCustomerID() {
        return customerID;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public long getCountDate() {
        return countDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public WEBUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WEBUser webUser) {
        this.webUser = webUser;
    }

    public void setWebOrderNumber(long webOrderNumber) {
        this.webOrderNumber = webOrderNumber;
    }

    public List<InternetOrderLine> getInternetOrderLines() {
        return internetOrderLines;
    }

    @Override
    public String toString() {
        return "Order " + getID() + " consumption point " + distributionPointID + " count date " + countDate
                + " web order " + webOrderNumber + " status " + status + "\n  " + String.join("\n  ",
                        internetOrderLines.stream().map(String::valueOf).toList());
    }
}
