// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;

/** A wearer's employment: function, cost center, department and delivery point. */
public class WearerEmployment extends PersistentObject {

    private final Wearer wearer;
    private final int employmentNumber;
    private final WearerFunction function;
    private final CostCenter costCenter;
    private final Department department;
    private final DeliveryPoint deliveryPoint;
    private WearerFlag flag;

    public WearerEmployment(long id, Wearer wearer, int employmentNumber, WearerFunction function, CostCenter costCenter,
            Department department, DeliveryPoint deliveryPoint) {
        super(id);
        this.wearer = wearer;
        this.employmentNumber = employmentNumber;
        this.function = function;
        this.costCenter = costCenter;
        this.department = department;
        this.deliveryPoint = deliveryPoint;
    }

    public Wearer getWearer() {
        return wearer;
    }

    /** wearer number/employment number */
    public String getDetailedNumber() {
        return wearer.getNumber() + "/" + employmentNumber;
    }

    public WearerFunction getFunction() {
        return function;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public Department getDepartment() {
        return department;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public WearerFlag getFlag() {
        return flag;
    }

    public void setFlag(WearerFlag flag) {
        this.flag = flag;
    }
}
