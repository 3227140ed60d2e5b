// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ReportServerCluster extends PersistentObject {

    private final String name;

    public ReportServerCluster(long id, String name) {
        super(id);
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
