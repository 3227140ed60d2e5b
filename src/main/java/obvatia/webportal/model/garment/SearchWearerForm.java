/*
 * Backs a view-scoped wearer search page. On creation it empties the result list and may take a
 * selected wearer from the flash, either directly or from a work order. initSearchModel then
 * builds the "search for" options and the filter options. It reads the customer, web user and
 * customer list from the HTTP session, loads the picklist sources for that customer and fills the
 * filter picklist. changePickListData swaps the picklist contents whenever the chosen filter
 * changes, and resetAllForUI clears the search and the loaded lists.
 */
package obvatia.webportal.model.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.annotations.SaveProperty;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.model.search.SearchCriteriaWebModel;
import obvatia.webportal.model.search.SearchSelectItem;
import obvatia.webportal.util.AbsSelectItem;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;
import obvatia.webportal.util.WearerGenderUtils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.model.SelectItem;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class SearchWearerForm extends GenericForm<WearerEmployment> {
	
	/**
	 * Result rows, set to an empty list by postConstruct and resetAllForUI, so the page never sees
	 * null after either has run.
	 */
	private List<WearerEmployment> wearers;
	
	/**
	 * Holds the search date, option lists, the chosen filter (filterOn) and the picklist model
	 * that changePickListData fills.
	 */
	@SaveProperty
	private SearchCriteriaWebModel<PersistentObject> searchModel = new SearchCriteriaWebModel<>();
	
	@SaveProperty
	String searchOnly = "1";
	
	// TODO change into boolean
	private String filterActive;
	
	/**
	 * Transient, so these dates are not serialized with the view-scoped bean and come back null
	 * after deserialization.
	 */
	private transient LocalDate filterDateActive, filterDateInactive, filterFlagStartDate;
	
	private ArrayList<SelectItem> wflags;
	// Entities used as picklist data for the respective filter option
	private ArrayList<PersistentObject> dept, deliverypoints, functions, costCenters, gender;
	
	/**
	 * Read while the instance fields are set up, before postConstruct, so a current web user with
	 * a plant must already exist; only a value of 0 lets the gender filter show.
	 */
	private int ssHIDEGENDERFIELD = ProxyAppServer.getInstance()
			.getIntegerSettingValue(Utils.getCurrentWebUser().getPlant(), "HIDEGENDERFIELD");

	/**
	 * Both flags start false and are set only by initSearchModel from the user's extended search
	 * setting and the number of session customers.
	 */
	@SaveProperty
	private boolean searchWithinAllCustomers, searchWithinAllCustomersDisabled;
	
	@PostConstruct
	public void postConstruct() {
		wearers = new ArrayList<>();
		
		// The instanceof checks only peek at the flash value; the matching branch then fetches it
		// through Utils, and for a work order only its wearer employment becomes the selection.
		if (Faces.getFlashAttribute("selectedObject") instanceof WearerEmployment) {
			setSelectedObject((WearerEmployment)Utils.getToSetFlashAttribute("selectedObject"));
			
		} else if (Faces.getFlashAttribute("selectedObject") instanceof WorkOrder) {
			setSelectedObject(((WorkOrder)Utils.getToSetFlashAttribute("selectedObject")).getWearerEmployment());
		} 
		// Consume the remaining flash attributes
		Utils.getToSetFlashAttribute("wearer");
		Utils.getToSetFlashAttribute("wearerEmployment_id");
	}
	
	@Override
	public void actionAfterWebUserSettingsInjected() {
		// The event is unused, so null is passed; this fills the picklist from whichever list
		// matches the current filterOn.
		changePickListData(null);
	}
	
	@Override
	public void initSearchModel() {
		searchModel.setSearchDate(LocalDate.now());
		
		// Seven "search for" entries with ids 1 to 7, so the capacity matches the number added.
		ArrayList<SearchSelectItem> searchForList = new ArrayList<>(7);
		searchForList.add(new SearchSelectItem(1, Utils.translate("option.searchwearers.searchname"), 1));
        searchForList.add(new SearchSelectItem(2, Utils.translate("option.searchwearers.name"), 1));
        searchForList.add(new SearchSelectItem(3, Utils.translate("option.searchwearers.number"), 3));
        searchForList.add(new SearchSelectItem(4, Utils.translate("option.searchwearers.adminnumber"), 3));
        searchForList.add(new SearchSelectItem(5, Utils.translate("option.searchwearers.bank"), 1));
        searchForList.add(new SearchSelectItem(6, Utils.translate("option.searchwearers.locker"), 1));
        searchForList.add(new SearchSelectItem(7, Utils.translate("option.searchwearers.dateactive"), 2));
        searchModel.setSearchForList(searchForList);
        
        // Filter ids 1 to 5 match the branches of changePickListData; id 5 (gender) is offered
        // only when isGenderSupposedToShow is true.
        ArrayList<AbsSelectItem> filterOptions = new ArrayList<>(5);
        filterOptions.add(new AbsSelectItem(1L, 1, Utils.translate("wearer.search.filteron.function")));
        filterOptions.add(new AbsSelectItem(2L, 2, Utils.translate("wearer.search.filteron.costCenter")));
        filterOptions.add(new AbsSelectItem(3L, 3, Utils.translate("wearer.search.filteron.dept")));
        filterOptions.add(new AbsSelectItem(4L, 4, Utils.translate("wearer.search.filteron.deliveryP")));
        if (isGenderSupposedToShow()) {
        	filterOptions.add(new AbsSelectItem(5L, 5, Utils.translate("wearer.search.filteron.gender")));
        }
        searchModel.setFilterOptionsList(filterOptions);
		
		HttpSession session = Utils.getSession();
		
		// Customer and web user are dereferenced inside the try block below, so a missing session
		// attribute ends in the catch instead of escaping.
		Customer customer = (Customer) session.getAttribute("customer");
		WEBUser webUser = (WEBUser) session.getAttribute("webuser");
		ArrayList<Customer> customers = (ArrayList<Customer>) session.getAttribute("customers");
		
		try {
			
			searchWithinAllCustomers = false;
			searchWithinAllCustomersDisabled = false;
			
			// Example: extended search 1 with three session customers sets
			// searchWithinAllCustomers true; with one customer it sets only the disabled flag; any
			// other setting leaves both false.
			if (webUser.getExtendedWearerSearch() == 1 && customers != null) {
				if (customers.size() > 1) {
					searchWithinAllCustomers = true;
				} else {
					searchWithinAllCustomersDisabled = true;
				}
			}
			
			// Departments come from the session through a raw cast, and an empty list replaces
			// null so the picklist gets a list.
			dept = (ArrayList) session.getAttribute("departments");
			if (dept == null) {
				dept = new ArrayList<>();
			}
			
			// Stays null when the manager returns null; otherwise it is copied element by element,
			// because an ArrayList<DeliveryPoint> cannot be assigned to an
			// ArrayList<PersistentObject>.
			ArrayList<DeliveryPoint> dips = ProxyAppServer.getInstance().getCustomerMgr(null).getAllDeliveryPointsPerCustomer(customer.getID(), "Y", false);
			deliverypoints = null;
			
            if (dips != null) {
            	deliverypoints = new ArrayList<>(dips.size());
                for (DeliveryPoint d : dips) {
                    deliverypoints.add(d);
                }
            }

			SelectionCriteria funcCriteria = new SelectionCriteria();
			// Limits the wearer functions to the current customer's id.
			funcCriteria.addCondition("customer", SelectionCriteria.EQUALS, customer.getID(), 9);
			functions = ProxyAppServer.getInstance().getGarmentMgr(null).getAllWearerFunctionsShort(funcCriteria);			
			costCenters = ProxyAppServer.getInstance().getCustomerMgr(null).getAllCostCentersPerCustomer(customer.getID(), false);
			
			// Seven gender entries, ids 1 to 7, each built from the letter and description that
			// WearerGenderUtils gives for that id, appended to the list.
			if (isGenderSupposedToShow()) {
				if(gender == null) {
					gender = new ArrayList<>();
				}
				gender.add(new GenderPo(1L, WearerGenderUtils.getGenderLetterForID(1), WearerGenderUtils.getGenderDescription(1)));
				gender.add(new GenderPo(2L, WearerGenderUtils.getGenderLetterForID(2), WearerGenderUtils.getGenderDescription(2)));
				gender.add(new GenderPo(3L, WearerGenderUtils.getGenderLetterForID(3), WearerGenderUtils.getGenderDescription(3)));
				gender.add(new GenderPo(4L, WearerGenderUtils.getGenderLetterForID(4), WearerGenderUtils.getGenderDescription(4)));
				gender.add(new GenderPo(5L, WearerGenderUtils.getGenderLetterForID(5), WearerGenderUtils.getGenderDescription(5)));
				gender.add(new GenderPo(6L, WearerGenderUtils.getGenderLetterForID(6), WearerGenderUtils.getGenderDescription(6)));
				gender.add(new GenderPo(7L, WearerGenderUtils.getGenderLetterForID(7), WearerGenderUtils.getGenderDescription(7)));
			}
			
			setFilterActive("true");
			
			// Runs after every source list above is loaded, so the picklist is filled with this
			// customer's data.
			searchModel.init();
			changePickListData(null);
			logger.info("Initialization search wearer form.");
			
		} catch (Exception t) {
			WEBUtilities.handleException(t, FacesContext.getCurrentInstance(), null, null, null, true);

		}
	}
	
	/**
	 * Nulls the four loaded lists, so a later changePickListData initializes the picklist with
	 * null until initSearchModel loads them again; gender and searchOnly are left unchanged.
	 */
	public void resetAllForUI() {
		getSearchModel().reset();
		setWearers(new ArrayList<>());
		
		setDept(null);
		setDeliverypoints(null);
		setFunctions(null);
		setCostCenters(null);
	
		setFilterActive("");
		setFilterDateActive(null);
		setFilterDateInactive(null);
		setFilterFlagStartDate(null);
		
		searchWithinAllCustomers = false;
		searchWithinAllCustomersDisabled = false;
	}
	
	/**
	 * filterOn 1 to 5 picks functions, cost centers, departments, delivery points or gender, so
	 * filterOn 3 loads dept. Other values leave the contents unchanged, but the selection is reset
	 * in every case.
	 */
	public void changePickListData(AjaxBehaviorEvent e) {
		if (searchModel.getFilterOn() == 1) {
			searchModel.getFilterPickListModel().initialize(functions);
		} else if (searchModel.getFilterOn() == 2) {
			searchModel.getFilterPickListModel().initialize(costCenters);
		} else if (searchModel.getFilterOn() == 3) {
			searchModel.getFilterPickListModel().initialize(dept);
		} else if (searchModel.getFilterOn() == 4) {
			searchModel.getFilterPickListModel().initialize(deliverypoints);
		} else if (searchModel.getFilterOn() == 5) {
			searchModel.getFilterPickListModel().initialize(gender);
		}
		searchModel.getFilterPickListModel().resetSelection();
	}

	/**
	 * Returns the raw type, so callers lose the PersistentObject type argument.
	 */
	public SearchCriteriaWebModel getSearchModel() {
		return searchModel;
	}

	public void setSearchModel(SearchCriteriaWebModel<PersistentObject> searchModel) {
		this.searchModel = searchModel;
	}
	
	public List<WearerEmployment> getWearers() {
		return wearers;
	}

	public void setWearers(List<WearerEmployment> wearers) {
		this.wearers = wearers;
	}
	
	public String getSearchOnly() {
		return searchOnly;
	}

	public void setSearchOnly(String searchOnly) {
		this.searchOnly = searchOnly;
	}
	
	public String getFilterActive() {
		return filterActive;
	}

	public void setFilterActive(String filterActive) {
		this.filterActive = filterActive;
	}
	
	public LocalDate getFilterDateActive() {
		return filterDateActive;
	}

	public void setFilterDateActive(LocalDate filterDateActive) {
		this.filterDateActive = filterDateActive;
	}

	public LocalDate getFilterDateInactive() {
		return filterDateInactive;
	}

	public void setFilterDateInactive(LocalDate filterDateInactive) {
		this.filterDateInactive = filterDateInactive;
	}

	public LocalDate getFilterFlagStartDate() {
		return filterFlagStartDate;
	}

	public void setFilterFlagStartDate(LocalDate filterFlagStartDate) {
		this.filterFlagStartDate = filterFlagStartDate;
	}
	
	@Override
	public String getExportFilename() {
		return "Wearers";
	}
	
	@Override
	public String getExportTitle() {
		return Utils.translate("appmenu.garment.searchWearer");
	}

	public ArrayList<SelectItem> getWflags() {
		return wflags;
	}

	public void setWflags(ArrayList<SelectItem> wflags) {
		this.wflags = wflags;
	}

	public ArrayList<PersistentObject> getDept() {
		return dept;
	}

	public void setDept(ArrayList<PersistentObject> dept) {
		this.dept = dept;
	}

	public ArrayList<PersistentObject> getDeliverypoints() {
		return deliverypoints;
	}

	public void setDeliverypoints(ArrayList<PersistentObject> deliverypoints) {
		this.deliverypoints = deliverypoints;
	}

	public ArrayList<PersistentObject> getFunctions() {
		return functions;
	}

	public void setFunctions(ArrayList<PersistentObject> functions) {
		this.functions = functions;
	}

	public ArrayList<PersistentObject> getCostCenters() {
		return costCenters;
	}

	public void setCostCenters(ArrayList<PersistentObject> costCenters) {
		this.costCenters = costCenters;
	}

	public ArrayList<PersistentObject> getGender() {
		return gender;
	}

	public void setGender(ArrayList<PersistentObject> gender) {
		this.gender = gender;
	}
	
	public boolean isSearchWithinAllCustomers() {
		return searchWithinAllCustomers;
	}

	public void setSearchWithinAllCustomers(boolean searchWithinAllCustomers) {
		this.searchWithinAllCustomers = searchWithinAllCustomers;
	}

	public boolean isSearchWithinAllCustomersDisabled() {
		return searchWithinAllCustomersDisabled;
	}

	public void setSearchWithinAllCustomersDisabled(boolean searchWithinAllCustomersDisabled) {
		this.searchWithinAllCustomersDisabled = searchWithinAllCustomersDisabled;
	}
	
	public boolean isGenderSupposedToShow() {
		return ssHIDEGENDERFIELD == 0;
	}	
	
}
