package obvatia.webportal.controller.garment;

/**
 * The wearer search page's controller.
 */
public interface IWearerAction {

    void searchAction();

    void forwardToViewWearerDetailsPage();

    void forwardToAddWearerPage();
}
