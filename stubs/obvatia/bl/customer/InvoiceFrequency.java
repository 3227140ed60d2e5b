// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class InvoiceFrequency extends PersistentObject {

    public InvoiceFrequency(long id) {
        super(id);
    }
}
