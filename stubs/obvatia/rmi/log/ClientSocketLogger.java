// Stand-in for the ABSSolute client socket logger (not rebuilt; see README): it only logs here.
package obvatia.rmi.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ClientSocketLogger {

    private static final Logger logger = LogManager.getLogger();
    private static final ClientSocketLogger INSTANCE = new ClientSocketLogger();

    private boolean logging = true;

    public static ClientSocketLogger getInstance() {
        return INSTANCE;
    }

    public void stopLogging() {
        if (logging) {
            logger.info("Client socket logging stopped");
        }
        logging = false;
    }
}
