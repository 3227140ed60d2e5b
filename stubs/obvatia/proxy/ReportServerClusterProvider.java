// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import obvatia.bl.applicationaccess.ReportServerCluster;

/** Tells the printing engine which report servers form a workstation's cluster. */
public class ReportServerClusterProvider extends Mgr {

    ReportServerClusterProvider(ProxyAppServer server) {
        super(server);
    }

    public String getCluster(ReportServerCluster cluster) {
        ReportServerCluster stored = cluster == null ? null : t.get(cluster.getID(), ReportServerCluster.class);
        return stored == null ? "none" : stored.toString();
    }
}
