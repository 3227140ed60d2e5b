// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.delivery;

import java.io.Serializable;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/** A line of a count order: a count line (type 1) or a standard-delivery line (type 2). */
public class InternetOrderLine implements Serializable {

    private final Product product;
    private final SizeDefinition sizeDefinition;
    private final FinishingMethod finishingMethod;
    private final int type;
    private final int parLevel;
    private final int maxOrderQty;
    private final long countSequence;
    private Integer countQuantity;
    private Integer orderQuantity;
    private boolean fixedAmount;

    public InternetOrderLine(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, int type,
            int parLevel, int maxOrderQty, long countSequence) {
        this.product = product;
        this.sizeDefinition = sizeDefinition;
        this.finishingMethod = finishingMethod;
        this.type = type;
        this.parLevel = parLevel;
        this.maxOrderQty = maxOrderQty;
        this.countSequence = countSequence;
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

    public int getType() {
        return type;
    }

    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    public long getCountSequence() {
        return countSequence;
    }

    public Integer getCountQuantity() {
        return countQuantity;
    }

    public void setCountQuantity(Integer countQuantity) {
        this.countQuantity = countQuantity;
    }

    public Integer getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(Integer orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    /** The entered quantity as text: the count of a count line, the order quantity of a standard-delivery line. */
    public String getIntegerQuantity() {
        Integer q = type == 1 ? countQuantity : orderQuantity;
        return q == null ? null : q.toString();
    }

    public void setIntegerQuantity(String text) {
        Integer q = text == null || text.isBlank() ? null : Integer.valueOf(text.trim());
        if (type == 1) {
            countQuantity = q;
        } else {
            orderQuantity = q;
        }
    }

    public int getQuantity() {
        String q = getIntegerQuantity();
        return q == null ? 0 : Integer.parseInt(q);
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    /** The quantity to deliver: par level less the count, or the order quantity (the standard one unless entered). */
    public int getQuantityToDeliver() {
        if (type == 1) {
            return countQuantity == null ? 0 : Math.max(0, parLevel - countQuantity);
        }
        return orderQuantity == null ? parLevel : orderQuantity;
    }

    @Override
    public String toString() {
        return product.getCode() + " " + product.getDescription() + " " + sizeDefinition.getCode() + " "
                + finishingMethod.getCode() + (type == 1 ? " count " + countQuantity + " of " + parLevel : " standard")
                + " deliver " + getQuantityToDeliver();
    }
}
