// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

/** The error log file of a client module. */
public class ErrorLog {

    private final Path file;

    public ErrorLog(Path file) {
        this.file = file;
    }

    public synchronized void log(String text) {
        try {
            Files.writeString(file, LocalDateTime.now() + " " + text + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            ExceptionHandler.logger.error("Cannot write {}", file, e);
        }
    }
}
