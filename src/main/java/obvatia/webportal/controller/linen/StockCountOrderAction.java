/*
 * Drives the stock-count pages of the web portal: the count schedule, the departments of a chosen
 * schedule line, and the count lines of one department's internet order. Picking a schedule line
 * may check ordering deadlines, then asks the stock counting manager to delete earlier orders,
 * which can stop at one of two warning dialogs whose continue methods finish the same steps, and
 * finally generates the orders and lists their departments. Picking a department loads its order
 * into the order-lines form, sorted for counting. Quantities entered on that page are checked by
 * ajax listeners, then saved and optionally confirmed, printed and emailed. The three injected
 * forms, the HTTP session (customer, web user, selected line, departments, order, system settings)
 * and the validationOK flag carry state between these requests.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.StockCountScheduleWeb;
import obvatia.bl.message.DTOReportWebOrderInfo;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.linen.StockCountDepartmentsForm;
import obvatia.webportal.model.linen.StockCountForm;
import obvatia.webportal.model.linen.StockCountInternetOrderLinesForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputnumber.InputNumber;

/**
 * View-scoped, so the fields below keep their values across the ajax requests and actions of one
 * view; the annotation names the schedule page.
 */
@Named
@ViewScoped
@AbsMainPage("/pages/linen/stockcountschedule")
public class StockCountOrderAction extends AbstractMenuItemController {

	/**
	 * Context text handed to WEBUtilities.handleException when loading or moving between
	 * stock-level pages fails.
	 */
	private final static String SHOW_STOCK_LEVELS_MESSAGE = "Show Stock Levels action";

	/**
	 * Context text for failures while leaving the schedule page for the departments page.
	 */
	private final static String SHOW_COUNT_SCHEDULE_MESSAGE = "Show Count Schedule action";

	/**
	 * Client-side script that opens the PrimeFaces widget errorOrderDeadline; used by every
	 * deadline rejection in showCountDeadlineToCust.
	 */
	private final static String ERROR_ORDER_DEADLINE_DLG = "PF('errorOrderDeadline').show()";

	@Inject
	private StockCountForm form;

	@Inject
	private StockCountDepartmentsForm departmentsForm;

	@Inject
	private StockCountInternetOrderLinesForm internetOrderLinesForm;

	/**
	 * Flag for the max-quantity warning; checkOrderedQuantity sets it to false before opening that
	 * dialog.
	 */
	private boolean showQtyMessage;

	/**
	 * Product code plus first description of the line whose quantity went over its maximum, shown
	 * in the warning dialog.
	 */
	private String productDescriptionMaxQty;

	/**
	 * Maximum order quantity of that line, shown in the warning dialog and written back by
	 * resetStockCountLines.
	 */
	private int productMaxQty;

	/**
	 * Line remembered by checkOrderedQuantity so resetStockCountLines can overwrite its quantity
	 * after the user answers the dialog.
	 */
	private InternetOrderLine internetOrderLineToBeReset;

	/**
	 * Read once per view in postConstruct; getMinValueForInputField turns it into the input's
	 * lower bound.
	 */
	private boolean allowNegativeStockCount;

	/**
	 * Starts true; checkOrderedQuantity clears it when a quantity exceeds the line maximum, and
	 * every save or navigate action returns early while it is false, until resetStockCountLines
	 * sets it back.
	 */
	private boolean validationOK = true;

	/**
	 * Row index taken from the client ID of the input that went over its maximum.
	 */
	private int rowNumber;

	/**
	 * Session value "serverTimezone" as text, captured each time setAutoConfirm runs.
	 */
	private String serverTimeZoneStr;

	/**
	 * Session setting: 0 enables the save button on rights alone, 1 also needs at least one
	 * entered quantity (see setBtnDisabled).
	 */
	private int ssAllowEmptyStockCountOrder;

	@PostConstruct
	public void postConstruct() {
		// The (int) and (boolean) casts on session attributes here and below unbox the stored
		// objects, so each attribute must be present, or a NullPointerException is thrown.
		allowNegativeStockCount = Utils.getCurrentCustomer().isAllowNegativeStockCount();
		ssAllowEmptyStockCountOrder = (int) Utils.getSessionAttribute("ALLOWEMPTYSTOCKCOUNTORDER");
		// When the bean is created the order-lines form may hold no order yet; then setBtnDisabled
		// disables the button under either setting value.
		setBtnDisabled();
		setAutoConfirm();
	}

	public StockCountForm getForm() {
		return form;
	}

	public void setForm(StockCountForm form) {
		this.form = form;
	}

	public StockCountDepartmentsForm getDepartmentsForm() {
		return departmentsForm;
	}

	public void setDepartmentsForm(StockCountDepartmentsForm departmentsForm) {
		this.departmentsForm = departmentsForm;
	}

	public StockCountInternetOrderLinesForm getInternetOrderLinesForm() {
		return internetOrderLinesForm;
	}

	public void setInternetOrderLinesForm(StockCountInternetOrderLinesForm internetOrderLinesForm) {
		this.internetOrderLinesForm = internetOrderLinesForm;
	}

