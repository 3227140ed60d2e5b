// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.exceptions;

/** The data asked for is no longer on the server. */
public class NoDataFoundException extends Exception {

    public NoDataFoundException(String message) {
        super(message);
    }
}
