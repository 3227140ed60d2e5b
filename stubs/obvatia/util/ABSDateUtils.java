// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.time.LocalDate;
import java.time.ZoneId;

/** Dates as the server passes them: a long yyyyMMdd. */
public class ABSDateUtils {

    private ABSDateUtils() {
    }

    public static long fromLocalDateToLong(LocalDate date) {
        LocalDate d = date == null ? LocalDate.now() : date;
        return d.getYear() * 10000L + d.getMonthValue() * 100L + d.getDayOfMonth();
    }

    /** A null date is today. */
    public static long fromDateToLong(java.util.Date date) {
        if (date instanceof java.sql.Date sqlDate) {
            return fromLocalDateToLong(sqlDate.toLocalDate());
        }
        return fromLocalDateToLong(date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    public static LocalDate fromLongToLocalDate(long date) {
        return LocalDate.of((int) (date / 10000), (int) (date / 100 % 100), (int) (date % 100));
    }
}
