// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WebLanguagesDTO;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

/** Count orders: per count date, one order per consumption point of the schedule (1 not counted, 2 counted, 3 confirmed). */
public class StockCountingMgr extends Mgr {

    StockCountingMgr(ProxyAppServer server) {
        super(server);
    }

    public ArrayList<StockCountSchedule> getStockCountSchedules(long customerID) {
        return copies(t.all(StockCountSchedule.class).stream().filter(s -> s.getCustomerID() == customerID).toList());
    }

    /** The customer's count days; a day whose orders are all confirmed is done and comes back a week later. */
    public ArrayList<StockCountScheduleWeb> getStockCountSchedulesForWeb(long customerID) {
        ArrayList<StockCountScheduleWeb> days = new ArrayList<>();
        for (StockCountScheduleWeb d : t.countDays) {
            StockCountSchedule s = t.get(d.getScheduleID(), StockCountSchedule.class);
            if (s.getCustomerID() == customerID) {
                LocalDate date = d.getCountDate().toLocalDate();
                while (allConfirmed(customerID, s.getDistributionPointIDs(), ABSDateUtils.fromLocalDateToLong(date))) {
                    date = date.plusWeeks(1);
                }
                days.add(new StockCountScheduleWeb(d.getScheduleID(), d.getDayID(), d.getDescription(), Date.valueOf(date),
                        d.getOrderingDeadline(), d.getExtendedOrderingDeadline(), d.getDeliveryDayDetermination()));
            }
        }
        days.sort(Comparator.comparing(StockCountScheduleWeb::getCountDate));
        return days;
    }

    private boolean allConfirmed(long customerID, long[] points, long countDate) {
        return Arrays.stream(points).allMatch(dp -> order(customerID, dp, countDate) != null
                && order(customerID, dp, countDate).getStatus() >= 3);
    }

    private List<InternetOrder> orders(Predicate<InternetOrder> filter) {
        return t.all(InternetOrder.class).stream().filter(filter).toList();
    }

    private InternetOrder order(long customerID, long distributionPointID, long countDate) {
        return orders(o -> o.getCustomerID() == customerID && o.getDistributionPointID() == distributionPointID
                && o.getCountDate() == countDate).stream().findFirst().orElse(null);
    }

    /** Creates the orders of the count date that do not exist yet and returns the schedule's points with their status. */
    public synchronized ArrayList<DepartmentStockForWeb> generateInternetOrdersAndGetDepartments(long customerID,
            long scheduleID, long countDate, long webUserID, long customerLanguageID, long plantLanguageID)
            throws ServerArchipelException {
        StockCountSchedule schedule = t.get(scheduleID, StockCountSchedule.class);
        if (schedule == null || schedule.getCustomerID() != customerID) {
            throw new ServerArchipelException("Count schedule " + scheduleID + " not found for customer " + customerID);
        }
        ArrayList<DepartmentStockForWeb> rows = new ArrayList<>();
        for (long dpID : schedule.getDistributionPointIDs()) {
            DistributionPoint dp = t.get(dpID, DistributionPoint.class);
            InternetOrder order = order(customerID, dpID, countDate);
            if (order == null) {
                order = t.add(new InternetOrder(t.nextID(), customerID, scheduleID, dpID, countDate));
                for (Tables.ParLevel p : t.parLevels) {
                    if (p.distributionPointID() == dpID) {
                        order.getInternetOrderLines().add(new InternetOrderLine(t.get(p.productID(), Product.class),
                                t.get(p.sizeID(), SizeDefinition.class), t.get(p.fmID(), FinishingMethod.class), p.type(),
                                p.quantity(), p.maxOrderQty(), p.sequence()));
                    }
                }
            }
            rows.add(new DepartmentStockForWeb(Tables.copy(dp), order.getStatus(),
                    t.get(dp.getDepartment().getID(), Department.class).getOccupancy()));
        }
        rows.sort(Comparator.comparingLong(DepartmentStockForWeb::getDepartmentNumber)
                .thenComparingLong(DepartmentStockForWeb::getDistributionNumber));
        return rows;
    }

    /** The order of a consumption point with the lines of the order types (1 linen, 2 garments, 3 sales items) in tom. */
    public InternetOrder getInternetOrderForDistributionPoint(long countDate, long customerID, long distributionPointID,
            String tom, int deliveryDayDetermination, WebLanguagesDTO languages, long webUserID) throws ServerArchipelException {
        InternetOrder order = Tables.copy(order(customerID, distributionPointID, countDate));
        if (order != null) {
            List<String> types = Arrays.asList(tom.split(","));
            order.getInternetOrderLines().removeIf(l -> !types.contains(String.valueOf(l.getProduct().getOrderType())));
        }
        return order;
    }

    private static boolean sameLine(InternetOrderLine a, InternetOrderLine b) {
        return a.getType() == b.getType() && a.getProduct().equals(b.getProduct())
                && a.getSizeDefinition().equals(b.getSizeDefinition()) && a.getFinishingMethod().equals(b.getFinishingMethod());
    }

    /** Keeps the entered quantities and marks the order counted. */
    public synchronized void updateInternetOrdersForWeb(InternetOrder order) throws NoDataFoundException {
        InternetOrder stored = t.get(order.getID(), InternetOrder.class);
        if (stored == null) {
            throw new NoDataFoundException("Order " + order.getID() + " no longer exists");
        }
        if (stored.getStatus() >= 3) {
            return;
        }
        for (InternetOrderLine line : order.getInternetOrderLines()) {
            for (InternetOrderLine s : stored.getInternetOrderLines()) {
                if (sameLine(s, line)) {
                    s.setCountQuantity(line.getCountQuantity());
                    s.setOrderQuantity(line.getOrderQuantity());
                    s.setFixedAmount(line.isFixedAmount());
                }
            }
        }
        stored.setWebUser(order.getWebUser());
        stored.setStatus(2);
    }

