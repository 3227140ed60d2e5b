/*
 * Checks start-up of two deployments: the normal one at Portal.URL, and one at the
 * portal.brokenUrl system property whose server cannot be reached. It also checks that the
 * deployed web.xml holds its password parameter only in ENC(...) form.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

class StartupIT {

    @Test
    void connectsToTheServerAndEncryptsThePassword() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage login = client.getPage(Portal.URL + "login.xhtml");
            assertFalse(login.asNormalizedText().contains("cannot be reached"));
        }
        String webXml = Files.readString(Path.of(System.getProperty("portal.webapp"), "WEB-INF", "web.xml"));
        // (?s) lets .* run across line breaks, and the whole file is the failure message.
        assertTrue(webXml.matches("(?s).*<param-name>password</param-name>\\s*<param-value>ENC\\(.+\\)</param-value>.*"), webXml);
        assertFalse(webXml.contains("portal-secret"));
    }

    @Test
    void anUnknownStationLeavesThePortalWithoutServer() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage login = client.getPage(System.getProperty("portal.brokenUrl") + "login.xhtml");
            assertTrue(login.asNormalizedText().contains("The ABSSolute server cannot be reached."));
            // The same servlet path answers 404 on the broken deployment but 405 on the working
            // one, where the servlet exists but refuses a GET.
            assertEquals(404, client.getPage(System.getProperty("portal.brokenUrl") + "absweb").getWebResponse().getStatusCode(),
                    "a permanently unavailable servlet answers 404");
            assertEquals(405, client.getPage(Portal.URL + "absweb").getWebResponse().getStatusCode());
        }
    }
}
