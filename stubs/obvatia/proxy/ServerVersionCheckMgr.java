// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

public class ServerVersionCheckMgr extends Mgr {

    ServerVersionCheckMgr(ProxyAppServer server) {
        super(server);
    }

    public String getServerVersion() {
        return t.serverVersion;
    }
}
