// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class BusinessUnit extends PersistentObject {

    private final String code;
    private Plant plant;

    public BusinessUnit(long id, String code, Plant plant) {
        super(id);
        this.code = code;
        this.plant = plant;
    }

    public String getCode() {
        return code;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    @Override
    public String toString() {
        return code;
    }
}
