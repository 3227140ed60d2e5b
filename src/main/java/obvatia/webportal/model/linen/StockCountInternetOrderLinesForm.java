/*
 * Rebuilds the count order page's state when the bean is created. The order, the selected
 * department and the selected schedule line come from session attributes. The next uncounted
 * department and two flags for marking lines come from the flash, so they last only for the
 * request after the one that set them. The order counts as ready to save, and stock levels are
 * shown, only when it exists and has at least one line; e-mail sending starts switched on.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

import org.omnifaces.util.Faces;

/**
 * The count order of the chosen consumption point, carried to the order lines page in the session and the flash.
 */
@Named
@ViewScoped
public class StockCountInternetOrderLinesForm implements Serializable {

    private InternetOrder order;

    private DepartmentStockForWeb selectedDepartment;

    private StockCountScheduleWeb selectedStockLine;

    private String nextNotCountedDep;

    private boolean buttonDisabled;

    private boolean autoConfirm;

    private boolean markAllEnabled;

    private boolean markUnmarkVisible;

    private boolean sendEmail = true;

    @PostConstruct
    public void postConstruct() {
        order = (InternetOrder) Utils.getSessionAttribute("order");
        // selectedDepartment is the attribute StockCountDepartmentsForm.setSelectedDepartment
        // writes, and selectedStockLine is also read by StockCountForm.
        selectedDepartment = (DepartmentStockForWeb) Utils.getSessionAttribute("selectedDepartment");
        selectedStockLine = (StockCountScheduleWeb) Utils.getSessionAttribute("selectedStockLine");
        nextNotCountedDep = (String) Faces.getFlashAttribute("nextNotCountedDepartment");
        // Boolean.TRUE.equals turns a missing or null flash value into false instead of failing on
        // unboxing.
        markAllEnabled = Boolean.TRUE.equals(Faces.getFlashAttribute("MarkAllEnabled"));
        markUnmarkVisible = Boolean.TRUE.equals(Faces.getFlashAttribute("MarkUnmarkVisible"));
    }

    /**
     * @return whether there is an order with lines to save
     */
    public boolean verifyCurrentLineQuantities() {
        // A null order and an order with an empty line list both give false; an order with 3 lines
        // gives true.
        return order != null && !order.getInternetOrderLines().isEmpty();
    }

    public boolean isShowStockLevels() {
        // Uses the same test, so stock levels appear exactly when there is something to save.
        return verifyCurrentLineQuantities();
    }

    public InternetOrder getOrder() {
        return order;
    }

    public void setOrder(InternetOrder order) {
        this.order = order;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public boolean isButtonDisabled() {
        return buttonDisabled;
    }

    public void setButtonDisabled(boolean buttonDisabled) {
        this.buttonDisabled = buttonDisabled;
    }

    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    public void setAutoConfirm(boolean autoConfirm) {
        this.autoConfirm = autoConfirm;
    }

    public boolean isMarkAllEnabled() {
        return markAllEnabled;
    }

    public void setMarkAllEnabled(boolean markAllEnabled) {
        this.markAllEnabled = markAllEnabled;
    }

    public boolean isMarkUnmarkVisible() {
        return markUnmarkVisible;
    }

    public void setMarkUnmarkVisible(boolean markUnmarkVisible) {
        this.markUnmarkVisible = markUnmarkVisible;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

}
