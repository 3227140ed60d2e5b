// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

/** Audit events of web users. */
public enum WebEventType {
    SAVE_DATA, ADD_ORDER, CONFIRM_STOCK_COUNT
}