    public synchronized void clearCountsForDepartment(long customerID, long departmentID, long distributionPointID,
            long countDate) throws ServerArchipelException {
        InternetOrder stored = order(customerID, distributionPointID, countDate);
        if (stored == null || stored.getStatus() >= 3) {
            throw new ServerArchipelException("No order to clear for consumption point " + distributionPointID);
        }
        stored.getInternetOrderLines().forEach(l -> {
            l.setCountQuantity(null);
            l.setOrderQuantity(null);
        });
        stored.setStatus(1);
    }

    /** Marks the orders counted without counts. */
    public synchronized void skipOrders(ArrayList<Long> internetOrderIDs, long webUserID) {
        for (long id : internetOrderIDs) {
            InternetOrder stored = t.get(id, InternetOrder.class);
            if (stored != null && stored.getStatus() < 3) {
                stored.setStatus(2);
            }
        }
    }

    private List<InternetOrder> notConfirmed(long customerID, long countDate, boolean byOtherUsers, long scheduleID,
            long webUserID) {
        return orders(o -> o.getCustomerID() == customerID && o.getScheduleID() == scheduleID && o.getStatus() < 3
                && (byOtherUsers ? o.getCountDate() == countDate && o.getStatus() == 2 && o.getWebUser() != null
                        && o.getWebUser().getID() != webUserID : o.getCountDate() < countDate));
    }

    /**
     * Not confirmed orders of the schedule: of earlier count dates, or (byOtherUsers) counted by another web user on
     * this count date. Deletes them, or returns a warning that names them (null when there are none).
     */
    public synchronized String deleteNotConfirmedForCustomer(long customerID, long countDate, boolean delete,
            boolean byOtherUsers, long scheduleID, long webUserID, Locale locale) {
        List<InternetOrder> found = notConfirmed(customerID, countDate, byOtherUsers, scheduleID, webUserID);
        if (delete) {
            found.forEach(o -> t.remove(o.getID(), InternetOrder.class));
            return null;
        }
        if (found.isEmpty()) {
            return null;
        }
        DateTimeFormatter format = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale);
        StringBuilder text = new StringBuilder(byOtherUsers ? "Counted by another user and not confirmed:"
                : "Not confirmed orders of an earlier count:");
        for (InternetOrder o : found) {
            text.append(' ').append(t.get(o.getDistributionPointID(), DistributionPoint.class)).append(" (")
                    .append(ABSDateUtils.fromLongToLocalDate(o.getCountDate()).format(format))
                    .append(byOtherUsers ? ", " + o.getWebUser() : "").append(')');
        }
        return text.append(". Continue and delete them?").toString();
    }

    /** Deletes the orders of earlier count dates of the schedule that were never counted. */
    public synchronized void deleteNotProcessedForCustomer(long customerID, long scheduleID, long webUserID, long countDate) {
        orders(o -> o.getCustomerID() == customerID && o.getScheduleID() == scheduleID && o.getStatus() == 1
                && o.getCountDate() < countDate).forEach(o -> t.remove(o.getID(), InternetOrder.class));
    }

    /**
     * Confirms the orders: each becomes a web order of what its lines deliver (par level less count, or the order
     * quantity) for the day after the count. delObsolete 1 deletes the schedule's not confirmed orders of earlier dates.
     */
    public synchronized ArrayList<InternetOrder> generateAndProcessInternetOrders(long date, long scheduleID, long dayID,
            long routeID, Object reference, long customerID, String mode, long webUserID, ArrayList<InternetOrder> orders,
            int delObsolete) {
        ArrayList<InternetOrder> processed = new ArrayList<>();
        for (InternetOrder o : orders) {
            InternetOrder stored = t.get(o.getID(), InternetOrder.class);
            if (stored == null || stored.getCustomerID() != customerID) {
                throw new IllegalArgumentException("Order " + o.getID() + " not found for customer " + customerID);
            }
            DistributionPoint dp = t.get(stored.getDistributionPointID(), DistributionPoint.class);
            WebOrder webOrder = t.add(new WebOrder(t.nextID(), t.nextID(),
                    Date.valueOf(ABSDateUtils.fromLongToLocalDate(stored.getCountDate()).plusDays(1)), mode + " " + date));
            for (InternetOrderLine line : stored.getInternetOrderLines()) {
                if (line.getQuantityToDeliver() > 0) {
                    WebOrderLine wol = new WebOrderLine();
                    wol.setProduct(line.getProduct());
                    wol.setSizeDefinition(line.getSizeDefinition());
                    wol.setFinishingMethod(line.getFinishingMethod());
                    wol.setDistributionPoint(dp);
                    wol.setQuantity(line.getQuantityToDeliver());
                    webOrder.getLines().add(wol);
                }
            }
            stored.setWebOrderNumber(webOrder.getWebOrderNumber());
            stored.setStatus(3);
            if (delObsolete == 1) {
                notConfirmed(customerID, stored.getCountDate(), false, stored.getScheduleID(), webUserID)
                        .forEach(old -> t.remove(old.getID(), InternetOrder.class));
            }
            processed.add(Tables.copy(stored));
        }
        return processed;
    }
}
