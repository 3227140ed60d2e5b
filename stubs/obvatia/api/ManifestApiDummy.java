// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.api;

import org.apache.logging.log4j.LogManager;

/** Loads the client library's API classes before the version check reads the manifests. */
public class ManifestApiDummy {

    public ManifestApiDummy() {
        LogManager.getLogger().debug("Client API {} loaded", getClass().getPackage().getImplementationVersion());
    }
}
