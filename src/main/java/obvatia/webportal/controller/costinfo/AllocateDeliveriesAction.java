/*
 * Lists the current customer's departments and consumption points for a delivery date and count
 * schedule, and opens the reallocation of one row. On construction it loads the customer's count
 * schedules and takes the date and schedule from flash attributes when they are present. It then
 * loads the rows through loadDips. reallocate puts the date, the form, the row's ids and the
 * schedule into the flash under the keys that postConstruct reads, then redirects to the
 * reallocation page.
 */
package obvatia.webportal.controller.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.costinfo.AllocateDeliveriesForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.time.LocalDate;

import org.omnifaces.util.Faces;

/**
 * Lists the customer's departments and consumption points for a delivery date and count schedule, and opens the
 * reallocation of one of them.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/costinfo/allocateDeliveries")
public class AllocateDeliveriesAction extends AbstractMenuItemController {

    /**
     * A dependent bean, so it lives and dies with this view-scoped controller.
     */
    @Inject
    private AllocateDeliveriesForm form;

    @Override
    @PostConstruct
    public void postConstruct() {
        Customer customer = Utils.getCurrentCustomer();
        form.setStockCounts(ProxyAppServer.getInstance().getStockCountingMgr(null).getStockCountSchedules(customer.getID()));
        // Without these flash attributes the form keeps its defaults: today's date and schedule 0.
        if (Faces.getFlashAttribute("allocationDate") != null) {
            form.setDate((LocalDate) Faces.getFlashAttribute("allocationDate"));
        }
        if (Faces.getFlashAttribute("allocationSchedule") != null) {
            // Cast to Long and unboxed by the setter into the form's long.
            form.setStockCountID((Long) Faces.getFlashAttribute("allocationSchedule"));
        }
        // Runs after the date and schedule are set, so the rows match them.
        loadDips();
    }

    /**
     * Replaces the form's rows with the server's rows for the current customer, the form's date as
     * ABSDateUtils turns it into a long, and the form's schedule.
     */
    public void loadDips() {
        form.setDips(ProxyAppServer.getInstance().getDeliveryMgr(null).getDepartmentsToAllocate(
                Utils.getCurrentCustomer().getID(), ABSDateUtils.fromLocalDateToLong(form.getDate()), form.getStockCountID()));
    }

    /**
     * Opens the reallocation to the row's consumption point.
     */
    public String reallocate(DepartmentStockForWeb row) {
        // Flash attributes survive the one redirect below, so the reallocation page can read them.
        Faces.setFlashAttribute("allocationDate", form.getDate());
        Faces.setFlashAttribute("allocateDeliveriesForm", form);
        Faces.setFlashAttribute("distribPointID", row.getDistributionPointID());
        Faces.setFlashAttribute("departmentID", row.getDepartmentID());
        Faces.setFlashAttribute("allocationSchedule", form.getStockCountID());
        return MainServlet.navigateRedirect("/pages/costinfo/reallocateDistributionPoint");
    }

    public AllocateDeliveriesForm getForm() {
        return form;
    }
}
