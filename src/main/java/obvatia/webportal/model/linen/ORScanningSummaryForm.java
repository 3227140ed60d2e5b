/*
 * Keeps a running count of scanned OR packs as one order line per product, size, finishing method
 * and consumption point. The caller sets the current line, then add raises the matching line's
 * quantity by one and remove lowers it, dropping the line once it reaches zero. resetFields clears
 * the current line but keeps the counted lines.
 */
package obvatia.webportal.model.linen;

import obvatia.bl.product.WebOrderLine;

import jakarta.enterprise.context.Dependent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The scanned OR packs summed up per product, size, finishing method and consumption point.
 */
@Dependent
public class ORScanningSummaryForm implements Serializable {

    private String scannedID;

    private WebOrderLine currentWebOrderLine;

    private ArrayList<WebOrderLine> webOrderLines = new ArrayList<>();

    private WebOrderLine findLine(WebOrderLine line) {
        // A line matches only when all four keys are equal; the quantity plays no part in the
        // match.
        return webOrderLines.stream().filter(l -> l.getProduct().equals(line.getProduct())
                && l.getSizeDefinition().equals(line.getSizeDefinition())
                && l.getFinishingMethod().equals(line.getFinishingMethod())
                && l.getDistributionPoint().equals(line.getDistributionPoint())).findFirst().orElse(null);
    }

    public void addWebOrderLine() {
        WebOrderLine line = findLine(currentWebOrderLine);
        if (line == null) {
            // With no match the current line object itself is stored, so later changes to that
            // object show in the list.
            line = currentWebOrderLine;
            webOrderLines.add(line);
        }
        // Example: scanning the same product and size twice, starting from quantity 0, stores the
        // line at 1 and then raises it to 2.
        line.setQuantity(line.getQuantity() + 1);
    }

    public void removeWebOrderLine() {
        WebOrderLine line = findLine(currentWebOrderLine);
        if (line != null) {
            line.setQuantity(line.getQuantity() - 1);
            if (line.getQuantity() <= 0) {
                webOrderLines.remove(line);
            }
        }
    }

    public void resetFields() {
        currentWebOrderLine = null;
        if (webOrderLines == null) {
            webOrderLines = new ArrayList<>();
        }
    }

    public void setScannedID(String scannedID) {
        this.scannedID = scannedID;
    }

    public void setCurrentWebOrderLine(WebOrderLine currentWebOrderLine) {
        this.currentWebOrderLine = currentWebOrderLine;
    }

    public ArrayList<WebOrderLine> getWebOrderLines() {
        return webOrderLines;
    }

    public void setWebOrderLines(ArrayList<WebOrderLine> webOrderLines) {
        this.webOrderLines = webOrderLines;
    }
}
