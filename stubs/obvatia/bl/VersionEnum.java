// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl;

public enum VersionEnum {
    WEBPORTAL
}
