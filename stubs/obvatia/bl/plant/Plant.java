// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {

    private final String code;
    private Language language;

    public Plant(long id, String code, Language language) {
        super(id);
        this.code = code;
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return code;
    }
}
