// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

import obvatia.exceptions.InvalidVersionException;
import obvatia.proxy.ServerVersionCheckMgr;
import obvatia.util.ErrorLog;

/** Versions of a client module and of the server it talks to. */
public class Version {

    private static final Version INSTANCE = new Version();

    private VersionEnum module;
    private String absWebVersionFull;
    private String serverVersion;

    public static Version getInstance() {
        return INSTANCE;
    }

    public void fillVersionForWebModule(ServerVersionCheckMgr mgr, ErrorLog errorLog, String realPath, VersionEnum module,
            Manifest mf) {
        this.module = module;
        if (mf == null) {
            try (InputStream in = new FileInputStream(realPath + "/META-INF/MANIFEST.MF")) {
                mf = new Manifest(in);
            } catch (IOException e) {
                errorLog.log("No manifest in " + realPath + ": " + e.getMessage());
            }
        }
        absWebVersionFull = mf == null ? null : mf.getMainAttributes().getValue("Implementation-Version");
        serverVersion = mgr.getServerVersion();
        errorLog.log(module + " version " + absWebVersionFull + ", server version " + serverVersion);
    }

    /** Checks that the module's version matches the server's (major.minor, and the revision unless noRevision). */
    public void checkVersion(int moduleNumber, boolean noRevision) throws InvalidVersionException {
        String[] web = absWebVersionFull == null ? new String[0] : absWebVersionFull.split("\\.");
        String[] server = serverVersion == null ? new String[0] : serverVersion.split("\\.");
        int parts = noRevision ? 2 : 3;
        boolean ok = web.length >= parts && server.length >= parts;
        for (int i = 0; ok && i < parts; i++) {
            ok = web[i].equals(server[i]);
        }
        if (!ok) {
            throw new InvalidVersionException("Invalid version of module " + module + " (" + moduleNumber + ")\n"
                    + "Module version: " + absWebVersionFull + "\nServer version: " + serverVersion);
        }
    }

    public String getAbsWebVersion() {
        if (absWebVersionFull == null) {
            return null;
        }
        String[] p = absWebVersionFull.split("\\.");
        return p.length > 1 ? p[0] + "." + p[1] : absWebVersionFull;
    }

    public String getAbsWebVersionFull() {
        return absWebVersionFull;
    }
}
