// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.ors.OrderedUsedORPack;

public class OrsMgr extends Mgr {

    OrsMgr(ProxyAppServer server) {
        super(server);
    }

    public void sendMailToConfirmORPackForWeb(WEBUser webUser, Customer customer, ArrayList<OrderedUsedORPack> packs) {
        StringBuilder body = new StringBuilder("Used OR packs reordered for " + customer + ":");
        packs.forEach(p -> body.append(System.lineSeparator()).append(p));
        mail(webUser.getID(), "OR packs reordered", body.toString());
    }
}
