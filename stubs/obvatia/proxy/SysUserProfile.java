// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

/** The system user a client module is logged in as. */
public record SysUserProfile(String name) {

    public String getName() {
        return name;
    }
}
