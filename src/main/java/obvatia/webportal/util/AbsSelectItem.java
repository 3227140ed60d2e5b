package obvatia.webportal.util;

import java.io.Serializable;

/**
 * A choice in a select menu or pick list that stands for a persistent object.
 */
public class AbsSelectItem implements Serializable {

    private final long persistentObjectId;
    private final int value;
    private final String label;

    public AbsSelectItem(long persistentObjectId, int value, String label) {
        this.persistentObjectId = persistentObjectId;
        this.value = value;
        this.label = label;
    }

    public long getPersistentObjectId() {
        return persistentObjectId;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
