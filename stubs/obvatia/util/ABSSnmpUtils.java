// Stand-in for the ABSSolute SNMP agent (not rebuilt; see README): the timer logs the servlet's status.
package obvatia.util;

import java.util.EnumMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ABSSnmpUtils {

    private static final Logger logger = LogManager.getLogger();
    private static final Map<AbsSnmpAgentType, IAbsSnmpEnabledServlet> agents = new EnumMap<>(AbsSnmpAgentType.class);

    private ABSSnmpUtils() {
    }

    /** @param initArgs the monitored servlet and its real path */
    public static Timer createAndScheduleSNMPTimer(AbsSnmpAgentType type, Object[] initArgs) {
        IAbsSnmpEnabledServlet servlet = (IAbsSnmpEnabledServlet) initArgs[0];
        agents.put(type, servlet);
        Timer timer = new Timer("SNMP-" + type, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (agents.get(type) == servlet) {
                    logger.info("SNMP {} {} at {}: state {}, self test {}", type, servlet.getWebServerName(),
                            initArgs[1], servlet.getState(), servlet.getSelfTestStatus());
                }
            }
        }, 60_000, 60_000);
        return timer;
    }

    public static void stopSNMPAgent(AbsSnmpAgentType type) {
        if (agents.remove(type) != null) {
            logger.info("SNMP agent {} stopped", type);
        }
    }
}
