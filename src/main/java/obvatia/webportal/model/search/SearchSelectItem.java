package obvatia.webportal.model.search;

import java.io.Serializable;

/**
 * A "search for" option and the kind of value it is searched with: 1 text, 2 date, 3 number.
 */
public class SearchSelectItem implements Serializable {

    private final int id;
    private final String label;
    private final int inputKind;

    public SearchSelectItem(int id, String label, int inputKind) {
        this.id = id;
        this.label = label;
        this.inputKind = inputKind;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getInputKind() {
        return inputKind;
    }
}
