// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.io.Serializable;

/** The languages in which the server describes things to a web user: the user's, then the plant's. */
public record WebLanguagesDTO(long webUserLanguageID, long plantLanguageID) implements Serializable {
}
