// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

/** Database codes of known installations. */
public enum CustomerCode {
    ABS("ABS");

    private final String code;

    CustomerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
