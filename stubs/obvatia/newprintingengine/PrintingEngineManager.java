// Stand-in for the ABSSolute report server (not rebuilt; see README): a report is rendered as plain text
// into a file in the portal's log folder, and the log says where.
package obvatia.newprintingengine;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.proxy.ReportServerClusterProvider;
import obvatia.util.ExceptionHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrintingEngineManager {

    private static final Logger logger = LogManager.getLogger();
    private static final PrintingEngineManager INSTANCE = new PrintingEngineManager();
    private static final AtomicInteger sequence = new AtomicInteger();

    /** Who asks for reports, for the report server's database log. */
    public record DbLoggingInfo(String sysUserName, String workstationCode, String businessUnitCode) {
    }

    private ReportServerClusterProvider reportServerClusterProvider;
    private ReportServerCluster workstationCluster;
    private String reportServerName;
    private int reportServerPort;
    private int reportServerRMIport;
    private boolean reportServerSSLEnabled;
    private String engineCharset = "UTF-8";
    private DbLoggingInfo dbLoggingInfo;

    public static PrintingEngineManager getInstance() {
        return INSTANCE;
    }

    public void setReportServerClusterProvider(ReportServerClusterProvider reportServerClusterProvider) {
        this.reportServerClusterProvider = reportServerClusterProvider;
    }

    public void setWorkstationCluster(ReportServerCluster workstationCluster) {
        this.workstationCluster = workstationCluster;
    }

    public void setReportServerName(String reportServerName) {
        this.reportServerName = reportServerName;
    }

    public void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
    }

    public void setReportServerRMIport(int reportServerRMIport) {
        this.reportServerRMIport = reportServerRMIport;
    }

    public void setReportServerSSLEnabled(boolean reportServerSSLEnabled) {
        this.reportServerSSLEnabled = reportServerSSLEnabled;
    }

    public void setEngineCharset(String engineCharset) {
        this.engineCharset = engineCharset;
    }

    public void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo) {
        this.dbLoggingInfo = dbLoggingInfo;
    }

    /** Renders a report with its parameters and rows into a text file and returns that file. */
    public Path printReport(String reportName, Map<String, ?> parameters, List<?> rows) throws IOException {
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        Path file = Path.of(ExceptionHandler.getLogFolder(), reportName + "-" + stamp + "-" + sequence.incrementAndGet() + ".txt");
        StringBuilder sb = new StringBuilder(reportName).append(System.lineSeparator());
        sb.append("Report server ").append(reportServerSSLEnabled ? "https://" : "http://").append(reportServerName)
                .append(':').append(reportServerPort).append(" (RMI ").append(reportServerRMIport).append(", cluster ")
                .append(reportServerClusterProvider == null ? null : reportServerClusterProvider.getCluster(workstationCluster))
                .append(')').append(System.lineSeparator());
        sb.append("Requested by ").append(dbLoggingInfo).append(System.lineSeparator());
        parameters.forEach((k, v) -> sb.append(k).append(": ").append(v).append(System.lineSeparator()));
        rows.forEach(r -> sb.append(r).append(System.lineSeparator()));
        Files.writeString(file, sb, Charset.forName(engineCharset));
        logger.warn("Report {} printed to {}", reportName, file.toAbsolutePath());
        return file;
    }
}
