package obvatia.webportal.controller;

import obvatia.webportal.util.BackButtonReloadSearchListController;

import jakarta.annotation.PostConstruct;

/**
 * The controller of a search page; its list is searched again when the user comes back to the page.
 */
public abstract class AbstractSearchController extends AbstractMenuItemController {

    public abstract void searchAction();

    @PostConstruct
    public void reloadSearchListWhenBack() {
        if (UtilsController.isBackNavigation() && BackButtonReloadSearchListController.getInstance().isReloadPage(getClass())) {
            searchAction();
        }
    }
}
