/*
 * Builds the per-session navigation menu of the web portal and answers lookups against it. When
 * the bean is created, postConstruct takes the menu groups stored in the HTTP session and
 * buildMenuModel turns each group into a submenu. Ordinary dialogs pass through isDialogVisible
 * and getDialogAction, while BI dialogs pass through customer checks and getBiUrl. getDialogAction
 * finds a controller class by reflection and, as a side effect, records that controller's main
 * page in accessiblePages, which callers read through getAccessiblePages. searchMenuAutoComplete
 * and getWebMenuDialogById walk the built model and read back the request parameters the builders
 * attached to each item, so buildMenuModel must have run first.
 */
package obvatia.webportal.model;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerInternetOptions;
import obvatia.bl.customer.Debtor;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.garment.CountOrderModel;
import obvatia.webportal.model.search.SearchedMenuItem;
import obvatia.webportal.util.Constants;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.omnifaces.util.Faces;
import org.primefaces.model.menu.DefaultMenuItem;
import org.primefaces.model.menu.DefaultSeparator;
import org.primefaces.model.menu.DefaultSubMenu;
import org.primefaces.model.menu.MenuElement;
import org.primefaces.model.menu.MenuItem;
import org.primefaces.spark.component.menu.SparkMenu;
import org.primefaces.spark.component.menu.SparkMenuModel;

@SessionScoped
@Named
public class MenuBean extends AbstractBean {

    /**
     * Parameter keys set on every menu item built here; createSearchedMenuItem and
     * getWebMenuDialogById read them back under the same keys, so renaming one breaks both
     * lookups.
     */
    public static final String KEY_WEB_MENU_DIALOG_CODE = "webMenuDialogCode";
    public static final String KEY_WEB_MENU_DIALOG_ID = "webMenuDialogId";
    public static final String KEY_DIALOG_ACTION = "dialogAction";
    /**
     * Used both as an item parameter and as a session attribute key holding a BI URL.
     */
    public static final String KEY_BI_URL = "biUrl";

    /**
     * Being transient, the menu is not written when the session is serialized, so a deserialized
     * bean holds null here until buildMenuModel runs again.
     */
    private transient SparkMenu menu;

    /**
     * Maps a page path, optionally suffixed with a comma and a dialog id, to a dialog description;
     * getDialogAction and the BI builder add to it while the menu is built.
     */
    private HashMap<String, String> accessiblePages = new HashMap<>();

    @PostConstruct
    public void postConstruct() {
        logger.warn("MenuBean.initDefault");
        // These three pages are registered up front without a dialog id suffix and with an empty
        // description, so they are listed even though no menu item leads to them.
        accessiblePages.put("/pages/changeemail", "");
        accessiblePages.put("/pages/changepassword", "");
        accessiblePages.put("/pages/twofactorauth", "");

        // On a new instance menu is still null, so the model is built here; the session attribute
        // allWebMenuGroups must already hold the group list when the bean is first used.
        if (menu == null) {
            buildMenuModel((ArrayList<WebMenuGroup>) Utils.getSession().getAttribute("allWebMenuGroups"));
        }
    }

