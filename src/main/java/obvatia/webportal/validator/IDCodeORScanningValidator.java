/*
 * Checks scanned OR pack ID codes against a cached list of unique ID configurations.
 * getUniqueIdConfigurations reloads the cache from the scan manager and must run before validate,
 * which reads only the cache.
 */
package obvatia.webportal.validator;

import obvatia.bl.scan.UniqueIdConfiguration;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.util.Utils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;

import java.util.List;

/**
 * Checks the form of a scanned OR pack ID code against the unique ID configurations of the business unit.
 */
public final class IDCodeORScanningValidator {

    /**
     * Starts empty, so validating before any load rejects every code; volatile makes a reloaded
     * list visible to all threads.
     */
    private static volatile List<UniqueIdConfiguration> configurations = List.of();

    private IDCodeORScanningValidator() {
    }

    public static List<UniqueIdConfiguration> getUniqueIdConfigurations() {
        configurations = ProxyAppServer.getInstance().getScanMgr(null).getUniqueIdConfigurations();
        return configurations;
    }

    public static boolean validate(FacesContext context, String scannedID, long businessUnitID) {
        // A code passes when any configuration of the given business unit matches it.
        boolean valid = configurations.stream().anyMatch(c -> c.businessUnitID() == businessUnitID && c.matches(scannedID));
        if (!valid) {
            // The error goes to the component scanMessage and ends with the scanned code.
            context.addMessage("scanMessage", new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    Utils.translate("validator.error.idcode") + " " + scannedID, null));
        }
        return valid;
    }
}
