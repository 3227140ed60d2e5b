// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;

/** A dialog placed in a web menu group, with its visibility and BI analysis settings. */
public class WebMenuDialog extends PersistentObject {

    private final WebDialog dialog;
    private boolean showForResidentialCustOnly;
    private boolean showForGarmentCustOnly;
    private int biWebPortalContent;
    private int biFilter;
    private String biAnalysis;
    private int biContentType;
    private int optionsPrintExport;
    private boolean biShowPrompt;
    private final ArrayList<Long> invoiceFrequencyIDs = new ArrayList<>();

    public WebMenuDialog(long id, WebDialog dialog) {
        super(id);
        this.dialog = dialog;
    }

    public WebDialog getDialog() {
        return dialog;
    }

    public boolean isShowForResidentialCustOnly() {
        return showForResidentialCustOnly;
    }

    public boolean isShowForGarmentCustOnly() {
        return showForGarmentCustOnly;
    }

    public int getBiWebPortalContent() {
        return biWebPortalContent;
    }

    public int getBiFilter() {
        return biFilter;
    }

    public String getBiAnalysis() {
        return biAnalysis;
    }

    public int getBiContentType() {
        return biContentType;
    }

    public int getOptionsPrintExport() {
        return optionsPrintExport;
    }

    public boolean isBiShowPrompt() {
        return biShowPrompt;
    }

    public void setBi(int webPortalContent, int filter, String analysis, int contentType, int printExport, boolean showPrompt) {
        biWebPortalContent = webPortalContent;
        biFilter = filter;
        biAnalysis = analysis;
        biContentType = contentType;
        optionsPrintExport = printExport;
        biShowPrompt = showPrompt;
    }

    public ArrayList<Long> getInvoiceFrequencyIDs() {
        return invoiceFrequencyIDs;
    }
}
