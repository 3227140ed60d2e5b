package obvatia.webportal.util;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Turns exceptions of page actions into log lines and error messages.
 */
public final class WEBUtilities {

    private static final Logger logger = LogManager.getLogger();

    private WEBUtilities() {
    }

    public static void handleException(String action, Exception ex, FacesContext context) {
        handleException(ex, context, null, action + ": " + ex.getMessage(), null, true);
    }

    /**
     * @param clientId where the message goes, null for a global message
     * @param summary the message's summary, the exception's message when null
     * @param detail the message's detail
     * @param logStackTrace whether the stack trace is logged
     */
    public static void handleException(Exception ex, FacesContext context, String clientId, String summary, String detail,
            boolean logStackTrace) {
        String text = summary != null ? summary : ex.getMessage();
        if (logStackTrace) {
            logger.error(text, ex);
        } else {
            logger.warn("{}: {}", text, ex.getMessage());
        }
        if (context != null) {
            context.addMessage(clientId, new FacesMessage(FacesMessage.SEVERITY_ERROR, text, detail));
        }
    }
}
