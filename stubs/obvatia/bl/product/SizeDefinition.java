// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.product;

import obvatia.bl.CodedObject;

public class SizeDefinition extends CodedObject {

    public SizeDefinition(long id) {
        super(id);
    }
}
