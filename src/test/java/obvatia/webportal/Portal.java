package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.htmlunit.BrowserVersion;
import org.htmlunit.SilentCssErrorHandler;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;

/**
 * Opens the running portal in HtmlUnit and logs in with the seeded web users.
 */
public final class Portal {

    /**
     * Set with -Dportal.url; it must end with a slash because page names are appended to it.
     */
    public static final String URL = System.getProperty("portal.url", "http://localhost:8080/");

    private Portal() {
    }

    public static WebClient browser() {
        WebClient client = new WebClient(BrowserVersion.CHROME);
        // Error statuses come back as pages, so tests can assert on them, for example the 404 and
        // 405 in StartupIT.
        client.getOptions().setThrowExceptionOnFailingStatusCode(false);
        // Keeps stylesheet parse errors out of the test output.
        client.setCssErrorHandler(new SilentCssErrorHandler());
        return client;
    }

    public static HtmlPage login(WebClient client, String loginName, String password) throws IOException {
        HtmlPage page = client.getPage(URL + "login.xhtml");
        // Lets the page's scripts finish before the form is filled.
        client.waitForBackgroundJavaScript(1000);
        HtmlForm form = page.getFormByName("loginForm");
        form.getInputByName("loginForm:loginName").setValue(loginName);
        form.getInputByName("loginForm:password").setValue(password);
        HtmlPage next = page.getHtmlElementById("loginForm:login").click();
        client.waitForBackgroundJavaScript(1000);
        return next;
    }

    /** Clicks the element, waits for its requests and returns the page the window shows then. */
    public static HtmlPage click(WebClient client, HtmlElement element) throws IOException {
        element.click();
        // Allows up to ten seconds for AJAX; the window may show a new page by then, so it is read
        // from the window and not taken from click().
        client.waitForBackgroundJavaScript(10000);
        return (HtmlPage) client.getCurrentWindow().getEnclosedPage();
    }

    /** Logs in as the seeded user anna and opens a menu item by its text. */
    public static HtmlPage open(WebClient client, String menuItem) throws IOException {
        HtmlPage page = login(client, "anna", "welcome1");
        // Fails with the item's name when the user's menu does not list it.
        assertTrue(page.asNormalizedText().contains(menuItem), "menu item " + menuItem);
        return click(client, page.getAnchorByText(menuItem));
    }
}
