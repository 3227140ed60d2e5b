// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.util.Locale;

import obvatia.bl.PersistentObject;

public class Language extends PersistentObject {

    private final String code;

    public Language(long id, String code) {
        super(id);
        this.code = code;
    }

    /** The language code, such as en_US. */
    public String getCode() {
        return code;
    }

    public Locale getLocale() {
        return new Locale(code.substring(0, 2), code.substring(3));
    }
}
