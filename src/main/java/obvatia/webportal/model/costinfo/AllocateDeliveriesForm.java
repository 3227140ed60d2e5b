/*
 * Holds the delivery date and count schedule to allocate, the schedules to choose from, and the
 * customer's department and consumption point rows for one allocation page. It is a dependent
 * bean, so it lives with the controller it is injected into.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.StockCountSchedule;

import jakarta.enterprise.context.Dependent;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The delivery date and count schedule to allocate, and the customer's department / consumption point rows.
 */
@Dependent
public class AllocateDeliveriesForm implements Serializable {

    /**
     * Set to today's date when the form is created, in the JVM's default zone.
     */
    private LocalDate date = LocalDate.now();

    /**
     * 0 until a schedule is chosen or restored.
     */
    private long stockCountID;

    /**
     * Both lists start empty rather than null, so the page can show them before anything is
     * loaded.
     */
    private ArrayList<StockCountSchedule> stockCounts = new ArrayList<>();

    private ArrayList<DepartmentStockForWeb> dips = new ArrayList<>();

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public long getStockCountID() {
        return stockCountID;
    }

    public void setStockCountID(long stockCountID) {
        this.stockCountID = stockCountID;
    }

    public ArrayList<StockCountSchedule> getStockCounts() {
        return stockCounts;
    }

    public void setStockCounts(ArrayList<StockCountSchedule> stockCounts) {
        this.stockCounts = stockCounts;
    }

    /**
     * @return the rows, ordered by department
     */
    public ArrayList<DepartmentStockForWeb> getDips() {
        // Returns the list itself, so changes made by a caller change the form.
        return dips;
    }

    public void setDips(ArrayList<DepartmentStockForWeb> dips) {
        this.dips = dips;
    }
}
