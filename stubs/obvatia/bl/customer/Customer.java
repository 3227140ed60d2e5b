// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

public class Customer extends PersistentObject {

    private final long number;
    private final String name;
    private CustomerInternetOptions customerInternetOptions = new CustomerInternetOptions();
    private Debtor debtor;
    private int useMasterAccount;
    private InvoiceFrequency invoiceFrequency;
    private Customer masterAccount;
    private Customer commonCustomer;
    private String encryptedId;
    private int allocationMethod;
    private int consignmentNoteLevel;
    private CustomerResidentialSettings customerResidentialSettings;
    private boolean allowNegativeStockCount;
    private Language language;
    private BusinessUnit defaultBU;

    public Customer(long id, long number, String name) {
        super(id);
        this.number = number;
        this.name = name;
    }

    public long getNumber() {
        return number;
    }

    public CustomerInternetOptions getCustomerInternetOptions() {
        return customerInternetOptions;
    }

    public void setCustomerInternetOptions(CustomerInternetOptions customerInternetOptions) {
        this.customerInternetOptions = customerInternetOptions;
    }

    public Debtor getDebtor() {
        return debtor;
    }

    public void setDebtor(Debtor debtor) {
        this.debtor = debtor;
    }

    public int getUseMasterAccount() {
        return useMasterAccount;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public Customer getMasterAccount() {
        return masterAccount;
    }

    public Customer getCommonCustomer() {
        return commonCustomer;
    }

    /** The customer's id as the BI server knows it. */
    public String getEncryptedId() {
        return encryptedId;
    }

    public void setEncryptedId(String encryptedId) {
        this.encryptedId = encryptedId;
    }

    public int getAllocationMethod() {
        return allocationMethod;
    }

    public void setAllocationMethod(int allocationMethod) {
        this.allocationMethod = allocationMethod;
    }

    public int getConsignmentNoteLevel() {
        return consignmentNoteLevel;
    }

    public CustomerResidentialSettings getCustomerResidentialSettings() {
        return customerResidentialSettings;
    }

    public boolean isAllowNegativeStockCount() {
        return allowNegativeStockCount;
    }

    public void setAllowNegativeStockCount(boolean allowNegativeStockCount) {
        this.allowNegativeStockCount = allowNegativeStockCount;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public BusinessUnit getDefaultBU() {
        return defaultBU;
    }

    public void setDefaultBU(BusinessUnit defaultBU) {
        this.defaultBU = defaultBU;
    }

    @Override
    public String toString() {
        return number + " " + name;
    }
}
