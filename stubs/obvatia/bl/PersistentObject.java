// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl;

import java.io.Serializable;

public class PersistentObject implements Serializable {

    private long id;

    public PersistentObject() {
    }

    public PersistentObject(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((PersistentObject) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
