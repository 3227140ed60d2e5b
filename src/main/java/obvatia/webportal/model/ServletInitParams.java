/*
 * Holds the main servlet's init parameters in one shared instance that is written through setters
 * and read through getters. Every call to getInstance returns the same object, so a value set once
 * can be seen by every caller. The fields have no synchronization and no validation; strings stay
 * null and numbers stay 0 until they are set. Some values, such as ports, are kept as text and
 * others as int, so callers must use the type the getter gives.
 */
package obvatia.webportal.model;

/**
 * The MainServlet's init parameters.
 */
public class ServletInitParams {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ServletInitParams INSTANCE = new ServletInitParams();

    private String nsServer;
    /**
     * Kept as text, unlike the report server ports, which are int.
     */
    private String nsPort;
    private String userName;
    private String password;
    private String stationNumber;
    private String reportServer;
    /**
     * 0 until set, like the other int fields.
     */
    private int reportServerPort;
    private int reportServerRMIPort;
    private String documentFilePath;
    private String initialContextFactory;
    private String noRevision;
    /**
     * Kept as text, not as a boolean, so callers compare the string themselves.
     */
    private String debugMode;
    /**
     * 0 until a value is set.
     */
    private int maxSearchRows;
    private boolean autoCreateCustomInformationFolders;
    private String urlProvider;
    /**
     * Kept as text, not as a number.
     */
    private String rowsPerPageForGrids;
    private String captchaPrivateKey;
    /**
     * The height that BIContentAction gives its frame; 0 until set.
     */
    private int biContentHeight;

    /**
     * No lazy setup and no locking: the instance already exists.
     */
    public static ServletInitParams getInstance() {
        return INSTANCE;
    }

    public String getNsServer() {
        return nsServer;
    }

    public void setNsServer(String nsServer) {
        this.nsServer = nsServer;
    }

    public String getNsPort() {
        return nsPort;
    }

    public void setNsPort(String nsPort) {
        this.nsPort = nsPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStationNumber() {
        return stationNumber;
    }

    public void setStationNumber(String stationNumber) {
        this.stationNumber = stationNumber;
    }

    public String getReportServer() {
        return reportServer;
    }

    public void setReportServer(String reportServer) {
        this.reportServer = reportServer;
    }

    public int getReportServerPort() {
        return reportServerPort;
    }

    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
    }

    public int getReportServerRMIPort() {
        return reportServerRMIPort;
    }

    public void setReportServerRMIPort(int reportServerRMIPort) {
        this.reportServerRMIPort = reportServerRMIPort;
    }

    public String getDocumentFilePath() {
        return documentFilePath;
    }

    public void setDocumentFilePath(String documentFilePath) {
        this.documentFilePath = documentFilePath;
    }

    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    public void setInitialContextFactory(String initialContextFactory) {
        this.initialContextFactory = initialContextFactory;
    }

    public String getNoRevision() {
        return noRevision;
    }

    public void setNoRevision(String noRevision) {
        this.noRevision = noRevision;
    }

    public String getDebugMode() {
        return debugMode;
    }

    public void setDebugMode(String debugMode) {
        this.debugMode = debugMode;
    }

    public int getMaxSearchRows() {
        return maxSearchRows;
    }

    public void setMaxSearchRows(int maxSearchRows) {
        this.maxSearchRows = maxSearchRows;
    }

    public void setAutoCreateCustomInformationFolders(boolean autoCreateCustomInformationFolders) {
        this.autoCreateCustomInformationFolders = autoCreateCustomInformationFolders;
    }

    public void setUrlProvider(String urlProvider) {
        this.urlProvider = urlProvider;
    }

    public void setRowsPerPageForGrids(String rowsPerPageForGrids) {
        this.rowsPerPageForGrids = rowsPerPageForGrids;
    }

    public void setCaptchaPrivateKey(String captchaPrivateKey) {
        this.captchaPrivateKey = captchaPrivateKey;
    }

    public int getBiContentHeight() {
        return biContentHeight;
    }

    public void setBiContentHeight(int biContentHeight) {
        // Any int is accepted here, including zero or negative values.
        this.biContentHeight = biContentHeight;
    }
}
