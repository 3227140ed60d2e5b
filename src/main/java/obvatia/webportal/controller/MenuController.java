/*
 * Opens the page behind a menu item, whether it was clicked in the menu or picked in the menu
 * search. Both paths go through open. When the item carries a BI URL parameter, open stores its
 * first value in the session. It then redirects to the page of the class named in the dialog
 * action parameter. A missing item or a failure to resolve the class yields a null outcome, so no
 * navigation happens.
 */
package obvatia.webportal.controller;

import obvatia.webportal.model.MenuBean;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.ABSAnnotationException;
import obvatia.webportal.util.WEBUtilities;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;
import java.util.Map;

import org.omnifaces.util.Faces;
import org.primefaces.event.MenuActionEvent;
import org.primefaces.model.menu.MenuItem;

/**
 * Opens the page of a chosen menu item.
 */
@Named
@RequestScoped
public class MenuController {

    @Inject
    private MenuBean menuBean;

    /**
     * The menu search fills this in before openSearchedItem runs; null means nothing was picked.
     */
    private Long searchedWebMenuDialogId;

    /**
     * Returns the redirect outcome, which JSF navigates to, or null to stay on the page.
     */
    public String processAction(MenuActionEvent event) {
        return open(event.getMenuItem());
    }

    /**
     * Opens the item chosen in the menu search.
     */
    public void openSearchedItem() {
        // Null when no id was picked or when open could not resolve a page.
        String outcome = searchedWebMenuDialogId == null ? null
                : open(menuBean.getWebMenuDialogById(searchedWebMenuDialogId));
        if (outcome != null) {
            // The method returns void, so the outcome has to be handed to the navigation handler
            // here.
            FacesContext context = FacesContext.getCurrentInstance();
            context.getApplication().getNavigationHandler().handleNavigation(context, null, outcome);
        }
    }

    private String open(MenuItem item) {
        if (item == null) {
            return null;
        }
        Map<String, List<String>> params = item.getParams();
        List<String> biUrl = params.get(MenuBean.KEY_BI_URL);
        // Only the first value is kept; an item without the parameter leaves the session attribute
        // as it was.
        if (biUrl != null && !biUrl.isEmpty()) {
            Faces.setSessionAttribute(MenuBean.KEY_BI_URL, biUrl.get(0));
        }
        try {
            // Takes the first value of the dialog action parameter as a fully qualified class
            // name; navigateRedirect resolves that class to its page.
            return MainServlet.navigateRedirect(Class.forName(params.get(MenuBean.KEY_DIALOG_ACTION).get(0)));
        } catch (ClassNotFoundException | ABSAnnotationException e) {
            // The error is reported through WEBUtilities, and the null outcome keeps the user on
            // the current page.
            WEBUtilities.handleException("Open menu item", e, FacesContext.getCurrentInstance());
            return null;
        }
    }

    public Long getSearchedWebMenuDialogId() {
        return searchedWebMenuDialogId;
    }

    public void setSearchedWebMenuDialogId(Long searchedWebMenuDialogId) {
        this.searchedWebMenuDialogId = searchedWebMenuDialogId;
    }
}
