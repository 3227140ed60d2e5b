// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.message.DTOReportWebOrderInfo;

public class MessageMgr extends Mgr {

    MessageMgr(ProxyAppServer server) {
        super(server);
    }

    /** Whether messages of the type go through the message agent (setting MESSAGEAGENT + type). */
    public boolean useMessageAgent(int messageType, long customerID) {
        return server.getIntegerSettingValue(null, "MESSAGEAGENT" + messageType) == 1;
    }

    public void fillMessageDetailsForInternetOrder(Customer customer, ArrayList<InternetOrder> orders, long webUserID,
            DTOReportWebOrderInfo info) {
        StringBuilder body = new StringBuilder("Web order report " + info + " of " + customer);
        orders.forEach(o -> body.append(System.lineSeparator()).append(o));
        mail(webUserID, "Count orders confirmed (message agent)", body.toString());
    }
}
