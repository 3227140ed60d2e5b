// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;

public class WebMenuGroup extends PersistentObject {

    private final String strDescription;
    private final ArrayList<WebMenuDialog> allMenuDialogs = new ArrayList<>();

    public WebMenuGroup(long id, String strDescription) {
        super(id);
        this.strDescription = strDescription;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public ArrayList<WebMenuDialog> getAllMenuDialogs() {
        return allMenuDialogs;
    }
}
