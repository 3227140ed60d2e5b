/*
 * Loads the current customer's stock count schedule lines from the application server each time
 * the search model is initialised. It restores the selected line from the session attribute
 * selectedStockLine, the same key the departments page reads. A line is found by the pair of
 * schedule ID and day ID.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;

/**
 * The customer's count schedule lines and the chosen one.
 */
@Named
@ViewScoped
public class StockCountForm extends GenericForm<StockCountScheduleWeb> {

    private ArrayList<StockCountScheduleWeb> stockLines;

    private StockCountScheduleWeb selectedStockLine;

    private boolean showStockSchedules = true;

    private boolean levelsSavedOK;

    @Override
    public void initSearchModel() {
        // Fetches a fresh list on every init, so the lines match the server at that moment; a
        // current customer must be in the session here.
        stockLines = ProxyAppServer.getInstance().getStockCountingMgr(null)
                .getStockCountSchedulesForWeb(Utils.getCurrentCustomer().getID());
        selectedStockLine = (StockCountScheduleWeb) Utils.getSessionAttribute("selectedStockLine");
    }

    public StockCountScheduleWeb getSelectedStockCountLine(long scheduleID, long dayID) {
        return stockLines.stream().filter(l -> l.getScheduleID() == scheduleID && l.getDayID() == dayID).findFirst()
                .orElse(null);
    }

    public ArrayList<StockCountScheduleWeb> getStockLines() {
        return stockLines;
    }

    public StockCountScheduleWeb getSelectedStockLine() {
        return selectedStockLine;
    }

    public void setSelectedStockLine(StockCountScheduleWeb selectedStockLine) {
        // Sets only the field; the session attribute read at init is not written here.
        this.selectedStockLine = selectedStockLine;
    }

    public void setShowStockSchedules(boolean showStockSchedules) {
        this.showStockSchedules = showStockSchedules;
    }

    public void setLevelsSavedOK(boolean levelsSavedOK) {
        this.levelsSavedOK = levelsSavedOK;
    }

    @Override
    public String getExportFilename() {
        return "StockCountSchedule";
    }

    @Override
    public String getExportTitle() {
        return Utils.translate("stock.levels.title");
    }
}
