// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.exceptions.ServerArchipelException;

public class ConfigurationMgr extends Mgr {

    ConfigurationMgr(ProxyAppServer server) {
        super(server);
    }

    public Workstation getWorkstation(String stationNumber) throws ServerArchipelException {
        for (Workstation w : t.all(Workstation.class)) {
            if (w.getCode().equals(stationNumber)) {
                logger.info("Workstation {} of business unit {}", w, w.getBusinessUnit());
                return Tables.copy(w);
            }
        }
        throw new ServerArchipelException("Workstation " + stationNumber + " not found");
    }
}
