package io.toro.coder.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Stand-in for the IDE's bundle: error statuses.
 */
public final class ExceptionUtil {

    private static final String PLUGIN_ID = "io.toro.coder.core";

    private ExceptionUtil() {
    }

    /**
     * An error with the message, holding one child per throwable in the cause chain.
     */
    public static MultiStatus createMultiStatus(final String message, final Throwable throwable) {
        final MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, message, throwable);
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            status.add(new Status(IStatus.ERROR, PLUGIN_ID, t.toString()));
        }
        return status;
    }
}
