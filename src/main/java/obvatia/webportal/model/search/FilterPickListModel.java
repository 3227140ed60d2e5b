/*
 * Turns a list of persistent objects into pick-list items and holds the PrimeFaces dual list that
 * shows them, with all items in the source and the chosen ones in the target. Initialising
 * rebuilds the items and resets the selection.
 */
package obvatia.webportal.model.search;

import obvatia.bl.PersistentObject;
import obvatia.webportal.util.AbsSelectItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.primefaces.model.DualListModel;

/**
 * The pick list of a search filter: the items to filter on as AbsSelectItems, the chosen ones in the target.
 */
public class FilterPickListModel<T extends PersistentObject> implements Serializable {

    private final ArrayList<AbsSelectItem> allItems = new ArrayList<>();
    private DualListModel<AbsSelectItem> dualListModel = new DualListModel<>(new ArrayList<>(), new ArrayList<>());

    public void initialize(List<T> items) {
        allItems.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Each item keeps the object's ID, its position in the list as value and its
                // toString as label; the third object, for example, gets value 2.
                allItems.add(new AbsSelectItem(items.get(i).getID(), i, String.valueOf(items.get(i))));
            }
        }
        resetSelection();
    }

    public void resetSelection() {
        // The source is a copy, so moving items between the two lists leaves allItems whole.
        dualListModel.setSource(new ArrayList<>(allItems));
        dualListModel.setTarget(new ArrayList<>());
    }

    public ArrayList<AbsSelectItem> getAllItems() {
        return allItems;
    }

    public DualListModel<AbsSelectItem> getDualListModel() {
        return dualListModel;
    }

    public void setDualListModel(DualListModel<AbsSelectItem> dualListModel) {
        this.dualListModel = dualListModel;
    }
}
