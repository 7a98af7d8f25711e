package io.toro.coder.debug.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Stand-in for the IDE's debug bundle: look-ups on launches and breakpoints.
 */
public final class DebugUtil {

    /**
     * The launch configuration attribute naming the service's workspace path.
     */
    public static final String SERVICE_PATH = "io.toro.coder.debug.servicePath";

    private DebugUtil() {
    }

    /**
     * The launch's first process of that type.
     */
    public static <T> Optional<T> getProcess(final ILaunch launch, final Class<T> type) {
        return Arrays.stream(launch.getProcesses()).filter(type::isInstance).map(type::cast).findFirst();
    }

    /**
     * The breakpoints of that debug model whose marker is on the file at the service path.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IBreakpoint> List<T> getBreakpoints(final String servicePath, final String modelId,
            final boolean enabledOnly) throws CoreException {
        final List<T> breakpoints = new ArrayList<>();
        for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(modelId)) {
            final IMarker marker = breakpoint.getMarker();
            if (marker != null && marker.getResource().getFullPath().toString().equals(servicePath)
                    && (!enabledOnly || breakpoint.isEnabled())) {
                breakpoints.add((T) breakpoint);
            }
        }
        return breakpoints;
    }
}
