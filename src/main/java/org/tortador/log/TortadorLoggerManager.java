package org.tortador.log;

import java.util.logging.Logger;

/**
 * Hands out the project's one logger, which writes through java.util.logging.
 */
public class TortadorLoggerManager {
    private static TortadorLogger logger =
        new TortadorLogger(Logger.getLogger("org.tortador"));

    private TortadorLoggerManager() {
    }

    public static TortadorLogger getLogger() {
        return logger;
    }
}
