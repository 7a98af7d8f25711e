package io.toro.coder.gloop.debug.model;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Stand-in for the IDE's Gloop debug bundle: a line breakpoint on a Gloop step. Its marker type is
 * persistent (see stubs/plugin.xml), so it is kept across restarts.
 */
public class GloopStepBreakpoint extends LineBreakpoint {

    public static final String MODEL_ID = "io.toro.coder.gloop.debug.GloopDebugModel";

    public static final String MARKER_TYPE = "io.toro.coder.gloop.debug.stepBreakpointMarker";

    public GloopStepBreakpoint() {
    }

    public GloopStepBreakpoint(final IResource resource, final int line) throws CoreException {
        final IMarker marker = resource.createMarker(MARKER_TYPE);
        marker.setAttributes(
                new String[] { IBreakpoint.ID, IBreakpoint.ENABLED, IMarker.LINE_NUMBER, IMarker.MESSAGE },
                new Object[] { MODEL_ID, true, line, "Gloop step breakpoint: " + resource.getName() + " [line: " + line + "]" });
        setMarker(marker);
    }

    @Override
    public String getModelIdentifier() {
        return MODEL_ID;
    }
}
