// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.scan;

/** A scan the server refuses; box number -999 asks the user to correct the scanned ID. */
public class ScanException extends Exception {

    private final int boxNumber;

    public ScanException(String message, int boxNumber) {
        super(message);
        this.boxNumber = boxNumber;
    }

    public int getBoxNumber() {
        return boxNumber;
    }
}
