/*
 * Keeps the session-wide list of pages that the Back button returns to, and redirects between
 * pages. navigateFromPage pushes the current page before leaving. navigateToPreviousPage pops the
 * last entry and sets a flash flag, which isBackNavigation reads in the next view. Both redirect
 * through navigate, which keeps faces messages across the redirect. It also checks an ordering
 * deadline against the clock of the server's time zone.
 */
package obvatia.webportal.controller;

import obvatia.webportal.servlet.MainServlet;

import jakarta.faces.context.FacesContext;

import java.sql.Date;
import java.sql.Time;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;

import org.omnifaces.util.Faces;

/**
 * Navigation between the pages of a menu item, with the pages to go back to, and shared rules.
 */
public final class UtilsController {

    /**
     * Session attribute that holds the Back list, used as a stack with the last entry as the top.
     */
    private static final String BACK_BUTTON = "back_button";
    /**
     * Flash key that marks the next request as a return through Back.
     */
    private static final String BACK_NAVIGATION = "backNavigation";

    private UtilsController() {
    }

    public static boolean isDevelopmentEnvironment() {
        return Faces.isDevelopment();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> getPreviousPages() {
        // Created lazily on first use. Callers change the returned list in place, so pushes and
        // pops need no further setAttribute call.
        ArrayList<String> pages = (ArrayList<String>) Faces.getSessionAttribute(BACK_BUTTON);
        if (pages == null) {
            pages = new ArrayList<>();
            Faces.setSessionAttribute(BACK_BUTTON, pages);
        }
        return pages;
    }

    private static void navigate(String viewPath) {
        FacesContext context = FacesContext.getCurrentInstance();
        // Without keeping messages, any message added before the redirect would be lost on the
        // next page.
        context.getExternalContext().getFlash().setKeepMessages(true);
        context.getApplication().getNavigationHandler().handleNavigation(context, null, MainServlet.navigateRedirect(viewPath));
    }

    /**
     * Opens a page; the current page is the one Back returns to.
     */
    public static void navigateFromPage(String viewPath) {
        String current = currentPage();
        // Opening the page already shown pushes nothing, so Back never leads to the page the user
        // is on.
        if (!current.equals(viewPath)) {
            getPreviousPages().add(current);
        }
        navigate(viewPath);
    }

    static String currentPage() {
        String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
        // Drops the extension from the last dot, so /pages/linen/showstocklevels.xhtml becomes
        // /pages/linen/showstocklevels; a view id with no dot comes back unchanged.
        int dot = viewId.lastIndexOf('.');
        return dot < 0 ? viewId : viewId.substring(0, dot);
    }

    static boolean hasPreviousPage() {
        return !getPreviousPages().isEmpty();
    }

    static void navigateToPreviousPage() {
        ArrayList<String> pages = getPreviousPages();
        if (!pages.isEmpty()) {
            // Set before the redirect, so the flag lasts into the next request only.
            Faces.setFlashAttribute(BACK_NAVIGATION, Boolean.TRUE);
            // Pops the most recent page: after visiting A, then B, then C, Back from C goes to B
            // and leaves A in the list.
            navigate(pages.remove(pages.size() - 1));
        }
    }

    static boolean isBackNavigation() {
        return Boolean.TRUE.equals(Faces.getFlashAttribute(BACK_NAVIGATION));
    }

    /**
     * Whether the ordering deadline (a time on the count date) has passed in the server's time zone.
     */
    public static boolean isOrderingDeadlineTimeInThePast(Time orderingDeadline, Date countDate) {
        Object timeZone = Faces.getSessionAttribute("serverTimezone");
        // Uses the serverTimezone attribute that login stores, and falls back to the JVM default
        // zone when the attribute is missing.
        ZoneId zone = timeZone == null ? ZoneId.systemDefault() : ZoneId.of(timeZone.toString());
        // The comparison is strict. With a 10:00 deadline, the deadline counts as past only after
        // 10:00 on the count date in that zone; at exactly 10:00 it is not yet past.
        return LocalDateTime.of(countDate.toLocalDate(), orderingDeadline.toLocalTime()).isBefore(LocalDateTime.now(zone));
    }
}
