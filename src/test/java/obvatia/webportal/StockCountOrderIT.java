/*
 * Drives the stock count order pages in an HtmlUnit browser. Selecting a line in the lines table
 * leads to its departments table, and a department's count button opens a form of quantity inputs
 * with save and confirm buttons. The helpers find rows by their tbody id and visible text, and
 * find buttons by the end of their id. A typed quantity takes effect only after a click on another
 * input, which enter() makes.
 */
package obvatia.webportal;

import static obvatia.webportal.Portal.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlTableRow;
import org.junit.jupiter.api.Test;

/**
 * Stock count orders of City Hospital's weekly count line. Confirmed departments stay confirmed on the server, so the
 * tests pick the departments they use by status (the line moves on a week once all are confirmed).
 */
class StockCountOrderIT {

    private static final String WEEKLY = "Weekly count surgery and ward";

    private static List<HtmlTableRow> rows(HtmlPage page, String table) {
        return page.getByXPath("//tbody[@id='form:" + table + "_data']/tr");
    }

    /**
     * Matches by substring and takes the first hit. NoSuchElementException ends the test when no
     * row matches.
     */
    private static HtmlTableRow row(HtmlPage page, String table, String text) {
        return rows(page, table).stream().filter(r -> r.asNormalizedText().contains(text)).findFirst().orElseThrow();
    }

    /**
     * Searches only inside the given row, for a button whose id contains ':' plus the name, such
     * as ':select' or ':count'.
     */
    private static HtmlPage button(WebClient client, HtmlTableRow row, String id) throws IOException {
        return click(client, row.getFirstByXPath(".//button[contains(@id,':" + id + "')]"));
    }

    private static HtmlPage departments(WebClient client) throws IOException {
        HtmlPage page = button(client, row(Portal.open(client, "Stock count orders"), "lines", WEEKLY), "select");
        assertEquals("Stock levels", page.getHtmlElementById("pageTitle").getTextContent(), page.asNormalizedText());
        return page;
    }

    /** Opens the first or last department of the weekly line that is not confirmed and returns its name. */
    private static String notConfirmed(HtmlPage departments, boolean last) {
        // Rows marked Counted still count as open here. When every department is confirmed, the
        // list is empty and get throws.
        List<HtmlTableRow> open = rows(departments, "departments").stream()
                .filter(r -> !r.asNormalizedText().contains("Confirmed")).toList();
        // Cell 2 is the third column, which holds the name. With four open rows, last gives index
        // 3 and otherwise index 0.
        return open.get(last ? open.size() - 1 : 0).getCell(2).asNormalizedText();
    }

    private static HtmlInput quantity(HtmlPage page, int row) {
        return page.getHtmlElementById("form:lines:" + row + ":qty_input");
    }

    /**
     * type adds keystrokes to what the field already holds. The click then moves focus to the
     * occupancy input so the page reacts to the change.
     */
    private static HtmlPage enter(WebClient client, HtmlPage page, int row, String quantity) throws IOException {
        quantity(page, row).type(quantity);
        return click(client, page.getHtmlElementById("form:occupancy_input"));
    }

    @Test
    void countsSavesAndConfirmsADepartment() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = departments(client);
            // Takes the last open department while the negative-count test takes the first, so the
            // two tests keep apart while two or more departments are open. Confirming uses this
            // department up for good.
            String point = notConfirmed(page, true);
            page = button(client, row(page, "departments", point), "count");
            page = click(client, enter(client, page, 0, "7").getHtmlElementById("form:save"));
            assertTrue(row(page, "departments", point).asNormalizedText().contains("Counted"), page.asNormalizedText());

            page = button(client, row(page, "departments", point), "count");
            assertEquals("7", quantity(page, 0).getValue(), "the saved count is there again");
            page = click(client, page.getHtmlElementById("form:confirm"));
            assertTrue(page.asNormalizedText().contains("The orders have been confirmed."), page.asNormalizedText());
            assertTrue(row(page, "departments", point).asNormalizedText().contains("Confirmed"), page.asNormalizedText());
        }
    }

    @Test
    void refusesACountPastItsOrderingDeadline() throws Exception {
        try (WebClient client = Portal.browser()) {
            // Picks the line whose row shows yesterday's date in the ISO form that
            // LocalDate.toString prints. The unchanged page title shows that the selection did not
            // navigate.
            HtmlPage page = button(client, row(Portal.open(client, "Stock count orders"), "lines", LocalDate.now().minusDays(1).toString()), "select");
            assertTrue(page.getHtmlElementById("form:deadline").isDisplayed(), page.asNormalizedText());
            assertEquals("Stock count orders", page.getHtmlElementById("pageTitle").getTextContent());
        }
    }

    @Test
    void refusesANegativeCountAndWarnsAboveTheMaximumOrderQuantity() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = departments(client);
            page = button(client, row(page, "departments", notConfirmed(page, false)), "count");
            assertTrue(page.asNormalizedText().contains("CH-SH01\tSHT Bed sheet white"), page.asNormalizedText());

            // Typing -5 must leave 5 in the field: only the minus sign is dropped, not the whole
            // entry.
            page = enter(client, page, 1, "-5");
            assertEquals("5", quantity(page, 1).getValue(), "City Hospital does not allow negative counts");

            page = enter(client, page, 0, "70");
            assertTrue(page.getHtmlElementById("form:maxQtyDialog").isDisplayed());
            assertTrue(page.asNormalizedText().contains("The maximum order quantity of SHT Sheet is 60."));
            page = click(client, page.getHtmlElementById("form:orderMax"));
            assertEquals("60", quantity(page, 0).getValue());
        }
    }
}
