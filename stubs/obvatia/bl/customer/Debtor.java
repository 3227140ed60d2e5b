// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

/** A customer that is invoiced, for itself and for the customers it pays for. */
public class Debtor extends Customer {

    public Debtor(long id, long number, String name) {
        super(id, number, name);
        setDebtor(this);
    }
}
