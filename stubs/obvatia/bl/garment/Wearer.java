// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

public class Wearer extends PersistentObject {

    private final Customer customer;
    private final long number;
    private final String name;
    private final char sex;
    private String myGender;
    private Date dateActive;
    private Date dateInactive;
    private String customerEmployeeNumber;
    private String bank;
    private String locker;

    public Wearer(long id, Customer customer, long number, String name, char sex) {
        super(id);
        this.customer = customer;
        this.number = number;
        this.name = name;
        this.sex = sex;
    }

    public Customer getCustomer() {
        return customer;
    }

    public long getNumber() {
        return number;
    }

    /** Last name, first name. */
    public String getName() {
        return name;
    }

    /** The last name in capitals, as searched for. */
    public String getSearchName() {
        return name.split(",")[0].trim().toUpperCase();
    }

    public char getSex() {
        return sex;
    }

    public String getMyGender() {
        return myGender;
    }

    public void setMyGender(String myGender) {
        this.myGender = myGender;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDates(Date dateActive, Date dateInactive) {
        this.dateActive = dateActive;
        this.dateInactive = dateInactive;
    }

    public String getCustomerEmployeeNumber() {
        return customerEmployeeNumber;
    }

    public String getBank() {
        return bank;
    }

    public String getLocker() {
        return locker;
    }

    public void setNumbers(String customerEmployeeNumber, String bank, String locker) {
        this.customerEmployeeNumber = customerEmployeeNumber;
        this.bank = bank;
        this.locker = locker;
    }
}
