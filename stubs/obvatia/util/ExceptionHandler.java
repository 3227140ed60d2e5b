// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Logs errors to the log4j log and to the module's error log file. */
public class ExceptionHandler {

    static final Logger logger = LogManager.getLogger();

    private static String logFolder = "";
    private static ErrorLog errorLog = new ErrorLog(Path.of("ABSErrors.log"));
    private static int workingMode;

    private ExceptionHandler() {
    }

    public static void setLogFileName(String folder, String baseName, boolean unused) {
        logFolder = folder;
        errorLog = new ErrorLog(Path.of(folder, baseName + ".log"));
    }

    public static String getLogFolder() {
        return logFolder;
    }

    /** 0 client, 1 server module. */
    public static void setWorkingMode(int mode) {
        workingMode = mode;
    }

    public static void handleWithLogOnly(Exception e, String message) {
        logger.warn("{}: {}", message, e.getMessage());
        errorLog.log("[" + workingMode + "] " + message + ": " + e);
    }

    public static ErrorLog getErrorLog() {
        return errorLog;
    }
}
