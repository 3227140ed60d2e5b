/*
 * Tests the delivery allocation pages, which are built from PrimeFaces widgets and AJAX updates.
 * The await helper therefore polls until the page is quiet and a test-specific check holds before
 * any element is read. The main test reallocates a consumption point's quantities. Along the way
 * it adds and resets a product, opens product details, saves, reopens to see the saved on-hand
 * values, and moves to the next point. The other tests check the required quantity rule and the
 * warning when source and destination are the same point.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.function.Predicate;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

class ReallocateDeliveriesIT {

    /** Waits until the current page has no AJAX request left, has created its widgets (removing their scripts) and passes the check. */
    private static HtmlPage await(WebClient client, Predicate<HtmlPage> done) {
        // Runs at most 150 rounds, each waiting up to 200 ms for background JavaScript, before
        // failing with the page text.
        for (int i = 0; i < 150; i++) {
            // A page counts as ready when it is an HTML page that has fully loaded, PrimeFaces is
            // present with an empty AJAX queue, no widget script with an id ending in _s remains,
            // and the caller's check passes.
            if (client.getCurrentWindow().getEnclosedPage() instanceof HtmlPage p && "complete".equals(p.getReadyState())
                    && Boolean.TRUE.equals(p.executeJavaScript("!!window.PrimeFaces && PrimeFaces.ajax.Queue.isEmpty()"
                            + " && !document.querySelector('script[id$=\"_s\"]')").getJavaScriptResult()) && done.test(p)) {
                return p;
            }
            client.waitForBackgroundJavaScript(200);
        }
        throw new AssertionError(((HtmlPage) client.getCurrentWindow().getEnclosedPage()).asNormalizedText());
    }

    private static HtmlPage click(WebClient client, String xpath, Predicate<HtmlPage> done) throws IOException {
        // The element is looked up only after the page is quiet, so that it comes from the final
        // DOM and not from one an update is about to replace.
        Portal.click(client, await(client, p -> true).getFirstByXPath(xpath));
        return await(client, done);
    }

    private static HtmlPage reallocate(WebClient client, String point) throws IOException {
        // Clicks the button in the row whose cell contains the point's name; the step is done once
        // the quantity form's destination field exists.
        return click(client, "//tr[td[contains(., '" + point + "')]]//button", p -> p.getElementById("qtyForm:to") != null);
    }

    private static HtmlElement row(HtmlPage page, String product) {
        // Matches the product against the whole first cell, so a product whose name only contains
        // the text does not match.
        return page.getFirstByXPath("//tbody[@id='qtyForm:qtys_data']/tr[td[1]='" + product + "']");
    }

    private static String enterOnHand(WebClient client, HtmlPage page, String product, String onHand) {
        HtmlInput input = row(page, product).getFirstByXPath(".//input");
        input.setValue(onHand);
        // Setting the value alone sends nothing; the change event starts the AJAX update that
        // recomputes the required quantity.
        input.fireEvent("change");
        await(client, p -> true);
        // The row is looked up again after the update instead of reusing the earlier one, since
        // the update may replace the row's elements.
        return ((HtmlElement) row(page, product).getFirstByXPath(".//span")).asNormalizedText();
    }

    /** The size, finishing method and par level of a product's row. */
    private static String parLevel(HtmlPage page, String product) {
        // Normalized row text separates cells by tabs; cells 1, 2 and 4 give, for example, "One
        // size Folded 40" for Sheet at room 1.
        String[] cells = row(page, product).asNormalizedText().split("\t");
        return cells[1] + " " + cells[2] + " " + cells[4];
    }

    /** The on hand and required quantities of a product's row. */
    private static String quantities(HtmlPage page, String product) {
        // For example, "8 42" means 8 on hand and 42 required.
        return ((HtmlInput) row(page, product).getFirstByXPath(".//input")).getValue() + " "
                + ((HtmlElement) row(page, product).getFirstByXPath(".//span")).asNormalizedText();
    }

    private static boolean shown(HtmlPage page, String id) {
        // False both when the element is missing and when it is hidden, so it can serve as a wait
        // condition before a dialog exists.
        return page.getElementById(id) instanceof HtmlElement e && e.isDisplayed();
    }

    private static String text(HtmlPage page, String id) {
        return page.getHtmlElementById(id).asNormalizedText();
    }

    @Test
    void reallocatesTheDeliveriesOfAConsumptionPoint() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage allocate = Portal.open(client, "Allocate deliveries");
            String rows = allocate.asNormalizedText();
            assertTrue(rows.contains("10 Central linen room\t101 Linen room store") && rows.contains("30 Ward A\t302 Ward A sluice room"), rows);

            HtmlPage page = reallocate(client, "Operating room 1");
            assertEquals("10 Central linen room / 101 Linen room store", text(page, "qtyForm:from"));
            assertEquals("20 Surgery / 201 Operating room 1", text(page, "qtyForm:to"));
            assertEquals("One size Folded 40", parLevel(page, "Sheet"));

            page = click(client, "//button[@id='qtyForm:addProduct']", p -> shown(p, "addForm:add"));
            // The added product row appears only in the unsaved quantities, so the reset below
            // must remove it again while keeping Sheet.
            page = click(client, "//button[@id='addForm:add']", p -> row(p, "OR pack standard") != null);
            page = click(client, "//tr[td[1]='OR pack standard']//button", p -> shown(p, "details"));
            assertTrue(text(page, "details").startsWith("OR pack standard One size Folded"), text(page, "details"));
            page = click(client, "//button[@id='qtyForm:reset']", p -> row(p, "Sheet") != null && row(p, "OR pack standard") == null);

            assertEquals("42", enterOnHand(client, page, "Towel", "8"));
            // Saving returns to the allocation list, recognised by its table, where the point now
            // shows as Allocated.
            page = click(client, "//button[@id='qtyForm:save']", p -> p.getElementById("allocForm:dips") != null);
            assertTrue(page.asNormalizedText().contains("201 Operating room 1\tAllocated"), page.asNormalizedText());
            page = reallocate(client, "Operating room 1");
            assertEquals("8 42", quantities(page, "Towel"));
            // Sheet's saved values follow the rule of the next test: par level 40 minus 25 on hand
            // leaves 15 required.
            assertEquals("25 15", quantities(page, "Sheet"));

            page = click(client, "//tr[td[1]='Towel']//button", p -> shown(p, "details"));
            assertTrue(text(page, "details").startsWith("Towel One size Folded"), text(page, "details"));

            // "Save and next" moves to the next point, 202, where Sheet's par level is 20 instead
            // of 40.
            page = click(client, "//button[@id='qtyForm:saveNext']", p -> text(p, "qtyForm:to").contains("202"));
            assertEquals("20 Surgery / 202 Operating room 2", text(page, "qtyForm:to"));
            assertEquals("One size Folded 20", parLevel(page, "Sheet"));
        }
    }

    @Test
    void requiresTheParLevelMinusTheQuantityOnHand() throws Exception {
        try (WebClient client = Portal.browser()) {
            Portal.open(client, "Allocate deliveries");
            HtmlPage page = reallocate(client, "Ward A store");
            // Par level 60 minus 35 on hand gives 25 required.
            assertEquals("35 25", quantities(page, "Pillow case"), "par level 60, on hand from the stock");
            // An empty on-hand quantity leaves the required quantity empty instead of showing the
            // full par level.
            assertEquals("", enterOnHand(client, page, "Pillow case", ""));
        }
    }

    @Test
    void warnsWhenSourceAndDestinationAreTheSamePoint() throws Exception {
        try (WebClient client = Portal.browser()) {
            Portal.open(client, "Allocate deliveries");
            // The linen room store is the source point shown in the main test, so choosing it as
            // destination must show the warning.
            HtmlPage page = click(client, "//tr[td[contains(., 'Linen room store')]]//button",
                    p -> shown(p, "warning"));
            assertTrue(text(page, "warning").startsWith("Source and destination are the same"), text(page, "warning"));
        }
    }
}
