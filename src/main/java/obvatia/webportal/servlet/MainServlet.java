/*
 * Starts the web portal when the container loads it at startup, and hosts shared helpers for JSF
 * navigation and logging. init first copies the servlet and context init parameters into the
 * shared ServletInitParams singleton through readParams. It then parses the application server
 * list, prepares the log folder and starts the SNMP timer. Next, logInToAppServer connects through
 * ProxyAppServer, loads the workstation, business unit, plant and language, publishes them as
 * servlet context attributes and configures PrintingEngineManager. Any failure during startup
 * calls destroy and throws UnavailableException. The state field moves through 3 while logging in,
 * 0 once logged in and 2 after logout.
 */
package obvatia.webportal.servlet;

import obvatia.api.ManifestApiDummy;
import obvatia.bl.Version;
import obvatia.bl.VersionEnum;
import obvatia.bl.applicationaccess.ReportServer;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.ProxyAppServer;
import obvatia.rmi.log.ClientSocketLogger;
import obvatia.util.ABSSnmpUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.EncryptionUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.ServerConfiguration;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.Utils;

import jakarta.faces.context.FacesContext;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.UnavailableException;
import jakarta.servlet.annotation.WebInitParam;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.jar.Manifest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

/**
 * These annotation values are defaults that readParams reads through getServletConfig. Parameters
 * read there but not listed here, such as maxSearchRows, must come from the deployment
 * configuration: a missing integer makes getIntInitParameter throw, so init fails.
 */
@WebServlet(name = "MainServlet", loadOnStartup = 1, urlPatterns = {"/absweb"},
    initParams = {
        @WebInitParam(name = "nsServer", value = "appserver.example"),
        @WebInitParam(name = "nsPort", value = "50111"),
        @WebInitParam(name = "userName", value = "ABSPORTAL"),
        @WebInitParam(name = "password", value = "CHANGE_ME"),
        @WebInitParam(name = "stationNumber", value = "11"),
        @WebInitParam(name = "NSReportServerHost", value = "appserver.example"),
        @WebInitParam(name = "NSReportServerHTTPPort", value = "50122"),
        @WebInitParam(name = "NSReportServerRMIPort", value = "50121"),
        @WebInitParam(name = "documentFilePath", value = "c:\\WebDocuments\\"),
        @WebInitParam(name = "AutoCreateCustomInformationFolders", value = "false"),
        @WebInitParam(name = "NOREVISION", value = "false"),
        @WebInitParam(name = "DEBUGMODE", value = "false"),
        @WebInitParam(name = "RowsPerPageForGrids", value = "5,10,15")
    })
public class MainServlet extends HttpServlet implements IAbsSnmpEnabledServlet {

    // Static so that the static navigation and logging helpers below can use it.
    private static final Logger logger = LogManager.getLogger();

    // Parsed from nsServer and nsPort in init. It is passed to the ProxyAppServer constructor at
    // login and written to the health-check log in init's finally block.
    private transient ArrayList<ServerConfiguration> serverConfigurations;
    // Holds the SNMP timer while it is scheduled and is null otherwise. stopTimers relies on the
    // null to make repeated stops harmless.
    private transient Timer snmpAgentTimer;

    // Set to 3 while login runs, 0 after a successful login and 2 after logout; a failed init ends
    // at 2 because destroy logs out.
    private int state;
    // Built in init as the servlet name followed by " at " and the application's real path.
    private String webServerName;

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Must run first, because readParams reads parameters through getServletConfig, which
        // super.init sets.
        super.init(config);
        // ServletContext.setInitParameter leaves an existing value unchanged and returns false, so
        // a value from the deployment descriptor wins.
        config.getServletContext().setInitParameter("primefaces.CSP", "true");
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        // Fills the singleton before anything below reads it; a malformed integer parameter aborts
        // init here with UnavailableException.
        readParams();

        // A null or empty result is only logged; the later ProxyAppServer construction is where
        // connecting fails.
        serverConfigurations = ABSSystemUtils.parseAvailableServers(servletInitParams.getNsServer(), servletInitParams.getNsPort());
        logger.warn("Web Server Container: {}", getServletContext().getServerInfo());
        if (serverConfigurations == null || serverConfigurations.isEmpty()) {
            logger.warn("Invalid server configurations found!");
            logger.warn("\tnsServer : {}", servletInitParams.getNsServer());
            logger.warn("\tnsPort   : {}", servletInitParams.getNsPort());
        }