    /**
     * Replaces any previous model with a fresh one on each call and returns the dialog codes of
     * every group, in first-seen order and without duplicates, including dialogs that end up with
     * no item; groups with dialogs A,B and B,C give [A,B,C]. With no current customer it returns
     * an empty list and leaves menu as it was.
     */
    public ArrayList<String> buildMenuModel(ArrayList<WebMenuGroup> webMenuGroups) {
        Customer customer = Utils.getCurrentCustomer();

        if (customer == null) {
            return new ArrayList<>(Collections.emptyList());
        }

        ArrayList<String> visibleDialogs = new ArrayList<>();

        boolean existsCommonCustomer = false;

        // A failed lookup is logged and counted as no common customer, so BI dialogs that need one
        // are hidden and those that need its absence are shown.
        try {
            existsCommonCustomer = ProxyAppServer.getInstance().getWebPortalMgr(null).existsCommonCustomer(customer.getID());
        } catch (ServerArchipelException ex) {
            logger.error("", ex);
        }

        menu = new SparkMenu();
        menu.setModel(new SparkMenuModel());

        // Tracks whether a non-empty group has already been added, so separators go only between
        // groups and never before the first one.
        boolean firstMenuGroup = true;

        for (WebMenuGroup wmg : webMenuGroups) {
            logger.info("MenuGroup: {}", wmg.getStrDescription());
            DefaultSubMenu panelMenuGroup = DefaultSubMenu.builder().label(wmg.getStrDescription()).build();
            panelMenuGroup.setId("WebMenuGroup-" + wmg.getID());

            for (WebMenuDialog wmd : wmg.getAllMenuDialogs()) {

                // Each code is added once, even when the same dialog appears in several groups.
                if (visibleDialogs != null && !visibleDialogs.contains(wmd.getDialog().getCode())) {
                    visibleDialogs.add(wmd.getDialog().getCode());
                }

                MenuItem panelMenuItem = null;
                // BI content dialogs need all three customer checks to pass plus an encrypted id;
                // every other dialog goes through buildHtmlPanelMenuItem, which applies
                // isDialogVisible and controller resolution.
                if ("WebBIContent".equals(wmd.getDialog().getCode())) {
                    if (customer != null && checkShowForMenuItem(wmd, customer)
                            && checkBiWebPortalContent(wmd, customer, existsCommonCustomer)
                            && checkIfCustomerInvoiceFrequencyIsForWebMenuDialog(wmd, customer)) {
                        panelMenuItem = buildHtmlPanelMenuItemForBiAnalysis(wmd, getBiEncryptedId(wmd, customer));
                    }
                } else {
                    panelMenuItem = buildHtmlPanelMenuItem(wmd);
                }

                if (panelMenuItem != null) {
                    panelMenuGroup.getElements().add(panelMenuItem);
                }
            }

            // Groups left with no items are dropped along with their separator; groups G1 with two
            // items, G2 with none and G3 with one give G1, separator, G3.
            if (panelMenuGroup.getElements() != null && !panelMenuGroup.getElements().isEmpty()) {
                // adding separator between menu groups
                if (!firstMenuGroup) {
                    menu.getModel().getElements().add(new DefaultSeparator());
                }
                menu.getModel().getElements().add(panelMenuGroup);
                firstMenuGroup = false;
            }
        }

        return visibleDialogs;
    }

    /**
     * The residential-only and garment-only flags are checked independently, so a dialog with both
     * flags needs both portal options on, and a dialog with neither flag is always shown.
     */
    private boolean checkShowForMenuItem(WebMenuDialog wmd, Customer cust) {
        CustomerInternetOptions cio = cust.getCustomerInternetOptions();
        boolean showDialog = true;
        if (wmd.isShowForResidentialCustOnly()) {
            showDialog = showDialog && cio.isResidentialWebPortal();
        }

        if (wmd.isShowForGarmentCustOnly()) {
            showDialog = showDialog && cio.isGarmentsWebPortal();
        }

        return showDialog;
    }

    /**
     * The dialog's BI web portal content code picks one rule, and any code outside 0 to 7 hides
     * the item. For a customer with ID 10 whose debtor also has ID 10, code 1 passes while codes 2
     * and 7 fail.
     */
    private boolean checkBiWebPortalContent(WebMenuDialog wmd, Customer cust, boolean existsCommonCustomer) {
        final Debtor debtor = cust.getDebtor();
        switch (wmd.getBiWebPortalContent()) {
            case 0:
                return true;
            case 1:
                return cust.getID() == debtor.getID();
            case 2:
                return cust.getID() != debtor.getID();
            case 3:
                return cust.getUseMasterAccount() == 2;
            case 4:
                return cust.getUseMasterAccount() != 2;
            case 5:
                return existsCommonCustomer;
            case 6:
                return !existsCommonCustomer;
            case 7:
                return !existsCommonCustomer && cust.getID() != debtor.getID() && cust.getUseMasterAccount() != 2;
        }

        return false;
    }

    /**
     * With no invoice frequencies configured for the dialog it shows for everyone; otherwise the
     * customer's frequency id must be in the list, so [3,5] accepts frequency 5 and rejects 4. A
     * failed lookup hides the item.
     */
    public boolean checkIfCustomerInvoiceFrequencyIsForWebMenuDialog(final WebMenuDialog webMenuDialog, final Customer customer) {
        List<Long> webMenuDialogInvFrequencyIDs = new ArrayList<>();

        try {
            webMenuDialogInvFrequencyIDs = ProxyAppServer.getInstance().getApplicationAccessMgr(null).getInvoiceFrequencyIDsForWebMenuDialogID(webMenuDialog.getID());
        } catch (ServerArchipelException ex) {
            logger.error("", ex);
            return false;
        }

        // If there is no customer invoice frequency in WebMenuDialog return true
        if (webMenuDialogInvFrequencyIDs == null || webMenuDialogInvFrequencyIDs.isEmpty()) {
            return true;
        } else {
            return webMenuDialogInvFrequencyIDs.parallelStream().anyMatch((invoiceFrequencyID) -> (invoiceFrequencyID == customer.getInvoiceFrequency().getID()));
        }
    }

