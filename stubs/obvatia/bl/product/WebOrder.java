// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.product;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;

public class WebOrder extends PersistentObject {

    private final long webOrderNumber;
    private final Date deliveryDate;
    private final String customerReference;
    private final ArrayList<WebOrderLine> lines = new ArrayList<>();

    public WebOrder(long id, long webOrderNumber, Date deliveryDate, String customerReference) {
        super(id);
        this.webOrderNumber = webOrderNumber;
        this.deliveryDate = deliveryDate;
        this.customerReference = customerReference;
    }

    public long getWebOrderNumber() {
        return webOrderNumber;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public String getCustomerReference() {
        return customerReference;
    }

    public ArrayList<WebOrderLine> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "Web order " + webOrderNumber + " delivery " + deliveryDate + " " + customerReference + " " + lines;
    }
}
