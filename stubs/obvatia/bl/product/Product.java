// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.CodedObject;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

public class Product extends CodedObject {

    private final int orderType;
    private final ArrayList<DescriptionObject> longDescriptions = new ArrayList<>();

    /** @param orderType 1 linen, 2 garments, 3 sales items */
    public Product(long id, String code, int orderType) {
        super(id);
        setCode(code);
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }

    public ArrayList<DescriptionObject> getLongDescriptions() {
        return longDescriptions;
    }

    public DescriptionObject getLongDescription(Language language) {
        return longDescriptions.stream().filter(d -> language != null && d.getLanguageID() == language.getID())
                .findFirst().orElse(null);
    }
}
