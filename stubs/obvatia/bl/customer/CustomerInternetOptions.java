// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.io.Serializable;
import java.util.Set;

/** What a customer may use in the web portal. */
public class CustomerInternetOptions implements Serializable {

    private final Set<String> options;

    public CustomerInternetOptions(String... options) {
        this.options = Set.of(options);
    }

    public boolean isResidentialWebPortal() {
        return options.contains("residential");
    }

    public boolean isGarmentsWebPortal() {
        return options.contains("garments");
    }

    public boolean isStockCountWebPortal() {
        return options.contains("stockCount");
    }

    public boolean isCountOrderFunction() {
        return options.contains("countOrder");
    }

    public boolean isMaintainStdDeliv() {
        return options.contains("maintainStdDeliv");
    }

    public boolean isMaintainStockLevels() {
        return options.contains("maintainStockLevels");
    }

    public boolean isOrderByDateWebPortal() {
        return options.contains("orderByDate");
    }

    public boolean isContactsWebPortal() {
        return options.contains("contacts");
    }

    public boolean isOrderLinen() {
        return options.contains("orderLinen");
    }

    public boolean isOrderGarments() {
        return options.contains("orderGarments");
    }

    public boolean isOrderSalesItems() {
        return options.contains("orderSalesItems");
    }
}
