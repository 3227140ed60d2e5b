// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.io.Serializable;

/** One ABSSolute server's naming service address. */
public record ServerConfiguration(String host, int port) implements Serializable {

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
