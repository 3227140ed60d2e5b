// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.product;

import obvatia.bl.CodedObject;

public class ProductLink extends CodedObject {

    public ProductLink(long id) {
        super(id);
    }
}
