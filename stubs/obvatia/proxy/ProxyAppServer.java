// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;

import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ServerConfiguration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The client's connection to the ABSSolute server. The stand-in runs the server in-process: it dials nothing,
 * loads its tables from the Seed and keeps them in memory while the portal runs.
 */
public class ProxyAppServer {

    private static final Logger logger = LogManager.getLogger();
    private static volatile ProxyAppServer instance;

    final Tables tables;
    private final ArrayList<ServerConfiguration> configurations;
    private SysUserProfile sysUserProfile;
    private BusinessUnit currentBusinessUnit;

    private final CustomerMgr customerMgr;
    private final GarmentMgr garmentMgr;
    private final WebPortalMgr webPortalMgr;
    private final DeliveryMgr deliveryMgr;
    private final ApplicationAccessMgr applicationAccessMgr;
    private final ConfigurationMgr configurationMgr;
    private final AppServerMgr appServerMgr;
    private final ScanMgr scanMgr;
    private final OrsMgr orsMgr;
    private final StockCountingMgr stockCountingMgr;
    private final MessageMgr messageMgr;
    private final ProductMgr productMgr;
    private final ServerVersionCheckMgr serverVersionCheckMgr;
    private final ReportServerClusterProvider reportServerClusterProvider;

    public ProxyAppServer(ArrayList<ServerConfiguration> configurations, boolean lookup) throws ServerArchipelException {
        if (configurations == null || configurations.isEmpty()) {
            throw new ServerArchipelException("No ABSSolute server configured");
        }
        this.configurations = configurations;
        tables = Seed.load();
        customerMgr = new CustomerMgr(this);
        garmentMgr = new GarmentMgr(this);
        webPortalMgr = new WebPortalMgr(this);
        deliveryMgr = new DeliveryMgr(this);
        applicationAccessMgr = new ApplicationAccessMgr(this);
        configurationMgr = new ConfigurationMgr(this);
        appServerMgr = new AppServerMgr(this);
        scanMgr = new ScanMgr(this);
        orsMgr = new OrsMgr(this);
        stockCountingMgr = new StockCountingMgr(this);
        messageMgr = new MessageMgr(this);
        productMgr = new ProductMgr(this);
        serverVersionCheckMgr = new ServerVersionCheckMgr(this);
        reportServerClusterProvider = new ReportServerClusterProvider(this);
        logger.warn("Connected to ABSSolute server {} (in-process stand-in)", configurations.get(0));
        instance = this;
    }

    public static ProxyAppServer getInstance() {
        ProxyAppServer server = instance;
        if (server == null) {
            throw new IllegalStateException("Not connected to an ABSSolute server");
        }
        return server;
    }

    public static void shutdown() {
        if (instance != null) {
            logger.warn("Disconnected from ABSSolute server {}", instance.configurations.get(0));
        }
        instance = null;
    }

    /** Writes which servers the module uses into its health check log. */
    public static void logApplicationServers(String fileName, ArrayList<ServerConfiguration> configurations,
            boolean namingService, ReportServer reportServer, Workstation workstation, boolean reportServerHttps) {
        String text = LocalDateTime.now() + System.lineSeparator() + "ABSSolute servers: " + configurations
                + (namingService ? " (naming service)" : "") + System.lineSeparator() + "Report server: "
                + (reportServerHttps ? "https://" : "http://") + reportServer.getHostName() + ":"
                + reportServer.getPortNumber() + " RMI " + reportServer.getRMIPortNumber() + System.lineSeparator()
                + "Workstation: " + workstation + System.lineSeparator() + "Connected: " + (instance != null)
                + System.lineSeparator();
        try {
            Files.writeString(Path.of(fileName), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.error("Cannot write {}", fileName, e);
        }
    }

    public void loginABSWeb(String user, String password, boolean force, String station, int module)
            throws ServerArchipelException {
        String expected = tables.sysUsers.get(user);
        if (expected == null || !expected.equals(password)) {
            throw new ServerArchipelException("Login of " + user + " refused");
        }
        sysUserProfile = new SysUserProfile(user);
        logger.warn("Logged in to the ABSSolute server as {} from station {}", user, station);
    }

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public String getDatabaseCode() {
        return tables.databaseCode;
    }

    public void setCurrentBusinessUnit(BusinessUnit currentBusinessUnit) {
        this.currentBusinessUnit = currentBusinessUnit;
        logger.warn("Current business unit {} of plant {}", currentBusinessUnit, currentBusinessUnit.getPlant());
    }

    public void setCurrentLanguage(Language currentLanguage) {
        logger.info("Current language {}", currentLanguage.getCode());
    }

    /** 0 when logged in, 1 when not. */
    public int getServerSelfTestStatus() {
        return sysUserProfile == null ? 1 : 0;
    }

    /** A system setting of a plant (of the current business unit's plant when null), or null. */
    public String getSettingValue(Plant plant, String name) {
        long plantID = plant != null ? plant.getID()
                : currentBusinessUnit != null ? currentBusinessUnit.getPlant().getID() : tables.all(Plant.class).get(0).getID();
        return tables.setting(plantID, name);
    }

    /** An integer system setting of a plant, 0 when not set. */
    public int getIntegerSettingValue(Plant plant, String name) {
        String value = getSettingValue(plant, name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public CustomerMgr getCustomerMgr(Object session) {
        return customerMgr;
    }

    public GarmentMgr getGarmentMgr(Object session) {
        return garmentMgr;
    }

    public WebPortalMgr getWebPortalMgr(Object session) {
        return webPortalMgr;
    }

    public DeliveryMgr getDeliveryMgr(Object session) {
        return deliveryMgr;
    }

    public ApplicationAccessMgr getApplicationAccessMgr(Object session) {
        return applicationAccessMgr;
    }

    public ConfigurationMgr getConfigurationMgr(Object session) {
        return configurationMgr;
    }

    public AppServerMgr getAppServerMgr(Object session) {
        return appServerMgr;
    }

    public ScanMgr getScanMgr(Object session) {
        return scanMgr;
    }

    public OrsMgr getOrsMgr(Object session) {
        return orsMgr;
    }

    public StockCountingMgr getStockCountingMgr(Object session) {
        return stockCountingMgr;
    }

    public MessageMgr getMessageMgr(Object session) {
        return messageMgr;
    }

    public ProductMgr getProductMgr(Object session) {
        return productMgr;
    }

    public ServerVersionCheckMgr getServerVersionCheckMgr(Object session) {
        return serverVersionCheckMgr;
    }

    public ReportServerClusterProvider getReportServerClusterProvider(Object session) {
        return reportServerClusterProvider;
    }
}
