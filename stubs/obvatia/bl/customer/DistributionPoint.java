// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.util.Comparator;

import obvatia.bl.NumberedObject;

/** A consumption point of a department; sorts by number. */
public class DistributionPoint extends NumberedObject implements Comparator<DistributionPoint> {

    private Department department;

    public DistributionPoint() {
    }

    public DistributionPoint(long id) {
        super(id, 0, null);
    }

    public DistributionPoint(long id, Department department, long number, String description) {
        super(id, number, description);
        this.department = department;
    }

    public long getDistributionPointNumber() {
        return getNumber();
    }

    public void setDistributionPointNumber(long number) {
        setNumber(number);
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    @Override
    public int compare(DistributionPoint d1, DistributionPoint d2) {
        return Long.compare(d1.getNumber(), d2.getNumber());
    }
}
