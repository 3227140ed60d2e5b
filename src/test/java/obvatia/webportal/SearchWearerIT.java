/*
 * Tests the wearer search page through HtmlUnit: search options and types, row styling, opening a
 * wearer's details and coming back to the same list with the same selection, the add page, and a
 * pick list filter. The last test covers the empty-result message and the too-many-rows message.
 * The search helper sets the radio button, the type and the value directly, then clicks Search and
 * works with the page the window shows next.
 */
package obvatia.webportal;

import static obvatia.webportal.Portal.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTableRow;
import org.junit.jupiter.api.Test;

class SearchWearerIT {

    /** Searches with "search only" option 1 to 4, a search type (null: the default) and a value. */
    private static HtmlPage search(WebClient client, HtmlPage page, int only, String type, String value) throws IOException {
        ((HtmlRadioButtonInput) page.getElementById("searchForm:searchOnly:" + (only - 1))).setChecked(true);
        if (type != null) {
            HtmlSelect types = page.getHtmlElementById("searchForm:searchType_input");
            // Selects the option by its visible text in the select element behind the PrimeFaces
            // widget, whose id ends in _input.
            types.setSelectedAttribute(types.getOptionByText(type), true);
        }
        // The value attribute is set directly, without key events; the search click then sends it.
        page.<HtmlElement>getHtmlElementById("searchForm:value").setAttribute("value", value);
        return click(client, page.getHtmlElementById("searchForm:search"));
    }

    private static List<HtmlTableRow> rows(HtmlPage page) {
        return page.getByXPath("//tbody[@id='searchForm:wearers_data']/tr");
    }

    private static List<String> numbersAndNames(HtmlPage page) {
        // The first cell holds the number and the second the name, such as "4/1 de Vries, Eva".
        return rows(page).stream().map(r -> r.getCell(0).asNormalizedText() + " " + r.getCell(1).asNormalizedText()).toList();
    }

    @Test
    void findsWearersShowsOneAndComesBackToTheSameList() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = search(client, Portal.open(client, "Search wearers"), 3, "Contains", "s");
            List<String> found = List.of("1/1 Jansen, Anna", "1/1 Smit, Lotte", "3/1 Visser, Sam", "4/1 de Vries, Eva",
                "5/1 Jansen, Mark");
            assertEquals(found, numbersAndNames(page), page.asNormalizedText());
            List<HtmlTableRow> rows = rows(page);
            assertEquals(List.of(false, false, false, true, false),
                    rows.stream().map(r -> r.getAttribute("class").contains("inactive")).toList());
            String text = page.asNormalizedText();
            assertTrue(text.contains("Genderfluid") && text.contains("Long-term leave") && text.contains("1002 Riverside Care Home"),
                    text);

            // Clicking the name cell selects the row; the details button then shows the selected
            // wearer.
            click(client, rows.get(3).getCell(1));
            page = click(client, page.getHtmlElementById("searchForm:details"));
            assertEquals("Wearer details", page.getHtmlElementById("pageTitle").getTextContent());
            text = page.getHtmlElementById("wearer").asNormalizedText();
            assertTrue(text.contains("4/1") && text.contains("de Vries, Eva") && text.contains("Ward A"), text);

            // Back puts the shown wearer into the flash as selectedObject again before going back,
            // which is how the list can show it as still selected.
            page = click(client, page.getHtmlElementById("pageForm:backButton"));
            assertEquals(found, numbersAndNames(page), page.asNormalizedText());
            assertEquals("s", page.getHtmlElementById("searchForm:value").getAttribute("value"));
            // The radio with index 2 is option 3, the one used for the search.
            assertTrue(((HtmlRadioButtonInput) page.getElementById("searchForm:searchOnly:2")).isChecked());
            assertTrue(rows(page).get(3).getAttribute("class").contains("ui-state-highlight"), "de Vries still selected");

            page = click(client, page.getHtmlElementById("searchForm:add"));
            // The add page's title is translated from a key built from the last segment of the
            // view id.
            assertEquals("Add wearer", page.getHtmlElementById("pageTitle").getTextContent());
        }
    }

    @Test
    void narrowsTheListToInactiveWearersAndAPickListFilter() throws Exception {
        try (WebClient client = Portal.browser()) {
            // Option 2 with an empty value is expected to list only the inactive wearers, Mulder
            // and de Vries.
            HtmlPage page = search(client, Portal.open(client, "Search wearers"), 2, null, "");
            assertEquals(List.of("2/1 Mulder, Tom", "4/1 de Vries, Eva"), numbersAndNames(page));

            // A double click moves the pick list item across; searching again then leaves only de
            // Vries.
            page.<HtmlElement>getFirstByXPath("//li[@data-item-label='1 Nurse']").dblClick();
            client.waitForBackgroundJavaScript(1000);
            page = search(client, page, 2, null, "");
            assertEquals(List.of("4/1 de Vries, Eva"), numbersAndNames(page));
        }
    }

    @Test
    void saysWhenNothingOrTooMuchIsFound() throws Exception {
        try (WebClient client = Portal.browser()) {
            HtmlPage page = search(client, Portal.open(client, "Search wearers"), 3, null, "zzz");
            assertTrue(page.getHtmlElementById("messages").asNormalizedText().contains("No information found."),
                    page.asNormalizedText());

            // Option 3 with an empty value finds 8 rows, above the limit of 5, so a message asks
            // the user to narrow the search.
            page = search(client, page, 3, null, "");
            assertTrue(page.getHtmlElementById("messages").asNormalizedText()
                    .contains("More than 5 rows found (8); please narrow the search."), page.asNormalizedText());
        }
    }
}
