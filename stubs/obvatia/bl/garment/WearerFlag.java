// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.garment;

import obvatia.bl.CodedObject;

/** A mark on a wearer's employment, such as long-term leave; described per language. */
public class WearerFlag extends CodedObject {

    public WearerFlag(long id, String code) {
        super(id);
        setCode(code);
    }
}
