// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.exceptions.ServerArchipelException;

public class ApplicationAccessMgr extends Mgr {

    ApplicationAccessMgr(ProxyAppServer server) {
        super(server);
    }

    public ArrayList<WebMenuGroup> getAllWebMenuGroupsForWebUser(long webUserID) {
        ArrayList<WebMenuGroup> groups = new ArrayList<>();
        t.webUserMenuGroups.getOrDefault(webUserID, List.of()).forEach(id -> groups.add(Tables.copy(t.get(id, WebMenuGroup.class))));
        return groups;
    }

    public List<Long> getInvoiceFrequencyIDsForWebMenuDialogID(long webMenuDialogID) throws ServerArchipelException {
        for (WebMenuGroup g : t.all(WebMenuGroup.class)) {
            for (WebMenuDialog d : g.getAllMenuDialogs()) {
                if (d.getID() == webMenuDialogID) {
                    return new ArrayList<>(d.getInvoiceFrequencyIDs());
                }
            }
        }
        throw new ServerArchipelException("Web menu dialog " + webMenuDialogID + " not found");
    }

    public boolean retrieveReportServerSSLConnection() {
        return server.getIntegerSettingValue(null, "REPORTSERVERSSL") == 1;
    }
}
