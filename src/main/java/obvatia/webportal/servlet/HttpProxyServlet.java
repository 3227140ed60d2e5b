package obvatia.webportal.servlet;

import jakarta.servlet.http.HttpServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the address of the report server that the portal passes report requests to.
 */
public class HttpProxyServlet extends HttpServlet {

    private static final Logger logger = LogManager.getLogger();

    private static String reportServerHostPort;

    public static void setReportServerHostPort(String hostPort) {
        reportServerHostPort = hostPort;
        logger.warn("Report server: {}", reportServerHostPort);
    }
}
