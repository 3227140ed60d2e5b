// Stand-in for the ABSSolute application server (see README): the data its in-memory tables start with.
package obvatia.proxy;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.util.List;

import obvatia.bl.CodedObject;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.WebDialog;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.InvoiceFrequency;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerFlag;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueIdConfiguration;
import obvatia.util.ABSDateUtils;

final class Seed {

    private Seed() {
    }

    private static <T extends CodedObject> T described(T o, String code, String english, String dutch) {
        o.setCode(code);
        o.setAllDescriptions(new java.util.ArrayList<>(List.of(new DescriptionObject(1, english), new DescriptionObject(2, dutch))));
        return o;
    }

    private static long day(int plusDays) {
        return ABSDateUtils.fromLocalDateToLong(LocalDate.now().plusDays(plusDays));
    }

    static Tables load() {
        Tables t = new Tables();
        t.serverVersion = "5.3.0";
        t.databaseCode = "ABS";
        t.sysUsers.put("ABSPORTAL", "portal-secret");

        Language english = t.add(new Language(1, "en_US"));
        t.add(new Language(2, "nl_NL"));
        Plant plant = t.add(new Plant(1, "P01", english));
        BusinessUnit bu = t.add(new BusinessUnit(1, "BU01", plant));
        ReportServerCluster cluster = t.add(new ReportServerCluster(1, "Reports plant 1"));
        t.add(new Workstation(11, "11", bu, cluster));

        String[][] settings = {{"HIDEGENDERFIELD", "0"}, {"USEBUDGETCONTROL", "0"}, {"BUDGETCONTROLREALLOC", "0"},
            {"SHOWARINFOONWEB", "1"}, {"WEBLINENASSISTANTWEEKREPORT", "0"}, {"WEBSCANRESIDENTIAL", "0"},
            {"CONTACTMANAGER", "0"}, {"SHOWCOUNTDEADLINESTOCUST", "1"}, {"DELOBSOLETEINTERNETORDERS", "0"},
            {"ALLOWWEBORDERPASTDEADLINE", "0"}, {"AUTOCONFIRMWEBORDER", "2"}, {"ALLOWEMPTYSTOCKCOUNTORDER", "0"},
            {"WEBMAXORDERWARNING", "1"}, {"OVERRULESSTANDARDDELIVERY", "0"}, {"ISDEFAULTSSOVERRULESSTANDARDDELIVERY", "1"},
            {"SHOWLONGPRODUCTDESC", "0"}, {"WEARERGARMENTSBUDGET", "0"}, {"COUNTORDERUSEROUTE", "0"},
            {"SNMPAGENT", "0"}, {"REPORTSERVERSSL", "0"}, {"MESSAGEAGENT10", "0"}, {"SERVERTIMEZONE", "Europe/Amsterdam"},
            {"BIVIASECUREHTTP", "0"}, {"BISERVERNAME", "localhost"}, {"BISERVERPORT", "9502"},
            {"BIROOTPATH", "/shared/Web Portal"}, {"BIUSERNAME", "biportal"}, {"BIPASSWORD", "bi-secret"},
            {"BIUSEWEBUSERLANGUAGE", "1"}};
        for (String[] s : settings) {
            t.settings.put(plant.getID() + ":" + s[0], s[1]);
        }

        Debtor hospital = t.add(new Debtor(1, 1001, "City Hospital"));
        hospital.setCustomerInternetOptions(new CustomerInternetOptions("garments", "stockCount", "countOrder",
                "orderLinen", "orderGarments"));
        hospital.setInvoiceFrequency(new InvoiceFrequency(1));
        hospital.setEncryptedId("7F3A-1001");
        hospital.setAllocationMethod(1);
        Customer careHome = t.add(new Customer(2, 1002, "Riverside Care Home"));
        careHome.setCustomerInternetOptions(new CustomerInternetOptions("garments", "stockCount", "countOrder", "orderLinen"));
        careHome.setDebtor(hospital);
        careHome.setInvoiceFrequency(new InvoiceFrequency(2));
        careHome.setEncryptedId("7F3A-1002");
        careHome.setAllowNegativeStockCount(true);
        for (Customer c : List.of(hospital, careHome)) {
            c.setLanguage(english);
            c.setDefaultBU(bu);
        }

        Department linenRoom = t.add(new Department(1, 1, 10, "Central linen room", true));
        Department surgery = t.add(new Department(2, 1, 20, "Surgery", false));
        Department wardA = t.add(new Department(3, 1, 30, "Ward A", false));
        Department mainBuilding = t.add(new Department(4, 2, 10, "Main building", false));
        DistributionPoint store = t.add(new DistributionPoint(1, linenRoom, 101, "Linen room store"));
        DistributionPoint or1 = t.add(new DistributionPoint(2, surgery, 201, "Operating room 1"));
        DistributionPoint or2 = t.add(new DistributionPoint(3, surgery, 202, "Operating room 2"));
        DistributionPoint wardStore = t.add(new DistributionPoint(4, wardA, 301, "Ward A store"));
        DistributionPoint wardSluice = t.add(new DistributionPoint(5, wardA, 302, "Ward A sluice room"));
        DistributionPoint careStore = t.add(new DistributionPoint(6, mainBuilding, 401, "Main store"));

        DeliveryPoint entrance = t.add(new DeliveryPoint(1, 1, 1, "Main entrance"));
        DeliveryPoint staffEntrance = t.add(new DeliveryPoint(2, 1, 2, "Staff entrance"));
        DeliveryPoint reception = t.add(new DeliveryPoint(3, 2, 1, "Reception"));
        CostCenter nursing = t.add(new CostCenter(1, 1, 5000, "Nursing"));
        CostCenter surgeryCC = t.add(new CostCenter(2, 1, 6000, "Surgery"));
        CostCenter care = t.add(new CostCenter(3, 2, 7000, "Care"));
        WearerFunction nurse = t.add(new WearerFunction(1, 1, 1, "Nurse"));
        WearerFunction surgeon = t.add(new WearerFunction(2, 1, 2, "Surgeon"));
        WearerFunction careAssistant = t.add(new WearerFunction(3, 2, 1, "Care assistant"));
        WearerFlag leave = t.add(described(new WearerFlag(1, "LTL"), "LTL", "Long-term leave", "Langdurig verlof"));

        Date since = Date.valueOf("2020-01-06");
        Date open = Date.valueOf("9999-12-31");
        Date left = Date.valueOf(LocalDate.now().minusMonths(2));
        Object[][] wearers = {
            // id, customer, number, name, sex, inactive, employee no, bank, locker, function, cost center, dept, delivery point
            {1L, hospital, 1L, "Jansen, Anna", 'F', open, "E-1001", "B12", "L-101", nurse, nursing, wardA, entrance},
            {2L, hospital, 2L, "Bakker, Peter", 'M', open, "E-1002", "B14", "L-102", surgeon, surgeryCC, surgery, staffEntrance},
            {3L, hospital, 3L, "Visser, Sam", 'S', open, "E-1003", "B12", "L-103", nurse, nursing, wardA, entrance},
            {4L, hospital, 4L, "de Vries, Eva", 'F', left, "E-1004", "B15", "L-104", nurse, nursing, wardA, entrance},
            {5L, hospital, 5L, "Jansen, Mark", 'M', open, "E-1005", "B14", "L-105", surgeon, surgeryCC, surgery, staffEntrance},
            {6L, careHome, 1L, "Smit, Lotte", 'F', open, "C-2001", "A01", "K-01", careAssistant, care, mainBuilding, reception},
            {7L, careHome, 2L, "Mulder, Tom", 'M', left, "C-2002", "A02", "K-02", careAssistant, care, mainBuilding, reception}};
        for (Object[] w : wearers) {
            Wearer wearer = t.add(new Wearer((Long) w[0], (Customer) w[1], (Long) w[2], (String) w[3], (Character) w[4]));
            wearer.setDates(since, (Date) w[5]);
            wearer.setNumbers((String) w[6], (String) w[7], (String) w[8]);
            t.add(new WearerEmployment(wearer.getID(), wearer, 1, (WearerFunction) w[9], (CostCenter) w[10],
                    (Department) w[11], (DeliveryPoint) w[12]));
        }
        t.get(3, Wearer.class).setMyGender("Genderfluid");
        t.get(4, WearerEmployment.class).setFlag(leave);
        t.add(new WearerEmployment(8, t.get(2, Wearer.class), 2, surgeon, surgeryCC, surgery, entrance));
        t.add(new WorkOrder(1, t.get(5, WearerEmployment.class), true));
        t.add(new WorkOrder(2, t.get(1, WearerEmployment.class), false));

        WEBUser anna = t.add(new WEBUser(1, "anna", "welcome1", "anna@cityhospital.example", plant, english));
        anna.getAllCustomers().add(new WEBUserCustomer(1, true, 0));
        anna.getAllCustomers().add(new WEBUserCustomer(2, false, 0));
        anna.setExtendedWearerSearch(1);
        anna.setRights("nonGarments", "garments", "salesItems");
        WEBUser viewer = t.add(new WEBUser(2, "viewer", "welcome2", "viewer@cityhospital.example", plant, english));
        viewer.getAllCustomers().add(new WEBUserCustomer(1, true, 0));
        viewer.setReadOnly(true);
        viewer.setRights("nonGarments");

        WebMenuGroup garments = t.add(new WebMenuGroup(1, "Garments"));
        garments.getAllMenuDialogs().add(new WebMenuDialog(1, new WebDialog(1, "WebWearer", "Search wearers")));
        WebMenuGroup linen = t.add(new WebMenuGroup(2, "Linen"));
        linen.getAllMenuDialogs().add(new WebMenuDialog(2, new WebDialog(2, "WebStockCountOrder", "Stock count orders")));
        linen.getAllMenuDialogs().add(new WebMenuDialog(3, new WebDialog(3, "WebORScanning", "OR pack scanning")));
        linen.getAllMenuDialogs().add(new WebMenuDialog(4, new WebDialog(4, "WebAllocateDeliveries", "Allocate deliveries")));
        WebMenuGroup costInfo = t.add(new WebMenuGroup(3, "Cost information"));
        WebMenuDialog analysis = new WebMenuDialog(5, new WebDialog(5, "WebBIContent", "Linen usage analysis"));
        analysis.setBi(0, 0, "/Linen/Usage per department", 0, 0, false);
        analysis.getInvoiceFrequencyIDs().add(1L);
        costInfo.getAllMenuDialogs().add(analysis);
        costInfo.getAllMenuDialogs().add(new WebMenuDialog(6, new WebDialog(6, "WebInvoices", "Invoices")));
        t.webUserMenuGroups.put(1L, List.of(1L, 2L, 3L));
        t.webUserMenuGroups.put(2L, List.of(1L, 2L, 3L));

        Product orPack = t.add(described(new Product(1, "", 1), "ORP-STD", "OR pack standard", "OK-pakket standaard"));
        Product cardioPack = t.add(described(new Product(2, "", 1), "ORP-CAR", "OR pack cardio", "OK-pakket cardio"));
        Product sheet = t.add(described(new Product(3, "", 1), "SHT", "Sheet", "Laken"));
        Product pillow = t.add(described(new Product(4, "", 1), "PIL", "Pillow case", "Kussensloop"));
        Product towel = t.add(described(new Product(5, "", 1), "TWL", "Towel", "Handdoek"));
        t.add(described(new Product(6, "", 2), "SCR", "Scrub top", "OK-shirt"));
        sheet.getLongDescriptions().add(new DescriptionObject(1, "Sheet, cotton, 160 x 260 cm"));
        SizeDefinition oneSize = t.add(described(new SizeDefinition(1), "OS", "One size", "Een maat"));
        t.add(described(new SizeDefinition(2), "L", "Large", "Groot"));
        FinishingMethod folded = t.add(described(new FinishingMethod(1), "FLD", "Folded", "Gevouwen"));
        FinishingMethod sterile = t.add(described(new FinishingMethod(2), "STE", "Sterilised", "Gesteriliseerd"));

        t.uniqueIdConfigurations.add(new UniqueIdConfiguration(bu.getID(), "ORP", 7));
        Object[][] packs = {{"ORP0001", hospital, orPack, or1, 0}, {"ORP0002", hospital, cardioPack, or2, 0},
            {"ORP0003", hospital, orPack, or1, 0}, {"ORP0004", hospital, orPack, or2, 0},
            {"ORP9999", hospital, orPack, or1, -999}, {"ORP0101", careHome, orPack, careStore, 0}};
        for (Object[] p : packs) {
            t.knownORPacks.add(new OrderedUsedORPack((String) p[0], ((Customer) p[1]).getID(), (Product) p[2], oneSize,
                    sterile, (DistributionPoint) p[3], (Integer) p[4]));
        }

        long[][] parLevels = {
            // consumption point, product, type, quantity, max order quantity, sequence
            {2, 3, 1, 40, 60, 1}, {2, 5, 1, 50, 0, 2}, {2, 1, 2, 5, 10, 3}, {3, 3, 1, 20, 0, 1}, {3, 5, 1, 20, 0, 2},
            {4, 3, 1, 60, 80, 1}, {4, 4, 1, 60, 0, 2}, {4, 5, 2, 10, 0, 3}, {5, 5, 1, 30, 0, 1},
            {6, 3, 1, 30, 0, 1}, {6, 4, 1, 30, 0, 2}};
        for (long[] p : parLevels) {
            t.parLevels.add(new Tables.ParLevel(p[0], p[1], oneSize.getID(), folded.getID(), (int) p[2], (int) p[3],
                    (int) p[4], (int) p[5]));
        }
        t.productListsPerCustomer.add(new ProductListPerCustomer(1, 3, 1, 1, "CH-SH01", "Bed sheet white"));
        for (int d = -1; d <= 0; d++) {
            t.deliveries.add(new Tables.Delivery(day(d), store.getID(), 3, 1, 1, 120));
            t.deliveries.add(new Tables.Delivery(day(d), store.getID(), 4, 1, 1, 80));
            t.deliveries.add(new Tables.Delivery(day(d), store.getID(), 5, 1, 1, 100));
        }
        t.stock.put(Tables.stockKey(or1.getID(), 3, 1, 1), 25);
        t.stock.put(Tables.stockKey(wardStore.getID(), 4, 1, 1), 35);

        LocalDate today = LocalDate.now();
        t.add(new StockCountSchedule(1, 1, "Weekly count surgery and ward", 2, 3, 4, 5));
        t.add(new StockCountSchedule(2, 1, "Extra count surgery", 2, 3));
        t.add(new StockCountSchedule(3, 2, "Weekly count care home", 6));
        Object[][] countDays = {{1L, 1L, today.plusDays(1), "12:00:00"}, {2L, 2L, today.minusDays(1), "10:00:00"},
            {2L, 3L, today.plusDays(2), "12:00:00"}, {3L, 4L, today.plusDays(1), "12:00:00"}};
        for (Object[] d : countDays) {
            t.countDays.add(new StockCountScheduleWeb((Long) d[0], (Long) d[1],
                    t.get((Long) d[0], StockCountSchedule.class).getDescription(), Date.valueOf((LocalDate) d[2]),
                    Time.valueOf((String) d[3]), null, 0));
        }
        InternetOrder obsolete = t.add(new InternetOrder(t.nextID(), 1, 2, or2.getID(), day(-7)));
        obsolete.getInternetOrderLines().add(new InternetOrderLine(sheet, oneSize, folded, 1, 20, 0, 1));
        obsolete.getInternetOrderLines().get(0).setCountQuantity(12);
        obsolete.setStatus(2);
        obsolete.setWebUser(viewer);
        return t;
    }
}
