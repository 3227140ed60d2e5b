// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

public class WEBUser extends PersistentObject {

    private final String loginName;
    private final transient String password;
    private final String email;
    private final Plant plant;
    private final Language language;
    private final List<WEBUserCustomer> allCustomers = new ArrayList<>();
    private boolean readOnly;
    private int extendedWearerSearch;
    private int autoConfirmWebOrders;
    private Set<String> rights = Set.of();

    public WEBUser(long id, String loginName, String password, String email, Plant plant, Language language) {
        super(id);
        this.loginName = loginName;
        this.password = password;
        this.email = email;
        this.plant = plant;
        this.language = language;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean checkPassword(String candidate) {
        return password.equals(candidate);
    }

    public String getEmail() {
        return email;
    }

    public Plant getPlant() {
        return plant;
    }

    public Language getLanguage() {
        return language;
    }

    public List<WEBUserCustomer> getAllCustomers() {
        return allCustomers;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getExtendedWearerSearch() {
        return extendedWearerSearch;
    }

    public void setExtendedWearerSearch(int extendedWearerSearch) {
        this.extendedWearerSearch = extendedWearerSearch;
    }

    public int getAutoConfirmWebOrders() {
        return autoConfirmWebOrders;
    }

    /** Grants rights such as nonGarments, garments, salesItems, createContacts, productDescriptionOnly. */
    public void setRights(String... rights) {
        this.rights = Set.of(rights);
    }

    public boolean isLaundryRepresent() {
        return rights.contains("laundryRepresent");
    }

    public boolean isCustomInfoAccess() {
        return rights.contains("customInfoAccess");
    }

    public boolean isUserFolderAccess() {
        return rights.contains("userFolderAccess");
    }

    public boolean isSecureFolderAccess() {
        return rights.contains("secureFolderAccess");
    }

    public int getAllowCreateContacts() {
        return rights.contains("createContacts") ? 1 : 0;
    }

    public boolean isAccessNonGarments() {
        return rights.contains("nonGarments");
    }

    public boolean isAccessGarments() {
        return rights.contains("garments");
    }

    public boolean isAccessSalesItems() {
        return rights.contains("salesItems");
    }

    public boolean isProductDescriptionOnly() {
        return rights.contains("productDescriptionOnly");
    }

    @Override
    public String toString() {
        return loginName;
    }
}
