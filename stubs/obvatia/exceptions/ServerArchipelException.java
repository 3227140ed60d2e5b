// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.exceptions;

/** An error reported by the ABSSolute server. */
public class ServerArchipelException extends Exception {

    public ServerArchipelException(String message) {
        super(message);
    }

    public ServerArchipelException(String message, Throwable cause) {
        super(message, cause);
    }
}