        String path = getServletContext().getRealPath("");
        File logFolder = new File(path + File.separator + "logs");
        // Prefers a logs subfolder of the deployed application; if it cannot be created, logs go
        // to the application root itself.
        if (!logFolder.exists() || !logFolder.isDirectory()) {
            if (!logFolder.mkdir()) {
                logFolder = new File(path);
            }
        }
        ExceptionHandler.setLogFileName(logFolder.getPath() + File.separator, "ABSSoluteWebPortal", false);
        ExceptionHandler.setWorkingMode(1);
        webServerName = getServletName() + " at " + path;

        // Started before login; logInToAppServer stops it again when connecting fails or the
        // server reports SNMP as disabled.
        startTimers(path);

        // This file is written in the finally block, so it records the server setup whether login
        // succeeds or fails.
        String fileName = logFolder.getPath() + File.separator + "ABSHealthCheckAbsWebPortal.log";
        log("HealtchCheck log file: " + fileName);

        // Built only from the init parameters, so the health-check log shows the configured report
        // server even when login fails.
        ReportServer reportServerFromConfigFile = new ReportServer();
        reportServerFromConfigFile.setHostName(servletInitParams.getReportServer());
        reportServerFromConfigFile.setPortNumber(servletInitParams.getReportServerPort());
        reportServerFromConfigFile.setRMIPortNumber(servletInitParams.getReportServerRMIPort());

        // Stays false when an exception is thrown before the SSL query further down.
        boolean isReportServerHTTPS = false;
        try {
            logInToAppServer();
            // Context flag read elsewhere; it is set to FALSE in the catch block on failure.
            getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.TRUE);
            log("==========>>>>>>>>>> SUCCESSFULLY DEPLOYED WEB APPLICATION ABSWebPortal! <<<<<<<<<<==========");

            // Passes the application root and the properties that still need encrypting, so
            // EncryptionUtils can rewrite them in the XML configuration.
            EncryptionUtils.encryptPropertiesInXMLFile(
                FacesContext.getCurrentInstance().getExternalContext().getRealPath(""),
                getMapOfPropertiesToBeEncrypted());

