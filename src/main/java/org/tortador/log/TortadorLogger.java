/*
 * Thin wrapper that passes info messages to the java.util.logging Logger it is given.
 */
package org.tortador.log;

import java.util.logging.Logger;

public class TortadorLogger {
    private Logger logger = null;

    public TortadorLogger(Logger logger) {
        this.logger = logger;
    }

    public void info(String message) {
        logger.info(message);
    }
}
