/*
 * Static helpers for the current Faces request. They read session attributes such as the logged-in
 * web user and customer, read the flash, and turn message keys into localized text or Faces
 * messages. They also log user actions, pick a product's description by language and URL-encode
 * values. Translation goes through getMessageResourceString with the application's message bundle
 * and the view's locale. The language helpers need a web user in the session.
 */
package obvatia.webportal.util;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WebLanguagesDTO;
import obvatia.bl.product.Product;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

/**
 * Access to the web user's session, the flash and the message bundle.
 */
public final class Utils {

    private static final Logger logger = LogManager.getLogger();

    private Utils() {
    }

    public static HttpSession getSession() {
        return Faces.getSession();
    }

    public static Object getSessionAttribute(String name) {
        // Returns null when the session has no attribute with this name.
        return getSession().getAttribute(name);
    }

    public static WEBUser getCurrentWebUser() {
        return (WEBUser) getSessionAttribute("webuser");
    }

    public static Customer getCurrentCustomer() {
        return (Customer) getSessionAttribute("customer");
    }

    public static Language getCurrentWebUserLanguage() {
        return getCurrentWebUser().getLanguage();
    }

    public static Language getWebUserPlantLanguage() {
        return getCurrentWebUser().getPlant().getLanguage();
    }

    public static WebLanguagesDTO getWebLanguagesDTO() {
        // The user's language ID goes first and the plant's second.
        return new WebLanguagesDTO(getCurrentWebUserLanguage().getID(), getWebUserPlantLanguage().getID());
    }

    /**
     * An attribute that the previous request set in the flash; the flash drops it after this request.
     */
    public static Object getToSetFlashAttribute(String name) {
        return Faces.getFlashAttribute(name);
    }

    public static String getMessageResourceString(String bundleName, String key, Object[] params, Locale locale) {
        String text;
        try {
            // The bundle is loaded with the thread's context class loader; a missing bundle and a
            // missing key both raise MissingResourceException, which is handled below.
            text = ResourceBundle.getBundle(bundleName, locale, Thread.currentThread().getContextClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            // Example: a key save.ok with no entry becomes ???save.ok???, so the gap shows on the
            // page instead of failing.
            text = "???" + key + "???";
        }
        // Without params the text is returned unformatted; with params, the text Saved {0} lines
        // and params [3] give Saved 3 lines.
        return params == null ? text : new MessageFormat(text, locale).format(params);
    }

    public static String translate(String key) {
        return translate(key, null);
    }

    private static String translate(String key, Object[] params) {
        FacesContext context = FacesContext.getCurrentInstance();
        // Before a view root exists, the JVM's default locale is used.
        return getMessageResourceString(context.getApplication().getMessageBundle(), key, params,
                context.getViewRoot() == null ? Locale.getDefault() : context.getViewRoot().getLocale());
    }

    public static FacesMessage getMessageFromResourceFile(String key) {
        return new FacesMessage(translate(key));
    }

    public static void addGlobalErrorMessage(String key) {
        // A null client ID makes the message global rather than tied to one component.
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, translate(key), null));
    }

    public static void addGlobalWarningMessage(String key, String[] params) {
        FacesContext.getCurrentInstance().addMessage(null,
                new FacesMessage(FacesMessage.SEVERITY_WARN, translate(key, params), null));
    }

    /**
     * Writes a web user's action to the audit log.
     */
    public static void logWebUserAction(WebEventType type, String details) {
        WEBUser webUser = getCurrentWebUser();
        Customer customer = getCurrentCustomer();
        // A missing user or customer is logged as null rather than failing.
        logger.info("Web user action {} by {} for customer {}: {}", type, webUser == null ? null : webUser.getLoginName(),
                customer == null ? null : customer.getNumber(), details);
    }

    /**
     * The product's description in the web user's language, else in the plant's, else its first one.
     */
    public static String getDescriptionBasedOnLanguage(Product product) {
        DescriptionObject description = product.getDescription(getCurrentWebUserLanguage());
        if (description == null) {
            description = product.getDescription(getWebUserPlantLanguage());
        }
        return description != null ? description.getDescription() : product.getDescription();
    }

    public static String getURLEncoded(String value) {
        // Form encoding in UTF-8: a space becomes +, so a b&c becomes a+b%26c.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
