// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WebLanguagesDTO;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.util.SelectionCriteria.Condition;

public class GarmentMgr extends Mgr {

    private static final Map<String, Function<WearerEmployment, Object>> FIELDS = Map.of(
            "customer", we -> we.getWearer().getCustomer().getID(),
            "searchName", we -> we.getWearer().getSearchName(),
            "fullName", we -> we.getWearer().getName(),
            "wearerNumber", we -> we.getWearer().getNumber(),
            "customerEmployeeNumber", we -> we.getWearer().getCustomerEmployeeNumber(),
            "bank", we -> we.getWearer().getBank(),
            "locker", we -> we.getWearer().getLocker(),
            "dateActive", we -> we.getWearer().getDateActive());

    GarmentMgr(ProxyAppServer server) {
        super(server);
    }

    private static long customerOf(SelectionCriteria criteria) {
        return criteria.getConditions().stream().filter(c -> c.field().equals("customer"))
                .mapToLong(c -> ((Number) c.value()).longValue()).findFirst().orElse(-1);
    }

    public ArrayList<PersistentObject> getAllWearerFunctionsShort(SelectionCriteria criteria) {
        // Only the first customer condition of the criteria is read here; other conditions are
        // ignored, and with none the ID -1 matches no function.
        long customerID = customerOf(criteria);
        return copies(t.all(WearerFunction.class).stream().filter(f -> f.getCustomerID() == customerID)
                .map(f -> (PersistentObject) f).toList());
    }

    private Predicate<WearerEmployment> matches(Condition c) {
        Date today = Date.valueOf(LocalDate.now());
        return switch (c.field()) {
            case "wearerActive" -> we -> we.getWearer().getDateInactive().after(today);
            case "wearerInactive" -> we -> !we.getWearer().getDateInactive().after(today);
            case "isWearerWithOSWorkorder" -> we -> t.all(WorkOrder.class).stream()
                    .anyMatch(wo -> wo.isOpen() && wo.getWearerEmployment().getID() == we.getID());
            default -> we -> c.test(FIELDS.get(c.field()).apply(we));
        };
    }

    /**
     * The wearer employments that meet the criteria, of the web user's customers when allCustomers.
     * filters: [1 function, 2 cost center, 3 department, 4 delivery point, 5 gender; "id,id" or "'X','Y'"].
     */
    public List<WearerEmployment> getAllWearersForWEB(boolean allCustomers, long webUserID, SelectionCriteria criteria,
            List<Object> filters, WebLanguagesDTO languages) throws ServerArchipelException {
        WEBUser user = t.get(webUserID, WEBUser.class);
        if (user == null) {
            throw new ServerArchipelException("Web user " + webUserID + " not found");
        }
        // allCustomers is not read in this stub, and neither is languages; the result is always
        // limited to the web user's own customers.
        Predicate<WearerEmployment> filter = we -> user.getAllCustomers().stream()
                .anyMatch(c -> c.customerID() == we.getWearer().getCustomer().getID());
        for (Condition c : criteria.getConditions()) {
            filter = filter.and(matches(c));
        }
        if (filters != null) {
            int filterOn = (Integer) filters.get(0);
            List<String> values = Arrays.stream(filters.get(1).toString().split(",")).map(v -> v.replace("'", "").trim()).toList();
            Function<WearerEmployment, Object> field = switch (filterOn) {
                case 1 -> we -> we.getFunction().getID();
                case 2 -> we -> we.getCostCenter().getID();
                case 3 -> we -> we.getDepartment().getID();
                case 4 -> we -> we.getDeliveryPoint().getID();
                default -> we -> we.getWearer().getSex();
            };
            filter = filter.and(we -> values.contains(String.valueOf(field.apply(we))));
        }
        List<WearerEmployment> found = new ArrayList<>(t.all(WearerEmployment.class).stream().filter(filter).toList());
        found.sort(Comparator.comparingLong(PersistentObject::getID));
        return copies(found);
    }

    /** The customer's products (with a par level or a delivery at one of its points) that are not in productIDs. */
    public ArrayList<ProductLink> getAllActiveProducts(long customerID, long languageID, long date, ArrayList<Long> productIDs)
            throws ServerArchipelException {
        // The date argument is ignored here, so a par level or delivery on any date makes a
        // product active.
        Customer customer = t.get(customerID, Customer.class);
        if (customer == null) {
            throw new ServerArchipelException("Customer " + customerID + " not found");
        }
        List<Long> points = t.all(DistributionPoint.class).stream()
                .filter(dp -> dp.getDepartment().getCustomerID() == customerID).map(PersistentObject::getID).toList();
        ArrayList<ProductLink> products = new ArrayList<>();
        for (Product p : t.all(Product.class)) {
            boolean active = t.parLevels.stream().anyMatch(pl -> pl.productID() == p.getID() && points.contains(pl.distributionPointID()))
                    || t.deliveries.stream().anyMatch(d -> d.productID() == p.getID() && points.contains(d.distributionPointID()));
            if (active && !productIDs.contains(p.getID())) {
                products.add(DeliveryMgr.link(p, new ProductLink(p.getID()), languageID));
            }
        }
        return products;
    }

    public void sendInternetOrderViaEmail(Customer customer, ArrayList<InternetOrder> orders, long webUserID,
            boolean withCounts, boolean withOrders, long date, int reportType, boolean html, boolean attach,
            boolean productDescriptionOnly) {
        // Of the flags only the order list, customer and date reach the text; report type, HTML,
        // attachment and description options are ignored in this stub.
        StringBuilder body = new StringBuilder("Confirmed count orders of " + customer + " on " + date);
        orders.forEach(o -> body.append(System.lineSeparator()).append(o));
        mail(webUserID, "Count orders confirmed", body.toString());
    }
}
