/*
 * View-scoped JSF bean behind the wearer search page. On construction it reads the plant's
 * HIDEGENDERFIELD setting and shows a one-time message after a wearer move. searchAction turns the
 * injected SearchWearerForm into a SelectionCriteria and a filter list, asks the garment manager
 * for matching wearer employments, checks the count against the servlet's row limit, sorts by
 * wearer number, replaces flag codes with localized descriptions, and stores the list back on the
 * form. The remaining methods serve the results table (row class, number ordering, gender text and
 * filtering) and pass the selection to the add or detail page through flash attributes.
 */
package obvatia.webportal.controller.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.controller.AbstractSearchController;
import obvatia.webportal.controller.UtilsController;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.model.garment.SearchWearerForm;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.BackButtonReloadSearchListController;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.util.WearerGenderUtils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
@AbsMainPage("/pages/garment/searchWearer")
public class WearerAction extends AbstractSearchController implements IWearerAction {

	/**
	 * Row class returned by calculateRowClass for wearers whose inactive date is already in the
	 * past.
	 */
	private static final String INACTIVE = "inactive";
	
	@Inject
	private SearchWearerForm form;
	
	/**
	 * Plant setting read once in postConstruct: 0 shows gender, and any other value hides it.
	 * Because it is read only then, a changed setting takes effect only in a new view.
	 */
	private int ssHIDEGENDERFIELD;

	@PostConstruct
	public void postConstruct() {
		// load modules and system settings
		loadModulesAndSystemSettings();
		// Keeps the table from showing a "nothing found" text before any search has run;
		// searchAction sets the real label.
		form.setNoDataLabel("");
		
		// show the success message after a wearer was moved
		if(Faces.getFlashAttribute("move_successfull") != null && Faces.getFlashAttribute("move_successfull").equals(true) ) {
			FacesMessage message = Utils.getMessageFromResourceFile("moveWearer.successfull");
			message.setSeverity(FacesMessage.SEVERITY_INFO);
			FacesContext.getCurrentInstance().addMessage(null, message);
		}
	}

	private void loadModulesAndSystemSettings() {

		// The setting is looked up for the plant of the logged-in web user.
		ssHIDEGENDERFIELD = ProxyAppServer.getInstance().getIntegerSettingValue(Utils.getCurrentWebUser().getPlant(),
				"HIDEGENDERFIELD");

	}

	@Override
	public void searchAction() {

		// clear search results
		form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
		// Clearing first means a search that throws leaves an empty table rather than the previous
		// results.
		form.setWearers(new ArrayList<WearerEmployment>());

		WEBUser webUser = Utils.getCurrentWebUser();

		try {
			// get the parameters by which the search is to be done
			boolean allCustomers = this.form.isSearchWithinAllCustomers();
			SelectionCriteria sc = buildSelectionCriteria(allCustomers);

			List<Object> filters = buildFilters();

			// find the wearers searched for
			wearersForWebAction(webUser, sc, allCustomers, filters);

		} catch (Exception t) {
			// Exceptions from building the criteria or from the server call end here, so the form
			// keeps the emptied list and the new no-data label.
			WEBUtilities.handleException("Display wearers", t, FacesContext.getCurrentInstance());
		}
	}

	/**
	 * Returns the inactive class only when the inactive date is strictly before today; a wearer
	 * inactive from today onward, or a null row, gets an empty class.
	 */
	public String calculateRowClass(WearerEmployment wearerEmpl) {

		if(wearerEmpl != null && wearerEmpl.getWearer() != null) {
			if(wearerEmpl.getWearer().getDateInactive().toLocalDate().isBefore(LocalDate.now())) {
				return INACTIVE;
			}
		}
		return "";
	}
	
