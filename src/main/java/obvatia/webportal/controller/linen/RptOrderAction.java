/*
 * Prints the web order report. It adds the current customer and web user to the report options and
 * passes them with the orders to the printing engine under the name WebOrderReport.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.delivery.InternetOrder;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.webportal.util.Utils;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web order report.
 */
public final class RptOrderAction {

	/**
	 * Holds only a static method, so instances are never made.
	 */
	private RptOrderAction() {
	}

	/**
	 * Prints the web order report of the processed orders.
	 */
	public static void printWebOrderReport(ArrayList<InternetOrder> orders, boolean withCounts, boolean withOrders,
			Date date, int reportType, boolean productDescription, boolean productCode) throws IOException {
		// A LinkedHashMap keeps the parameters in the order they are put, so the engine gets them
		// in that order.
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("Customer", Utils.getCurrentCustomer());
		parameters.put("Web user", Utils.getCurrentWebUser());
		parameters.put("Date", date);
		parameters.put("Report type", reportType);
		parameters.put("Counts", withCounts);
		parameters.put("Orders", withOrders);
		parameters.put("Product description", productDescription);
		parameters.put("Product code", productCode);
		// IOException from printing goes to the caller.
		PrintingEngineManager.getInstance().printReport("WebOrderReport", parameters, orders);
	}
}
