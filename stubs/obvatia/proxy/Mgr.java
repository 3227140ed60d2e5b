// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.proxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import obvatia.bl.customer.WEBUser;
import obvatia.exceptions.ServerArchipelException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** What every manager of the stand-in server shares: its tables, loading, deleting and mail. */
public abstract class Mgr {

    protected static final Logger logger = LogManager.getLogger();

    protected final ProxyAppServer server;
    protected final Tables t;

    Mgr(ProxyAppServer server) {
        this.server = server;
        this.t = server.tables;
    }

    public <T> T genericLoad(long id, Class<T> type) throws ServerArchipelException {
        T o = t.get(id, type);
        if (o == null) {
            throw new ServerArchipelException(type.getSimpleName() + " " + id + " not found");
        }
        return type.cast(Tables.copy((Serializable) o));
    }

    public void genericDelete(long id, Class<?> type) throws ServerArchipelException {
        if (!t.remove(id, type)) {
            throw new ServerArchipelException(type.getSimpleName() + " " + id + " not found");
        }
    }

    static <T extends Serializable> ArrayList<T> copies(Collection<T> list) {
        ArrayList<T> copies = new ArrayList<>();
        list.forEach(o -> copies.add(Tables.copy(o)));
        return copies;
    }

    /** Stand-in for the server's mail agent (not rebuilt; see README): mail is kept in the outbox and logged. */
    void mail(long webUserID, String subject, String body) {
        WEBUser user = t.get(webUserID, WEBUser.class);
        String to = user == null ? null : user.getEmail();
        synchronized (t.outbox) {
            t.outbox.add(new Tables.Mail(to, subject, body));
        }
        logger.warn("Mail to {}: {}\n{}", to, subject, body);
    }
}
