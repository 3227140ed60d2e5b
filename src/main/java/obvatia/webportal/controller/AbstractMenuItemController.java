package obvatia.webportal.controller;

import obvatia.webportal.model.MenuBean;

import jakarta.enterprise.inject.spi.CDI;

import java.io.Serializable;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The controller of a menu item's pages: its title and its back button.
 */
public abstract class AbstractMenuItemController implements Serializable {

    protected final transient Logger logger = LogManager.getLogger(getClass());

    public abstract void postConstruct();

    /**
     * @return the current view id without extension, such as /pages/linen/showstocklevels
     */
    public String getCurrentPage() {
        return UtilsController.currentPage();
    }

    /**
     * @return the description of the menu dialog whose main page is the current page
     */
    public String getPageTitle() {
        String prefix = getCurrentPage() + ",";
        for (Map.Entry<String, String> page : CDI.current().select(MenuBean.class).get().getAccessiblePages().entrySet()) {
            if (page.getKey().startsWith(prefix) && page.getValue() != null) {
                return page.getValue();
            }
        }
        return "";
    }

    public void navigateToPreviousPage() {
        UtilsController.navigateToPreviousPage();
    }

    public boolean isBackButtonVisible() {
        return UtilsController.hasPreviousPage();
    }
}
