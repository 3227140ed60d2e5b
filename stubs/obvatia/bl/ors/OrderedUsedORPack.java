// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A used operating-room pack, known by its ID code. The seeded packs (id 0) are the known ones; a scan
 * records a copy with its own id, open until it is confirmed into a web order.
 */
public class OrderedUsedORPack extends PersistentObject {

    private final String idCode;
    private final long customerID;
    private final Product product;
    private final SizeDefinition sizeDefinition;
    private final FinishingMethod finishingMethod;
    private final DistributionPoint distributionPoint;
    private final int boxNumber;
    private long webUserID;
    private boolean confirmed;

    public OrderedUsedORPack(String idCode, long customerID, Product product, SizeDefinition sizeDefinition,
            FinishingMethod finishingMethod, DistributionPoint distributionPoint, int boxNumber) {
        this.idCode = idCode;
        this.customerID = customerID;
        this.product = product;
        this.sizeDefinition = sizeDefinition;
        this.finishingMethod = finishingMethod;
        this.distributionPoint = distributionPoint;
        this.boxNumber = boxNumber;
    }

    public String getIdCode() {
        return idCode;
    }

    public long getCustomerID() {
        return customerID;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public Department getDepartment() {
        return distributionPoint.getDepartment();
    }

    public int getBoxNumber() {
        return boxNumber;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String toString() {
        return idCode + " " + product.getCode() + " " + product.getDescription() + " " + distributionPoint;
    }
}
