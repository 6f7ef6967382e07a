/*
 * Unchecked exception for misuse of a handler chain, such as adding a null handler or running
 * doHandle before start; each constructor only passes its arguments to RuntimeException.
 */
package org.tortador.filter.chain;

public class HandlerException extends RuntimeException {
    private static final long serialVersionUID = -8285926564666673374L;

    public HandlerException() {
        super();
    }

    public HandlerException(String message) {
        super(message);
    }

    public HandlerException(Throwable cause) {
        super(cause);
    }

    public HandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
