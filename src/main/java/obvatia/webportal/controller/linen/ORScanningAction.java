/*
 * View-scoped JSF controller for a scanning page. Each scanned ID is first checked by a validator
 * against the customer's default business unit and then by the scan manager. A valid pack is added
 * to the scanned-pack form, and a matching web order line is added to the summary form. Removing a
 * pack deletes it on the server and takes it out of both forms. Submitting asks the scan manager
 * to turn the packs into web orders, logs each order, emails a confirmation, clears both forms and
 * opens a confirmation dialog, while validIdCodeState decides which status image the page shows.
 */
package obvatia.webportal.controller.linen;

import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;
import obvatia.bl.product.WebOrder;
import obvatia.bl.product.WebOrderLine;
import obvatia.bl.scan.ScanException;
import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractMenuItemController;
import obvatia.webportal.model.linen.ORScanningScannedForm;
import obvatia.webportal.model.linen.ORScanningSummaryForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.validator.IDCodeORScanningValidator;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ActionEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
@AbsMainPage("/pages/linen/orScanning")
public class ORScanningAction extends AbstractMenuItemController{
	/**
	 * These states feed isOkImageVisible and isErrorImageVisible, and NOT_SCANNED makes both
	 * return false.
	 */
	private static final int VALIDATION_STATE_NOT_SCANNED = 0;
	private static final int VALIDATION_STATE_OK = 1;
	private static final int VALIDATION_STATE_CANCEL = 2;
	private Language language;
	@Inject
	private ORScanningScannedForm orScanningFormScanned;
	@Inject
	private ORScanningSummaryForm orScanningFormSummary;
	private boolean orderSubmited;
	/**
	 * Starting at NOT_SCANNED means no status image shows on first render, and the field returns
	 * to it after a successful submit or a correction prompt.
	 */
	private int validIdCodeState = VALIDATION_STATE_NOT_SCANNED;
	
	@Override
	@PostConstruct
	public void postConstruct() {
		language = Utils.getCurrentWebUserLanguage();
		// The return value is not kept; the call runs once per view before any verifyIDCode.
		IDCodeORScanningValidator.getUniqueIdConfigurations();
	}

