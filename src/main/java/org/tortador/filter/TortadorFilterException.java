/*
 * Checked exception for filter-level failures, carrying a message, a cause, both or neither; each
 * constructor only passes its arguments to Exception.
 */
package org.tortador.filter;

public class TortadorFilterException extends Exception {
    private static final long serialVersionUID = -2129457202252403167L;

    public TortadorFilterException() {
        super();
    }

    public TortadorFilterException(String message) {
        super(message);
    }

    public TortadorFilterException(Throwable cause) {
        super(cause);
    }

    public TortadorFilterException(String message, Throwable cause) {
        super(message, cause);
    }
}