	private SelectionCriteria buildSelectionCriteria(boolean allCustomers) {

		// Every condition added below passes the same trailing argument 9.
		SelectionCriteria sc = new SelectionCriteria();

		// Without the all-customers option, results are restricted to the current customer's ID.
		if (!allCustomers) {
			sc.addCondition("customer", SelectionCriteria.EQUALS, Utils.getCurrentCustomer().getID(),
					9);
		}
		// searchOnly "1", "2" and "4" each add one status condition; any other value, including
		// null, adds none.
		if ("1".equals(this.form.getSearchOnly())) {
			sc.addCondition("wearerActive", SelectionCriteria.EQUALS, "Y", 9);
		} else if ("2".equals(this.form.getSearchOnly())) {
			sc.addCondition("wearerInactive", SelectionCriteria.EQUALS, "Y", 9);
		} else if("4".equals(this.form.getSearchOnly())) {
			sc.addCondition("isWearerWithOSWorkorder", SelectionCriteria.EQUALS, "Y", 9);
		}

		// A blank or whitespace-only value adds no text condition, and a non-blank value is passed
		// untrimmed. searchFor picks the field (1 to 6), and searchType supplies the comparison
		// operator.
		if (this.form.getSearchModel().getValue() != null
				&& this.form.getSearchModel().getValue().trim().length() > 0) {
			switch (this.form.getSearchModel().getSearchFor()) {
			case 1:
				sc.addCondition("searchName", this.form.getSearchModel().getSearchType(),
						this.form.getSearchModel().getValue(), 9);
				break; // name
			case 2:
				sc.addCondition("fullName", this.form.getSearchModel().getSearchType(),
						this.form.getSearchModel().getValue(), 9);
				break; // full name
			case 3:
				sc.addCondition("wearerNumber", this.form.getSearchModel().getSearchType(),
						this.form.getSearchModel().getValue(), 9);
				break; // wearer number
			case 4:
				sc.addCondition("customerEmployeeNumber", this.form.getSearchModel().getSearchType(),
						this.form.getSearchModel().getValue(), 9);
				break; // customer employee no
			case 5:
				sc.addCondition("bank", this.form.getSearchModel().getSearchType(),
						this.form.getSearchModel().getValue(), 9);
				break; // bank
			case 6:
				sc.addCondition("locker", this.form.getSearchModel().getSearchType(),
						this.form.getSearchModel().getValue(), 9);
				break; // locker
			default:
				break;
			}
		}

		// searchFor 7 searches by active date and is checked apart from the text value; the date
		// is converted with java.sql.Date.valueOf.
		if (this.form.getSearchModel().getSearchDate() != null && this.form.getSearchModel().getSearchFor() == 7) {
			sc.addCondition("dateActive", this.form.getSearchModel().getSearchType(),
					Date.valueOf(this.form.getSearchModel().getSearchDate()), 9);
		}

		return sc;
	}

