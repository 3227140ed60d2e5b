// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebDialog extends PersistentObject {

    private final String code;
    private final String description;

    public WebDialog(long id, String code, String description) {
        super(id);
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
