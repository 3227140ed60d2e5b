// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.io.Serializable;

/** One department and consumption point row with its order or allocation status. */
public class DepartmentStockForWeb implements Serializable {

    private long departmentID;
    private long departmentNumber;
    private String departmentDescription;
    private long distributionPointID;
    private long distributionNumber;
    private String distributionDescription;
    private boolean bulkDeliveriesDept;
    private int status;
    private String statusDescription;
    private boolean selected;
    private int occupancy;

    public DepartmentStockForWeb() {
    }

    public DepartmentStockForWeb(DistributionPoint dp, int status, int occupancy) {
        Department d = dp.getDepartment();
        departmentID = d.getID();
        departmentNumber = d.getNumber();
        departmentDescription = d.getDescription();
        bulkDeliveriesDept = d.isBulkDeliveries();
        distributionPointID = dp.getID();
        distributionNumber = dp.getNumber();
        distributionDescription = dp.getDescription();
        this.status = status;
        this.occupancy = occupancy;
    }

    public long getDepartmentID() {
        return departmentID;
    }

    public long getDepartmentNumber() {
        return departmentNumber;
    }

    public String getDepartmentDescription() {
        return departmentDescription;
    }

    public long getDistributionPointID() {
        return distributionPointID;
    }

    public long getDistributionNumber() {
        return distributionNumber;
    }

    public String getDistributionDescription() {
        return distributionDescription;
    }

    public boolean isBulkDeliveriesDept() {
        return bulkDeliveriesDept;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }
}
