// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WebLanguagesDTO;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.UniqueIdConfiguration;
import obvatia.exceptions.ServerArchipelException;

public class ScanMgr extends Mgr {

    ScanMgr(ProxyAppServer server) {
        super(server);
    }

    public ArrayList<UniqueIdConfiguration> getUniqueIdConfigurations() {
        return new ArrayList<>(t.uniqueIdConfigurations);
    }

    /** Records a scanned used OR pack of the customer; refuses unknown and repeated codes and codes to correct. */
    public OrderedUsedORPack validateOrderedUsedORPack(Locale locale, String scannedID, long customerID, BusinessUnit bu,
            long webUserID, String loginName, WebLanguagesDTO languages) throws ScanException {
        OrderedUsedORPack known = t.knownORPacks.stream()
                .filter(p -> p.getIdCode().equalsIgnoreCase(scannedID) && p.getCustomerID() == customerID).findFirst()
                .orElseThrow(() -> new ScanException("ID code " + scannedID + " is not known", 0));
        if (known.getBoxNumber() == -999) {
            throw new ScanException("ID code " + scannedID + " has to be corrected", -999);
        }
        synchronized (t.knownORPacks) {
            for (OrderedUsedORPack p : t.all(OrderedUsedORPack.class)) {
                if (p.getIdCode().equals(known.getIdCode()) && !p.isConfirmed()) {
                    throw new ScanException("ID code " + scannedID + " has already been scanned", 0);
                }
            }
            OrderedUsedORPack pack = Tables.copy(known);
            pack.setID(t.nextID());
            pack.setWebUserID(webUserID);
            t.add(pack);
            logger.info("OR pack {} scanned by {} for customer {} in {}", scannedID, loginName, customerID, bu);
            return Tables.copy(pack);
        }
    }

    /** Turns the web user's open scanned packs into web orders, one per consumption point, for tomorrow. */
    public ArrayList<WebOrder> confirmORPackForWeb(WEBUser webUser, Customer customer) throws ServerArchipelException {
        List<OrderedUsedORPack> open = t.all(OrderedUsedORPack.class).stream().filter(p -> !p.isConfirmed()
                && p.getWebUserID() == webUser.getID() && p.getCustomerID() == customer.getID()).toList();
        if (open.isEmpty()) {
            throw new ServerArchipelException("There are no scanned OR packs to confirm");
        }
        Map<Long, WebOrder> orders = new LinkedHashMap<>();
        for (OrderedUsedORPack p : open) {
            WebOrder order = orders.computeIfAbsent(p.getDistributionPoint().getID(), dp -> t.add(new WebOrder(t.nextID(),
                    t.nextID(), Date.valueOf(LocalDate.now().plusDays(1)), "OR packs " + webUser.getLoginName())));
            WebOrderLine line = order.getLines().stream().filter(l -> l.getProduct().equals(p.getProduct())
                    && l.getSizeDefinition().equals(p.getSizeDefinition())
                    && l.getFinishingMethod().equals(p.getFinishingMethod())).findFirst().orElse(null);
            if (line == null) {
                line = new WebOrderLine();
                line.setProduct(p.getProduct());
                line.setSizeDefinition(p.getSizeDefinition());
                line.setFinishingMethod(p.getFinishingMethod());
                line.setDistributionPoint(p.getDistributionPoint());
                order.getLines().add(line);
            }
            line.setQuantity(line.getQuantity() + 1);
            p.setConfirmed(true);
        }
        return copies(orders.values());
    }
}
