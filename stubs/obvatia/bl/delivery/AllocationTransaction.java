// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Date;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;

/** A quantity of a product delivered to one consumption point and allocated to another. */
public class AllocationTransaction implements Serializable {

    private ProductLink product;
    private SizeDefinitionLink sizeDefinitionLink;
    private FinishingMethod finishingMethod;
    private Date allocationDate;
    private long fromDistributionPointID;
    private long toDistributionPointID;
    private int deliveredQuantity;
    private int parLevel;
    private Integer onHand;
    private Integer stocked;

    public ProductLink getProduct() {
        return product;
    }

    public void setProduct(ProductLink product) {
        this.product = product;
    }

    public SizeDefinitionLink getSizeDefinitionLink() {
        return sizeDefinitionLink;
    }

    public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
        this.sizeDefinitionLink = sizeDefinitionLink;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Date getAllocationDate() {
        return allocationDate;
    }

    public void setAllocationDate(Date allocationDate) {
        this.allocationDate = allocationDate;
    }

    public long getFromDistributionPointID() {
        return fromDistributionPointID;
    }

    public long getToDistributionPointID() {
        return toDistributionPointID;
    }

    public void setDistributionPoints(long fromDistributionPointID, long toDistributionPointID) {
        this.fromDistributionPointID = fromDistributionPointID;
        this.toDistributionPointID = toDistributionPointID;
    }

    /** What the source point received on the allocation date. */
    public int getDeliveredQuantity() {
        return deliveredQuantity;
    }

    public void setDeliveredQuantity(int deliveredQuantity) {
        this.deliveredQuantity = deliveredQuantity;
    }

    public int getParLevel() {
        return parLevel;
    }

    public void setParLevel(int parLevel) {
        this.parLevel = parLevel;
    }

    public Integer getOnHand() {
        return onHand;
    }

    public void setOnHand(Integer onHand) {
        this.onHand = onHand;
    }

    /** The quantity allocated to the destination point. */
    public Integer getStocked() {
        return stocked;
    }

    public void setStocked(Integer stocked) {
        this.stocked = stocked;
    }

    public boolean isSameItem(AllocationTransaction o) {
        return product.getID() == o.product.getID() && sizeDefinitionLink.getID() == o.sizeDefinitionLink.getID()
                && finishingMethod.getID() == o.finishingMethod.getID();
    }
}
