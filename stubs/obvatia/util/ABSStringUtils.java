// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

public class ABSStringUtils {

    private ABSStringUtils() {
    }

    public static void concatenateStringsToStringBuilder(StringBuilder sb, String s) {
        sb.append(s);
    }
}
