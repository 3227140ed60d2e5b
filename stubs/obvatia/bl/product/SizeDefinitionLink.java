// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.product;

import obvatia.bl.CodedObject;

public class SizeDefinitionLink extends CodedObject {

    private SizeDefinition sizeDefinition;

    public SizeDefinitionLink(long id) {
        super(id);
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }
}
