package obvatia.webportal.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search pages whose result list is loaded again when the user comes back to them.
 */
public final class BackButtonReloadSearchListController {

    private static final BackButtonReloadSearchListController INSTANCE = new BackButtonReloadSearchListController();

    private final Set<Class<?>> pages = ConcurrentHashMap.newKeySet();

    private BackButtonReloadSearchListController() {
    }

    public static BackButtonReloadSearchListController getInstance() {
        return INSTANCE;
    }

    public void addPage(Class<?> page) {
        pages.add(page);
    }

    public boolean isReloadPage(Class<?> page) {
        return pages.contains(page);
    }
}