        isReportServerHTTPS = ProxyAppServer.getInstance().getApplicationAccessMgr(null).retrieveReportServerSSLConnection();
        }
        catch (Exception e) {
            log("Cannot connect to ABSSolute Server", e);
            getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.FALSE);
            // destroy logs out, stops the SNMP timer and stops the socket logger, so a failed
            // start leaves nothing running; UnavailableException then tells the container the
            // servlet cannot serve.
            destroy();
            throw new UnavailableException("Cannot connect to ABSSolute Server");
        }finally{
            // The third argument is true when no initialContextFactory is configured.
            // getWorkstation returns null instead of throwing, so this logging cannot mask the
            // original exception.
            ProxyAppServer.logApplicationServers(
                fileName,
                serverConfigurations,
                servletInitParams.getInitialContextFactory() == null,
                reportServerFromConfigFile,
                getWorkstation(),
                isReportServerHTTPS);
        }
    }
    
    // Looks up each property first in the servlet config and then in the context parameters. It
    // keeps only values that EncryptionUtils says still need encryption, so the map is empty when
    // both are already encrypted.
    private Map<String, String> getMapOfPropertiesToBeEncrypted() {
    	List<String> propertiesToChange = List.of("password", "captchaPrivateKey");
    	Map<String, String> map = new HashMap<>();
    	propertiesToChange.forEach(e -> {
    		String value = getServletConfig().getInitParameter(e);
    		if (value == null) {
    			value = getServletContext().getInitParameter(e);
    		}
    		if (EncryptionUtils.shouldEncryptProperty(value)) {
    			map.put(e, value);
    		}
    	});
    	
    	return map;
    }

    // Returns null after logging when the lookup fails; it is only used for the health-check log,
    // where a missing workstation must not throw.
    private Workstation getWorkstation() {
        try {
            ServletInitParams servletInitParams = ServletInitParams.getInstance();
            return ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation(servletInitParams.getStationNumber());
        } catch (ServerArchipelException | RuntimeException e) {
            ExceptionHandler.handleWithLogOnly(e, "Workstation cannot be retrieved");
        }

        return null;
    }

    // Reads and validates every value before writing any of them, so a bad integer parameter
    // throws before the singleton is changed.
    private void readParams() throws UnavailableException {
        String nsServer = getInitParameter("nsServer");
        String nsPort = getInitParameter("nsPort");
        String userName = getServletConfig().getInitParameter("userName");
        String password = getDecryptedPropertyValue("password");
        String captchaPrivateKey = getDecryptedPropertyValue("captchaPrivateKey");
        String stationNumber = getServletConfig().getInitParameter("stationNumber");
        String reportServer = getServletConfig().getInitParameter("NSReportServerHost");
        int reportServerPort = getIntInitParameter("NSReportServerHTTPPort");
        int reportServerRMIPort = getIntInitParameter("NSReportServerRMIPort");
        String documentFilePath = getServletConfig().getInitParameter("documentFilePath");
        String param = getServletConfig().getInitParameter("AutoCreateCustomInformationFolders");
        boolean autoCreateCustomInformationFolders = Boolean.parseBoolean(param);
        String initialContextFactory = getServletConfig().getInitParameter("initialContextFactory");
        String urlProvider = getServletConfig().getInitParameter("urlProvider");
        String rowsPerPageForGrids = getServletConfig().getInitParameter("RowsPerPageForGrids");
        // check if RowsPerPageForGrids valid value
        // only digits, spaces, slashes and commas are allowed
        if (!rowsPerPageForGrids.matches("[0-9, /,]+")) {
            // For example "5,10,15" passes the check, while "5;10" contains a semicolon and is
            // replaced by this default.
            rowsPerPageForGrids = "10,25,50";
        }
        // Unlike the other integer parameters, a missing or non-numeric BIContentFrameHeight falls
        // back to 10000 inside getIntInitParameter.
        int biContentHeight = getIntInitParameter("BIContentFrameHeight");

        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        servletInitParams.setNsServer(nsServer);
        servletInitParams.setNsPort(nsPort);
        servletInitParams.setUserName(userName);
        servletInitParams.setPassword(password);
        servletInitParams.setStationNumber(stationNumber);
        servletInitParams.setReportServer(reportServer);
        servletInitParams.setReportServerPort(reportServerPort);
        servletInitParams.setReportServerRMIPort(reportServerRMIPort);
        servletInitParams.setDocumentFilePath(documentFilePath);
        servletInitParams.setAutoCreateCustomInformationFolders(autoCreateCustomInformationFolders);
        servletInitParams.setInitialContextFactory(initialContextFactory);
        servletInitParams.setUrlProvider(urlProvider);
        // NOREVISION and DEBUGMODE are stored as raw strings and parsed with Boolean.parseBoolean
        // in logInToAppServer.
        servletInitParams.setNoRevision(getInitParameter("NOREVISION"));
        servletInitParams.setDebugMode(getInitParameter("DEBUGMODE"));
        servletInitParams.setRowsPerPageForGrids(rowsPerPageForGrids);
        servletInitParams.setMaxSearchRows(getIntInitParameter("maxSearchRows"));
        servletInitParams.setCaptchaPrivateKey(captchaPrivateKey);
        servletInitParams.setBiContentHeight(biContentHeight);
    }

    @Override
    public void destroy() {
        // Also called from init's catch block. Logout happens first because it needs the live
        // ProxyAppServer, then the timer and socket logger are stopped.
        super.destroy();
        logOutFromAppServer();
        stopTimers();

        ClientSocketLogger.getInstance().stopLogging();
    }

    // Integer.parseInt(null) throws NumberFormatException, so a missing parameter is treated like
    // a non-numeric one. For example, maxSearchRows set to "abc" throws UnavailableException with
    // the message "Wrong format maxSearchRowsabc".
    private int getIntInitParameter(String parameterName) throws UnavailableException {
        String value = null;
        try {
            value = getServletConfig().getInitParameter(parameterName);
            return Integer.parseInt(value);
        } catch (NumberFormatException nEx) {
            logger.warn("Wrong format {} {}", parameterName, value);
            if (parameterName.compareTo("BIContentFrameHeight") == 0) {
                return 10000;
            } else {
                throw new UnavailableException("Wrong format " + parameterName + value);
            }
        } catch (Throwable thr) {
            // Any other failure while reading the parameter is also turned into
            // UnavailableException, so init stops cleanly.
            logger.error("Error getting {}", parameterName);
            throw new UnavailableException("Error getting " + parameterName);
        }
    }

    /**
     * Self test routine.
     *
     * @return the self test status of the application server, or 2 when the
     * server cannot be reached or reports no value
     */
    public int getSelfTestStatus() {
        int status = -1;
        ProxyAppServer proxyAppSrv = null;
        try {
            proxyAppSrv = ProxyAppServer.getInstance();
        } catch (Exception ex) {
            status = -1;
        }
        // Every path sets status: a missing proxy or a thrown call gives 2, so -1 is never
        // returned.
        if (proxyAppSrv != null) {
            try {
                status = proxyAppSrv.getServerSelfTestStatus();
                // A server answer of -1 is reported the same way as an unreachable server.
                if (status == -1) {
                    status = 2;
                }
            } catch (Exception ex) {
                status = 2;
            }
        } else {
            status = 2;
        }
        return status;
    }

    public int getState() {
        return state;
    }

    public String getWebServerName() {
        return webServerName;
    }

    // Removes web sessions with cleanUpWEBSessions(false) and shuts the proxy down. Errors are
    // only logged, and state becomes 2 even when logout fails.
    public void logOutFromAppServer() {
        try {
            log("Finalizing MainServlet");
            ProxyAppServer proxyAppServer = ProxyAppServer.getInstance();

            proxyAppServer.getCustomerMgr(null).cleanUpWEBSessions(false);
            ProxyAppServer.shutdown();
        } catch (Exception ex) { // logout error
            log("Cannot logout ABSSolute Server", ex);
        }
        // set the STATE to stop
        state = 2;
    }

    /**
     * Connects and logs in to the ABSSolute Server.
     *
     * @throws Exception if ABSSolute Server is not available
     */
    public void logInToAppServer() throws Exception {
        // Marks login as in progress; state becomes 0 only after every step below succeeds.
        state = 3;
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        log("Finding available ABSSolute Server");
        log("\tnsServer: " + servletInitParams.getNsServer());
        log("\tnsPort  : " + servletInitParams.getNsPort());
        boolean snmpEnabled;
        try {
            // The new instance is not stored; the steps below reach the connection through
            // ProxyAppServer.getInstance().
            new ProxyAppServer(serverConfigurations, true);
            snmpEnabled = false;
        } catch (Exception e) {
            // Stops the SNMP timer before rethrowing, so a failed connection does not leave it
            // scheduled.
            stopTimers();
            throw e;
        }

        //verify if SNMP agent is enabled
        try {
            // A failed query counts as disabled, which stops the timer below.
            snmpEnabled = ProxyAppServer.getInstance().getAppServerMgr(null).isSnmpAgentEnabled();
        } catch (Exception ex2) {
            snmpEnabled = false;
        }

        //SNMP not enabled -> stop timer
        if (!snmpEnabled) {
            log("SNMP: SNMP module not available! SNMP Agent stopped!");
            stopTimers();
        }

        ProxyAppServer.getInstance().loginABSWeb(servletInitParams.getUserName(), servletInitParams.getPassword(), false,
            servletInitParams.getStationNumber(), 0);

        //get DB code
        String databaseCode = ProxyAppServer.getInstance().getDatabaseCode();
        // Web sessions are kept only when the JSF project stage is DEVELOPMENT and the database
        // code equals the ABS customer code; in any other case they are cleaned up.
        boolean isDevelopmentMode = "DEVELOPMENT".equalsIgnoreCase(
                getServletContext().getInitParameter("jakarta.faces.PROJECT_STAGE"))
                && CustomerCode.ABS.getCode().equals(databaseCode);
        /**
         * in development mode don't delete the web sessions in database
         */
        if (!isDevelopmentMode) {
            ProxyAppServer.getInstance().getCustomerMgr(null).cleanUpWEBSessions(true);
        }
        Workstation ws = null;
        try {
            // The workstation is required for the business unit and report cluster below, so a
            // failed lookup aborts login with UnavailableException.
            ws = ProxyAppServer.getInstance().getConfigurationMgr(null).getWorkstation(servletInitParams.getStationNumber());
        } catch (Exception ex) {
            log("Workstation " + servletInitParams.getStationNumber() + " not found!");
            throw new UnavailableException("Workstation " + servletInitParams.getStationNumber() + " not found !");
        }

        // Each load uses an ID from the previous object, so the business unit, its plant and the
        // plant's language are loaded in that order and attached.
        BusinessUnit bu = ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(ws.getBusinessUnit().getID(), BusinessUnit.class);
        bu.setPlant(ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(bu.getPlant().getID(), Plant.class));
        bu.getPlant().setLanguage(ProxyAppServer.getInstance().getWebPortalMgr(null).genericLoad(bu.getPlant().getLanguage().getID(), Language.class));
        log("Set current BU Code = " + bu.getCode() + ", ID = " + bu.getID());
        // Set both on the proxy and, below, as context attributes, so server calls and pages see
        // the same business unit and language.
        ProxyAppServer.getInstance().setCurrentBusinessUnit(bu);
        ProxyAppServer.getInstance().setCurrentLanguage(bu.getPlant().getLanguage());
        getServletContext().setAttribute("businessUnit", bu);
        getServletContext().setAttribute("web_server_plant", bu.getPlant());
        getServletContext().setAttribute("dbcode", databaseCode);
        getServletContext().setAttribute("workstation", ws);

        // report server host and port from the servlet init parameters
        String reportServerHostname = servletInitParams.getReportServer();
        int reportServerPort = servletInitParams.getReportServerPort();

        // One SSL query feeds both the proxy URL and the printing engine, so the two always agree
        // on the protocol.
        boolean isReportServerHTTPS = ProxyAppServer.getInstance().getApplicationAccessMgr(null).retrieveReportServerSSLConnection();
        updateReportHostAndPort(reportServerHostname, reportServerPort, isReportServerHTTPS);
        PrintingEngineManager.getInstance().setReportServerClusterProvider(ProxyAppServer.getInstance().getReportServerClusterProvider(null));
        PrintingEngineManager.getInstance().setReportServerName(reportServerHostname);
        PrintingEngineManager.getInstance().setReportServerPort(reportServerPort);
        PrintingEngineManager.getInstance().setReportServerRMIport(servletInitParams.getReportServerRMIPort());
        PrintingEngineManager.getInstance().setWorkstationCluster(ws.getReportServerCluster());
        PrintingEngineManager.getInstance().setEngineCharset("UTF-8");
        // Database logging identifies print jobs by the system user profile name, the workstation
        // code and the business unit code.
        PrintingEngineManager.getInstance().setDbLoggingInfo(new PrintingEngineManager.DbLoggingInfo(ProxyAppServer.getInstance().getSysUserProfile().getName(), ws.getCode(), bu.getCode()));
        PrintingEngineManager.getInstance().setReportServerSSLEnabled(isReportServerHTTPS);

        try {
            new ManifestApiDummy();

            // Debug mode skips filling version data from the WAR manifest and skips the
            // compatibility check, but the version attributes are still published.
            boolean debugMode = Boolean.parseBoolean(servletInitParams.getDebugMode());
            if (!debugMode) {
                Manifest mf = getWarManifest();
                Version.getInstance().fillVersionForWebModule(ProxyAppServer.getInstance().getServerVersionCheckMgr(null), ExceptionHandler.getErrorLog(),
                    getServletContext().getRealPath(""), VersionEnum.WEBPORTAL, mf);
            }

            // here set version web and full web attribute
            getServletContext().setAttribute("version", Version.getInstance().getAbsWebVersion());
            getServletContext().setAttribute("versionFull", Version.getInstance().getAbsWebVersionFull());

            // check the version compatibility
            if (!debugMode) {
                boolean noRevision = Boolean.parseBoolean(servletInitParams.getNoRevision());
                Version.getInstance().checkVersion(5, noRevision);
            }
        } catch (InvalidVersionException ex) {
            // Newlines become <br/> so a page can show the message as HTML. The exception is then
            // rethrown, and init turns it into UnavailableException.
            String invVersionMsg = ex.getOriginalMessage();
            log("InvalidVersion: " + invVersionMsg);
            invVersionMsg = invVersionMsg.replace("\n", "<br/>");
            getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
            throw ex;
        }
        log("ABSSolute Proxy Server Connection Successful established");
        state = 0;
    }

    // Sends each message to both the container log and log4j at warn level.
    @Override
    public void log(String message, Throwable th) {
        super.log(message, th);
        logger.warn(message, th);
    }

    // Same pairing as the two-argument overload, for messages without an exception.
    @Override
    public void log(String message) {
        super.log(message);
        logger.warn(message);
    }

    /*
     * schedules the SNMP agent timer
     */
    private void startTimers(String path) {
        // The SNMP timer receives this servlet and the application path as its startup arguments.
        Object[] initArgs = new Object[2];
        initArgs[0] = this;
        initArgs[1] = path;
        snmpAgentTimer = ABSSnmpUtils.createAndScheduleSNMPTimer(AbsSnmpAgentType.WEBAPP, initArgs);
    }

    // Called after a failed connection, when SNMP is disabled and from destroy; the null check
    // makes repeated calls do nothing.
    private void stopTimers() {
        if (snmpAgentTimer != null) {
            ABSSnmpUtils.stopSNMPAgent(AbsSnmpAgentType.WEBAPP);
            snmpAgentTimer.cancel();
            snmpAgentTimer = null;
        }
    }

    // Identifies this servlet to the SNMP utilities as the web application agent.
    public AbsSnmpAgentType getType() {
        return AbsSnmpAgentType.WEBAPP;
    }

    // Communication counts as working exactly when ProxyAppServer.getInstance() does not throw.
    public static boolean isCommunicationOk() {
        try {
            ProxyAppServer.getInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Returns the page unchanged as a JSF outcome and logs it with the current session ID.
    public static String navigate(String page) {
        logger.warn("{} navigate to {}", Utils.getSession().getId(), page);
        return page;
    }

    public static String navigateRedirect(String page) {
        // The faces-redirect=true query makes JSF send a redirect, for example "home.xhtml"
        // becomes "home.xhtml?faces-redirect=true".
        String newPage = page + "?faces-redirect=true";
        logger.warn("{} navigate to {}", Utils.getSession().getId(), newPage);
        return newPage;
    }

    // Resolves the target from the class's AbsMainPage annotation and clears the back_button
    // session attribute before redirecting; a class without the annotation throws
    // ABSAnnotationException.
    public static String navigateRedirect(Class<?> clazz) throws ABSAnnotationException {
        AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
        if (mainPage == null) {
            throw new ABSAnnotationException();
        }

        Faces.setSessionAttribute("back_button", null);
        return navigateRedirect(mainPage.value());
    }

    // Writes the stack trace into a string so it is logged as a single info entry.
    public static void logStackTrace(Exception e) {
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.info(sw.toString());
            sw.close();
            pw.close();
        } catch (IOException ioe) {
            logger.error("", ioe);
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
                if (sw != null) {
                    sw.close();
                }
            } catch (IOException ioe) {
                logger.error("", ioe);
            }
        }
    }

    public static void logInfo(String strMessage) {
        logger.info(strMessage);
    }

    public static void logInfo(String strMessage, Exception e) {
        logger.info(strMessage, e);
    }

    // Sets the report server base URL used by HttpProxyServlet, with the scheme chosen from the
    // SSL flag.
    public static void updateReportHostAndPort(String hostName, int portNumber, boolean isHttps) {
        HttpProxyServlet.setReportServerHostPort((isHttps ? "https://" : "http://") + hostName + ":" + portNumber);
    }

    // Reads the servlet parameter first and falls back to the context parameter, then lets
    // EncryptionUtils decrypt it. A decryption failure becomes UnavailableException, with the
    // cause attached as suppressed.
    private String getDecryptedPropertyValue(String propertyName) throws UnavailableException {
        String propertyValue = getInitParameter(propertyName);

        if (propertyValue == null) {
            propertyValue = getServletContext().getInitParameter(propertyName);
        }

        try {
            propertyValue = EncryptionUtils.getDecryptedPropertyValue(propertyName, propertyValue);
        } catch (ServerArchipelException e) {
            UnavailableException ue = new UnavailableException(e.getMessage());
            ue.addSuppressed(e);
            throw ue;
        }

        return propertyValue;
    }

    // Reads the WAR's own manifest for version data; it returns null when the manifest is absent
    // or cannot be read, after logging the reason.
    public Manifest getWarManifest() {
    	try (InputStream inputStream = getServletContext()
    			.getResourceAsStream("/META-INF/MANIFEST.MF")){
			if (inputStream != null) {
				return new Manifest(inputStream);
			} else {
				logger.error("Manifest file not found in the WAR");
			}
    	} catch (Exception e) {
			logger.error("", e);
		}
		return null;
    }
}