	/**
	 * @return the List of filters in the format asked by the appserver
	 * List(0) = filterOn
	 * List(1) = the selected ids in the format theID,theID,theID
	 * (gender letters in the format 'X','Y')
	 */
	private List<Object> buildFilters() {

		// get the selected items (for filter on)
		List<AbsSelectItem> selectedList = this.form.getSearchModel().getFilterPickListModel().getDualListModel().getTarget();
		String filterString = null;
		// Stays null when nothing is selected in the pick list, so no filter is sent to the
		// server.
		List<Object> filters = null;
		if (selectedList != null && !selectedList.isEmpty()) {
			// get the ids
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < selectedList.size(); i++) {
				AbsSelectItem item = selectedList.get(i);
				// Writes a comma before every item after the first, so the string has no leading
				// or trailing separator.
				if (i > 0) {
					ABSStringUtils.concatenateStringsToStringBuilder(sb,",");
				}
				
				// With gender shown and filterOn 5, each ID is turned into its quoted gender
				// letter ('X','Y'); otherwise raw IDs are joined, so IDs 12 and 40 give "12,40".
				if(isGenderSupposedToShow() && this.form.getSearchModel().getFilterOn() == 5) {
					sb.append("'");
					sb.append(WearerGenderUtils.getGenderLetterForID((int)item.getPersistentObjectId()));
					sb.append("'");
				}else {
					long id = item.getPersistentObjectId();
					ABSStringUtils.concatenateStringsToStringBuilder(sb,id + "");
				}
			}

			filterString = sb.toString();
			// Index 0 holds filterOn and index 1 holds the joined string, matching the layout in
			// the Javadoc above.
			filters = new ArrayList<Object>(2);
			filters.add(this.form.getSearchModel().getFilterOn());
			filters.add(filterString);
		}
		return filters;
	}

	private void wearersForWebAction(WEBUser webUser, SelectionCriteria sc, boolean allCustomers,
			List<Object> filters) throws ServerArchipelException {

		// find wearers
		final List wearersFound = ProxyAppServer.getInstance().getGarmentMgr(null)
				.getAllWearersForWEB(allCustomers, webUser.getID(), sc, filters, Utils.getWebLanguagesDTO());

		// Treats a null result like an empty one, so count is 0 in both cases.
		int count = wearersFound == null || wearersFound.isEmpty() ? 0 : wearersFound.size();
		int maxSearchRows = ServletInitParams.getInstance().getMaxSearchRows();
		// For example, with a limit of 500 and 730 rows found, the warning is given 500 and 730.
		// resetAllSelected clears the pick-list selection and search text, but the full list is
		// still stored at the end.
		if (count > maxSearchRows) {
			String[] resParams = new String[2];
			resParams[0] = String.valueOf(maxSearchRows);
			resParams[1] = String.valueOf(count);
			Utils.addGlobalWarningMessage("error.search.noofrecords", resParams);
			resetAllSelected();
		}

		// Zero results add a global error and set the no-data label.
		if (count <= 0) {
			Utils.addGlobalErrorMessage("table.message.noinformationfound");
			form.setNoDataLabel(Utils.translate("table.message.noinformationfound"));
			resetAllSelected();
		}

		if (wearersFound != null && !wearersFound.isEmpty()) {

			sortWearerList(wearersFound);
			// Sets filterActive to "true" for active-only, "false" for inactive-only, and null for
			// any other choice.
			form.setFilterActive("1".equals(this.form.getSearchOnly()) ? String.valueOf(true)
					: "2".equals(this.form.getSearchOnly()) ? String.valueOf(false) : null);
		} else {
			resetAllSelected();
		}

		// When the server returns null, the final assignment leaves the form's wearer list null.
		if (wearersFound != null) {
			setCodeForFlag(webUser, wearersFound);
		}
		this.form.setWearers(wearersFound);
	}
	
	@SuppressWarnings("unchecked")
	private void setCodeForFlag(WEBUser webUser, List wearersFound) {
		
		for (Iterator iter = wearersFound.iterator(); iter.hasNext();) {
			WearerEmployment element = (WearerEmployment) iter.next();
			if(element.getFlag() != null) {
				DescriptionObject descriptionObject = element.getFlag().getDescription(webUser.getLanguage());
				if(descriptionObject != null && descriptionObject.getDescription() != null) {
					element.getFlag().setCode(descriptionObject.getDescription());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void sortWearerList(List wearersFound) {
		// Sorts ascending by wearer number without comparing customers; a comparator exception,
		// such as a NumberFormatException, is swallowed and the list is shown as it stands.
		try {
			Collections.sort(wearersFound, new WearerNumberComparator(false));
		} catch (Exception e) {
			// ignore exception
		}
	}

	/**
	 * Empties the results, the filter pick-list selection and the search text together.
	 */
	public void resetAllSelected() {
		this.form.setWearers(new ArrayList<WearerEmployment>());
		this.form.getSearchModel().getFilterPickListModel().resetSelection();
		this.form.getSearchModel().setValue("");
	}

	/**
	 * Compare by wearer number for sorting
	 *
	 */
	class WearerNumberComparator implements Comparator<WearerEmployment> {

		/**
		 * When true, the customer number is compared before the wearer number.
		 */
		private boolean compareCustomer;

		public WearerNumberComparator(boolean compareCustomer) {
			this.compareCustomer = compareCustomer;
		}

		/**
		 * @return Returns the compareCustomer.
		 */
		public boolean isCompareCustomer() {
			return compareCustomer;
		}

		/**
		 * @param compareCustomer
		 *            The compareCustomer to set.
		 */
		public void setCompareCustomer(boolean compareCustomer) {
			this.compareCustomer = compareCustomer;
		}

		/**
		 * Compares detailed numbers of the form "wearer/employment" numerically. For example,
		 * "1200/2" against "1200/10" ties on 1200 and then gives -1 because 2 < 10, while a string
		 * compare would put "10" first. If either side has no employment part, equal wearer
		 * numbers compare as 0.
		 */
		@Override
		public int compare(WearerEmployment w1, WearerEmployment w2) {
			if (compareCustomer) {
				final long customerNumber1 = w1.getWearer().getCustomer().getNumber();
				final long customerNumber2 = w2.getWearer().getCustomer().getNumber();
				if (customerNumber1 < customerNumber2) {
					return -1;
				} else
					if (customerNumber1 > customerNumber2) {
					return 1;
				}
			}

			final String[] detailedNumber1 = w1.getDetailedNumber().split("/");
			final String[] detailedNumber2 = w2.getDetailedNumber().split("/");
			
			if(detailedNumber1[0] == null) {
				return -1;
			} 
			if(detailedNumber2[0] == null ){
				return 1;
			}
			
			// Long.parseLong throws NumberFormatException when the part before the slash is not a
			// plain number, including an empty string.
			final long wearerNumber1 = Long.parseLong(detailedNumber1[0]);
			final long wearerNumber2 = Long.parseLong(detailedNumber2[0]);
			
			if (wearerNumber1 < wearerNumber2) {
				return -1;
			}
			if (wearerNumber1 > wearerNumber2) {
				return 1;
			}
			
			if(detailedNumber1.length > 1 && detailedNumber2.length > 1) {
				final long wearerEmployment1 = Long.parseLong(detailedNumber1[1]);
				final long wearerEmployment2 = Long.parseLong(detailedNumber2[1]);
				if (wearerEmployment1 < wearerEmployment2) {
					return -1;
				}
				if (wearerEmployment1 > wearerEmployment2) {
					return 1;
				}	
			}
			
			return 0;
		}
	}

	/**
	 * Orders two table rows like WearerNumberComparator and returns negative, zero or positive.
	 * The customer number is compared first only when the search spans all customers. Both
	 * arguments are cast to WearerEmployment, so any other type throws ClassCastException.
	 */
	public int filterWearerNumberByDetailedWearerNumber(Object current, Object filterValue) {

		final WearerEmployment w1 = (WearerEmployment) current;
		final WearerEmployment w2 = (WearerEmployment) filterValue;
		final String[] detailedNumber1 = w1.getDetailedNumber().split("/");
		final String[] detailedNumber2 = w2.getDetailedNumber().split("/");
		
		if (form.isSearchWithinAllCustomers()) {
			final long customerNumber1 = w1.getWearer().getCustomer().getNumber();
			final long customerNumber2 = w2.getWearer().getCustomer().getNumber();
			if (customerNumber1 < customerNumber2) {
				return -1;
			} else
				if (customerNumber1 > customerNumber2) {
				return 1;
			}
		}
		
		if(detailedNumber1[0] == null) {
			return -1;
		} 
		if(detailedNumber2[0] == null ){
			return 1;
		}
		
		
		final long wearerNumber1 = Long.parseLong(detailedNumber1[0]);
		final long wearerNumber2 = Long.parseLong(detailedNumber2[0]);
		if (wearerNumber1 < wearerNumber2) {
			return -1;
		}
		if (wearerNumber1 > wearerNumber2) {
			return 1;
		}
		
		if(detailedNumber1.length > 1 && detailedNumber2.length > 1) {
			final long wearerEmployment1 = Long.parseLong(detailedNumber1[1]);
			final long wearerEmployment2 = Long.parseLong(detailedNumber2[1]);
		
			if (wearerEmployment1 < wearerEmployment2) {
				return -1;
			}
			if (wearerEmployment1 > wearerEmployment2) {
				return 1;
			}	
		}
				
		return 0;
	}

	public boolean isWearerGarmentBudget() {
		// Unboxes the session attribute directly, so it must hold a Boolean; an absent attribute
		// throws NullPointerException.
		return (Boolean) Utils.getSessionAttribute("wearerGarmentsBudget");
	}

	/**
	 * @return Returns the form.
	 */
	public SearchWearerForm getForm() {
		return form;
	}

	/**
	 * @param form
	 *            The form to set.
	 */
	public void setForm(SearchWearerForm form) {
		this.form = form;
	}

	public void forwardToAddWearerPage() {
		
		// Flash attributes last only until the next request after navigation, so the add page must
		// read this value on its first request.
		Faces.setFlashAttribute("wearer", Long.valueOf(-1));
		UtilsController.navigateFromPage("/pages/garment/addWearer");
	}

	public void forwardToViewWearerDetailsPage() {

		// At the 'forward to the detail' click add the current page to the list of
		// visited pages' lists. They will be needed to build reload the lists when
		// returning to the search page when hitting 'Back'.
		BackButtonReloadSearchListController.getInstance().addPage(this.getClass());

		// Without a selected row, navigation still happens but no IDs are passed.
		if(form.getSelectedObject() != null && form.getSelectedObject().getWearer() != null) {
			Faces.setFlashAttribute("wearerEmployment_id", Long.valueOf(form.getSelectedObject().getID()));
			Faces.setFlashAttribute("wearer", Long.valueOf(form.getSelectedObject().getWearer().getID()));
			Faces.setFlashAttribute("selectedObject", form.getSelectedObject());
		}
			
		UtilsController.navigateFromPage("/pages/garment/wearerDetails");
	}

	public boolean isGenderSupposedToShow() {
		// Only a setting value of 0 shows gender.
		return ssHIDEGENDERFIELD == 0;
	}

	/**
	 * Keeps every row when there is no filter value or locale. Otherwise it does a
	 * case-insensitive substring match against the gender text, using the wearer's own gender text
	 * when the sex letter is 'S' and the letter's description otherwise. Values that are not
	 * Wearer instances are always filtered out.
	 */
	public boolean filterGenderColumnGender(Object value, Object filterValue, Locale locale) {		
		if (filterValue == null || locale == null) {
			return true;
		}
		
		if (value instanceof Wearer) {
			if(((Wearer) value).getSex() == 'S') {
				return String.valueOf(((Wearer) value).getMyGender()).toLowerCase()
						.contains(((String) filterValue).toLowerCase());
			}else {
				return WearerGenderUtils.getDescriptionForLetter(String.valueOf(((Wearer) value).getSex())).toLowerCase()
						.contains(((String) filterValue).toLowerCase());
			}
			
		}
		return false;
	}
	
	/**
	 * Builds the display text with the same rule as the column filter, giving an empty string for
	 * a null wearer.
	 */
	public String getGenderDescription(Wearer w) {
		if(w == null) {
			return "";
		}else if(w.getSex() == 'S') {
			return w.getMyGender(); 
		}
		
		return WearerGenderUtils.getDescriptionForLetter(String.valueOf(w.getSex()));
	}

}
