/*
 * Frames the BI analysis of the chosen menu item. It reads the BI URL that the menu stored in the
 * session and the frame height from the servlet's init parameters, once per view.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.MenuBean;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Frames the BI analysis of the chosen menu item.
 */
@Named("biContentAction")
@ViewScoped
@AbsMainPage("/pages/costinfo/bicontent")
public class BIContentAction extends AbstractMenuItemController {

    private String biUrl;

    private int frameHeight;

    @Override
    @PostConstruct
    public void postConstruct() {
        // Read from the session because the page is opened by a redirect; the value stays the same
        // for the life of this view.
        biUrl = (String) Utils.getSessionAttribute(MenuBean.KEY_BI_URL);
        // Zero when the init parameters never set a height.
        frameHeight = ServletInitParams.getInstance().getBiContentHeight();
    }

    public String getBiUrl() {
        return biUrl;
    }

    public int getFrameHeight() {
        return frameHeight;
    }
}
