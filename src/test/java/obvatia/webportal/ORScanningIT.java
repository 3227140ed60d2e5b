/*
 * Tests the OR pack scanning page through HtmlUnit. Valid scans fill the scanned list and a
 * per-product summary, a repeated code is refused, a row can be removed, and submitting empties
 * both tables, after which an empty submit is refused. The second test covers a code with the
 * wrong form, refused before reaching the server, an unknown code, and a code that opens a
 * correction dialog. The helpers set input values directly and click buttons by id, each id
 * prefixed with the form id.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

class ORScanningIT {

    /**
     * JSF gives child components ids prefixed by their form's id, so every lookup on this page
     * adds this prefix.
     */
    private static final String FORM = "orScanningForm:";

    @Test
    void scansRemovesAndSubmitsPacks() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = Portal.open(client, "OR pack scanning");
            assertEquals("OR pack scanning", page.getHtmlElementById("pageTitle").getTextContent());
            for (String code : new String[] {"ORP0001", "ORP0002", "ORP0003"}) {
                page = scan(client, page, "scannedID", "verify", code);
                // A scan that was accepted shows the ok image, and a refused one shows the error
                // image.
                assertNotNull(page.getElementById(FORM + "okImage"), code);
            }
            String scanned = text(page, "scannedPacks");
            assertTrue(scanned.contains("ORP0001") && scanned.contains("ORP0002") && scanned.contains("ORP0003"), scanned);
            String summary = text(page, "summary");
            // The summary's last number is the pack count: the standard pack has two scans in room
            // 1 and the cardio pack one in room 2.
            assertTrue(summary.contains("ORP-STD OR pack standard OS STE Operating room 1 2"), summary);
            assertTrue(summary.contains("ORP-CAR OR pack cardio OS STE Operating room 2 1"), summary);

            page = scan(client, page, "scannedID", "verify", "ORP0001");
            assertTrue(page.asNormalizedText().contains("ID code ORP0001 has already been scanned"), page.asNormalizedText());
            assertNotNull(page.getElementById(FORM + "errorImage"));

            // Row index 2 is zero-based, so this removes the third scanned pack, ORP0003; the room
            // 1 count then drops from 2 to 1.
            page = click(client, page, FORM + "scannedPacks:2:remove");
            assertFalse(text(page, "scannedPacks").contains("ORP0003"), text(page, "scannedPacks"));
            assertTrue(text(page, "summary").contains("Operating room 1 1"), text(page, "summary"));

            page = click(client, page, FORM + "submit");
            // The first submit confirms the packs, shows the confirm dialog and empties both
            // tables.
            assertTrue(page.getHtmlElementById(FORM + "confirmDialog").isDisplayed());
            assertTrue(text(page, "scannedPacks").contains("No records found"), text(page, "scannedPacks"));
            assertTrue(text(page, "summary").contains("No records found"), text(page, "summary"));
            // A second submit with nothing scanned must give the "nothing to confirm" message.
            page = click(client, page, FORM + "submit");
            assertTrue(page.asNormalizedText().contains("There are no scanned OR packs to confirm"), page.asNormalizedText());
        }
    }

    @Test
    void refusesBadAndUnknownCodesAndLetsTheUserCorrectOne() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = Portal.open(client, "OR pack scanning");
            page = scan(client, page, "scannedID", "verify", "ORX12");
            String text = page.asNormalizedText();
            assertTrue(text.contains("The ID code does not have the form of an OR pack ID: ORX12"), text);
            // The absence of the server's "not known" text shows that the bad form was caught
            // first.
            assertFalse(text.contains("ORX12 is not known"), "refused before the server");
            assertNotNull(page.getElementById(FORM + "errorImage"));

            page = scan(client, page, "scannedID", "verify", "ORP0500");
            assertTrue(page.asNormalizedText().contains("ID code ORP0500 is not known"), page.asNormalizedText());

            page = scan(client, page, "scannedID", "verify", "ORP9999");
            // This code opens the correction dialog instead of the error image, with the input
            // prefilled with the scanned code; verifying a corrected code closes the dialog and
            // lists it.
            assertTrue(page.getHtmlElementById(FORM + "correctionDialog").isDisplayed());
            assertNull(page.getElementById(FORM + "errorImage"));
            assertEquals("ORP9999", ((HtmlInput) page.getHtmlElementById(FORM + "correctedID")).getValue());
            page = scan(client, page, "correctedID", "verifyCorrected", "ORP0004");
            assertFalse(page.getHtmlElementById(FORM + "correctionDialog").isDisplayed());
            assertTrue(text(page, "scannedPacks").contains("ORP0004"), text(page, "scannedPacks"));
        }
    }

    private static HtmlPage scan(WebClient client, HtmlPage page, String input, String button, String code)
            throws IOException {
        ((HtmlInput) page.getHtmlElementById(FORM + input)).setValue(code);
        return click(client, page, FORM + button);
    }

    private static HtmlPage click(WebClient client, HtmlPage page, String id) throws IOException {
        return Portal.click(client, page.getHtmlElementById(id));
    }

    private static String text(HtmlPage page, String table) {
        // Collapses runs of whitespace, such as tabs and breaks between cells, to single spaces so
        // that a table row can be matched as one line.
        return ((HtmlElement) page.getHtmlElementById(FORM + table)).asNormalizedText().replaceAll("\\s+", " ");
    }
}