    /**
     * The dialog's BI filter code selects which related customer's encrypted id is used. Codes 0
     * and 4 both use the customer itself. An unknown code or a missing related customer gives
     * null, and then no BI item is built. getBiUrl uses the same code to pick the filter column,
     * so the two switches must stay in step.
     */
    private String getBiEncryptedId(WebMenuDialog wmd, Customer customer) {
        Customer filterCustomer = null;
        switch (wmd.getBiFilter()) {
            case 0:
                filterCustomer = customer;
                break;
            case 1:
                filterCustomer = customer.getDebtor();
                break;
            case 2:
                filterCustomer = customer.getMasterAccount();
                break;
            case 3:
                filterCustomer = customer.getCommonCustomer();
                break;
            case 4:
                filterCustomer = customer;
                break;
        }

        return filterCustomer == null ? null : filterCustomer.getEncryptedId();
    }

    /**
     * A null or blank search text matches everything; otherwise it is a case-insensitive substring
     * test, so "pay" matches "Payments", and a null value never matches.
     */
    private boolean match(String searchText, String value) {
        if (searchText == null || "".equals(searchText.trim())) {
            return true;
        }
        return value != null && value.toLowerCase().contains(searchText.toLowerCase());
    }

    private MenuItem buildHtmlPanelMenuItem(final WebMenuDialog wmd) {
        // These four codes never get an item of their own; isDialogVisible rejects the same four.
        if (wmd.getDialog().getCode().equals("WebChangeCustomer") || wmd.getDialog().getCode().equals("WebLogOff")
                || wmd.getDialog().getCode().equals("WebChangeEmail") || wmd.getDialog().getCode().equals("WebChangePassword")) {
            return null;
        }

        boolean isVisible = isDialogVisible(wmd.getDialog().getCode());

        // In the development environment, dialogs that are not visible still get an item, so
        // hidden features can be reached there.
        if (!isVisible && !UtilsController.isDevelopmentEnvironment()) {
            String warningMessage = Utils.translate("error.login.dialog_not_visible");
            logger.warn("{} {}", warningMessage, wmd.getDialog().getCode());
            return null;
        }

        // A null action means no suitable controller class was found, and the item is dropped even
        // in development.
        String dialogAction = getDialogAction(wmd, wmd.getDialog().getCode());
        if (dialogAction == null) {
            String warningMessage = Utils.translate("error.login.dialog_not_implemented");
            logger.warn("{} {}", warningMessage, wmd.getDialog().getCode());
            return null;
        }

        DefaultMenuItem panelMenuItem = DefaultMenuItem.builder().value(wmd.getDialog().getDescription()).build();
        panelMenuItem.setCommand("#{menuController.processAction}");
        // A full, non-ajax request with immediate set, so the command runs in the apply request
        // values phase without validating the current form.
        panelMenuItem.setAjax(false);
        panelMenuItem.setImmediate(true);
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, wmd.getDialog().getCode());
        panelMenuItem.setParam(KEY_DIALOG_ACTION, dialogAction);
        // Each built item overwrites this flash attribute, so after the loop it holds the id of
        // the last ordinary item built.
        Faces.setFlashAttribute(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));

        // Needs an active FacesContext with a view root, so this builder works only during a
        // request.
        String id = FacesContext.getCurrentInstance().getViewRoot().createUniqueId();
        panelMenuItem.setId(id);

        return panelMenuItem;
    }

    /**
     * Returns either a two-element array with the full BI URL and the scheme-host-port base, or an
     * empty array when the analysis path or encrypted id is missing or the URI cannot be built.
     * The BI session attributes must be set, because unboxing an absent secure flag or port throws
     * NullPointerException.
     */
    private String[] getBiUrl(final WebMenuDialog wmd, final String encryptedCustomerId) {
        String bi = wmd == null ? null : wmd.getBiAnalysis();
        if (bi == null || encryptedCustomerId == null) {
            return new String[0];
        }

        String urlStr = null;

        HttpSession session = Utils.getSession();
        boolean biViaSecureHttp = (Boolean) session.getAttribute("BIVIASECUREHTTP");
        String biServerName = (String) session.getAttribute("BISERVERNAME");
        int biServerPort = (Integer) session.getAttribute("BISERVERPORT");
        String rootPath = (String) session.getAttribute("BIROOTPATH");
        // Adds a trailing slash so the root path and the analysis path join cleanly; "/shared"
        // plus "x" becomes "/shared/x".
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
        String biUser = (String) session.getAttribute("BIUSERNAME");
        String biPassword = (String) session.getAttribute("BIPASSWORD");
        // Concatenating turns an absent attribute into "null", so only the value "1" in any case
        // turns on the user's language.
        boolean useBIWebUserLanguage = "1".equalsIgnoreCase("" + session.getAttribute("BIUSEWEBUSERLANGUAGE"));

        // URL encoding safe (from Java documentation:
        // The built URI will be in the multi-argument constructors' lenient, fully escaped form.
        // The resulting URI instance is therefore identical to the one created by the corresponding URI constructor.
        // Parameters having illegal characters (such as '%') will be escaped.
        // Strip leading slashes from the analysis path
        while (bi.startsWith("/")) {
            // Leading slashes are stripped so the join has exactly one slash; "//Reports/Sales"
            // becomes "Reports/Sales".
            bi = bi.substring(1);
        }
        String urlStrBase = null;

        URI uri = null;
        URL url = null;

        try {
            String path = "";
            // The content type picks the server path, and type 1 also prefixes the root path with
            // "/@Catalog". Any other value is logged and leaves the path empty.
            switch (wmd.getBiContentType()) {
                case 0:
                    path = "/analytics/saw.dll";
                    break;
                case 1:
                    path = "/dv/ui/project.jsp";
                    rootPath = "/@Catalog" + rootPath;
                    break;
                default:
                    logger.error("Invalid BI Content type: {}", wmd.getBiContentType());

            }

            // For content type 0 the BI filter code picks the qualified filter column, keeping
            // this default for code 0 and for unknown codes; other content types use a plain
            // column name.
            String p2Str = "\"Ship To Main Info\".\"Web Portal ID\"";
            if (wmd.getBiContentType() == 0) {
                switch (wmd.getBiFilter()) {
                    case 0:
                        break;
                    case 1:
                        p2Str = "\"Ship To Main Info\".\"Bill to Web Portal ID\"";
                        break;
                    case 2:
                        p2Str = "\"Ship To Main Info\".\"Master Account Web Portal ID\"";
                        break;
                    case 3:
                        p2Str = "\"Ship To Main Info\".\"Common Customer Web Portal ID\"";
                        break;
                    case 4:
                        p2Str = "\"Main Info\".\"Related Customer Web Portal ID\"";
                        break;
                }
            } else {
                p2Str = "Web Portal ID";
            }

            // The export option is added only when the dialog's print-export setting is 0.
            String printExport = wmd.getOptionsPrintExport() == 0 ? "&Options=fd" : "";
            String actionValue = wmd.isBiShowPrompt() ? "Prompt" : "Navigate";

            String query = "";
            // Read from the web application's context init parameters; Boolean.parseBoolean gives
            // false for an absent value or anything other than "true" in any case.
            final boolean useOAS = Boolean.parseBoolean(FacesContext.getCurrentInstance().getExternalContext().getInitParameter("useOAS"));

            if (useOAS) {
                switch (wmd.getBiContentType()) {
                    case 0:
                        query = "Go" + "&Path=" + rootPath + bi + "&Action=" + actionValue + "&P0=1&P1=eq&P2=" + p2Str + "&P3=" + encryptedCustomerId + printExport;
                        break;
                    case 1:
                        query = "pageid=visualAnalyzer&reportmode=full&reportpath=" + rootPath + bi + "&p1n=" + p2Str + "&p1v=" + encryptedCustomerId + "&viewermode=true&noheader=true";
                        break;
                    default:
                        logger.error("Invalid BI Content type: {}", wmd.getBiContentType());

                }
            } else {
                // This branch does not look at the content type, so type 1 dialogs also get this
                // query form, with the BI credentials taken from the session.
                query = "Go" + "&NQUser=" + biUser + "&NQPassword=" + biPassword + "&Path=" + rootPath + bi + "&Action=" + actionValue + "&P0=1&P1=eq&P2=" + p2Str + "&P3=" + encryptedCustomerId + printExport + "&hideMainBar=true";
            }

            if (useBIWebUserLanguage) {
                String webUserLocale = (String) session.getAttribute("webUserLocale");
                if (webUserLocale != null && webUserLocale.length() > 1) {
                    // Only the first two characters of the locale are sent, so "nl_BE" gives "nl";
                    // locales shorter than two characters are skipped.
                    query += "&Lang=" + webUserLocale.substring(0, 2);
                }
            }

            // Scheme, host and port only; this becomes the second element of the returned array.
            uri = new URI(biViaSecureHttp ? "https" : "http", null, biServerName, biServerPort, null, null, null);
            url = uri.toURL();
            urlStrBase = url.toString();

            // The multi-argument constructor quotes characters not allowed in a path or query,
            // such as the spaces and double quotes in the filter column, while "&" and "=" stay as
            // they are so the parameters remain separated.
            uri = new URI(biViaSecureHttp ? "https" : "http", null, biServerName, biServerPort, path, query, null);
            url = uri.toURL();
            urlStr = url.toString();

        } catch (MalformedURLException | URISyntaxException ex) {
            logger.error("", ex);
            urlStr = null;
            urlStrBase = null;
        }

        // the password parameter is masked so it does not end up in the log
        logger.warn("BI URL: {}", urlStr == null ? null : urlStr.replaceAll("NQPassword=[^&]*", "NQPassword=*****"));
        if (urlStr == null) {
            return new String[0];
        }

        // Index 0 is the full URL and index 1 the base; buildHtmlPanelMenuItemForBiAnalysis
        // accepts only a result of exactly this length.
        String[] urlStrs = new String[2];
        urlStrs[0] = urlStr;
        urlStrs[1] = urlStrBase;
        return urlStrs;
    }

    /**
     * Returns null when there is no encrypted id or no URL can be built, and buildMenuModel then
     * leaves the dialog out of the group.
     */
    private DefaultMenuItem buildHtmlPanelMenuItemForBiAnalysis(final WebMenuDialog wmd, final String encryptedCustomerId) {
        if (encryptedCustomerId == null) {
            return null;
        }

        String biUrl = null;
        String[] biUrls = getBiUrl(wmd, encryptedCustomerId);
        if (biUrls != null && biUrls.length == 2) {
            biUrl = biUrls[0];
        }
        if (biUrl == null) {
            return null;
        }

        if (!accessiblePages.containsValue("/pages/costinfo/bicontent")) {
            accessiblePages.put("/pages/costinfo/bicontent," + wmd.getID(), wmd.getDialog() != null ? wmd.getDialog().getDescription() : "");
        }

        DefaultMenuItem panelMenuItem = DefaultMenuItem.builder().value(wmd.getDialog().getDescription()).build();
        panelMenuItem.setCommand("#{menuController.processAction}");
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
        panelMenuItem.setParam(KEY_WEB_MENU_DIALOG_CODE, String.valueOf(wmd.getDialog().getCode()));
        // The single-argument overload passes no dialog, so the page it registers gets no id
        // suffix and a null description.
        panelMenuItem.setParam(KEY_DIALOG_ACTION, getDialogAction("WebBIContent"));
        panelMenuItem.setParam(KEY_BI_URL, biUrl);
        // The session attribute is overwritten by each BI item built, while every item keeps its
        // own URL in its parameters.
        Faces.setSessionAttribute(KEY_BI_URL, biUrl);
        Faces.setFlashAttribute(KEY_WEB_MENU_DIALOG_ID, String.valueOf(wmd.getID()));
        panelMenuItem.setImmediate(true);
        panelMenuItem.setAjax(false);
        return panelMenuItem;
    }

    /**
     * Returns false for the four excluded codes and when the session has no customer, and true for
     * any code not listed. The webuser attribute must be set, because its customers are read
     * before the customer check. The flags cast to primitive boolean must be present, or unboxing
     * throws NullPointerException.
     */
    public boolean isDialogVisible(String dialogCode) {
        if (dialogCode.equals("WebChangeCustomer") || dialogCode.equals("WebLogOff")
                || dialogCode.equals("WebChangeEmail") || dialogCode.equals("WebChangePassword")) {
            return false;
        }
        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        List<WEBUserCustomer> allWebUserCustomers = webUser.getAllCustomers();

        if (customer == null) {
            return false;
        }
        boolean useBudgetControlReallocate = (boolean) session.getAttribute("budgetcontrolrealloc");
        boolean useBudgetControl = (boolean) session.getAttribute("useBudgetControl");
        final CountOrderModel countOrderModel = (CountOrderModel) session.getAttribute("countordermodel");
        final boolean showARInfoOnWeb = (boolean) session.getAttribute("SHOWARINFOONWEB");
        final String configuredDocumentFilePath = ServletInitParams.getInstance().getDocumentFilePath();
        final boolean useWebLinenAssistantWeekReport = (boolean) session.getAttribute(Constants.KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT);
        final boolean isWebCheckPointScan = (boolean) session.getAttribute(Constants.KEY_WEBSCANRESIDENTIAL);
        // Only the contact manager flag accepts a missing attribute, which is read as false.
        boolean hasContactManager = (Boolean) session.getAttribute(Constants.KEY_CONTACTMANAGER_MODULE) == null ? false : (Boolean) session.getAttribute(Constants.KEY_CONTACTMANAGER_MODULE);

        switch (dialogCode) {
            case "WebBudgetEntry":
            case "WebBudgetEntryPerWeek":
            case "WebBudgetEntryPerPeriod":
                return useBudgetControl || useBudgetControlReallocate;
            case "WebRptProportionsDeliveredQty":
                return !webUser.isReadOnly() && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal());
            case "WebStockCountOrder":
                return !webUser.isReadOnly() && customer.getCustomerInternetOptions().isStockCountWebPortal() && customer.getCustomerInternetOptions().isCountOrderFunction();
            case "WebConfirmStockOrder":
                // Also needs the count order model in the session, because its route setting is
                // read for this code.
                return !webUser.isReadOnly() && customer.getCustomerInternetOptions().isStockCountWebPortal() && customer.getCustomerInternetOptions().isCountOrderFunction() && countOrderModel.isUseRoute();
            case "WebMaintainDelStandards":
            case "WebEnterPlannedData":
                return customer.getCustomerInternetOptions().isMaintainStdDeliv();
            case "WebMaintainNormStockLevels":
                return customer.getCustomerInternetOptions().isMaintainStockLevels();
            case "WebRptBlankOrderForm":
            case "WebRptOrder":
            case "WebRptDeliveredProducts":
                return customer.getCustomerInternetOptions().isStockCountWebPortal();
            case "WebAllocateDeliveries":
            case "WebRptAllocationSheet":
                return customer.getAllocationMethod() != 0;
            case "WebConsignmentNotes":
                return customer.getConsignmentNoteLevel() > 0;
            case "WebLinenAssistantQtyPerWeek":
                return useWebLinenAssistantWeekReport;
            case "WebWearer":
            case "WebRptWearer":
            case "WebRptWearerInventory":
            case "WebGarmentOrder":
            case "WebRptGarmentOrders":
            case "WebGarment":
            case "WebLocker":
            case "WebRptGarmperWearer":
            case "WebRptScansperWearer":
            case "WebRptWearerInscanDate":
                return customer.getCustomerInternetOptions().isGarmentsWebPortal();
            case "WebPatientDaysAndInpatientAdmission":
                return !webUser.isReadOnly() && useBudgetControl;
            case "WebReportDeliveryQuantitiesPerDay":
                return !webUser.isReadOnly() && (customer.getCustomerInternetOptions().isGarmentsWebPortal() || customer.getCustomerInternetOptions().isStockCountWebPortal());
            case "WebCheckPointScan":
                return !webUser.isReadOnly() && customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && isWebCheckPointScan;
            case "WebFinancialDetails":
            case "WebStatements":
            case "WebPayments":
                // Accounts receivable pages show only when that info is enabled and the customer
                // is its own debtor.
                return showARInfoOnWeb && customer.getID() == customer.getDebtor().getID();
            case "WebInvoices":
                return true;
            case "WebCustomInformation":
                return webUser.isLaundryRepresent() || webUser.isCustomInfoAccess() || webUser.isUserFolderAccess() || webUser.isSecureFolderAccess();
            case "WebGenericDocuments":
                // A null or blank configured document path hides generic documents.
                return configuredDocumentFilePath == null || configuredDocumentFilePath.trim().isEmpty() ? false : true;
            case "WebConfirmOrderByDate":
            case "WebOrderByDate":
                return !webUser.isReadOnly() && customer.getCustomerInternetOptions().isOrderByDateWebPortal();
            case "WebClient":
            case "WebResidentialGarments":
            case "WebRooms":
            case "WebRptResidItemsPerClient":
            case "WebRptClientDeliveryNotes":
            case "WebRptClients":
                return customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal();
            case "WebTakeResidetialItemsOutOfCirculation":
            case "WebRptCostSpecPerClient":
            case "WebMoveItemToClient":
                return !webUser.isReadOnly() && customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal();
            case "WebRptResidentialCheckpointScans":
                return customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly() && isWebCheckPointScan;

            case "WebAssignItems":
                return customer.getCustomerResidentialSettings() != null && customer.getCustomerInternetOptions().isResidentialWebPortal() && !webUser.isReadOnly();
            case "WebGarmentOrderApproval":
                // Visible when any of the user's customers has an approver value above zero,
                // whatever the current customer is.
                return allWebUserCustomers.stream().anyMatch(p -> p.getWorkOrderApprover() > 0);
            case "WebContacts":
                return hasContactManager && customer.getCustomerInternetOptions().isContactsWebPortal();
            case "WebAddContact":
                return hasContactManager && !webUser.isReadOnly() && webUser.getAllowCreateContacts() == 1 && customer.getCustomerInternetOptions().isContactsWebPortal();
            default:
                return true;
        }
    }

    /**
     * Resolves without a dialog, so the registered page key has no id suffix and its description
     * is null.
     */
    private String getDialogAction(String code) {
        return getDialogAction(null, code);
    }

    private String getDialogAction(WebMenuDialog wmd, String code) {

        // By convention the first three characters of the code are dropped and "Action" is
        // appended, so "WebInvoices" looks for InvoicesAction; a code shorter than three
        // characters throws StringIndexOutOfBoundsException.
        String initClass = code.substring(3) + "Action";

        String basePck = "obvatia.webportal.controller";
        String[] packages = {
            basePck,                        // default
            basePck + ".billing",
            basePck + ".contact",
            basePck + ".costinfo",
            basePck + ".delivery",
            basePck + ".garment",
            basePck + ".linen",
            basePck + ".pwbresidential"};

        // Packages are tried in the listed order, and the first class that exists, extends
        // AbstractMenuItemController and carries AbsMainPage wins; its fully qualified name is
        // returned.
        for (int i = 0; i < packages.length; i++) {
            try {
                // Search for all possible actions and check whether it's annotated as an AbsMainPage
                String dialogAction = packages[i] + "." + initClass;
                Class<?> clazz = Class.forName(dialogAction);
                if (!AbstractMenuItemController.class.isAssignableFrom(clazz)) {
                    logger.warn("Class {} is not a type of AbstractMenuItemController class and can't be added in the menu.", clazz);
                    // A class with the right name but the wrong type is logged, and the search
                    // goes on in the next package.
                    continue;
                }

                AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
                if (mainPage == null) {
                    // A matching class without the annotation is skipped silently, and the search
                    // goes on.
                    continue;
                }

                if (!accessiblePages.containsValue(mainPage.value())) {
                    // With a dialog the key gets a comma and the dialog id, so page
                    // "/pages/invoices" for dialog 42 becomes "/pages/invoices,42".
                    accessiblePages.put(mainPage.value() + (wmd != null ? ("," + wmd.getID()) : ""), wmd != null ? wmd.getDialog().getDescription() : null);
                }

                return dialogAction;

            } catch (ClassNotFoundException ex) {
                // A missing class is the normal case for most packages, so it just moves to the
                // next one.
                continue;
            }
        }

        return null;
    }

    /**
     * @return the menu
     */
    public SparkMenu getMenu() {
        // Null until buildMenuModel has run with a current customer.
        return menu;
    }

    /**
     * Replacing the menu also changes what searchMenuAutoComplete and getWebMenuDialogById walk.
     */
    public void setMenu(SparkMenu menu) {
        this.menu = menu;
    }

    /**
     *
     * During type ahead process, this method is used for the list of menu items
     * who match the searched value.
     *
     * @param query The searched value
     * @return List of SearchedMenuItem menu items which contain the entered
     * character
     */
    public List<SearchedMenuItem> searchMenuAutoComplete(String query) {
        // The linked set keeps the sorted order and drops entries that SearchedMenuItem's equals
        // treats as the same.
        Set<SearchedMenuItem> results = new LinkedHashSet<>();
        List<SearchedMenuItem> list = new ArrayList<>();

        // A blank query gives an empty list, not every item.
        if (query == null || query.trim().isEmpty()) {
            list.addAll(results);
            return list;
        }

        ArrayList<DefaultMenuItem> listMenuItemsFound = new ArrayList<>();

        // Only top-level submenus and their direct items are searched, and separators are skipped;
        // menu must already be built.
        List<MenuElement> menuElements = menu.getModel().getElements();
        if (menuElements != null) {
            for (MenuElement e : menuElements) {
                if (e instanceof DefaultSubMenu subMenu) {
                    List<MenuElement> submenuElements = subMenu.getElements();
                    if (submenuElements != null) {
                        for (int k = 0; k < submenuElements.size(); k++) {
                            MenuElement sme = submenuElements.get(k);
                            if (sme instanceof DefaultMenuItem mi) {
                                if (match(query, mi.getValue().toString())) {
                                    listMenuItemsFound.add(mi);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Labels are compared with String.compareTo, which is case-sensitive, so "Zeta" sorts
        // before "alpha".
        Collections.sort(listMenuItemsFound, (mi1, mi2) -> mi1.getValue().toString().compareTo(mi2.getValue().toString()));

        SearchedMenuItem si = null;

        for (DefaultMenuItem mi : listMenuItemsFound) {
            si = createSearchedMenuItem(mi);
            // Items without a dialog action parameter are left out of the results.
            if (si != null) {
                results.add(si);
            }
        }

        list.addAll(results);
        return list;
    }

    /**
     * Takes the first value of each parameter list. The dialog id is parsed as a long, which works
     * for items built here because they store String.valueOf of a numeric ID. Missing id or code
     * parameters are left unset.
     */
    public SearchedMenuItem createSearchedMenuItem(final DefaultMenuItem mi) {
        Map<String, List<String>> mapa = mi.getParams();
        List<String> params = mapa.get(KEY_DIALOG_ACTION);
        if (params == null || params.isEmpty()) {
            return null;
        }
        final List<String> dialogIdParams = mapa.get(KEY_WEB_MENU_DIALOG_ID);
        final List<String> dialogCodeParams = mapa.get(KEY_WEB_MENU_DIALOG_CODE);

        SearchedMenuItem si = new SearchedMenuItem();
        si.setTitle(mi.getValue().toString());
        si.setAction(params.get(0));
        if (dialogIdParams != null && !dialogIdParams.isEmpty()) {
            si.setWebMenuDialogId(Long.parseLong(dialogIdParams.get(0)));
        }
        if (dialogCodeParams != null && !dialogCodeParams.isEmpty()) {
            si.setWebMenuDialogCode(dialogCodeParams.get(0));
        }

        return si;
    }

    /**
     * Walks the model the same way as the search and returns the first item whose dialog id
     * parameter equals id, or null when none does.
     */
    public DefaultMenuItem getWebMenuDialogById(final long id) {
        List<MenuElement> menuElements = menu.getModel().getElements();
        if (menuElements != null) {
            for (MenuElement e : menuElements) {
                if (e instanceof DefaultSubMenu subMenu) {
                    List<MenuElement> submenuElements = subMenu.getElements();
                    if (submenuElements != null) {
                        for (int k = 0; k < submenuElements.size(); k++) {
                            MenuElement sme = submenuElements.get(k);
                            if (sme instanceof DefaultMenuItem mi) {
                                Map<String, List<String>> mapa = mi.getParams();
                                List<String> params = mapa.get(KEY_WEB_MENU_DIALOG_ID);
                                if (params != null && !params.isEmpty() && id == Long.parseLong(params.get(0))) {
                                    return mi;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * @return the accessiblePages
     */
    public HashMap<String, String> getAccessiblePages() {
        // Returns the bean's own map, so changes made by a caller show up in later calls.
        return accessiblePages;
    }

}
