// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.util.ArrayList;

public class ABSSystemUtils {

    private ABSSystemUtils() {
    }

    /** Servers listed as "host1,host2" with one port, or "host1:port1,host2:port2". */
    public static ArrayList<ServerConfiguration> parseAvailableServers(String nsServer, String nsPort) {
        ArrayList<ServerConfiguration> list = new ArrayList<>();
        if (nsServer == null) {
            return list;
        }
        for (String server : nsServer.split("[,;]")) {
            String[] hostPort = server.trim().split(":");
            try {
                int port = Integer.parseInt(hostPort.length > 1 ? hostPort[1] : nsPort);
                if (!hostPort[0].isEmpty()) {
                    list.add(new ServerConfiguration(hostPort[0], port));
                }
            } catch (NumberFormatException e) {
                ExceptionHandler.handleWithLogOnly(e, "Invalid server port for " + server);
            }
        }
        return list;
    }
}
