// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.message;

import java.io.Serializable;

/** What a web order message reports: the date, the report type and whether only descriptions are shown. */
public record DTOReportWebOrderInfo(long date, int reportType, boolean productDescriptionOnly) implements Serializable {
}
