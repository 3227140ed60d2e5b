// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import obvatia.bl.CodedObject;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WebLanguagesDTO;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

public class DeliveryMgr extends Mgr {

    DeliveryMgr(ProxyAppServer server) {
        super(server);
    }

    /** Fills a link with the code and descriptions of what it links to, the given language's first. */
    static <T extends CodedObject> T link(CodedObject source, T link, long languageID) {
        ArrayList<Object> descriptions = new ArrayList<>(source.getAllDescriptions());
        descriptions.sort(Comparator.comparingInt(d -> ((DescriptionObject) d).getLanguageID() == languageID ? 0 : 1));
        link.setCode(source.getCode());
        link.setAllDescriptions(descriptions);
        return link;
    }

    /** The customer's consumption points (of the count schedule, when given): 1 to allocate, 2 allocated on the date. */
    public ArrayList<DepartmentStockForWeb> getDepartmentsToAllocate(long customerID, long date, long stockCountID) {
        StockCountSchedule schedule = t.get(stockCountID, StockCountSchedule.class);
        ArrayList<DepartmentStockForWeb> rows = new ArrayList<>();
        for (DistributionPoint dp : t.all(DistributionPoint.class)) {
            boolean inSchedule = schedule == null
                    || java.util.Arrays.stream(schedule.getDistributionPointIDs()).anyMatch(id -> id == dp.getID());
            if (dp.getDepartment().getCustomerID() == customerID && inSchedule) {
                boolean allocated = t.allocations.stream().anyMatch(a -> a.transaction().getToDistributionPointID() == dp.getID()
                        && ABSDateUtils.fromDateToLong(a.transaction().getAllocationDate()) == date);
                rows.add(new DepartmentStockForWeb(Tables.copy(dp), allocated ? 2 : 1, dp.getDepartment().getOccupancy()));
            }
        }
        rows.sort(Comparator.comparingLong(DepartmentStockForWeb::getDepartmentNumber)
                .thenComparingLong(DepartmentStockForWeb::getDistributionNumber));
        return rows;
    }

    private int delivered(long date, long dp, AllocationTransaction item) {
        return t.deliveries.stream().filter(d -> d.date() == date && d.distributionPointID() == dp
                && d.productID() == item.getProduct().getID() && d.sizeID() == item.getSizeDefinitionLink().getID()
                && d.fmID() == item.getFinishingMethod().getID()).mapToInt(Tables.Delivery::quantity).sum();
    }

    static boolean sameAllocation(Tables.Allocation a, long date, long toDP, AllocationTransaction item) {
        return a.transaction().getToDistributionPointID() == toDP && a.transaction().isSameItem(item)
                && ABSDateUtils.fromDateToLong(a.transaction().getAllocationDate()) == date;
    }

    /**
     * The items delivered to the source point on the date, or kept at the destination point: what is left of the
     * delivery, the destination's par level, and its on hand and allocated quantity as saved (or its last stock).
     */
    public ArrayList<AllocationTransaction> getDeliveriesToAllocatePerDepartment(long customerID, WebLanguagesDTO languages,
            long date, long fromDP, long toDP, long stockCountID) throws ServerArchipelException {
        // customerID and stockCountID are not used by this stub, and of languages only the web
        // user's language ID is read.
        if (t.get(fromDP, DistributionPoint.class) == null || t.get(toDP, DistributionPoint.class) == null) {
            throw new ServerArchipelException("Consumption point " + fromDP + " or " + toDP + " not found");
        }
        Set<String> keys = new LinkedHashSet<>();
        t.deliveries.stream().filter(d -> d.date() == date && d.distributionPointID() == fromDP)
                .forEach(d -> keys.add(d.productID() + ":" + d.sizeID() + ":" + d.fmID()));
        t.parLevels.stream().filter(p -> p.distributionPointID() == toDP && p.type() == 1)
                .forEach(p -> keys.add(p.productID() + ":" + p.sizeID() + ":" + p.fmID()));
        t.allocations.stream().filter(a -> a.transaction().getToDistributionPointID() == toDP
                && ABSDateUtils.fromDateToLong(a.transaction().getAllocationDate()) == date).forEach(a -> keys.add(
                a.transaction().getProduct().getID() + ":" + a.transaction().getSizeDefinitionLink().getID() + ":"
                + a.transaction().getFinishingMethod().getID()));
        ArrayList<AllocationTransaction> list = new ArrayList<>();
        for (String key : keys) {
            long[] ids = java.util.Arrays.stream(key.split(":")).mapToLong(Long::parseLong).toArray();
            AllocationTransaction at = new AllocationTransaction();
            at.setProduct(link(t.get(ids[0], Product.class), new ProductLink(ids[0]), languages.webUserLanguageID()));
            SizeDefinition size = t.get(ids[1], SizeDefinition.class);
            SizeDefinitionLink sizeLink = link(size, new SizeDefinitionLink(ids[1]), languages.webUserLanguageID());
            sizeLink.setSizeDefinition(Tables.copy(size));
            at.setSizeDefinitionLink(sizeLink);
            at.setFinishingMethod(link(t.get(ids[2], FinishingMethod.class), new FinishingMethod(ids[2]),
                    languages.webUserLanguageID()));
            at.setAllocationDate(Date.valueOf(ABSDateUtils.fromLongToLocalDate(date)));
            at.setDistributionPoints(fromDP, toDP);
            int allocatedElsewhere = t.allocations.stream().filter(a -> a.transaction().getFromDistributionPointID() == fromDP
                    && a.transaction().getToDistributionPointID() != toDP && a.transaction().isSameItem(at)
                    && ABSDateUtils.fromDateToLong(a.transaction().getAllocationDate()) == date
                    && a.transaction().getStocked() != null).mapToInt(a -> a.transaction().getStocked()).sum();
            at.setDeliveredQuantity(delivered(date, fromDP, at) - allocatedElsewhere);
            at.setParLevel(t.parLevels.stream().filter(p -> p.distributionPointID() == toDP && p.type() == 1
                    && p.productID() == ids[0] && p.sizeID() == ids[1] && p.fmID() == ids[2])
                    .mapToInt(Tables.ParLevel::quantity).sum());
            Tables.Allocation saved = t.allocations.stream().filter(a -> sameAllocation(a, date, toDP, at)).findFirst().orElse(null);
            if (saved != null) {
                at.setOnHand(saved.transaction().getOnHand());
                at.setStocked(saved.transaction().getStocked());
            } else {
                at.setOnHand(t.stock.get(Tables.stockKey(toDP, ids[0], ids[1], ids[2])));
                at.setStocked(at.getOnHand() == null ? null : at.getParLevel() - at.getOnHand());
            }
            list.add(at);
        }
        return list;
    }
}
