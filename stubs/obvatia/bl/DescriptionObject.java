// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl;

import java.io.Serializable;

/** A description in one language. */
public class DescriptionObject implements Serializable {

    private final long languageID;
    private final String description;

    public DescriptionObject(long languageID, String description) {
        this.languageID = languageID;
        this.description = description;
    }

    public long getLanguageID() {
        return languageID;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