	public void verifyIDCode(ActionEvent e) {
		WEBUser webuser = Utils.getCurrentWebUser();
		Customer customer = Utils.getCurrentCustomer();
		// Builds the locale from the language code, which must be at least three characters long
		// or substring throws: for example "nl-be" gives language "nl" and country "BE".
		Locale locale = new Locale(webuser.getLanguage().getCode().substring(0, 2).toLowerCase(),
				webuser.getLanguage().getCode().substring(3).toUpperCase());
		String scannedID = orScanningFormScanned.getScannedID();
		
		//validate the id code against the customer's default business unit
		if (IDCodeORScanningValidator.validate(FacesContext.getCurrentInstance(), scannedID, customer.getDefaultBU().getID())) {			
			OrderedUsedORPack ouorp = null;
			try {
				//validate scanned ID for retrieving scan information
				ouorp = ProxyAppServer.getInstance().getScanMgr(null).validateOrderedUsedORPack(
						locale, scannedID, customer.getID(), customer.getDefaultBU(), webuser.getID(), webuser.getLoginName(), Utils.getWebLanguagesDTO());
				if (ouorp != null) {
					//populate web order line with relevant product information
					WebOrderLine wol = new WebOrderLine();
					wol.setProduct(ouorp.getProduct());
					wol.setSizeDefinition(ouorp.getSizeDefinition());
					wol.setFinishingMethod(ouorp.getFinishingMethod());
					wol.setDistributionPoint(ouorp.getDistributionPoint());
					wol.getDistributionPoint().setDepartment(ouorp.getDepartment());
					//set current pack and web order line
					orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
					// The current pack and line are set first because the add calls below take no
					// arguments and work from the forms' state.
					orScanningFormSummary.setCurrentWebOrderLine(wol);
					//add web order line to web order line list
					orScanningFormScanned.addOrderedUsedORPackScanned();
					orScanningFormSummary.addWebOrderLine();
					setValidIdCodeState(VALIDATION_STATE_OK);
					//reset input field
					orScanningFormScanned.setScannedID("");
				}
				else {
					// When the scan manager finds nothing, both forms' fields are cleared and the
					// status image is left as it was.
					orScanningFormScanned.resetFields();
					orScanningFormSummary.resetFields();
				}
			}
			//box number -999 lets the web user correct the scanned ID
			catch (ScanException se) {
				// A box number of -999 clears the status image and opens the correction dialog
				// instead of reporting an error; any other box number shows the error image and a
				// fatal message under scanMessage.
				if (se.getBoxNumber() == -999) {
					setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
					PrimeFaces.current().executeScript("PF('correctionDialog').show()");
					orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
				}
				else {
					setValidIdCodeState(VALIDATION_STATE_CANCEL);
					FacesMessage messages = new FacesMessage(
							FacesMessage.SEVERITY_FATAL, se.getMessage(), null);
					FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
				}
			}
			catch (Exception t) {
				// Any other failure is logged and shown under scanMessage with the error image.
				setValidIdCodeState(VALIDATION_STATE_CANCEL);
				logger.error("", t);
				FacesMessage messages = new FacesMessage(
						FacesMessage.SEVERITY_FATAL, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			}
		}
		else {
			// When the validator rejects the ID, the error image is shown and the input is emptied
			// for the next scan.
			setValidIdCodeState(VALIDATION_STATE_CANCEL);
			orScanningFormScanned.setScannedID("");
		}
	}

	public void removeOrderedUsedORPack() {
		try {
			// The pack is looked up by the text currently in the input field; if none matches, the
			// method does nothing and shows no message.
			OrderedUsedORPack ouorp = orScanningFormScanned.getOrderedUsedORPackScanned(orScanningFormScanned.getScannedID());
			if (ouorp != null) {
				//delete the scanned pack
				ProxyAppServer.getInstance().getScanMgr(null).genericDelete(ouorp.getID(), OrderedUsedORPack.class);
				//populate web order line with relevant product information
				WebOrderLine wol = new WebOrderLine();
				wol.setProduct(ouorp.getProduct());
				wol.setSizeDefinition(ouorp.getSizeDefinition());
				wol.setFinishingMethod(ouorp.getFinishingMethod());
				wol.setDistributionPoint(ouorp.getDistributionPoint());
				//remove scanned pack from scanning summary list
				orScanningFormScanned.setCurrentOrderedUsedORPack(ouorp);
				orScanningFormSummary.setCurrentWebOrderLine(wol);
				orScanningFormScanned.removeOrderedUsedORPackScanned();
				orScanningFormSummary.removeWebOrderLine();
				//reset input field
				orScanningFormScanned.setScannedID("");
			}
		} 
		catch (Exception e) {
			logger.error("", e);
			FacesMessage messages = new FacesMessage(
					FacesMessage.SEVERITY_ERROR, e.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage(null, messages);
		}
	}

	public void submitOrder() {
		// Cleared first so that any failure below leaves the flag false and skips the email and
		// reset steps.
		orderSubmited = false;
		Customer customer = Utils.getCurrentCustomer();
		WEBUser webuser = Utils.getCurrentWebUser();
		try {
			ArrayList<WebOrder> wos = ProxyAppServer.getInstance().getScanMgr(null)
					.confirmORPackForWeb(webuser, customer);
			//LOG WEBSERVER ACTION for all web orders created
			Iterator<WebOrder> orderIterator = wos.iterator();
			while (orderIterator.hasNext()) {
				WebOrder wo = orderIterator.next();
				// Each log entry joins order number, delivery date and customer reference with
				// single spaces.
				Utils.logWebUserAction(WebEventType.ADD_ORDER, wo.getWebOrderNumber() + " " + wo.getDeliveryDate() + " " + wo.getCustomerReference());
			} 
			// Reached only after confirmation and every log call succeed; an exception from either
			// lands in the catch below.
			orderSubmited = true;
			setValidIdCodeState(VALIDATION_STATE_NOT_SCANNED);
		} 
		catch (Exception t) {
			logger.error("", t);
			FacesMessage messages = new FacesMessage(
					FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
			FacesContext.getCurrentInstance().addMessage("scanMessage", messages);
			orderSubmited = false;
		}
		// A failed email is reported under confirmMessageErrors, but the forms are still reset and
		// the confirmation dialog still opens.
		if (orderSubmited) {
			try {
				//Send email
				ProxyAppServer.getInstance().getOrsMgr(null).sendMailToConfirmORPackForWeb(webuser, customer, orScanningFormScanned.getOrderedUsedORPacks());
			}
			catch (Exception t) {
				logger.error("", t);
				FacesMessage message = new FacesMessage(
						FacesMessage.SEVERITY_ERROR, t.getMessage(), null);
				FacesContext.getCurrentInstance().addMessage("confirmMessageErrors", message);
			}
			//reset orScanningFormScanned and orScanningFormSummary beans
			orScanningFormScanned.setOrderedUsedORPacks(null);
			orScanningFormScanned.resetFields();
			orScanningFormScanned.setScannedID("");  	
			orScanningFormSummary.setWebOrderLines(null);
			orScanningFormSummary.resetFields();
			orScanningFormSummary.setScannedID("");
			PrimeFaces.current().executeScript("PF('confirmDialog').show()");
		}
	}

	/**
	 * Reflects the outcome of the most recent submitOrder call.
	 */
	public boolean isOrderSubmited() {
		return orderSubmited;
	}

	public void setOrderSubmited(boolean orderSubmited) {
		this.orderSubmited = orderSubmited;
	}

	public ORScanningScannedForm getOrScanningFormScanned() {
		return orScanningFormScanned;
	}

	public void setOrScanningFormScanned(
			ORScanningScannedForm orScanningFormScanned) {
		this.orScanningFormScanned = orScanningFormScanned;
	}

	public ORScanningSummaryForm getOrScanningFormSummary() {
		return orScanningFormSummary;
	}

	public void setOrScanningFormSummary(
			ORScanningSummaryForm orScanningFormSummary) {
		this.orScanningFormSummary = orScanningFormSummary;
	}

	public Language getLanguage() {
		return language;
	}

	/**
	 * True only after a pack was accepted; cleared again by a later rejection, a correction prompt
	 * or a submit.
	 */
	public boolean isOkImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_OK;
	}

	public boolean isErrorImageVisible() {
		return getValidIdCodeState() == VALIDATION_STATE_CANCEL;
	}

	public int getValidIdCodeState() {
		return validIdCodeState;
	}

	public void setValidIdCodeState(int validIdCodeState) {
		this.validIdCodeState = validIdCodeState;
	}

}
