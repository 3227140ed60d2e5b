// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

public class AppServerMgr extends Mgr {

    AppServerMgr(ProxyAppServer server) {
        super(server);
    }

    public boolean isSnmpAgentEnabled() {
        return server.getIntegerSettingValue(null, "SNMPAGENT") == 1;
    }
}
