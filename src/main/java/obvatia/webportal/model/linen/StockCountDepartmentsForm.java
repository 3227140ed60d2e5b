/*
 * Restores the departments of a stock count from session attributes each time the search model is
 * initialised, along with the chosen count schedule line, the chosen department, and the chosen ID
 * and day as text. Departments are looked up by department ID together with consumption point ID.
 * Choosing a department writes it back to the session under selectedDepartment. The remaining
 * fields hold page state set by callers, such as the next department not yet counted and two error
 * texts.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

/**
 * The departments and consumption points of the chosen count schedule line, carried between the count pages
 * in the session.
 */
@Named
@ViewScoped
public class StockCountDepartmentsForm extends GenericForm<DepartmentStockForWeb> {

    private ArrayList<DepartmentStockForWeb> departments;

    private StockCountScheduleWeb selectedStockLine;

    private DepartmentStockForWeb selectedDepartment;

    private String selectedIDS;

    private String selectedDayS;

    private String nextNotCountedDep;

    private boolean showDepartments = true;

    private String error1;

    private String error2;

    @Override
    @SuppressWarnings("unchecked")
    public void initSearchModel() {
        // Each attribute is cast to its type; an attribute that is not in the session leaves its
        // field null.
        departments = (ArrayList<DepartmentStockForWeb>) Utils.getSessionAttribute("stockdepartments");
        selectedStockLine = (StockCountScheduleWeb) Utils.getSessionAttribute("selectedStockLine");
        selectedDepartment = (DepartmentStockForWeb) Utils.getSessionAttribute("selectedDepartment");
        selectedIDS = (String) Utils.getSessionAttribute("stockID");
        selectedDayS = (String) Utils.getSessionAttribute("countDay");
    }

    public DepartmentStockForWeb getSelectedDepartmentLine(long departmentID, long distributionPointID) {
        // Both IDs must match; the first line with this pair is returned, or null when no line
        // fits.
        return departments.stream().filter(d -> d.getDepartmentID() == departmentID
                && d.getDistributionPointID() == distributionPointID).findFirst().orElse(null);
    }

    public ArrayList<DepartmentStockForWeb> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<DepartmentStockForWeb> departments) {
        this.departments = departments;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public DepartmentStockForWeb getSelectedDepartment() {
        return selectedDepartment;
    }

    /**
     * Also keeps the department in the session for the order lines page.
     */
    public void setSelectedDepartment(DepartmentStockForWeb selectedDepartment) {
        this.selectedDepartment = selectedDepartment;
        Utils.getSession().setAttribute("selectedDepartment", selectedDepartment);
    }

    public String getSelectedIDS() {
        return selectedIDS;
    }

    public String getSelectedDayS() {
        return selectedDayS;
    }

    public String getNextNotCountedDep() {
        return nextNotCountedDep;
    }

    public void setNextNotCountedDep(String nextNotCountedDep) {
        this.nextNotCountedDep = nextNotCountedDep;
    }

    public void setShowDepartments(boolean showDepartments) {
        this.showDepartments = showDepartments;
    }

    public String getError1() {
        return error1;
    }

    public void setError1(String error1) {
        this.error1 = error1;
    }

    public String getError2() {
        return error2;
    }

    public void setError2(String error2) {
        this.error2 = error2;
    }

    @Override
    public String getExportFilename() {
        // The export title uses the same translation key as StockCountForm, so both pages show the
        // same title.
        return "StockCountDepartments";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("stock.levels.title");
    }
}
