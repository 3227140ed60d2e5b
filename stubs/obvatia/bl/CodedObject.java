// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl;

import java.util.ArrayList;

import obvatia.bl.customer.Language;

/** An object with a code and descriptions in several languages (products, sizes, finishing methods). */
public class CodedObject extends PersistentObject {

    private String code;
    @SuppressWarnings("rawtypes")
    private ArrayList allDescriptions = new ArrayList<>();

    public CodedObject(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getAllDescriptions() {
        return allDescriptions;
    }

    @SuppressWarnings("rawtypes")
    public void setAllDescriptions(ArrayList allDescriptions) {
        this.allDescriptions = allDescriptions;
    }

    /** The first description, or the code when there is none. */
    public String getDescription() {
        return allDescriptions == null || allDescriptions.isEmpty() ? code : String.valueOf(allDescriptions.get(0));
    }

    public DescriptionObject getDescription(Language language) {
        for (Object o : allDescriptions) {
            if (o instanceof DescriptionObject d && language != null && d.getLanguageID() == language.getID()) {
                return d;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return code + " " + getDescription();
    }
}
