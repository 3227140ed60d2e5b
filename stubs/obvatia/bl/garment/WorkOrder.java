// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WorkOrder extends PersistentObject {

    private final WearerEmployment wearerEmployment;
    private final boolean open;

    public WorkOrder(long id, WearerEmployment wearerEmployment, boolean open) {
        super(id);
        this.wearerEmployment = wearerEmployment;
        this.open = open;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public boolean isOpen() {
        return open;
    }
}
