// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.exceptions;

/** A client module whose version does not match the server's. */
public class InvalidVersionException extends Exception {

    private final String originalMessage;

    public InvalidVersionException(String originalMessage) {
        super(originalMessage.replace('\n', ' '));
        this.originalMessage = originalMessage;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }
}
