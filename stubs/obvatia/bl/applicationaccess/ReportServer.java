// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.applicationaccess;

import java.io.Serializable;

public class ReportServer implements Serializable {

    private String hostName;
    private int portNumber;
    private int rmiPortNumber;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public int getRMIPortNumber() {
        return rmiPortNumber;
    }

    public void setRMIPortNumber(int rmiPortNumber) {
        this.rmiPortNumber = rmiPortNumber;
    }
}
