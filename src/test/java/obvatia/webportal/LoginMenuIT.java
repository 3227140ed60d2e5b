/*
 * Drives the running portal in HtmlUnit to check login and the menu it builds. A full user gets
 * five menu items and can open them both from the page links and from the menu search box. A wrong
 * password gives an error and no menu, and a read-only user loses the stock count item. A second
 * login in the same browser replaces the first user's menu. Each test opens its own WebClient in
 * try-with-resources, so cookies and sessions never carry over from one test to the next.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

class LoginMenuIT {

    @Test
    void logsInShowsTheMenuAndOpensItsItems() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage main = Portal.login(client, "anna", "welcome1");
            String text = main.asNormalizedText();
            assertTrue(text.contains("Welcome, anna"), text);
            // Each item is asserted on its own, so a failure message names the missing item rather
            // than dumping the whole page.
            for (String item : new String[] {"Search wearers", "Stock count orders", "OR pack scanning",
                "Allocate deliveries", "Linen usage analysis"}) {
                assertTrue(text.contains(item), item);
            }
            // The invoices dialog is expected to exist without an action, so the menu must omit
            // it.
            assertFalse(text.contains("Invoices"), "a dialog without action is left out");

            HtmlPage bi = Portal.click(client, main.getAnchorByText("Linen usage analysis"));
            // The title element holds the menu dialog's description, which is the same text as the
            // link that was clicked.
            assertEquals("Linen usage analysis", bi.getHtmlElementById("pageTitle").getTextContent());
            String src = bi.getHtmlElementById("biFrame").getAttribute("src");
            // Only the start of the frame address and one parameter are checked, so other query
            // parameters may change without breaking the test.
            assertTrue(src.startsWith("http://localhost:9502/analytics/saw.dll?Go") && src.contains("P3=7F3A-1001"), src);

            HtmlInput search = bi.getHtmlElementById("menuForm:menuSearch_input");
            // Typing fires the autocomplete's requests; the wait of up to 5000 ms lets the
            // suggestion list render before the XPath lookup, which otherwise returns null and
            // makes the click fail.
            search.type("wear");
            client.waitForBackgroundJavaScript(5000);
            HtmlElement found = bi.getFirstByXPath("//li[@data-item-label='Search wearers']");
            HtmlPage wearers = Portal.click(client, found);
            assertEquals("Search wearers", wearers.getHtmlElementById("pageTitle").getTextContent());
        }
    }

    @Test
    void refusesAWrongPassword() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = Portal.login(client, "anna", "wrong");
            assertTrue(page.asNormalizedText().contains("Unknown web user or wrong password."), page.asXml());
            // Portal.browser turns off exceptions on failing status codes, so an error reply still
            // comes back here; the pattern match fails if the reply is not HTML, and otherwise the
            // menu form must be absent.
            assertTrue(client.getPage(Portal.URL + "main.xhtml") instanceof HtmlPage p
                    && p.getElementById("menuForm") == null, "no menu without a logged-in web user");
        }
    }

    @Test
    void hidesWhatAReadOnlyUserMayNotUse() throws Exception {
        try (WebClient client = Portal.browser()) {
            String text = Portal.login(client, "viewer", "welcome2").asNormalizedText();
            assertTrue(text.contains("Search wearers") && text.contains("OR pack scanning"), text);
            assertFalse(text.contains("Stock count orders"), text);
        }
    }

    @Test
    void aSecondLoginInTheSameBrowserShowsTheSecondUsersMenu() throws Exception {
        // The same client keeps its session cookie, so this login first establishes the full
        // user's menu that the next login must replace.
        try (WebClient client = Portal.browser()) {
            assertTrue(Portal.login(client, "anna", "welcome1").asNormalizedText().contains("Stock count orders"));
            String text = Portal.login(client, "viewer", "welcome2").asNormalizedText();
            assertTrue(text.contains("Welcome, viewer") && text.contains("Search wearers"), text);
            assertFalse(text.contains("Stock count orders"), text);
        }
    }
}
