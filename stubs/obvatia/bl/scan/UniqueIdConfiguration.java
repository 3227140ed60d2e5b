// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.scan;

import java.io.Serializable;

/** The form of the unique ID codes of a business unit: a prefix and a total length. */
public record UniqueIdConfiguration(long businessUnitID, String prefix, int length) implements Serializable {

    public boolean matches(String idCode) {
        return idCode != null && idCode.length() == length && idCode.startsWith(prefix)
                && idCode.substring(prefix.length()).chars().allMatch(Character::isDigit);
    }
}
