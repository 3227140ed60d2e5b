/*
 * Backing bean for a page that reallocates quantities from a source department and consumption
 * point to a destination one, on one date and optionally one stock-count schedule. postConstruct
 * reads the destination, date and schedule from flash attributes that travel with an
 * AllocateDeliveriesForm, picks a source pair, and keeps source and destination apart. It then
 * loads the quantity rows with fillQtysToAllocate. The change and render handlers rebuild the four
 * option lists as the user picks points, mostly by removing the point chosen on the other side.
 * saveQtys sends the rows to the web portal manager, and saveQtysAndMoveNext walks the destination
 * forward along the dips list, while ProductForm is shared for adding products and showing product
 * details.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DepartmentStockForWeb;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.delivery.StockCountSchedule;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.servlet.MainServlet;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.AjaxBehaviorEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.omnifaces.util.Faces;
import org.primefaces.PrimeFaces;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.inputtext.InputText;

@Named
@ViewScoped
public class QtysToAllocateForm extends GenericForm<DepartmentStockForWeb> {

    @Inject
    private AllocateDeliveriesForm allocateDeliveriesForm;
    @Inject
    private ProductForm productForm;
    /**
     * Destination consumption point; it starts from the "distribPointID" flash attribute and is
     * passed to the delivery and web portal manager calls that load, check and save rows.
     */
    private long toDistribPointID;
    private long toDepartmentID;
    /**
     * Source consumption point; postConstruct takes it from the first bulk-delivery department, or
     * else from the first dips row.
     */
    private long fromDistribPointID;
    private long fromDepID;
    /**
     * Source and destination numbers and descriptions are cached for display; setDepAndCP
     * refreshes them from the option lists.
     */
    private long fromDistribPointNumber;
    private String fromDistribPointDesc;
    private long fromDepNumber;
    private String fromDepDesc;
    private long toDistribPointNumber;
    private String toDistribPointDesc;
    private long toDepNumber;
    private String toDepDesc;
    /**
     * Set to true by setChangeFromConsump and updateChangeFromConsump, set to false by
     * setChangeToConsump, and otherwise only read through its accessor.
     */
    private boolean changeFromConsumpPoint;
    /**
     * True when the dips row after the destination row has status 0 or 1; set by postConstruct and
     * saveQtysAndMoveNext.
     */
    private boolean hasNextDistribPoint;
    /**
     * Source options: fromDepartments comes from the session department list or from dips, and
     * fromDistribPoints usually from the customer manager.
     */
    private ArrayList<Department> fromDepartments;
    private ArrayList<DistributionPoint> fromDistribPoints;
    /**
     * Destination options, built only from dips rows of AllocateDeliveriesForm.
     */
    private ArrayList<Department> departments;
    private ArrayList<DistributionPoint> distribPoints;

    /**
     * Table rows, also sent to processReallocateWeb; each fill and saveQtysAndMoveNext replace the
     * list, and addProduct appends to it.
     */
    private ArrayList<AllocationTransaction> qtystoallocate;
    /**
     * Holds the translated all-departments label until postConstruct finds a matching schedule
     * description.
     */
    private String scheduleDesc = Utils.translate("column.allocatedeliveries.allDepartments");
    /**
     * Non-null and non-empty while source equals destination; cancelAction reopens the warning
     * dialog as long as it is set.
     */
    private String sourceEqualToDestinationWarning;

    private DepartmentStockForWeb departmentStockForWeb;

    /**
     * Starts true in postConstruct and turns false once the flash schedule ID matches a
     * StockCountSchedule.
     */
    private boolean showUsage;

    /**
     * Runs once per view instance. Without the flash attributes, the injected
     * AllocateDeliveriesForm is kept, all IDs stay 0, and only the next-point scan and the row
     * load run.
     */
    @PostConstruct
    public void postConstruct() {

        // The customer session attribute must be present, because its ID is used by
        // fillQtysToAllocate at the end.
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        // Flash attributes only survive into the request after the redirect that set them, as
        // resetScreen does; "distribPointID" is treated as the marker for the whole set.
        if (Faces.getFlashAttribute("distribPointID") != null) {
            // Takes the instance passed through flash instead of the injected one, so its dips,
            // stock counts and date come with it.
            allocateDeliveriesForm = (AllocateDeliveriesForm) Faces.getFlashAttribute("allocateDeliveriesForm");
            // The sender must also set departmentID and allocationSchedule, since unboxing a
            // missing Long throws NullPointerException.
            toDistribPointID = (Long) Faces.getFlashAttribute("distribPointID");
            toDepartmentID = (Long) Faces.getFlashAttribute("departmentID");
            allocateDeliveriesForm.setDate((LocalDate) Faces.getFlashAttribute("allocationDate"));
            departmentStockForWeb = new DepartmentStockForWeb();
            showUsage = true;
            long stockCountID = (Long) Faces.getFlashAttribute("allocationSchedule");
            allocateDeliveriesForm.setStockCountID(stockCountID);

            // Takes the first schedule whose ID matches and hides the usage for it; if nothing
            // matches, the default label and showUsage stay.
            for (StockCountSchedule scs : allocateDeliveriesForm.getStockCounts()) {
                if (scs.getID()==allocateDeliveriesForm.getStockCountID()){
                    setScheduleDesc(scs.getDescription());
                    showUsage = false;
                    break;
                }
            }

            // Source and destination setup only runs when the dips list has rows.
            if (!(allocateDeliveriesForm.getDips().isEmpty()) && allocateDeliveriesForm.getDips() != null) {

                boolean found = false;
                departments = new ArrayList<>();
                distribPoints = new ArrayList<>();
                fromDistribPoints = new ArrayList<>();
                // A copy of the session department list, so removals below leave the session
                // untouched.
                fromDepartments = getAllDepartmentsForUserAndCustomer();

                // Takes the first department with bulk deliveries and stops there; later bulk
                // departments are ignored.
                for (int i = 0; i < fromDepartments.size(); i++) {

                    Department d = fromDepartments.get(i);
                    if (!d.isBulkDeliveries()) {
                        continue;
                    }

                    fromDepID = d.getID();
                    fromDepNumber = d.getNumber();
                    fromDepDesc = d.getDescription();

                    ArrayList<DistributionPoint> distribPointsForSourceDepart = fetchAllDistribPointsForDepartment(fromDepID);
                    // Both branches take element 0. With more than one point, the list is first
                    // sorted with DistributionPoint as the Comparator, so the source is the first
                    // point in that order.
                    if(distribPointsForSourceDepart.size() == 1){
                        fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
                        fromDistribPointNumber = distribPointsForSourceDepart.get(0).getDistributionPointNumber();
                        fromDistribPointDesc = distribPointsForSourceDepart.get(0).getDescription();
                        found = true;
                    }else {
                        Collections.sort(distribPointsForSourceDepart,new DistributionPoint());
                        fromDistribPointID = distribPointsForSourceDepart.get(0).getID();
                        fromDistribPointNumber = distribPointsForSourceDepart.get(0).getDistributionPointNumber();
                        fromDistribPointDesc = distribPointsForSourceDepart.get(0).getDescription();
                        found = true;
                    }

                    fromDistribPoints.addAll(distribPointsForSourceDepart);
                    break;
                }

                // No bulk-delivery department was found, so the first dips row supplies the source
                // department and point.
                if (!found) {
                    fromDepID = allocateDeliveriesForm.getDips().get(0).getDepartmentID();
                    fromDepNumber = allocateDeliveriesForm.getDips().get(0).getDepartmentNumber();
                    fromDepDesc = allocateDeliveriesForm.getDips().get(0).getDepartmentDescription();
                    fromDistribPointID = allocateDeliveriesForm.getDips().get(0).getDistributionPointID();
                    fromDistribPointNumber = allocateDeliveriesForm.getDips().get(0).getDistributionNumber();
                    fromDistribPointDesc = allocateDeliveriesForm.getDips().get(0).getDistributionDescription();
                    fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
                }

                // One department per run of consecutive dips rows that share a department ID; see
                // getAllDepartmentsFromDips.
                departments.addAll(getAllDepartmentsFromDips());
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID);

                // toDepartmentID must belong to a dips department, or dep is null and the next
                // line throws.
                Department dep = getDepartmentByID(toDepartmentID, departments);
                toDepNumber = dep.getNumber();
                toDepDesc = dep.getDescription();

                // Source equals destination. The method fills the destination labels, sets the
                // warning, queues the dialog, reshuffles both lists, and returns before the
                // next-point scan and the row load, so qtystoallocate stays null.
                if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {
                    DistributionPoint tempDP = getDistributionPointByID(toDistribPointID, distribPoints);

                    toDistribPointNumber = tempDP.getDistributionPointNumber();
                    toDistribPointDesc = tempDP.getDescription();

                    // The warning text comes from the application's message bundle, key
                    // column.allocatedeliveries.changeDepCP, in the view root's locale.
                    setSourceEqualToDestinationWarning(Utils.getMessageResourceString(FacesContext.getCurrentInstance().
                            getApplication().getMessageBundle(), "column.allocatedeliveries.changeDepCP", null,
                            FacesContext.getCurrentInstance().getViewRoot().getLocale()));

                    // executeScript queues JavaScript that the client runs once the response
                    // arrives.
                    PrimeFaces.current().executeScript("PF('changeDepCPWarningDlg').show()");
                    setValuesIfSourceEqualsDest();
                    return;

                } else {
                    setSourceEqualToDestinationWarning(null);
                }

                // The source point is removed from the destination options. The two lists hold
                // separate objects, so remove matches through DistributionPoint.equals.
                DistributionPoint dp = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
                distribPoints.remove(dp);

                // The source was the destination department's only point, so the destination moves
                // to the first dips department other than the source department. Example: dips
                // departments A(one point P) and B, source P in A, destination A. The destination
                // becomes B, with B's points.
                if (distribPoints.isEmpty()) {
                    Department de = getDepartmentByID(fromDepID, fromDepartments);
                    departments.clear();
                    departments.addAll(getAllDepartmentsFromDips());
                    departments.remove(de);
                    toDepartmentID = departments.get(0).getID();
                    toDepNumber = departments.get(0).getNumber();
                    toDepDesc = departments.get(0).getDescription();
                    distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
                }

                // If the destination point still equals the source, the first remaining
                // destination point is used. Otherwise the flash point must be in distribPoints,
                // or d is null.
                if (toDistribPointID == fromDistribPointID) {
                    toDistribPointID = distribPoints.get(0).getID();
                    toDistribPointNumber = distribPoints.get(0).getDistributionPointNumber();
                    toDistribPointDesc = distribPoints.get(0).getDescription();
                } else {
                    DistributionPoint d = getDistributionPointByID(toDistribPointID, distribPoints);
                    toDistribPointNumber = d.getDistributionPointNumber();
                    toDistribPointDesc = d.getDescription();
                }

                // The destination point is also removed from the source options, so neither list
                // offers the point chosen on the other side.
                if (fromDistribPoints.contains(getDistributionPointByID(toDistribPointID, distribPoints))){
                    fromDistribPoints.remove(getDistributionPointByID(toDistribPointID, distribPoints));
                }

                // When the source department has no points left, the source departments are
                // reloaded from the session without that department.
                if(fromDistribPoints.isEmpty() || fromDistribPoints == null){
                    fromDepartments.clear();
                    fromDepartments.addAll(getAllDepartmentsForUserAndCustomer());
                    fromDepartments.remove(getDepartmentByID(fromDepID,fromDepartments));
                }

                // When no destination points remain, the source departments are reloaded without
                // the destination department, and the source points are refetched.
                if(distribPoints.isEmpty()){
                    fromDepartments = getAllDepartmentsForUserAndCustomer();
                    fromDepartments.remove(getDepartmentByID(toDepartmentID, departments));
                    fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
                }
            }
        }
        // Finds the destination row in dips. The i < size - 1 guard keeps i + 1 in range, so the
        // assignment below is always true when reached. Example: 3 rows, destination at index 1,
        // row 2 has status 1, so hasNextDistribPoint is true.
        for(int i = 0; i< allocateDeliveriesForm.getDips().size(); i++){
            DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
            if(dsw.getDistributionPointID() == toDistribPointID && i < allocateDeliveriesForm.getDips().size() - 1){
                DepartmentStockForWeb dswNew = allocateDeliveriesForm.getDips().get(i+1);
                if(dswNew.getStatus() == 0 || dswNew.getStatus() == 1){
                    hasNextDistribPoint = i < allocateDeliveriesForm.getDips().size() - 1;
                    break;
                }
            }
        }
        // enableAddProductLink builds productForm's ID list from the rows just loaded, so it must
        // run after fillQtysToAllocate.
        fillQtysToAllocate(customer.getID());
        enableAddProductLink();
    }

    /**
     * Sets the warning and returns true when source and destination pairs match; it does not clear
     * an existing warning when they differ.
     */
    public boolean check() {
        if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {
            setSourceEqualToDestinationWarning(Utils.getMessageResourceString(FacesContext.getCurrentInstance().
                    getApplication().getMessageBundle(), "column.allocatedeliveries.changeDepCP", null,
                    FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            return true;
        }
        return false;
    }

    /**
     * Adds every row's product ID to productForm's list without clearing it first, then lets
     * productForm build its details for the allocation date.
     */
    public void initProducts() {
        productForm.setAllocationDate(allocateDeliveriesForm.getDate());
        qtystoallocate.forEach((at) -> {
            productForm.getProductIDs().add(at.getProduct().getID());
        });
        productForm.initProductDetails();
    }

    /**
     * Ajax listener overload that delegates to the no-argument version.
     */
    public void changeFromDepartConsumpPoint(AjaxBehaviorEvent e) {
        changeFromDepartConsumpPoint();
    }

    /**
     * Runs after a new source is picked. It reloads the source lists, then updates the labels
     * through setDepAndCP(true), which needs fromDistribPointID among the points fetched for
     * fromDepID.
     */
    public void changeFromDepartConsumpPoint() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        fromDepartments = getAllDepartmentsForUserAndCustomer();
        fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
        setDepAndCP(true);

        // Source now equals destination. The source options are trimmed, the dialog is shown, and
        // the method returns before reloading rows, so the table keeps the previous pair's
        // quantities.
        if (fromDepID == toDepartmentID && fromDistribPointID == toDistribPointID) {

            setSourceEqualToDestinationWarning(Utils.getMessageResourceString(FacesContext.getCurrentInstance().
                    getApplication().getMessageBundle(), "column.allocatedeliveries.changeDepCP", null,
                    FacesContext.getCurrentInstance().getViewRoot().getLocale()));
            // With several source points, only the destination point is dropped. Otherwise the
            // source department is dropped and the first remaining department's points are
            // offered.
            if(fromDistribPoints.size() > 1 && !fromDistribPoints.isEmpty() && fromDistribPoints != null) {
                fromDistribPoints.remove(getDistributionPointByID(toDistribPointID, distribPoints));
            }
            else{
                fromDepartments.remove(getDepartmentByID(fromDepID,fromDepartments));
                fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepartments.get(0).getID());
            }
            PrimeFaces.current().executeScript("PF('changeDepCPWarningDlg').show()");
            return;
        } else {
            setSourceEqualToDestinationWarning(null);
        }

        // A single source point means the destination options are rebuilt without the source
        // department. With several points in the same department, the source point is removed from
        // the destination points.
        if (fromDistribPoints.size() == 1) {
            departments = getAllDepartmentsFromDips();
            departments.remove(getDepartmentByID(fromDepID, fromDepartments));
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
        } else if (fromDepID == toDepartmentID) {
            DistributionPoint dpToExtract = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            if (distribPoints.contains(dpToExtract)) {
                distribPoints.remove(dpToExtract);
            }
            if (distribPoints.isEmpty()) {
                departments = getAllDepartmentsFromDips();
                departments.remove(getDepartmentByID(toDepartmentID, departments));
                distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            }
        }
        // Rows are reloaded for the new pair, and the product list is refreshed from them.
        fillQtysToAllocate(customer.getID());
        enableAddProductLink();
    }

    /**
     * Hides the change dialog, then reopens the warning dialog while a warning is still set, so
     * the user is returned to it until the pairs differ.
     */
    public void cancelAction() {
        PrimeFaces.current().executeScript("PF('changeConsumpPoint').hide()");
        if (this.sourceEqualToDestinationWarning != null && !this.sourceEqualToDestinationWarning.isEmpty()) {
            PrimeFaces.current().executeScript("PF('changeDepCPWarningDlg').show()");
        }
    }

    /**
     * Runs after a new destination is picked. setDepAndCP(false) reads the current destination
     * lists, which must already hold the new IDs, as renderToConsumpPointForDepartment fills them.
     */
    public void changeToDepartConsumpPoint() {
        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        setDepAndCP(false);
        distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
        // Source departments now come from dips, and the source points below are built from dips
        // rather than from the customer manager.
        fromDepartments = getAllDepartmentsFromDips();

        // A destination department with one point drops the source department from the source
        // options. Otherwise the destination point is removed from the source points when it is
        // present.
        if (distribPoints.size() == 1) {
            fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);
        } else {
            fromDistribPoints.clear();
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);
            DistributionPoint dpToExtract = getDistributionPointByID(toDistribPointID, distribPoints);
            if(dpToExtract!=null)
                fromDistribPoints.remove(dpToExtract);
        }

        fillQtysToAllocate(customer.getID());
        enableAddProductLink();
    }

    /**
     * Ajax handler for a destination department change. It clears the current list, then reloads
     * it from dips for toDepartmentID.
     */
    public void renderToConsumpPointForDepartment(AjaxBehaviorEvent e) {
        distribPoints.clear();
        distribPoints = fetchDistribPointsForDepartment(toDepartmentID);

        // With several points, the source point is removed by ID through the iterator, which
        // avoids a ConcurrentModificationException during the loop.
        if (distribPoints.size() > 1 && distribPoints != null) {
            Iterator<DistributionPoint> it = distribPoints.iterator();
            while (it.hasNext()) {
                DistributionPoint dip = it.next();
                if (dip.getID() == fromDistribPointID) {
                    it.remove();
                }
            }
        } else if (distribPoints.size() == 1 && distribPoints.get(0).getID() == fromDistribPointID) {
            departments = getAllDepartmentsFromDips();
            departments.remove(getDepartmentByID(toDepartmentID, departments));
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
        }
    }

    /**
     * Mirror of renderToConsumpPointForDepartment for the source side, except that the points come
     * from the customer manager.
     */
    public void renderFromConsumpPointForDepartment(AjaxBehaviorEvent e) {
        fromDistribPoints.clear();
        fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);

        if (fromDistribPoints.size() > 1 && fromDistribPoints != null) {
            Iterator<DistributionPoint> it = fromDistribPoints.iterator();
            while (it.hasNext()) {
                DistributionPoint dip = it.next();
                if (dip.getID() == toDistribPointID) {
                    it.remove();
                }
            }
        } else if (fromDistribPoints.size() == 1 && fromDistribPoints.get(0).getID() == toDistribPointID) {
            fromDepartments = getAllDepartmentsFromDips();
            fromDepartments.remove(getDepartmentByID(fromDepID, fromDepartments));
            fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
        }
    }

    /**
     * Builds a new row from productForm's selected product, size and finishing method IDs. The
     * quantities keep the defaults of AllocationTransaction.
     */
    public void addProduct() {
        AllocationTransaction at = new AllocationTransaction();
        ProductLink productLink = new ProductLink(productForm.getProductID());

        // Copies the code, and the description tagged with the web user's plant language, from the
        // matching list entry; when no entry matches, the link carries only its ID.
        productForm.getProducts().stream().filter((p) -> (p.getID() == productForm.getProductID())).forEachOrdered((p) -> {
            ArrayList<DescriptionObject> desc = new ArrayList<>(Arrays.asList(new DescriptionObject(Utils.getWebUserPlantLanguage().getID(), p.getDescription())));
            productLink.setAllDescriptions(desc);
            productLink.setCode(p.getCode());
        });
        at.setProduct(productLink);
        SizeDefinition size = new SizeDefinition(productForm.getSizeID());
        productForm.getSizes().stream().filter((sd) -> (sd.getID() == productForm.getSizeID())).forEachOrdered((sd) -> {
            ArrayList<DescriptionObject> desc = new ArrayList<>(Arrays.asList(new DescriptionObject(Utils.getWebUserPlantLanguage().getID(), sd.getDescription())));
            size.setAllDescriptions(desc);
            size.setCode(sd.getCode());
        });
        // The size definition link reuses the size's ID, code and descriptions and wraps the size
        // itself.
        SizeDefinitionLink sdl = new SizeDefinitionLink(size.getID());
        sdl.setCode(size.getCode());
        sdl.setAllDescriptions(size.getAllDescriptions());
        sdl.setSizeDefinition(size);
        at.setSizeDefinitionLink(sdl);
        FinishingMethod fm = new FinishingMethod(productForm.getFmID());
        productForm.getFms().stream().filter((f) -> (f.getID() == productForm.getFmID())).forEachOrdered((f) -> {
            ArrayList<DescriptionObject> desc = new ArrayList<>(Arrays.asList(new DescriptionObject(Utils.getWebUserPlantLanguage().getID(), f.getDescription())));
            fm.setAllDescriptions(desc);
            fm.setCode(f.getCode());
        });
        at.setFinishingMethod(fm);
        // Date.valueOf turns the LocalDate into a java.sql.Date for the transaction.
        at.setAllocationDate(Date.valueOf(allocateDeliveriesForm.getDate()));
        if (qtystoallocate == null) {
            qtystoallocate = new ArrayList<>();
        }
        qtystoallocate.add(at);

        // The added product is dropped from productForm's selectable products when the list
        // contains it by equals.
        if(productForm.getProducts().contains(at.getProduct())){
            productForm.getProducts().remove(at.getProduct());
        }
    }

    /**
     * Loads the rows for the customer, the date (converted to a long by ABSDateUtils), the source
     * and destination points, and the stock-count schedule.
     */
    public void fillQtysToAllocate(long customerID) {
        // The list is reset first, so a failed server call leaves an empty table instead of the
        // previous pair's rows.
        qtystoallocate = new ArrayList<>();
        try {
            qtystoallocate = ProxyAppServer.getInstance().getDeliveryMgr(
                    null).getDeliveriesToAllocatePerDepartment(customerID,
                    Utils.getWebLanguagesDTO(), ABSDateUtils.fromLocalDateToLong(getAllocateDeliveriesForm().getDate()),
                    fromDistribPointID,toDistribPointID, allocateDeliveriesForm.getStockCountID());
        } catch (ServerArchipelException e) {
            logger.error("", e);
        }

        // A positive count for this date, schedule and destination adds a global error message. It
        // only warns; nothing here stops a later save.
        try {
            if(ProxyAppServer.getInstance().getWebPortalMgr(null).getAllocationStatusForConsumptionPointDifferentReplenishment(
                    ABSDateUtils.fromLocalDateToLong(getAllocateDeliveriesForm().getDate()),
                    allocateDeliveriesForm.getStockCountID(),toDistribPointID) > 0) {
                Utils.addGlobalErrorMessage("allocate.deliveries.already.allocated");
            }
        } catch (ServerArchipelException e) {
            logger.error("", e);
        }
    }

    /**
     * Returns null to stay on the current view when saving fails or when called from the confirm
     * dialog. Otherwise it passes the date, plus the schedule only when its ID is above 0, through
     * flash and redirects to allocateDeliveries.
     */
    public String saveQtys(boolean isFromConfirmDialog) {
        if (!saveQtys()) {
            return null;
        }
        if(!isFromConfirmDialog){
            Faces.setFlashAttribute("allocationDate", allocateDeliveriesForm.getDate());
            if (allocateDeliveriesForm.getStockCountID() > 0) {
                Faces.setFlashAttribute("allocationSchedule", allocateDeliveriesForm.getStockCountID());
            }
            return MainServlet.navigateRedirect("/pages/costinfo/allocateDeliveries");
        }
        return null;
    }

    /**
     * Only returns MainServlet's redirect outcome for an empty path; nothing is saved here.
     */
    public String saveToBean(){
        return MainServlet.navigateRedirect("");
    }

    /**
     * Rows are sent only when there are some, together with the schedule, date, both points, user,
     * customer and destination options. Any exception is handled by WEBUtilities and yields false,
     * so callers neither navigate nor advance.
     */
    public boolean saveQtys() {

        HttpSession session = Utils.getSession();
        WEBUser webUser = (WEBUser) session.getAttribute("webuser");
        Customer customer = (Customer) session.getAttribute("customer");
        if (qtystoallocate != null && !qtystoallocate.isEmpty()){
            try {
                ProxyAppServer.getInstance().getWebPortalMgr(null).processReallocateWeb(qtystoallocate,
                        allocateDeliveriesForm.getStockCountID(),
                        ABSDateUtils.fromLocalDateToLong(allocateDeliveriesForm.getDate()),
                        toDistribPointID, fromDistribPointID, webUser.getID(),customer.getID(),distribPoints);
            } catch (Exception e) {
                WEBUtilities.handleException(e, FacesContext.getCurrentInstance(), null, null, null, true);
                return false;
            }
        }
        // The action log names the destination, for example "12 Ward , 3 Store" for department 12
        // Ward and point 3 Store. It is logged empty when either lookup fails, and true is
        // returned even when no rows were sent.
        Department toDept = getDepartmentByID(toDepartmentID,departments);
        DistributionPoint toDistributionPoint = getDistributionPointByID(toDistribPointID,distribPoints);
        if(toDept != null && toDistributionPoint != null){
            Utils.logWebUserAction(WebEventType.SAVE_DATA, toDept.getNumber()+" "+toDept.getDescription()+" , "
                    + toDistributionPoint.getDistributionPointNumber()+" "+toDistributionPoint.getDescription());
        }else{
            Utils.logWebUserAction(WebEventType.SAVE_DATA, "");
        }
        return true;
    }

    /**
     * After a successful save, the destination moves to the next dips row and that pair's rows are
     * reloaded.
     */
    public void saveQtysAndMoveNext() {

        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");
        if (!saveQtys()) {
            return;
        }

        for(int i = 0; i< allocateDeliveriesForm.getDips().size(); i++){
            DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
            if(dsw.getDistributionPointID() == toDistribPointID && i < allocateDeliveriesForm.getDips().size() - 1){
                DepartmentStockForWeb dswNew = allocateDeliveriesForm.getDips().get(i+1);

                // The next row becomes the destination only if its status is 0 or 1. Then
                // hasNextDistribPoint is i < size - 2, meaning a row exists after the new one.
                // Example: 4 rows, destination at index 1, row 2 status 0, so the destination
                // becomes row 2 and the flag is true.
                if(dswNew.getStatus() == 0 || dswNew.getStatus() == 1){
                    toDistribPointID = dswNew.getDistributionPointID();
                    toDistribPointNumber = dswNew.getDistributionNumber();
                    toDistribPointDesc = dswNew.getDistributionDescription();
                    toDepartmentID = dswNew.getDepartmentID();
                    toDepNumber = dswNew.getDepartmentNumber();
                    toDepDesc = dswNew.getDepartmentDescription();
                    hasNextDistribPoint = i < allocateDeliveriesForm.getDips().size() - 2;
                    break;
                }
            }
        }

        // If no row qualified, the same pair is reloaded. This reload skips the already-allocated
        // check and keeps the old rows if the call fails.
        try {
            qtystoallocate = ProxyAppServer.getInstance().getDeliveryMgr(null)
                    .getDeliveriesToAllocatePerDepartment(customer.getID(), Utils.getWebLanguagesDTO(),
                    ABSDateUtils.fromLocalDateToLong(getAllocateDeliveriesForm().getDate()),
                    fromDistribPointID, toDistribPointID, getAllocateDeliveriesForm().getStockCountID());
        } catch (ServerArchipelException e) {
            logger.error("", e);
        }
    }

    /**
     * Built from dips with no server call: one new point per dips row of the department, in dips
     * order. Each point carries a Department holding only its ID. Every call returns a fresh list,
     * so callers may remove from it freely.
     */
    public ArrayList<DistributionPoint> fetchDistribPointsForDepartment(long departmentId) {
        ArrayList<DistributionPoint> tempDP = new ArrayList<>();
        allocateDeliveriesForm.getDips().stream().filter((dsw) -> (dsw.getDepartmentID() == departmentId)).map((dsw) -> {
            DistributionPoint dip = new DistributionPoint(dsw.getDistributionPointID());
            dip.setDistributionPointNumber(dsw.getDistributionNumber());
            dip.setDescription(dsw.getDistributionDescription());
            dip.setDepartment(new Department(dsw.getDepartmentID()));
            return dip;
        }).forEachOrdered((dip) -> {
            tempDP.add(dip);
        });
        return tempDP;
    }

    /**
     * Returns the customer manager's points for the department, or null after logging a
     * ServerArchipelException.
     */
    public ArrayList<DistributionPoint> fetchAllDistribPointsForDepartment(long departmentId) {
        try {
            return ProxyAppServer.getInstance().getCustomerMgr(null).getAllDistributionPointsPerDepartment(departmentId, true);
        } catch (ServerArchipelException e) {
            logger.error("", e);
            return null;
        }
    }

    /**
     * Ajax handler on an InputText inside a DataTable, two parents up. It uses the table's current
     * row index to update the matching entry of qtystoallocate.
     */
    public void calculateRequired(AjaxBehaviorEvent e) {

        int i = ((DataTable) ((InputText) e.getSource()).getParent().getParent()).getRowIndex();
        AllocationTransaction at = (AllocationTransaction) ((DataTable) ((InputText) e.getSource()).getParent().getParent()).getRowData();
        // Stocked becomes par level minus on hand, for example 20 - 7 = 13; when on hand is empty,
        // stocked is cleared.
        if (at.getOnHand() != null) {
            qtystoallocate.get(i).setStocked(at.getParLevel() - at.getOnHand().intValue());
        } else {
            qtystoallocate.get(i).setStocked(null);
        }
    }

    /**
     * Copies number and description for one side. Both lookups must succeed, or the null result
     * throws on the next line.
     */
    public void setDepAndCP(boolean isSource) {
        if (isSource) {
            Department d = getDepartmentByID(fromDepID, fromDepartments);
            fromDepNumber = d.getNumber();
            fromDepDesc = d.getDescription();

            DistributionPoint dip = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            fromDistribPointNumber = dip.getDistributionPointNumber();
            fromDistribPointDesc = dip.getDescription();
        } else {
            Department d = getDepartmentByID(toDepartmentID, departments);
            toDepNumber = d.getNumber();
            toDepDesc = d.getDescription();

            DistributionPoint dip = getDistributionPointByID(toDistribPointID, distribPoints);
            toDistribPointNumber = dip.getDistributionPointNumber();
            toDistribPointDesc = dip.getDescription();
        }
    }

    /**
     * Called when source equals destination. If the destination department has one point, the
     * destination departments become the source departments minus the source department, and the
     * first point is taken. Otherwise the source point is removed from the destination points.
     */
    public void setValuesIfSourceEqualsDest() {
        if (distribPoints.size() == 1) {
            departments.clear();
            departments.addAll(fromDepartments);
            departments.remove(getDepartmentByID(fromDepID, fromDepartments));
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            toDistribPointID = distribPoints.get(0).getID();
        } else {
            DistributionPoint dpToBeExtracted = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            distribPoints = fetchDistribPointsForDepartment(toDepartmentID);
            distribPoints.remove(dpToBeExtracted);
        }

        // If the source has one point, source options come from dips without the source
        // department, and the source point becomes the first point of the first remaining
        // department. Otherwise the current source point is removed from the dips-built source
        // points.
        if (fromDistribPoints.size() == 1) {
            fromDepartments.clear();
            fromDepartments.addAll(getAllDepartmentsFromDips());
            fromDepartments.remove(getDepartmentByID(fromDepID,fromDepartments));
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepartments.get(0).getID());
            fromDistribPointID = fromDistribPoints.get(0).getID();
        } else {
            DistributionPoint dpToBeExtracted = getDistributionPointByID(fromDistribPointID, fromDistribPoints);
            fromDistribPoints = fetchDistribPointsForDepartment(fromDepID);
            fromDistribPoints.remove(dpToBeExtracted);
        }
    }

    /**
     * Linear scan that returns the last point with the ID, or null when none matches; the
     * parameter hides the field of the same name.
     */
    public DistributionPoint getDistributionPointByID(long poID, ArrayList<DistributionPoint> distribPoints) {
        DistributionPoint dip = null;
        for (DistributionPoint dp : distribPoints) {
            if (dp.getID() == poID) {
                dip = dp;
            }
        }
        return dip;
    }

    /**
     * Same scan for departments: the last match, or null.
     */
    public Department getDepartmentByID(long poID, ArrayList<Department> deps) {
        Department dep = null;
        for (Department dp : deps) {
            if (dp.getID() == poID) {
                dep = dp;
            }
        }
        return dep;
    }

    /**
     * Copies the session "departments" list, so callers can remove entries. A missing attribute
     * makes the ArrayList constructor throw NullPointerException.
     */
    public ArrayList<Department> getAllDepartmentsForUserAndCustomer() {
        return new ArrayList<>((ArrayList<Department>) Utils.getSessionAttribute("departments"));
    }

    /**
     * Adds a department whenever the ID differs from the previous row's, so it expects dips
     * grouped by department. Example: rows A, A, B, A give A, B, A.
     */
    public ArrayList<Department> getAllDepartmentsFromDips() {

        ArrayList<Department> deps = new ArrayList<>();

        for (int i = 0; i < allocateDeliveriesForm.getDips().size(); i++) {
            DepartmentStockForWeb dsw = allocateDeliveriesForm.getDips().get(i);
            if (i > 0) {
                if (dsw.getDepartmentID() != allocateDeliveriesForm.getDips().get(i - 1).getDepartmentID()) {
                    Department dep = new Department(dsw.getDepartmentID());
                    dep.setNumber(dsw.getDepartmentNumber());
                    dep.setDescription(dsw.getDepartmentDescription());
                    dep.setBulkDeliveries(dsw.isBulkDeliveriesDept());
                    deps.add(dep);
                }
            } else {
                Department dep = new Department(dsw.getDepartmentID());
                dep.setNumber(dsw.getDepartmentNumber());
                dep.setDescription(dsw.getDepartmentDescription());
                dep.setBulkDeliveries(dsw.isBulkDeliveriesDept());
                deps.add(dep);
            }
        }

        return deps;
    }

    /**
     * Rebuilds productForm's ID list from the current rows, then replaces its products with the
     * garment manager's active products for the customer, plant language and date, given those
     * IDs. With no rows loaded, the IDs are cleared and the products are left as they were.
     */
    public void enableAddProductLink() {

        HttpSession session = Utils.getSession();
        Customer customer = (Customer) session.getAttribute("customer");

        productForm.setAllocationDate(allocateDeliveriesForm.getDate());
        productForm.getProductIDs().clear();

        if (qtystoallocate != null) {
            qtystoallocate.forEach((at) -> {
                productForm.getProductIDs().add(at.getProduct().getID());
            });
            try {
                productForm.setProducts(ProxyAppServer.getInstance().getGarmentMgr(
                        null).getAllActiveProducts(customer.getID(), Utils.getWebUserPlantLanguage().getID(),
                        ABSDateUtils.fromLocalDateToLong(allocateDeliveriesForm.getDate()), productForm.getProductIDs()));
            } catch (ServerArchipelException e1) {
                logger.error("", e1);
            }
        }
    }

    /**
     * Reads the product, size and fm request parameters; a missing or non-numeric one throws
     * NumberFormatException.
     */
    public void displayProductDetails() {

        ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
        HttpServletRequest request = (HttpServletRequest) context.getRequest();
        long productID =  Long.parseLong(request.getParameter("product"));
        long sizeID =  Long.parseLong(request.getParameter("size"));
        long fmID =  Long.parseLong(request.getParameter("fm"));

        // Copies the first description of the row matching all three IDs into productForm.
        for (AllocationTransaction allocTrans : qtystoallocate) {
            if (allocTrans.getProduct().getID() == productID && allocTrans.getSizeDefinitionLink().getID() == sizeID
                    && allocTrans.getFinishingMethod().getID() == fmID) {
                productForm.setProductDesc(((DescriptionObject) allocTrans.getProduct().getAllDescriptions().get(0)).getDescription());
                productForm.setSizeDesc(((DescriptionObject) allocTrans.getSizeDefinitionLink().getAllDescriptions().get(0)).getDescription());
                productForm.setFmDesc(((DescriptionObject) allocTrans.getFinishingMethod().getAllDescriptions().get(0)).getDescription());
                break;
            }
        }
        // Loads the destination point's transactions for the date, product, size and finishing
        // method; on a server error productForm gets null.
        ArrayList<AllocationTransaction> at = null;
        try {
            at = ProxyAppServer.getInstance().getWebPortalMgr(null).getAllocationTransactionsForDateProductSizeFM(
                    ABSDateUtils.fromLocalDateToLong(allocateDeliveriesForm.getDate()),
                    toDistribPointID, productID, sizeID, fmID);
        } catch (ServerArchipelException ex) {
            logger.error("", ex);
        }
        productForm.setAtList(at);
    }

    public void setChangeToConsump() {
        this.changeFromConsumpPoint = false;
    }

    /**
     * Sets the flag and, since the check is then always true, reloads the source departments and
     * points.
     */
    public void updateChangeFromConsump() {
        this.changeFromConsumpPoint = true;
        if(this.changeFromConsumpPoint) {
            fromDepartments = getAllDepartmentsForUserAndCustomer();
            fromDistribPoints = fetchAllDistribPointsForDepartment(fromDepID);
        }
    }

    public void setChangeFromConsump() {
        this.changeFromConsumpPoint = true;
    }


    public String getScheduleDesc() {
        return scheduleDesc;
    }

    public void setScheduleDesc(String scheduleDesc) {
        this.scheduleDesc = scheduleDesc;
    }


    public AllocateDeliveriesForm getAllocateDeliveriesForm() {
        return allocateDeliveriesForm;
    }

    public void setAllocateDeliveriesForm(AllocateDeliveriesForm allocateDeliveriesForm) {
        this.allocateDeliveriesForm = allocateDeliveriesForm;
    }

    public long getToDistribPointID() {
        return toDistribPointID;
    }

    public void setToDistribPointID(long distribPointID) {
        this.toDistribPointID = distribPointID;
    }

    public long getToDepartmentID() {
        return toDepartmentID;
    }

    public void setToDepartmentID(long departmentID) {
        this.toDepartmentID = departmentID;
    }

    public DepartmentStockForWeb getDepartmentStockForWeb() {
        return departmentStockForWeb;
    }

    public void setDepartmentStockForWeb(DepartmentStockForWeb departmentStockForWeb) {
        this.departmentStockForWeb = departmentStockForWeb;
    }

    public long getFromDistribPointID() {
        return fromDistribPointID;
    }

    public void setFromDistribPointID(long fromDistribPointID) {
        this.fromDistribPointID = fromDistribPointID;
    }

    public long getFromDistribPointNumber() {
        return fromDistribPointNumber;
    }

    public void setFromDistribPointNumber(long fromDistribPointNumber) {
        this.fromDistribPointNumber = fromDistribPointNumber;
    }

    public String getFromDistribPointDesc() {
        return fromDistribPointDesc;
    }

    public void setFromDistribPointDesc(String fromDistribPointDesc) {
        this.fromDistribPointDesc = fromDistribPointDesc;
    }

    public long getFromDepID() {
        return fromDepID;
    }

    public void setFromDepID(long fromDepID) {
        this.fromDepID = fromDepID;
    }

    public long getFromDepNumber() {
        return fromDepNumber;
    }

    public void setFromDepNumber(long fromDepNumber) {
        this.fromDepNumber = fromDepNumber;
    }

    public String getFromDepDesc() {
        return fromDepDesc;
    }

    public void setFromDepDesc(String fromDepDesc) {
        this.fromDepDesc = fromDepDesc;
    }

    public boolean isChangeFromConsumpPoint() {
        return changeFromConsumpPoint;
    }

    public void setChangeFromConsumpPoint(boolean changeFromConsumpPoint) {
        this.changeFromConsumpPoint = changeFromConsumpPoint;
    }

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public void setFromDepartments(ArrayList<Department> departments) {
        this.fromDepartments = departments;
    }

    public ArrayList<DistributionPoint> getDistribPoints() {
        return distribPoints;
    }

    public void setFromDistribPoints(ArrayList<DistributionPoint> distribPoints) {
        this.fromDistribPoints = distribPoints;
    }

    public ArrayList<AllocationTransaction> getQtystoallocate() {
        return qtystoallocate;
    }

    public void setQtystoallocate(ArrayList<AllocationTransaction> qtystoallocate) {
        this.qtystoallocate = qtystoallocate;
    }

    public void setDepartments(ArrayList<Department> departments) {
        this.departments = departments;
    }

    public void setDistribPoints(ArrayList<DistributionPoint> distribPoints) {
        this.distribPoints = distribPoints;
    }

    public ProductForm getProductForm() {
        return productForm;
    }

    public void setProductForm(ProductForm productForm) {
        this.productForm = productForm;
    }

    public boolean isHasNextDistribPoint() {
        return hasNextDistribPoint;
    }

    public void setHasNextDistribPoint(boolean hasNextDistribPoint) {
        this.hasNextDistribPoint = hasNextDistribPoint;
    }

    public ArrayList<Department> getFromDepartments() {
        return fromDepartments;
    }

    public ArrayList<DistributionPoint> getFromDistribPoints() {
        return fromDistribPoints;
    }

    public long getToDistribPointNumber() {
        return toDistribPointNumber;
    }

    public void setToDistribPointNumber(long toDistribPointNumber) {
        this.toDistribPointNumber = toDistribPointNumber;
    }

    public String getToDistribPointDesc() {
        return toDistribPointDesc;
    }

    public void setToDistribPointDesc(String toDistribPointDesc) {
        this.toDistribPointDesc = toDistribPointDesc;
    }

    public long getToDepNumber() {
        return toDepNumber;
    }

    public void setToDepNumber(long toDepNumber) {
        this.toDepNumber = toDepNumber;
    }

    public String getToDepDesc() {
        return toDepDesc;
    }

    public void setToDepDesc(String toDepDesc) {
        this.toDepDesc = toDepDesc;
    }

    public String getSourceEqualToDestinationWarning() {
        return sourceEqualToDestinationWarning;
    }

    public void setSourceEqualToDestinationWarning(String sourceEqualToDestinationWarning) {
        this.sourceEqualToDestinationWarning = sourceEqualToDestinationWarning;
    }

    public boolean isShowUsage() {
        return showUsage;
    }

    public void setShowUsage(boolean showUsage) {
        this.showUsage = showUsage;
    }

    /**
     * Uses the first description's toString, while size and finishing method read getDescription.
     * Falls back to the code, or returns null for a null product.
     */
    public String getProductDescriptionOrCode(ProductLink product) {
        if (product != null) {
            if (product.getAllDescriptions() != null && !product.getAllDescriptions().isEmpty() && product.getAllDescriptions().get(0) != null) {
                return String.valueOf(product.getAllDescriptions().get(0));
            } else {
                return product.getCode();
            }
        }
        return null;
    }

    /**
     * Falls back to the code when there are no descriptions or the first description text is null.
     */
    public String getSizeDescriptionOrCode(SizeDefinitionLink sizeDefinitionLink) {
        if (sizeDefinitionLink != null) {
            if (sizeDefinitionLink.getAllDescriptions() != null && !sizeDefinitionLink.getAllDescriptions().isEmpty() && sizeDefinitionLink.getAllDescriptions().get(0) != null && ((DescriptionObject) sizeDefinitionLink.getAllDescriptions().get(0)).getDescription() != null) {
                return ((DescriptionObject) sizeDefinitionLink.getAllDescriptions().get(0)).getDescription();
            } else {
                return sizeDefinitionLink.getCode();
            }
        }
        return null;
    }

    public String getFinishingMethodDescriptionOrCode(FinishingMethod finishingMethod) {
        if (finishingMethod != null) {
            if (finishingMethod.getAllDescriptions() != null && !finishingMethod.getAllDescriptions().isEmpty() && finishingMethod.getAllDescriptions().get(0) != null && ((DescriptionObject) finishingMethod.getAllDescriptions().get(0)).getDescription() != null) {
                return ((DescriptionObject) finishingMethod.getAllDescriptions().get(0)).getDescription();
            } else {
                return finishingMethod.getCode();
            }
        }
        return null;
    }

    /**
     * Nothing to initialise for search in this form.
     */
    @Override
    public void initSearchModel() {
    }

    @Override
    public String getExportFilename() {
        return "QtysToAllocate";
    }

    @Override
    public String getExportTitle() {
        return "QtysToAllocate";
    }

    /**
     * Republishes the same flash keys postConstruct reads, then redirects to the
     * reallocateDistributionPoint page.
     */
    public String resetScreen(){
        Faces.setFlashAttribute("allocationDate", allocateDeliveriesForm.getDate());
        Faces.setFlashAttribute("allocateDeliveriesForm", allocateDeliveriesForm);
        Faces.setFlashAttribute("distribPointID", toDistribPointID);
        Faces.setFlashAttribute("departmentID", toDepartmentID);
        Faces.setFlashAttribute("allocationSchedule", allocateDeliveriesForm.getStockCountID());
        return MainServlet.navigateRedirect("/pages/costinfo/reallocateDistributionPoint");
    }
}