	public void showDepartmentsForStock() {

		// Reached from the schedule page after a row is selected; request parameters stockID and
		// countDay come with the click.
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		long selectedLineID = form.getSelectedObject().getScheduleID();
		long selectedDayID = form.getSelectedObject().getDayID();
		// The selected row is matched by schedule ID and day ID together; the same lookup is
		// stored in the session so later requests (getInternetOrder) can find the line without
		// this form.
		form.setSelectedStockLine(form.getSelectedStockCountLine(selectedLineID, selectedDayID));
		session.setAttribute("selectedStockLine", form.getSelectedStockCountLine(selectedLineID, selectedDayID));
		session.setAttribute("stockID", request.getParameter("stockID"));
		session.setAttribute("countDay", request.getParameter("countDay"));
		Boolean ssShowCountDeadlinesToCust = (Boolean) session.getAttribute("SHOWCOUNTDEADLINESTOCUST");
		// Boolean.TRUE.equals treats a missing setting as false, so the deadline check runs only
		// when the setting is explicitly true; a rejected deadline stops here and the dialog is
		// already open.
		if (Boolean.TRUE.equals(ssShowCountDeadlinesToCust)) {
			if (!showCountDeadlineToCust(session))
				return;
		}
		int systemsettingDELOBSOLETEINTERNETORDERS = (int) session.getAttribute("DELOBSOLETEINTERNETORDERS");
		// Only when DELOBSOLETEINTERNETORDERS is 0 are earlier orders cleaned up; any other value
		// goes straight to generating orders.
		if (systemsettingDELOBSOLETEINTERNETORDERS == 0) {
			Customer customer = (Customer) session.getAttribute("customer");
			WEBUser webUser = (WEBUser) session.getAttribute("webuser");
			try {
				// First cleanup call with flags false,false; a non-null result is a message for
				// the user, shown in dialog warningQuestion1, whose continue action is
				// continueToDepartmentFromQ1.
				String errorMessage = ProxyAppServer.getInstance().getStockCountingMgr(null)
						.deleteNotConfirmedForCustomer(customer.getID(),
								ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, false,
								form.getSelectedStockLine().getScheduleID(), webUser.getID(),
								webUser.getLanguage().getLocale());
				if (errorMessage != null) {
					departmentsForm.setError1(errorMessage);
					PrimeFaces.current().executeScript("PF('warningQuestion1').show()");
				} else {
					// Second call with flags false,true; a message here opens warningQuestion2,
					// continued by continueToDepartmentFromQ2.
					errorMessage = ProxyAppServer.getInstance().getStockCountingMgr(null)
							.deleteNotConfirmedForCustomer(customer.getID(),
									ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), false,
									true, form.getSelectedStockLine().getScheduleID(), webUser.getID(),
									webUser.getLanguage().getLocale());
					if (errorMessage != null) {
						departmentsForm.setError2(errorMessage);
						PrimeFaces.current().executeScript("PF('warningQuestion2').show()");
					} else {
						// Only when both calls return null are unprocessed orders deleted and new
						// orders generated, so a warning dialog leaves the user on the schedule
						// page.
						ProxyAppServer.getInstance().getStockCountingMgr(null).deleteNotProcessedForCustomer(
								customer.getID(), form.getSelectedStockLine().getScheduleID(), webUser.getID(),
								ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()));
						generateInternetOrdersAndGetDepartments();
						UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
					}
				}
			} catch (Exception ex) {
				WEBUtilities.handleException(SHOW_COUNT_SCHEDULE_MESSAGE, ex, FacesContext.getCurrentInstance());
			}
		} else {
			generateInternetOrdersAndGetDepartments();
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
		}
	}

	/**
	 * Returns false, after opening the deadline dialog, when the relevant deadline on the count
	 * date has passed. Setting 0 checks the ordering deadline; setting 2 checks the extended
	 * deadline if present, else the ordering deadline; other values and null deadlines always
	 * pass.
	 */
	private boolean showCountDeadlineToCust(HttpSession session) {
		int systemsettingALLOWWEBORDERPASTDEADLINE = (int) session.getAttribute("ALLOWWEBORDERPASTDEADLINE");
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 0) {
			Time orderingDeadline = form.getSelectedStockLine().getOrderingDeadline();
			if (orderingDeadline != null) {
				if (UtilsController.isOrderingDeadlineTimeInThePast(orderingDeadline,
						form.getSelectedStockLine().getCountDate())) {
					PrimeFaces.current().executeScript(ERROR_ORDER_DEADLINE_DLG);
					return false;
				}
			}
		}
		// Example: setting 2 with an extended deadline of 14:00 and an ordering deadline of 12:00
		// rejects only once 14:00 on the count date has passed.
		if (systemsettingALLOWWEBORDERPASTDEADLINE == 2) {
			Time extendedOrderingDeadline = form.getSelectedStockLine().getExtendedOrderingDeadline();
			if (extendedOrderingDeadline == null) {
				Time orderingDeadline = form.getSelectedStockLine().getOrderingDeadline();
				if (orderingDeadline != null) {
					if (UtilsController.isOrderingDeadlineTimeInThePast(orderingDeadline,
							form.getSelectedStockLine().getCountDate())) {
						PrimeFaces.current().executeScript(ERROR_ORDER_DEADLINE_DLG);
						return false;
					}
				}
			} else {
				if (UtilsController.isOrderingDeadlineTimeInThePast(extendedOrderingDeadline,
						form.getSelectedStockLine().getCountDate())) {
					PrimeFaces.current().executeScript(ERROR_ORDER_DEADLINE_DLG);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Saves the current department and returns to the schedule page; a failed save or a pending
	 * quantity warning keeps the user on the stock-levels page.
	 */
	public void saveStockLevelsAndCloseAll() {
		if (!isValidationOK())
			return;
		if (!saveStockLevels())
			return;
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
	}

	/**
	 * Opens the count lines of the department selected on the departments page.
	 */
	public void showStockLevels() {
		if (!isValidationOK())
			return;
		try {
			setSelectedDepartment();
			if (departmentsForm.getSelectedDepartment() != null) {
				// Computed before loading the order so calculateStockLevels can put the next
				// department into the flash scope; calculateStockLevels computes it again
				// afterwards.
				calculateNextNotCountedDepartment(departmentsForm);
				calculateStockLevels(departmentsForm.getSelectedStockLine(), departmentsForm);
			}
			// Re-evaluates auto-confirm from the session each time a department is opened, so
			// setting changes in the session take effect.
			setAutoConfirm();
		} catch (Exception ex) {
			WEBUtilities.handleException(SHOW_STOCK_LEVELS_MESSAGE, ex, FacesContext.getCurrentInstance());
			return;
		}
		// Reached when no department was selected too; only an exception keeps the user on the
		// current page.
		UtilsController.navigateFromPage("/pages/linen/showstocklevels");
	}

	private void setSelectedDepartment() {
		// Departments are identified by department ID and distribution point ID together; one
		// department can appear under several distribution points.
		long selectedDepID = departmentsForm.getSelectedObject().getDepartmentID();
		long selectedDistrID = departmentsForm.getSelectedObject().getDistributionPointID();
		departmentsForm.setSelectedDepartment(departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
	}

	/**
	 * Re-fetches the current order using only session attributes "selectedStockLine" and
	 * "selectedDepartment"; a null result, such as after a server error, leaves the form
	 * unchanged.
	 */
	public void reloadStockLevels() {
		HttpSession session = Utils.getSession();
		InternetOrder order = getInternetOrder(session);
		if (order != null) {
			internetOrderLinesForm.setOrder(order);
			// Same ordering as calculateStockLevels so rows stay in count sequence after a reload.
			Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
			session.setAttribute("order", order);
		}
	}

	/**
	 * Loads the order of the selected department's distribution point for the line's count date,
	 * limited to the order types from getTOM. With no order, or when the form decides stock levels
	 * are not shown, it falls back to the departments list with the selection and next department
	 * cleared.
	 */
	private void calculateStockLevels(StockCountScheduleWeb stock, StockCountDepartmentsForm departmentsForm)
			throws ServerArchipelException {
		HttpSession session = Utils.getSession();
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webUser = Utils.getCurrentWebUser();
		String tom = getTOM(customer, webUser);
		InternetOrder order = ProxyAppServer.getInstance().getStockCountingMgr(null).getInternetOrderForDistributionPoint(
				ABSDateUtils.fromDateToLong(stock.getCountDate()), customer.getID(),
				departmentsForm.getSelectedDepartment().getDistributionPointID(), tom,
				stock.getDeliveryDayDetermination(), Utils.getWebLanguagesDTO(), webUser.getID());
		if (order != null) {
			internetOrderLinesForm.setOrder(order);
			Collections.sort(order.getInternetOrderLines(), new InternetOrderLineComparator());
			session.setAttribute("order", order);
			// Flash scope carries the next department to the following request only.
			Faces.setFlashAttribute("nextNotCountedDepartment", departmentsForm.getNextNotCountedDep());
			// Needs the order just set on the form, because calculateMarkButtons reads its lines.
			calculateMarkButtons();
			calculateNextNotCountedDepartment(departmentsForm);
			if (internetOrderLinesForm.isShowStockLevels()) {
				departmentsForm.setShowDepartments(false);
			} else {
				departmentsForm.setNextNotCountedDep(null);
				departmentsForm.setShowDepartments(true);
				departmentsForm.setSelectedDepartment(null);
			}
		} else {
			departmentsForm.setNextNotCountedDep(null);
			departmentsForm.setShowDepartments(true);
			departmentsForm.setSelectedDepartment(null);
		}
	}

	/**
	 * Static form of the same lookup, fed only from the session; server errors are reported and
	 * give null.
	 */
	private static InternetOrder getInternetOrder(HttpSession session) {
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		String tom = getTOM(customer, webUser);
		StockCountScheduleWeb selectedStockLine = (StockCountScheduleWeb) session.getAttribute("selectedStockLine");
		DepartmentStockForWeb selectedDepartment = (DepartmentStockForWeb) session.getAttribute("selectedDepartment");
		InternetOrder order = null;
		try {
			order = ProxyAppServer.getInstance().getStockCountingMgr(null).getInternetOrderForDistributionPoint(
					ABSDateUtils.fromDateToLong(selectedStockLine.getCountDate()), customer.getID(),
					selectedDepartment.getDistributionPointID(), tom, selectedStockLine.getDeliveryDayDetermination(),
					Utils.getWebLanguagesDTO(), webUser.getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException(e, FacesContext.getCurrentInstance(), null, null, null, true);
		}
		return order;
	}

	/**
	 * With setting 0 the button depends on rights only; with 1 an order with lines is also
	 * required and at least one entered quantity; other values leave the button state as it was.
	 */
	private void setBtnDisabled() {
		if (ssAllowEmptyStockCountOrder == 0) {
			internetOrderLinesForm.setButtonDisabled(!isWebUserAllowedToMakeChanges());
		} else if (ssAllowEmptyStockCountOrder == 1) {
			if (internetOrderLinesForm.getOrder() != null
					&& internetOrderLinesForm.getOrder().getInternetOrderLines() != null) {
				internetOrderLinesForm.setButtonDisabled(!isAnyQuantityEntered() || !isWebUserAllowedToMakeChanges());
			} else {
				internetOrderLinesForm.setButtonDisabled(true);
			}
		}
	}

	/**
	 * Changes are allowed only for a user who is not read-only and an order status below 3, the
	 * status this class sets on confirmation; no order means no changes.
	 */
	private boolean isWebUserAllowedToMakeChanges() {
		final HttpSession session = Utils.getSession();
		final WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		if (internetOrderLinesForm.getOrder() != null) {
			return !webUser.isReadOnly() && internetOrderLinesForm.getOrder().getStatus() < 3;
		}
		return false;
	}

	/**
	 * Ajax listener on a quantity input: the typed value is written into the row first, so
	 * isAnyQuantityEntered sees it.
	 */
	public void checkIfBtnShouldBeDisabled(AjaxBehaviorEvent event) {
		setNewEnteredQty(event);
		if (ssAllowEmptyStockCountOrder == 1) {
			internetOrderLinesForm.setButtonDisabled(!isAnyQuantityEntered() || !isWebUserAllowedToMakeChanges());
		}
	}

	/**
	 * Needs an order with a non-null line list; a line counts as entered when either its count or
	 * its order quantity is set.
	 */
	private boolean isAnyQuantityEntered() {
		return internetOrderLinesForm.getOrder().getInternetOrderLines().stream()
				.anyMatch(orderLine -> orderLine.getCountQuantity() != null || orderLine.getOrderQuantity() != null);
	}

	private static void setNewEnteredQty(AjaxBehaviorEvent event) {
		// Assumes the input sits two levels below a DataTable (input, column, table); getRowData
		// gives the row whose input fired the event.
		final InternetOrderLine internetOrderLine = (InternetOrderLine) ((DataTable) ((InputNumber) event.getSource())
				.getParent().getParent()).getRowData();
		final String enteredQty = (String) ((InputNumber) event.getSource()).getValue();
		internetOrderLine.setIntegerQuantity(enteredQty);
	}

	// Builds the comma-separated list of order types the customer and user may order
	private static String getTOM(Customer customer, WEBUser webUser) {
		// Example: linen and sales items allowed but not garments gives "1,3"; all three gives
		// "1,2,3"; the comma is added only after a first entry.
		String tom = "";
		if (customer.getCustomerInternetOptions().isOrderLinen() && webUser.isAccessNonGarments()) {
			tom += "1";
		}
		if (customer.getCustomerInternetOptions().isOrderGarments() && webUser.isAccessGarments()) {
			if (tom.length() > 0) {
				tom += ",2";
			} else {
				tom += "2";
			}
		}
		if (customer.getCustomerInternetOptions().isOrderSalesItems() && webUser.isAccessSalesItems()) {
			if (tom.length() > 0) {
				tom += ",3";
			} else {
				tom += "3";
			}
		}
		return tom;
	}

	/**
	 * Asks the server to generate the internet orders for the selected schedule line and count
	 * date and to return its departments, then stores them in the form and in the session under
	 * "stockdepartments".
	 */
	public void generateInternetOrdersAndGetDepartments() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Plant plant = (Plant) session.getAttribute("plant");
		// Starts as an empty list, so after a server error the block below still runs, hiding the
		// schedules and showing an empty department list; only a null result from the server skips
		// it.
		ArrayList<DepartmentStockForWeb> departments = new ArrayList<>();
		try {
			departments = ProxyAppServer.getInstance().getStockCountingMgr(null)
					.generateInternetOrdersAndGetDepartments(customer.getID(),
							form.getSelectedStockLine().getScheduleID(),
							ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), webUser.getID(),
							customer.getLanguage().getID(), plant.getLanguage().getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("", e, FacesContext.getCurrentInstance());
		}
		if (departments != null) {
			for (DepartmentStockForWeb dsfw : departments) {
				// Status text comes from the message bundle key "internetOrderStatus_" plus the
				// status, e.g. status 2 reads key internetOrderStatus_2, in the view's locale.
				String statusText = Utils.getMessageResourceString(
						FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
						"internetOrderStatus_" + dsfw.getStatus(), null,
						FacesContext.getCurrentInstance().getViewRoot().getLocale());
				dsfw.setStatusDescription(statusText);
			}
			form.setShowStockSchedules(false);
			departmentsForm.setDepartments(departments);
			session.setAttribute("stockdepartments", departments);
		}
	}

	/**
	 * Returns true when the page may move on. levelsSavedOK is cleared first and set only on a
	 * real successful save, so callers can tell a save from the two early true returns.
	 */
	public boolean saveStockLevels() {
		form.setLevelsSavedOK(false);
		if (!internetOrderLinesForm.verifyCurrentLineQuantities()) {
			return false;
		}
		try {
			// No order, or an order already at status 3, counts as success without any server
			// call.
			if (internetOrderLinesForm.getOrder() == null) {
				return true;
			} else if (internetOrderLinesForm.getOrder().getStatus() == 3) {
				return true;
			}
			// Negative counts are checked only when the customer does not allow them, the same
			// flag that sets the input's lower bound.
			if (!Utils.getCurrentCustomer().isAllowNegativeStockCount()) {
				if (!checkForNegativeValues()) {
					return false;
				}
			}

			// The current web user is put on the order before it is sent, so the server gets the
			// user who saved.
			internetOrderLinesForm.getOrder().setWebUser(Utils.getCurrentWebUser());
			if (updateInternetOrder()) {
				// Occupancy is saved only after the order update succeeds; the value was set by
				// validateOccupancy and is narrowed to short here.
				ProxyAppServer.getInstance().getCustomerMgr(null).updateOccupancy(
						internetOrderLinesForm.getSelectedDepartment().getDepartmentID(),
						(short) internetOrderLinesForm.getSelectedDepartment().getOccupancy());
				Utils.logWebUserAction(WebEventType.SAVE_DATA, internetOrderLinesForm.getSelectedDepartment().getDepartmentNumber() + " " + internetOrderLinesForm.getSelectedDepartment().getDepartmentDescription());
				// A department still at status 1 is reloaded from the server; if the saved order
				// now has status 2, the local line and the next-department pointer are updated to
				// match.
				if (internetOrderLinesForm.getSelectedDepartment().getStatus() == 1) {
					InternetOrder io = ProxyAppServer.getInstance().getWebPortalMgr(null)
							.genericLoad(internetOrderLinesForm.getOrder().getID(), InternetOrder.class);
					if (io.getStatus() == 2) {
						internetOrderLinesForm.getSelectedDepartment().setStatus(2);
						internetOrderLinesForm.getSelectedDepartment()
								.setStatusDescription(Utils.translate("internetOrderStatus_2"));
						departmentsForm.setSelectedDepartment(internetOrderLinesForm.getSelectedDepartment());
						calculateNextNotCountedDepartment(departmentsForm);
					}
				}
			} else {
				return false;
			}
			form.setLevelsSavedOK(true);
			FacesContext.getCurrentInstance().addMessage("savestock",
					Utils.getMessageFromResourceFile("save.stockLevels.confirmation"));
			return true;

		} catch (Exception ex) {
			WEBUtilities.handleException(ex, FacesContext.getCurrentInstance(), null, null, null, true);
		}
		return false;
	}

	/**
	 * Only lines of type 1 are checked; the first negative quantity adds the error message and
	 * stops the save.
	 */
	private boolean checkForNegativeValues() {
		for (Iterator<InternetOrderLine> it = internetOrderLinesForm.getOrder().getInternetOrderLines()
				.iterator(); it.hasNext();) {
			InternetOrderLine iol = it.next();
			if (iol.getType() == 1) {
				if (iol.getQuantity() < 0) {
					FacesContext.getCurrentInstance().addMessage("negativevalue",
							Utils.getMessageFromResourceFile("error.orderform.stockcountqty"));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * NoDataFoundException opens the cannot-save dialog and returns false; other server exceptions
	 * reach the catch in saveStockLevels.
	 */
	private boolean updateInternetOrder() throws ServerArchipelException {
		try {
			ProxyAppServer.getInstance().getStockCountingMgr(null)
					.updateInternetOrdersForWeb(internetOrderLinesForm.getOrder());
			return true;
		} catch (NoDataFoundException e) {
			PrimeFaces.current().executeScript("PF('errorCannotSaveStockCountQties').show()");
		}
		return false;
	}

	/**
	 * Saves the current department, also confirming it when auto-confirm is on, then opens the
	 * next department still at status 1.
	 */
	public void showStockLevelsNext() {
		if (!isValidationOK())
			return;
		if (internetOrderLinesForm.isAutoConfirm()) {
			// Both branches save first; confirmation runs only after a successful save, so a
			// failed save never confirms.
			if (!saveStockLevels())
				return;
			processCountOrders();
		} else {
			if (!saveStockLevels())
				return;
		}
		try {
			if (internetOrderLinesForm.getNextNotCountedDep() != null) {
				// The value is "departmentID_distributionPointID", e.g. "12_5" selects department
				// 12 at distribution point 5.
				final String[] nextNotCountedDepParts = internetOrderLinesForm.getNextNotCountedDep().split("_");
				final String selectedDepIDS = nextNotCountedDepParts[0];
				final String selectedDistrIDS = nextNotCountedDepParts[1];

				long selectedDepID = Long.parseLong(selectedDepIDS);
				long selectedDistrID = Long.parseLong(selectedDistrIDS);

				departmentsForm.setSelectedDepartment(
						departmentsForm.getSelectedDepartmentLine(selectedDepID, selectedDistrID));
				calculateNextNotCountedDepartment(departmentsForm);
				calculateStockLevels(internetOrderLinesForm.getSelectedStockLine(), departmentsForm);
			} else {
				// No department left to count: the departments list is shown instead.
				departmentsForm.setShowDepartments(true);
			}
		} catch (Exception ex) {
			WEBUtilities.handleException(SHOW_STOCK_LEVELS_MESSAGE, ex, FacesContext.getCurrentInstance());
		}
		UtilsController.navigateFromPage("/pages/linen/showstocklevels");
	}

	public void resetDepartmentsAndClose() {
		UtilsController.navigateFromPage("/pages/linen/stockcountschedule");
	}

	/**
	 * Leaves the stock-levels page without saving, after writing the departments form state into
	 * the session.
	 */
	public void resetStockLevelsAndClose() {
		setSessionAttributesFromSCDepartmentsForm();
		departmentsForm.setSelectedObject(null);
		UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
	}

	/**
	 * Scans the departments after the selected one for the first with status 1 and stores it, as
	 * "depID_distrID", in both forms; none found leaves both null.
	 */
	private void calculateNextNotCountedDepartment(StockCountDepartmentsForm departmentsForm) {
		departmentsForm.setNextNotCountedDep(null);
		ArrayList<DepartmentStockForWeb> departmentList = departmentsForm.getDepartments();
		// indexOf gives -1 when the selected department is not in the list, so the scan then
		// starts at the first department.
		int index = departmentList.indexOf(departmentsForm.getSelectedDepartment());
		for (int i = index + 1; i < departmentList.size(); i++) {
			DepartmentStockForWeb dep = departmentList.get(i);
			if (dep.getStatus() == 1) {
				departmentsForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());
				internetOrderLinesForm.setNextNotCountedDep(dep.getDepartmentID() + "_" + dep.getDistributionPointID());
				break;
			}
		}
	}

	/**
	 * Reads department and distribution request parameters; both must be present, else nothing
	 * happens. Returning null keeps the current view.
	 */
	public String clearCounts() {
		final ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		try {
			final String selectedDepIDS = request.getParameter("department");
			final String selectedDistrIDS = request.getParameter("distribution");
			if (selectedDepIDS != null && selectedDistrIDS != null) {
				long selectedDepID = Long.parseLong(selectedDepIDS);
				long selectedDistrID = Long.parseLong(selectedDistrIDS);
				ProxyAppServer.getInstance().getStockCountingMgr(null).clearCountsForDepartment(
						Utils.getCurrentCustomer().getID(), selectedDepID, selectedDistrID,
						ABSDateUtils.fromDateToLong(departmentsForm.getSelectedStockLine().getCountDate()));
				// Only the first matching line is reset to status 1 with its translated text; the
				// server has already cleared the counts.
				Iterator<DepartmentStockForWeb> it = departmentsForm.getDepartments().iterator();
				boolean found = false;
				while (!found && it.hasNext()) {
					DepartmentStockForWeb d = it.next();
					if (d.getDistributionPointID() == selectedDistrID && d.getDepartmentID() == selectedDepID) {
						d.setStatus(1);
						d.setStatusDescription(Utils.translate("internetOrderStatus_1"));
						found = true;
					}
				}
			}
		} catch (NumberFormatException | ServerArchipelException ex) {
			WEBUtilities.handleException(SHOW_STOCK_LEVELS_MESSAGE, ex, FacesContext.getCurrentInstance());
		}
		return null;
	}

	/**
	 * Works over lines of type 2 only. With OVERRULESSTANDARDDELIVERY on and the default setting
	 * off, lines are forced fixed; with the default setting on, mark/unmark is shown and mark-all
	 * is enabled if any type-2 line is not fixed.
	 */
	public void calculateMarkButtons() {
		internetOrderLinesForm.setMarkAllEnabled(false);
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2 && isSSOVERRULESSTANDARDDELIVERY()
					&& !isDefaultSystemSettingOverRulsStandardDelivery()) {
				line.setFixedAmount(true);
			}
			if (line.getType() == 2
					&& isDefaultSystemSettingOverRulsStandardDelivery()) {
				// Visibility is set only when a type-2 line exists, so an order without such lines
				// keeps the previous value.
				internetOrderLinesForm.setMarkUnmarkVisible(true);
				if (!line.isFixedAmount()) {
					internetOrderLinesForm.setMarkAllEnabled(true);
				}
			}
			if (line.getType() == 2
					&& !isDefaultSystemSettingOverRulsStandardDelivery()) {
				internetOrderLinesForm.setMarkUnmarkVisible(false);
			}
		}
		// Flash attributes hand both flags to the next request.
		Faces.setFlashAttribute("MarkAllEnabled", internetOrderLinesForm.isMarkAllEnabled());
		Faces.setFlashAttribute("MarkUnmarkVisible", internetOrderLinesForm.isMarkUnmarkVisible());

	}

	/**
	 * With no current user the button stays enabled. Otherwise it is disabled for read-only users,
	 * orders at status 3 or above, when the default overrule setting is off, or when every type-2
	 * line is already fixed.
	 */
	public boolean isDisableAllFixed() {
		WEBUser webUser = Utils.getCurrentWebUser();
		if (webUser == null) {
			return false;
		} else {
			return webUser.isReadOnly() || internetOrderLinesForm.getOrder().getStatus() >= 3
					|| !isDefaultSystemSettingOverRulsStandardDelivery()
					|| isDefaultSystemSettingOverRulsStandardDelivery() && areAllFixedLinesSelected();
		}
	}

	/**
	 * Disabled under the same user, status and setting rules, or when no type-2 line is fixed.
	 */
	public boolean isDisableUnMarkAllFixed() {
		return Utils.getCurrentWebUser().isReadOnly()
				|| internetOrderLinesForm.getOrder().getStatus() >= 3
				|| !isDefaultSystemSettingOverRulsStandardDelivery() || !isAtLeastOneLineFixed();
	}

	public boolean isAtLeastOneLineFixed() {
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2 && line.isFixedAmount()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when no type-2 line exists at all, since nothing fails the check.
	 */
	public boolean areAllFixedLinesSelected() {
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2 && !line.isFixedAmount()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Marks every type-2 line fixed, but only while the default overrule setting is on; returns
	 * null to stay on the view.
	 */
	public String selectAllFixed() {
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = lines.get(i);
			if (line.getType() == 2
					&& isDefaultSystemSettingOverRulsStandardDelivery()) {
				line.setFixedAmount(true);
			}
		}
		internetOrderLinesForm.setMarkAllEnabled(false);
		return null;
	}

	/**
	 * Clears the flag on every line, whatever its type or the settings, and re-enables mark-all.
	 */
	public String deselectAllFixed() {
		List<InternetOrderLine> lines = internetOrderLinesForm.getOrder().getInternetOrderLines();
		for (int i = 0; i < lines.size(); i++) {
			InternetOrderLine line = lines.get(i);
			line.setFixedAmount(false);
		}
		internetOrderLinesForm.setMarkAllEnabled(true);
		return null;
	}

	public boolean isSSOVERRULESSTANDARDDELIVERY() {
		return (boolean) Utils.getSessionAttribute("OVERRULESSTANDARDDELIVERY");
	}

	/**
	 * Continue action of warningQuestion1. Session keys are rebuilt from the form's selected line
	 * here, not from request parameters.
	 */
	public void continueToDepartmentFromQ1() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		session.setAttribute("stockID", String.valueOf(form.getSelectedStockLine().getScheduleID()));
		session.setAttribute("countDay", String.valueOf(form.getSelectedStockLine().getDayID()));
		session.setAttribute("selectedStockLine", form.getSelectedStockLine());

		try {
			ProxyAppServer.getInstance().getStockCountingMgr(null).deleteNotProcessedForCustomer(customer.getID(),
					form.getSelectedStockLine().getScheduleID(), webUser.getID(),
					ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()));

			// The result of this call (flags true,false) is not checked; only the following call
			// with flags false,true can stop the flow with warningQuestion2.
			ProxyAppServer.getInstance().getStockCountingMgr(null).deleteNotConfirmedForCustomer(customer.getID(),
					ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), true, false,
					form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage().getLocale());

			String errorMessage = ProxyAppServer.getInstance().getStockCountingMgr(null)
					.deleteNotConfirmedForCustomer(customer.getID(),
							ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), false, true,
							form.getSelectedStockLine().getScheduleID(), webUser.getID(),
							webUser.getLanguage().getLocale());

			if (errorMessage != null) {
				departmentsForm.setError2(errorMessage);
				PrimeFaces.current().executeScript("PF('warningQuestion2').show()");
			} else {
				generateInternetOrdersAndGetDepartments();
				UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
			}

		} catch (Exception ex) {
			WEBUtilities.handleException(SHOW_COUNT_SCHEDULE_MESSAGE, ex, FacesContext.getCurrentInstance());
		}

	}

	/**
	 * Continue action of warningQuestion2: deletes with flags true,true, ignores the result, then
	 * generates orders and opens the departments page.
	 */
	public void continueToDepartmentFromQ2() {
		HttpSession session = Utils.getSession();
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		session.setAttribute("stockID", String.valueOf(form.getSelectedStockLine().getScheduleID()));
		session.setAttribute("countDay", String.valueOf(form.getSelectedStockLine().getDayID()));
		session.setAttribute("selectedStockLine", form.getSelectedStockLine());
		try {
			ProxyAppServer.getInstance().getStockCountingMgr(null).deleteNotProcessedForCustomer(customer.getID(),
					form.getSelectedStockLine().getScheduleID(), webUser.getID(),
					ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()));
			ProxyAppServer.getInstance().getStockCountingMgr(null).deleteNotConfirmedForCustomer(customer.getID(),
					ABSDateUtils.fromDateToLong(form.getSelectedStockLine().getCountDate()), true, true,
					form.getSelectedStockLine().getScheduleID(), webUser.getID(), webUser.getLanguage().getLocale());
			generateInternetOrdersAndGetDepartments();
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
		} catch (Exception ex) {
			WEBUtilities.handleException(SHOW_COUNT_SCHEDULE_MESSAGE, ex, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns to the schedule list and drops departments, selection and order, so nothing stale
	 * shows when a line is picked again.
	 */
	public void cancelFromDepartmentQuestion() {
		form.setShowStockSchedules(true);
		departmentsForm.setDepartments(null);
		departmentsForm.setSelectedDepartment(null);
		departmentsForm.setShowDepartments(false);
		internetOrderLinesForm.setOrder(null);
	}

	public int getSystemsettingWEBMAXORDERWARNING() {
		return (int) Utils.getSessionAttribute("WEBMAXORDERWARNING");
	}

	public boolean isDefaultSystemSettingOverRulsStandardDelivery() {
		return (boolean) Utils.getSessionAttribute("ISDEFAULTSSOVERRULESSTANDARDDELIVERY");
	}

	public void setShowQtyMessage(boolean showQtyMessage) {
		this.showQtyMessage = showQtyMessage;
	}

	public boolean isShowQtyMessage() {
		return showQtyMessage;
	}

	public boolean isSystemsettingWEBMAXORDERWARNINGValueOne() {
		return getSystemsettingWEBMAXORDERWARNING() == 1;
	}

	/**
	 * Orders lines by count sequence ascending, then by product code. A null line counts as
	 * sequence -1 and so sorts first; a line without product compares with code "". Example: (seq
	 * 1, "B"), (seq 1, "A"), (seq 0, "Z") sort as Z, A, B.
	 */
	private static class InternetOrderLineComparator implements Comparator<InternetOrderLine> {

		@Override
		public int compare(InternetOrderLine line1, InternetOrderLine line2) {
			if (line1 == null && line2 == null) {
				return 0;
			}
			final int seq1 = line1 == null ? -1 : (int) line1.getCountSequence();
			final int seq2 = line2 == null ? -1 : (int) line2.getCountSequence();
			if (seq1 > seq2) {
				return 1;
			} else if (seq1 < seq2) {
				return -1;
			} else {
				final String code1 = line1 != null && line1.getProduct() != null ? line1.getProduct().getCode() : "";
				final String code2 = line2 != null && line2.getProduct() != null ? line2.getProduct().getCode() : "";
				return code1.compareTo(code2);
			}
		}
	}

	public void setProductDescriptionMaxQty(String productDescriptionMaxQty) {
		this.productDescriptionMaxQty = productDescriptionMaxQty;
	}

	public String getProductDescriptionMaxQty() {
		return productDescriptionMaxQty;
	}

	public void setProductMaxQty(int productMaxQty) {
		this.productMaxQty = productMaxQty;
	}

	public int getProductMaxQty() {
		return productMaxQty;
	}

	@Override
	public void navigateToPreviousPage() {
		if (this.getCurrentPage().equals("/pages/linen/departmentsforstock")) {
			form.setSelectedObject(null);
			resetDepartmentsAndClose();
		} else if (this.getCurrentPage().equals("/pages/linen/showstocklevels")
				&& !internetOrderLinesForm.isButtonDisabled()) {
			PrimeFaces.current().executeScript("PF('modelPanelStLevel').show()");
		} else if (this.getCurrentPage().equals("/pages/linen/showstocklevels")
				&& internetOrderLinesForm.isButtonDisabled()) {
			form.setSelectedObject(null);
			UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
		}
	}

	@Override
	public boolean isBackButtonVisible() {
		// Back is offered only on the two sub-pages; the schedule page is the main page.
		return this.getCurrentPage().equals("/pages/linen/departmentsforstock")
				|| this.getCurrentPage().equals("/pages/linen/showstocklevels");
	}

	public InternetOrderLine getInternetOrderLineToBeReset() {
		return internetOrderLineToBeReset;
	}

	public void setInternetOrderLineToBeReset(InternetOrderLine internetOrderLineToBeReset) {
		this.internetOrderLineToBeReset = internetOrderLineToBeReset;
	}

	public void checkOrderedQuantity(AjaxBehaviorEvent event) {
		// Cleared first, so validation stays failed until the dialog is answered unless the value
		// passes the check below.
		setValidationOK(false);
		final InternetOrderLine internetOrderLine = (InternetOrderLine) ((DataTable) ((InputNumber) event.getSource())
				.getParent().getParent()).getRowData();
		// Fails only for a non-empty value above a positive maximum; a maximum of 0 or less means
		// no limit. Example: maximum 10, typed 12 opens the warning; typed 10 passes.
		if (internetOrderLine != null && ((InputNumber) event.getSource()).getValue() != null
				&& !"".equals(((InputNumber) event.getSource()).getValue())
				&& Integer.parseInt(((InputNumber) event.getSource()).getValue().toString()) > internetOrderLine
						.getMaxOrderQty()
				&& internetOrderLine.getMaxOrderQty() > 0) {
			showQtyMessage = false;
			productDescriptionMaxQty = internetOrderLine.getProduct().getCode() + " "
					+ internetOrderLine.getProduct().getAllDescriptions().get(0);
			productMaxQty = internetOrderLine.getMaxOrderQty();
			internetOrderLineToBeReset = internetOrderLine;
			// Takes the third segment of the client ID, e.g. form:lines:4:qty gives row 4.
			setRowNumber(Integer.parseInt(((InputNumber) event.getSource()).getClientId().split(":")[2]));
			PrimeFaces.current().executeScript("PF('modelDialogWarningErrorOrderedQty').show();");
		} else {
			setValidationOK(true);
		}
	}

	/**
	 * Answer to the max-quantity dialog: true sets the remembered line to 0, false sets it to its
	 * maximum, e.g. "10" for maximum 10; validation passes again either way.
	 */
	public void resetStockCountLines(boolean fromWarning) {
		internetOrderLineToBeReset.setIntegerQuantity(String.valueOf(fromWarning ? 0 : internetOrderLineToBeReset.getMaxOrderQty()));
		setValidationOK(true);
	}

	@Override
    public String getPageTitle() {
        if (this.getCurrentPage().equals("/pages/linen/stockcountschedule")) {
            return super.getPageTitle();
        } else if (this.getCurrentPage().equals("/pages/linen/departmentsforstock")) {
            return Utils.translate("stock.levels.title");
        } else if (this.getCurrentPage().equals("/pages/linen/showstocklevels")) {
            return Utils.translate("stock.levels.title");
        }
        return "";
    }

	public int getMinValueForInputField() {
		// Lower bound for quantity inputs: -99999 when negative counts are allowed, otherwise 0.
		return allowNegativeStockCount ? -99999 : 0;
	}

	public boolean isValidationOK() {
		return validationOK;
	}

	public void setValidationOK(boolean validationOK) {
		this.validationOK = validationOK;
	}

	/**
	 * Setting AUTOCONFIRMWEBORDER 1 confirms always; 2 only when the user's flag is 1; 3 when the
	 * user's flag is 0 or 1. Any other combination leaves auto-confirm off.
	 */
	public void setAutoConfirm() {
		HttpSession session = Utils.getSession();
		final int ssAutoConfirm = (int) session.getAttribute("AUTOCONFIRMWEBORDER");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		// Attribute "serverTimezone" must be present; toString on a missing one throws.
		serverTimeZoneStr = session.getAttribute("serverTimezone").toString();
		int userAutoConfirmWebOrders = webUser.getAutoConfirmWebOrders();
		boolean autoconfirm = false;
		if (ssAutoConfirm == 1) {
			autoconfirm = true;
		} else if (ssAutoConfirm == 2 && userAutoConfirmWebOrders == 1) {
			autoconfirm = true;
		} else if (ssAutoConfirm == 3 && userAutoConfirmWebOrders == 0) {
			autoconfirm = true;
		} else if (ssAutoConfirm == 3 && userAutoConfirmWebOrders == 1) {
			autoconfirm = true;
		}
		internetOrderLinesForm.setAutoConfirm(autoconfirm);
	}

	/**
	 * Sets the translated status text on each of the given orders.
	 * 
	 * @param internetOrders the orders to update
	 */
	public void setStatusses(List<InternetOrder> internetOrders) {
		for (Iterator<InternetOrder> it = internetOrders.iterator(); it.hasNext();) {
			InternetOrder io = it.next();
			// Statuses outside 1 to 5 keep whatever status text the order already had.
			switch (io.getStatus()) {
			case 1:
				io.setStatusText(Utils.translate("internetorder.status.notcounted"));
				break;
			case 2:
				io.setStatusText(Utils.translate("internetorder.status.counted"));
				break;
			case 3:
				io.setStatusText(Utils.translate("internetorder.status.confirmed"));
				break;
			case 4:
				io.setStatusText(Utils.translate("internetorder.status.packinginprogress"));
				break;
			case 5:
				io.setStatusText(Utils.translate("internetorder.status.packingcompleted"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Saves the current department and returns to the departments page with the row selection
	 * cleared.
	 */
	public void saveStockLevelsAndClose() {
		if (!isValidationOK())
			return;
		if (!saveStockLevels())
			return;
		setSessionAttributesFromSCDepartmentsForm();
		departmentsForm.setSelectedObject(null);
		UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
	}

	/**
	 * Saves, then confirms the current order, then returns to the departments page; confirmation
	 * is skipped when the save fails.
	 */
	public void confirmStockLevelsAndClose() {
		if (!isValidationOK())
			return;
		if (!saveStockLevels())
			return;
		setSessionAttributesFromSCDepartmentsForm();
		processCountOrders();
		departmentsForm.setSelectedObject(null);
		UtilsController.navigateFromPage("/pages/linen/departmentsforstock");
	}
	
	
	/**
	 * Writes the departments form's selection, line and list into the session keys the other steps
	 * of this flow read.
	 */
	private void setSessionAttributesFromSCDepartmentsForm() {
		HttpSession session = Utils.getSession();
		session.setAttribute("stockID", departmentsForm.getSelectedIDS());
		session.setAttribute("countDay", departmentsForm.getSelectedDayS());
		session.setAttribute("selectedStockLine", departmentsForm.getSelectedStockLine());
		session.setAttribute("stockdepartments", departmentsForm.getDepartments());
	}

	/**
	 * Confirms the current order through the server with the "AUTOCONFIRM" source and -1 for the
	 * unused IDs, then logs, sets status texts, emails if asked, prints the web order report and
	 * marks the order and department as status 3. An exception anywhere stops the remaining steps
	 * and is shown as a message; no order means nothing is done.
	 */
	public void processCountOrders() {
		WEBUser webUser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		if (internetOrderLinesForm.getOrder() != null) {
			try {
				ArrayList<InternetOrder> ordersToConfirm = new ArrayList<InternetOrder>();
				ordersToConfirm.add(internetOrderLinesForm.getOrder());
				int systemSettingDELOBSOLETEINTERNETORDERS = (int) Utils.getSessionAttribute("DELOBSOLETEINTERNETORDERS");
				ArrayList<InternetOrder> processedOrders = ProxyAppServer.getInstance().getStockCountingMgr(null)
						.generateAndProcessInternetOrders(ABSDateUtils.fromDateToLong(null), -1l, -1l, -1l, null,
								customer.getID(), "AUTOCONFIRM", webUser.getID(), ordersToConfirm,
								systemSettingDELOBSOLETEINTERNETORDERS);
				Utils.logWebUserAction(WebEventType.CONFIRM_STOCK_COUNT, null);
				setStatusses(processedOrders);
				FacesContext.getCurrentInstance().addMessage("errorprinting",
						Utils.getMessageFromResourceFile("prompt.confirmcountsorders.ordersprocessed"));
				if (internetOrderLinesForm.isSendEmail()) {
					sendInternetOrdersViaEmail(webUser, customer, processedOrders);
				}
				RptOrderAction.printWebOrderReport(processedOrders, true, true, Date.valueOf(LocalDate.now()),
						2, true, true);
				// Runs last, so local status 3 appears only after processing and printing
				// succeeded.
				setConfirmedStatusOnOrderAndOnDepartmentLine();
			} catch (Exception t) {
				WEBUtilities.handleException("No internet orders", t, FacesContext.getCurrentInstance());
				FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
			}
		}
	}

	private void setConfirmedStatusOnOrderAndOnDepartmentLine() {
		internetOrderLinesForm.getOrder().setStatus(3);
		internetOrderLinesForm.getOrder().setStatusText(Utils.translate("internetorder.status.confirmed"));
		internetOrderLinesForm.getSelectedDepartment().setStatus(3);
		internetOrderLinesForm.getSelectedDepartment()
				.setStatusDescription(Utils.translate("internetorder.status.confirmed"));
	}

	/**
	 * Uses the message agent when useMessageAgent(10, -1) is true, else sends the mail directly
	 * through the garment manager. Failures are reported here and not rethrown, so printing in
	 * processCountOrders still runs.
	 */
	private static void sendInternetOrdersViaEmail(WEBUser webUser, Customer customer, ArrayList<InternetOrder> processedOrders) {
		try {
			if (ProxyAppServer.getInstance().getMessageMgr(null).useMessageAgent(10, -1l)) {
				DTOReportWebOrderInfo reportWebOrderInfo = new DTOReportWebOrderInfo(
						ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())), 2,
						webUser.isProductDescriptionOnly());
				ProxyAppServer.getInstance().getMessageMgr(null).fillMessageDetailsForInternetOrder(customer, processedOrders, webUser.getID(), reportWebOrderInfo);
			} else {
				ProxyAppServer.getInstance().getGarmentMgr(null).sendInternetOrderViaEmail(customer, processedOrders, webUser.getID(), true, true, ABSDateUtils.fromDateToLong(Date.valueOf(LocalDate.now())), 2, true, true, webUser.isProductDescriptionOnly());
			}
		} catch (Exception t) {
			WEBUtilities.handleException("Error when sending mail", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("cannotPrint", new FacesMessage(t.getMessage()));
		}
	}

	/**
	 * For each department ticked on the departments page, loads its order (delivery day
	 * determination 0), collects its ID and sets the line to status 2 with translated text, then
	 * sends all IDs to the server in one skip call.
	 */
	public void skipOrders() {
		HttpSession session = Utils.getSession();
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		Customer customer = (Customer) session.getAttribute("customer");
		ArrayList<DepartmentStockForWeb> departments = departmentsForm.getDepartments();
		String tom = getTOM(customer, webUser);
		ArrayList<Long> internetOrderIDs = new ArrayList<Long>();
		try {
			for (DepartmentStockForWeb dsfw : departments) {
				if (dsfw.isSelected()) {
					InternetOrder order = ProxyAppServer.getInstance().getStockCountingMgr(null)
							.getInternetOrderForDistributionPoint(
									ABSDateUtils.fromDateToLong(departmentsForm.getSelectedStockLine().getCountDate()),
									customer.getID(), dsfw.getDistributionPointID(), tom, 0, Utils.getWebLanguagesDTO(),
									webUser.getID());
					internetOrderIDs.add(order.getID());
					dsfw.setSelected(false);
					// The local changes are made before the server call, so an exception from
					// skipOrders leaves them as already set.
					dsfw.setStatus(2);
					String statusText = Utils.getMessageResourceString(
							FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
							"internetOrderStatus_" + dsfw.getStatus(), null,
							FacesContext.getCurrentInstance().getViewRoot().getLocale());
					dsfw.setStatusDescription(statusText);
				}
			}
			ProxyAppServer.getInstance().getStockCountingMgr(null).skipOrders(internetOrderIDs, webUser.getID());
		} catch (Exception t) {
			WEBUtilities.handleException("Skip Orders", t, FacesContext.getCurrentInstance());
			FacesContext.getCurrentInstance().addMessage("Skip Orders", new FacesMessage(t.getMessage()));
		}
	}
	
	/**
	 * Looks up the customer's own entry for the product, size and finishing method; returns null
	 * after a reported server error.
	 */
	private static ProductListPerCustomer getProductListPerCustomer(Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod) {
		Customer customer = (Customer) Utils.getSessionAttribute("customer");
		ProductListPerCustomer plpc = null;
		try {
			plpc = ProxyAppServer.getInstance().getProductMgr(null)
					.getProductListPerCustomerBasicInfo(ABSDateUtils.fromDateToLong(null), customer.getID(),
							product.getID(), sizeDefinition.getID(), finishingMethod.getID());
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("PLPC", e, FacesContext.getCurrentInstance());
		}
		return plpc;
	}

	/**
	 * Customer-specific code, or null when there is no entry or the lookup failed.
	 */
	public String getCustomCode(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		ProductListPerCustomer plpc = getProductListPerCustomer(product, sizeDefinition, finishingMethod);
		if (plpc == null) {
			return null;
		}
		return plpc.getCustomCode();
	}

	private static String getCustomDescription(Product product, SizeDefinition sizeDefinition,
			FinishingMethod finishingMethod) {
		ProductListPerCustomer plpc = getProductListPerCustomer(product, sizeDefinition, finishingMethod);
		if (plpc == null) {
			return null;
		}
		return plpc.getCustomDescription();
	}

	/**
	 * Picks the first available: the customer's custom description; with SHOWLONGPRODUCTDESC on,
	 * the long description in the user's language and then in the plant language; else the
	 * language-based default. Each call makes at least two server calls.
	 */
	public String getProductDescription(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
		String customDescription = getCustomDescription(product, sizeDefinition, finishingMethod);
		if (customDescription != null) {
			return customDescription;
		}
		try {
			// The product is reloaded so its long descriptions are present; after a server error
			// the passed product is used.
			product = ProxyAppServer.getInstance().getStockCountingMgr(null).genericLoad(product.getID(),
					Product.class);
		} catch (ServerArchipelException e) {
			WEBUtilities.handleException("Product", e, FacesContext.getCurrentInstance());
		}
		if ((boolean) Utils.getSessionAttribute("SHOWLONGPRODUCTDESC")) {
			final Language webUserPlantLanguage = Utils.getWebUserPlantLanguage();
			final Language webUserLanguage = Utils.getCurrentWebUserLanguage();
			if (product.getLongDescription(webUserLanguage) != null
					&& product.getLongDescription(webUserLanguage).getDescription() != null) {
				return product.getLongDescription(webUserLanguage).getDescription();
			}
			if (product.getLongDescription(webUserPlantLanguage) != null
					&& product.getLongDescription(webUserPlantLanguage).getDescription() != null) {
				return product.getLongDescription(webUserPlantLanguage).getDescription();
			}
		}
		return Utils.getDescriptionBasedOnLanguage(product);
	}

	public void validateOccupancy(AjaxBehaviorEvent event) {
		final Object occupancy = ((InputNumber) event.getSource()).getValue();
		// A null value becomes -1 and is rejected; a non-numeric string throws
		// NumberFormatException.
		final int intOccupancy = occupancy == null ? -1 : Integer.parseInt(occupancy.toString());
		// Accepts 0 to 100 inclusive; e.g. 100 is stored on the department and enables save, 101
		// marks the input invalid and disables save.
		if (intOccupancy >= 0 && intOccupancy <= 100) {
			((InputNumber) event.getSource()).setValid(true);
			internetOrderLinesForm.getSelectedDepartment().setOccupancy(intOccupancy);
			internetOrderLinesForm.setButtonDisabled(false);
		} else {
			Utils.addGlobalErrorMessage("validator.error.occupancy.validrange");
			((InputNumber) event.getSource()).setValid(false);
			internetOrderLinesForm.setButtonDisabled(true);
		}
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	/**
	 * Time zone text last captured by setAutoConfirm; null until it has run.
	 */
	public String getServerTimeZoneStr() {
		return serverTimeZoneStr;
	}

}
