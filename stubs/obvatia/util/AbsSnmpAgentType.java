// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

public enum AbsSnmpAgentType {
    WEBAPP
}
