/*
 * Holds the product, size and finishing method to add to the quantities to allocate, and the
 * details of one item. The products must be set before initProductDetails runs. That method then
 * loads every size definition and finishing method from the product manager and proposes the first
 * id of each list. An empty list gives id 0. The description fields and the allocation
 * transactions are set by the caller, and none of the fields is validated.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.proxy.ProxyAppServer;

import jakarta.enterprise.context.Dependent;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The product, size and finishing method to add to the quantities to allocate, and the details of one item.
 */
@Dependent
public class ProductForm implements Serializable {

    /**
     * Only written here; nothing in this class reads it back.
     */
    private LocalDate allocationDate;
    /**
     * Final and returned live by its getter, so callers fill this one list rather than replace it.
     */
    private final ArrayList<Long> productIDs = new ArrayList<>();
    /**
     * Starts empty rather than null; the first entry becomes the proposed product in
     * initProductDetails.
     */
    private ArrayList<ProductLink> products = new ArrayList<>();
    private ArrayList<SizeDefinition> sizes = new ArrayList<>();
    private ArrayList<FinishingMethod> fms = new ArrayList<>();
    /**
     * 0 stands for "no choice", which is what initProductDetails sets when the matching list is
     * empty.
     */
    private long productID;
    private long sizeID;
    private long fmID;
    private String productDesc;
    private String sizeDesc;
    private String fmDesc;
    /**
     * Null until setAtList is called, unlike the lists above, which start empty.
     */
    private ArrayList<AllocationTransaction> atList;

    /**
     * Loads the sizes and finishing methods to choose from and proposes the first of each choice.
     */
    public void initProductDetails() {
        // Each call loads the full lists again from the server and replaces the earlier ones.
        sizes = ProxyAppServer.getInstance().getProductMgr(null).getAllSizeDefinitions();
        fms = ProxyAppServer.getInstance().getProductMgr(null).getAllFinishingMethods();
        // Uses the products that are already set; with products whose first id is 5, productID
        // becomes 5, and with no products it becomes 0.
        productID = products.isEmpty() ? 0 : products.get(0).getID();
        // The same first-entry-or-0 rule as for products, applied to sizes and finishing methods.
        sizeID = sizes.isEmpty() ? 0 : sizes.get(0).getID();
        fmID = fms.isEmpty() ? 0 : fms.get(0).getID();
    }

    public void setAllocationDate(LocalDate allocationDate) {
        this.allocationDate = allocationDate;
    }

    public ArrayList<Long> getProductIDs() {
        return productIDs;
    }

    public ArrayList<ProductLink> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductLink> products) {
        this.products = products;
    }

    public ArrayList<SizeDefinition> getSizes() {
        return sizes;
    }

    public ArrayList<FinishingMethod> getFms() {
        return fms;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public long getSizeID() {
        return sizeID;
    }

    public void setSizeID(long sizeID) {
        this.sizeID = sizeID;
    }

    public long getFmID() {
        return fmID;
    }

    public void setFmID(long fmID) {
        this.fmID = fmID;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public String getFmDesc() {
        return fmDesc;
    }

    public void setFmDesc(String fmDesc) {
        this.fmDesc = fmDesc;
    }

    public ArrayList<AllocationTransaction> getAtList() {
        return atList;
    }

    public void setAtList(ArrayList<AllocationTransaction> atList) {
        this.atList = atList;
    }
}
