// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

/** What the SNMP agent reports of a monitored servlet. */
public interface IAbsSnmpEnabledServlet {

    int getSelfTestStatus();

    int getState();

    String getWebServerName();
}
