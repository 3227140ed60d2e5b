// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

public class Workstation extends PersistentObject {

    private final String code;
    private final BusinessUnit businessUnit;
    private final ReportServerCluster reportServerCluster;

    public Workstation(long id, String code, BusinessUnit businessUnit, ReportServerCluster reportServerCluster) {
        super(id);
        this.code = code;
        this.businessUnit = businessUnit;
        this.reportServerCluster = reportServerCluster;
    }

    public String getCode() {
        return code;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public ReportServerCluster getReportServerCluster() {
        return reportServerCluster;
    }

    @Override
    public String toString() {
        return code;
    }
}
