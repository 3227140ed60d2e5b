// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.delivery;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;

/** One count day of a schedule as the web portal shows it. */
public class StockCountScheduleWeb implements Serializable {

    private final long scheduleID;
    private final long dayID;
    private final String description;
    private final Date countDate;
    private final Time orderingDeadline;
    private final Time extendedOrderingDeadline;
    private final int deliveryDayDetermination;

    public StockCountScheduleWeb(long scheduleID, long dayID, String description, Date countDate, Time orderingDeadline,
            Time extendedOrderingDeadline, int deliveryDayDetermination) {
        this.scheduleID = scheduleID;
        this.dayID = dayID;
        this.description = description;
        this.countDate = countDate;
        this.orderingDeadline = orderingDeadline;
        this.extendedOrderingDeadline = extendedOrderingDeadline;
        this.deliveryDayDetermination = deliveryDayDetermination;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public long getDayID() {
        return dayID;
    }

    public String getDescription() {
        return description;
    }

    public Date getCountDate() {
        return countDate;
    }

    public Time getOrderingDeadline() {
        return orderingDeadline;
    }

    public Time getExtendedOrderingDeadline() {
        return extendedOrderingDeadline;
    }

    public int getDeliveryDayDetermination() {
        return deliveryDayDetermination;
    }
}
