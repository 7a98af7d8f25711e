package io.toro.coder.debug.debugger;

/**
 * Stand-in for the IDE's debug bundle: a debugger that could not start or go on.
 */
public class CoderDebuggerException extends Exception {

    private static final long serialVersionUID = 1L;

    public CoderDebuggerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
