// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl;

/** An object with a number and a description, such as a department or a cost center. */
public class NumberedObject extends PersistentObject {

    private long number;
    private String description;

    public NumberedObject() {
    }

    public NumberedObject(long id, long number, String description) {
        super(id);
        this.number = number;
        this.description = description;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return number + " " + description;
    }
}
