// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.scan.UniqueIdConfiguration;

/** The stand-in server's in-memory tables, filled from the Seed. */
public class Tables {

    /** Par level (type 1, counted) or standard delivery (type 2) of an item at a consumption point. */
    public record ParLevel(long distributionPointID, long productID, long sizeID, long fmID, int type, int quantity,
            int maxOrderQty, int sequence) {
    }

    /** A quantity delivered to a consumption point on a date (yyyyMMdd). */
    public record Delivery(long date, long distributionPointID, long productID, long sizeID, long fmID, int quantity) {
    }

    /** A reallocation saved by a web user under a count schedule (0: none). */
    public record Allocation(long stockCountID, AllocationTransaction transaction) {
    }

    public record Mail(String to, String subject, String body) {
    }

    private final Map<Class<?>, Map<Long, PersistentObject>> objects = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    String serverVersion;
    String databaseCode;
    final Map<String, String> sysUsers = new HashMap<>();
    final Map<String, String> settings = new HashMap<>();
    final Map<Long, List<Long>> webUserMenuGroups = new HashMap<>();
    final List<ParLevel> parLevels = new ArrayList<>();
    final List<Delivery> deliveries = new ArrayList<>();
    final Map<String, Integer> stock = new HashMap<>();
    final List<Allocation> allocations = new ArrayList<>();
    final List<ProductListPerCustomer> productListsPerCustomer = new ArrayList<>();
    final List<UniqueIdConfiguration> uniqueIdConfigurations = new ArrayList<>();
    final List<OrderedUsedORPack> knownORPacks = new ArrayList<>();
    final List<StockCountScheduleWeb> countDays = new ArrayList<>();
    final List<Mail> outbox = new ArrayList<>();
    final List<Long> webSessions = new ArrayList<>();

    long nextID() {
        return ids.incrementAndGet();
    }

    synchronized <T extends PersistentObject> T add(T o) {
        objects.computeIfAbsent(o.getClass(), c -> new HashMap<>()).put(o.getID(), o);
        return o;
    }

    /** The stored object (not a copy) of the class or a subclass, or null. */
    synchronized <T> T get(long id, Class<T> type) {
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> e : objects.entrySet()) {
            if (type.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id)) {
                return type.cast(e.getValue().get(id));
            }
        }
        return null;
    }

    synchronized boolean remove(long id, Class<?> type) {
        boolean removed = false;
        for (Map.Entry<Class<?>, Map<Long, PersistentObject>> e : objects.entrySet()) {
            removed |= type.isAssignableFrom(e.getKey()) && e.getValue().remove(id) != null;
        }
        return removed;
    }

    /** The stored objects (not copies) of the class and its subclasses, ordered by id. */
    synchronized <T> List<T> all(Class<T> type) {
        List<T> list = new ArrayList<>();
        objects.forEach((c, m) -> {
            if (type.isAssignableFrom(c)) {
                m.values().forEach(o -> list.add(type.cast(o)));
            }
        });
        list.sort(Comparator.comparingLong(o -> ((PersistentObject) o).getID()));
        return list;
    }

    String setting(long plantID, String name) {
        return settings.get(plantID + ":" + name);
    }

    static String stockKey(long distributionPointID, long productID, long sizeID, long fmID) {
        return distributionPointID + ":" + productID + ":" + sizeID + ":" + fmID;
    }

    /** A deep copy, as the client gets it over the wire. */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T copy(T o) {
        if (o == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
