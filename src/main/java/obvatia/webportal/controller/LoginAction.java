/*
 * Logs a web user in and fills a new session with what the portal's pages read. login first checks
 * that the server can be reached. It then logs the user in and loads each of the user's customers,
 * choosing one as the current customer. The old session is invalidated, and the new one gets the
 * user, customer, plant, departments, menu groups and the plant's settings. It then redirects to
 * /main. When a step fails, it adds a global error message and returns null, so JSF shows the
 * login page again.
 */
package obvatia.webportal.controller;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.omnifaces.util.Faces;

/**
 * Logs a web user in and fills the session with what the portal's pages read.
 */
@Named
@RequestScoped
public class LoginAction {

    /**
     * Static, so it is shared by every request-scoped instance of this bean.
     */
    private static final Logger logger = LogManager.getLogger();

    /** Integer system settings kept in the session under their own name. */
    private static final String[] INT_SETTINGS = {"DELOBSOLETEINTERNETORDERS", "ALLOWWEBORDERPASTDEADLINE",
        "AUTOCONFIRMWEBORDER", "ALLOWEMPTYSTOCKCOUNTORDER", "WEBMAXORDERWARNING"};

    /** Session attribute and the system setting that switches it on. */
    private static final String[][] BOOLEAN_SETTINGS = {{"budgetcontrolrealloc", "BUDGETCONTROLREALLOC"},
        {"useBudgetControl", "USEBUDGETCONTROL"}, {"SHOWARINFOONWEB", "SHOWARINFOONWEB"},
        {Constants.KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT, "WEBLINENASSISTANTWEEKREPORT"},
        {Constants.KEY_WEBSCANRESIDENTIAL, "WEBSCANRESIDENTIAL"}, {Constants.KEY_CONTACTMANAGER_MODULE, "CONTACTMANAGER"},
        {"SHOWCOUNTDEADLINESTOCUST", "SHOWCOUNTDEADLINESTOCUST"}, {"OVERRULESSTANDARDDELIVERY", "OVERRULESSTANDARDDELIVERY"},
        {"ISDEFAULTSSOVERRULESSTANDARDDELIVERY", "ISDEFAULTSSOVERRULESSTANDARDDELIVERY"},
        {"SHOWLONGPRODUCTDESC", "SHOWLONGPRODUCTDESC"}, {"wearerGarmentsBudget", "WEARERGARMENTSBUDGET"},
        {"BIVIASECUREHTTP", "BIVIASECUREHTTP"}};

    /** Text system settings kept in the session under their own name. */
    private static final String[] TEXT_SETTINGS = {"BISERVERNAME", "BIROOTPATH", "BIUSERNAME", "BIPASSWORD",
        "BIUSEWEBUSERLANGUAGE"};

    /**
     * Set through the setters before login runs; the bean is request scoped, so both values last
     * only one request.
     */
    private String loginName;

    private String password;

    public String login() {
        // Nothing is sent to the server when communication is down; the user sees
        // login.server.unavailable instead.
        if (!MainServlet.isCommunicationOk()) {
            Utils.addGlobalErrorMessage("login.server.unavailable");
            return null;
        }
        ProxyAppServer server = ProxyAppServer.getInstance();
        WEBUser webUser;
        ArrayList<Customer> customers = new ArrayList<>();
        Customer customer = null;
        try {
            // A ServerArchipelException from this login call, or from loading any customer below,
            // ends in the same login.failed message.
            webUser = server.getWebPortalMgr(null).loginWebUser(loginName, password);
            for (WEBUserCustomer wuc : webUser.getAllCustomers()) {
                Customer c = server.getWebPortalMgr(null).genericLoad(wuc.customerID(), Customer.class);
                customers.add(c);
                // The first customer is taken at once, and any later customer flagged as default
                // replaces it. For customers A, B(default), C, B becomes current; with no default
                // flag, A does.
                if (customer == null || wuc.defaultCustomer()) {
                    customer = c;
                }
            }
        } catch (ServerArchipelException e) {
            logger.warn("Login of {} refused: {}", loginName, e.getMessage());
            Utils.addGlobalErrorMessage("login.failed");
            return null;
        }
        // Invalidating drops every attribute of the session used before login, and the attributes
        // below are set only after this call.
        Faces.invalidateSession();
        HttpSession session = Utils.getSession();
        Plant plant = webUser.getPlant();
        session.setAttribute("webuser", webUser);
        session.setAttribute("customer", customer);
        session.setAttribute("customers", customers);
        session.setAttribute("plant", plant);
        // Only the current customer's departments are loaded, not those of every customer in the
        // list.
        session.setAttribute("departments", server.getCustomerMgr(null).getAllDepartmentsPerCustomer(customer.getID()));
        session.setAttribute("allWebMenuGroups",
                server.getApplicationAccessMgr(null).getAllWebMenuGroupsForWebUser(webUser.getID()));
        for (String name : INT_SETTINGS) {
            session.setAttribute(name, server.getIntegerSettingValue(plant, name));
        }
        for (String[] setting : BOOLEAN_SETTINGS) {
            // A value of 2 or 0 both give false, because only 1 switches the feature on.
            session.setAttribute(setting[0], server.getIntegerSettingValue(plant, setting[1]) == 1);
        }
        for (String name : TEXT_SETTINGS) {
            session.setAttribute(name, server.getSettingValue(plant, name));
        }
        session.setAttribute("BISERVERPORT", server.getIntegerSettingValue(plant, "BISERVERPORT"));
        session.setAttribute("serverTimezone", server.getSettingValue(plant, "SERVERTIMEZONE"));
        // The count order model uses routes only when COUNTORDERUSEROUTE equals 1.
        session.setAttribute("countordermodel", new CountOrderModel(server.getIntegerSettingValue(plant, "COUNTORDERUSEROUTE") == 1));
        session.setAttribute("webUserLocale", webUser.getLanguage().getCode());
        logger.warn("Web user {} logged in for customer {}", webUser.getLoginName(), customer);
        // Redirects instead of forwarding, so the browser shows /main.
        return MainServlet.navigateRedirect("/main");
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
